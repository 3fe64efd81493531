/*
 * Records a voice clip while the user holds the record button, converts it to MP3 and returns its
 * path and length to the caller. A press starts AudioRecorderWav through recode(), and uiHandler
 * ticks once a second to count vTime and show the elapsed time, stopping by itself at 20 seconds.
 * Releasing the button, or reaching that limit, calls stop(), which posts CMD_STOP. Its handler
 * starts a background MP3Converter run on the cached WAV file, and runnableMP3 polls until the
 * converter reports done, then fills the length and size labels. The Done button returns the path
 * with result code 101, waiting briefly if conversion has not yet filled the length label.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.example.administrator.myapplication.AudioFileFuncWav;
import at.example.administrator.myapplication.AudioRecorderWav;
import at.example.administrator.myapplication.ErrorCode;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.AudioPlayerUtil;
import at.gateway.aiyunjiayuan.utils.FileSizeUtil;
import at.gateway.aiyunjiayuan.utils.TimeUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import java.io.File;

import jaygoo.library.converter.MP3Converter;

public class RecordVoiceActivity extends ATActivityBase implements View.OnClickListener {
    private Activity mContext;
    private MyTitleBar myTitleBar;
    private ImageView imgVoiceAnima;
    private TextView tvVoiceLength,tvVoiceSize;
    private ImageView imgRecordVoice;
    private TextView tvRecordTime;
    private AudioPlayerUtil player;
    private String audioFilePath;
    private AnimationDrawable animationDrawable;
    /**
     * Set on every press of the record button; play and re-record act only once it is true.
     */
    private boolean audioRecorder = false;
    /**
     * True when the last press came within 500 ms of the one before; the matching release is then
     * ignored.
     */
    private boolean to_fast=false;
    /**
     * Guards the stop-and-convert path: an accepted press sets it and the CMD_STOP handler clears
     * it, so a release after the 20-second auto-stop neither stops again nor starts a second
     * conversion.
     */
    private boolean stop =true;
    private String ROOT_PATH;
    private final static int CMD_RECORDING_TIME = 2000;
    private final static int CMD_RECORDFAIL = 2001;
    private final static int CMD_STOP = 2002;//停止录音并保存
    private final static int MSG_WAIT = 101;
    /**
     * Whole seconds recorded so far, counted by the CMD_RECORDING_TIME tick and reset to 0 once
     * conversion ends.
     */
    private int vTime = 0;
    /**
     * -1 means idle; recode() stores its flag here while recording and stop() puts it back to -1.
     */
    private int mState = -1;// 录音的状态
    /**
     * Time of the last press, used for the 500 ms repeat-press check.
     */
    private long clickTime=0;

    /**
     * Built during activity construction on the main thread, so it runs on the main looper and
     * each case may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WAIT:
                    // Reached after the loading dialog from Done; the result is set only when
                    // conversion has filled a non-zero length, otherwise the activity closes with
                    // no result.
                    if (!TextUtils.isEmpty(tvVoiceLength.getText()) && !"0″".equals(tvVoiceLength.getText().toString())) {
                        setResult(101, new Intent().putExtra("filepath", audioFilePath).putExtra("time", tvVoiceLength.getText()));
                    }
                    finish();
                    break;
                case CMD_RECORDING_TIME:
                    //录音中....
                    vTime++;
                    // vTime is in seconds, so it is scaled to milliseconds for the formatter, e.g.
                    // the seventh tick passes 7000.
                    tvRecordTime.setText(TimeUtils.long2String(vTime * 1000));
                    // At the 20th tick recording ends on its own; returning here skips scheduling
                    // the next tick.
                    if (vTime==20){
                        stop();
                        return;
                    }
                    // Each tick schedules the next, so the count runs only while this chain lasts;
                    // stop() breaks it by removing pending ticks.
                    uiHandler.sendEmptyMessageDelayed(CMD_RECORDING_TIME, 1000);
                    break;
                case CMD_RECORDFAIL:
                    int vErrorCode = msg.arg1;
                    // A failure is only logged; nothing is shown on screen.
                    String vMsg = ErrorCode.getErrorInfo(mContext, vErrorCode);
                    Log.e("MyHandler", "录音失败" + vMsg);
                    break;
                case CMD_STOP:
                    // Only the first CMD_STOP after an accepted press starts conversion; later
                    // ones are dropped until the next press sets stop again.
                    if(stop){
                        stop = false;
                        startConverterMP3();
                    }

                    break;

            }
        }
    };
    /**
     * Created on the main thread, so runnableMP3 runs there too.
     */
    Handler handlerMP3 = new Handler();
    Runnable runnableMP3 = new Runnable() {
        @Override
        public void run() {
            // Polled once a second; a value of -1 from the converter is taken to mean conversion
            // has finished.
            long time = MP3Converter.getConvertBytes();
            Log.e("run: ", time + "--" + (handlerMP3 == null));
            if (handlerMP3 != null && time!=-1) {
                Log.e("run: ", "2");
                handlerMP3.postDelayed(this, 1000);
            } else {
                Log.e("run: ", "3");
                handlerMP3.removeCallbacksAndMessages(null);
                // vTime still 0 means stop came before the first one-second tick, so the clip is
                // discarded by clearing the path, which Done and play then treat as absent.
                if(vTime==0){
                    showToast(getString(R.string.recording_too_short));
                    audioFilePath="";
                }else {
                    // The size is read from the MP3 at audioFilePath and shown with a kb suffix.
                    final double size = FileSizeUtil.getFileOrFilesSize(audioFilePath, 2);
                    runOnUiThread(() -> tvVoiceSize.setText(size + "kb"));
                }
                tvRecordTime.setText(TimeUtils.long2String(0));
                // Filling the length label marks conversion as done for the Done button, e.g. a
                // 12-second clip shows 12″, while a too-short clip shows 0″, which MSG_WAIT
                // rejects.
                tvVoiceLength.setText(vTime+"″");
                vTime = 0;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_voice);
        mContext = this;
        findView();
        init();
        initVoice();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        imgVoiceAnima = (ImageView) findViewById(R.id.img_voice_anima);
        tvVoiceLength =  findViewById(R.id.tv_voice_length);
        tvVoiceSize =  findViewById(R.id.tv_voice_size);
        imgRecordVoice = findViewById(R.id.img_record_voice);
        tvRecordTime = findViewById(R.id.tv_record_time);

        findViewById(R.id.rl_play_voice).setOnClickListener(this);
    }

    private void init() {
        myTitleBar.showRightButton(true);
        myTitleBar.setRightButtonText(getString(R.string.done));
        myTitleBar.setCanceButtonVisiable(true);
        myTitleBar.showLine(true);
        myTitleBar.setCancelButtonText(getString(R.string.rerecording));
        // Done: with no clip it just closes; an empty length label means conversion is still
        // running, so a one-second loading dialog defers the decision to MSG_WAIT; otherwise the
        // path and length label are returned with result code 101.
        myTitleBar.setClickListener(() -> {
            if (TextUtils.isEmpty(audioFilePath)) {
                finish();
            } else if (TextUtils.isEmpty(tvVoiceLength.getText())) {
                showLoadingDialog(getString(R.string.loading), 1000, () -> uiHandler.sendEmptyMessage(MSG_WAIT));

            } else {
                setResult(101, new Intent().putExtra("filepath", audioFilePath).putExtra("time", tvVoiceLength.getText()));
                finish();
            }
        });
        // Re-record clears the current clip from the screen and stops playback; the file itself is
        // not deleted here.
        myTitleBar.setOnCancelClickListener(v -> {
            if (!TextUtils.isEmpty(audioFilePath) && audioRecorder) {
                audioFilePath = "";
                tvVoiceLength.setText("");
                tvVoiceSize.setText("");
                if (player == null) {
                    player = new AudioPlayerUtil();
                } else {
                    player.stop();
                }
            }
        });

        // Any touch event first stops playback and its animation, so recording and playing do not
        // overlap.
        imgRecordVoice.setOnTouchListener((v, event) -> {
            if (player != null) {
                player.stop();
            }
            stopAnimation();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press replaces the last clip: its file is deleted and its labels
                    // cleared before recording starts.
                    if (!TextUtils.isEmpty(audioFilePath)) {
                        deleteFile(audioFilePath);
                        tvVoiceLength.setText("");
                        tvVoiceSize.setText("");
                    }
                    audioRecorder = true;
                    // A press within 500 ms of the previous one is refused with a toast; to_fast
                    // makes the matching release skip stop(), and clickTime still moves forward,
                    // so rapid tapping keeps being refused.
                    if((System.currentTimeMillis()-clickTime)<500){
                        showToast(getString(R.string.click_too_often));
                        clickTime=System.currentTimeMillis();
                        to_fast = true;
                        return true;
                    }else
                        to_fast= false;
                        // Only reached for an accepted press, since the refused branch returns
                        // first.
                        stop = true;
                    clickTime=System.currentTimeMillis();
                    recode(1);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release stops recording only for an accepted press whose stop has not
                    // already come from the 20-second limit.
                    if (!to_fast && stop){
                        imgRecordVoice.getDrawable().setLevel(0);
                        stop();
                    }
                    break;
            }
            return true;
        });
    }

    /**
     * 录音
     */
    public void recode(int mFlag) {
        // A second start while mState is set is refused with code 1002 through CMD_RECORDFAIL
        // instead of restarting the recorder.
        if (mState != -1) {
            Message msg = new Message();
            msg.what = CMD_RECORDFAIL;
            msg.arg1 = 1002;
            uiHandler.sendMessage(msg);
            return;
        }
        AudioRecorderWav mRecord_1 = AudioRecorderWav.getInstance();
        int mResult = mRecord_1.startRecordAndFile(mContext);
        // Only a result of 1000 is treated as started; mState then takes the flag and the first
        // tick is due one second later.
        if (mResult == 1000) {
            // 录音中
            mState = mFlag;
            uiHandler.sendEmptyMessageDelayed(CMD_RECORDING_TIME, 1000);
        } else {
            Message msg = new Message();
            msg.what = CMD_RECORDFAIL;
            msg.arg1 = mResult;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * 停止录音
     */
    private void stop() {
        // The recorder is stopped only if one was started, but CMD_STOP is sent whether or not one
        // was running.
        if (mState != -1) {
            AudioRecorderWav mRecord_1 = AudioRecorderWav.getInstance();
            mRecord_1.stopRecordAndFile();
        }
        if (uiHandler != null)
            uiHandler.removeMessages(CMD_RECORDING_TIME);
        Message msg = new Message();
        msg.what = CMD_STOP;
        msg.arg1 = mState;
        uiHandler.sendMessage(msg);
        // Reset after the message is built, so arg1 keeps the state from before the stop.
        mState = -1;
    }

    private void startConverterMP3() {
        // Reads FinalAudio.wav from the disk cache path and writes converter.mp3 in the same
        // folder; audioFilePath points to the MP3 from here on.
        String fileSize = AudioFileFuncWav.getDiskCachePath(mContext) + "/FinalAudio.wav";
        audioFilePath = AudioFileFuncWav.getDiskCachePath(mContext) + "/converter.mp3";
        MP3Converter.init(44100, 1, 0, 44100, 96, 9);
        Log.e("fileSize", fileSize + "  大小" + audioFilePath);
        // Conversion runs on its own thread; the first poll comes 500 ms later and then every
        // second.
        new Thread(() -> MP3Converter.convertMp3(fileSize, audioFilePath)).start();
        handlerMP3.postDelayed(runnableMP3, 500);
    }

    public void initVoice() {
        // Permissions are requested without waiting for the answer; the path below is resolved at
        // once.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        // Prefers the app's external files dir; if that call throws, for example on a null dir, it
        // falls back to a package-named folder on mounted external storage, else to internal
        // files.
        try {
            ROOT_PATH = mContext.getExternalFilesDir(null).getAbsolutePath();
        } catch (Exception e) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + mContext.getPackageName();
            } else {
                ROOT_PATH = mContext.getFilesDir().getAbsolutePath();
            }
        } catch (Throwable e) {
            ROOT_PATH = mContext.getFilesDir().getAbsolutePath();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
        }
        // Pending ticks, CMD_STOP and MSG_WAIT messages are dropped so none is handled after
        // destroy.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        stopAnimation();
    }

    /**
     * Acts only once playback has created animationDrawable, then restores the idle icon.
     */
    private void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            imgVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
        }
    }

    /**
     * 删除文件
     */
    @Override
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // 路径为文件且不为空则进行删除
        return file.isFile() &&
                file.exists() &&
                file.delete();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_play_voice) {
            // Plays only a clip recorded on this screen and not cleared by re-record.
            if (!TextUtils.isEmpty(audioFilePath) && audioRecorder) {
                if (player == null) {
                    player = new AudioPlayerUtil();
                } else {
                    player.stop();
                }
                imgVoiceAnima.setImageResource(R.drawable.play_voice_anim);
                animationDrawable = (AnimationDrawable) imgVoiceAnima.getDrawable();
                animationDrawable.start();
                File mp3File = new File(audioFilePath);
                if (mp3File == null || !mp3File.exists()) {
                    return;
                }

                // The completion callback stops the animation started above and restores the idle
                // icon.
                player.start(mp3File.getPath(), mp -> {
                    animationDrawable.stop();
                    imgVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                });
            }
        }
    }
}
