/*
 * Records a voice clip while the record button is held, using AudioRecorderUtil, and returns its
 * file path and length to the caller. The recorder's listener drives the screen: onProgress turns
 * the sound level into the button drawable's level, shows elapsed time and stops at 20 seconds,
 * while onStop supplies the file path. Releasing the button stops recording, discards clips under
 * one second and otherwise shows the length and size. initVoice() must run before
 * initAudioRecorderBtn(), since the recorder's folder is built from ROOT_PATH.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.AudioPlayerUtil;
import at.gateway.aiyunjiayuan.utils.AudioRecorderUtil;
import at.gateway.aiyunjiayuan.utils.FileSizeUtil;
import at.gateway.aiyunjiayuan.utils.TimeUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.inter.TitleClickInter;

import java.io.File;

public class RecordVoiceActivity1 extends ATActivityBase implements View.OnClickListener {
    private Activity mContext;
    private MyTitleBar myTitleBar;
    private ImageView imgVoiceAnima;
    private TextView tvVoiceLength, tvVoiceSize;
    private ImageView imgRecordVoice;
    private TextView tvRecordTime;
    private AudioPlayerUtil player;
    private String audioFilePath;
    private AnimationDrawable animationDrawable;
    /**
     * Set by any touch on the record button; play and re-record act only once it is true.
     */
    private boolean audioRecorder = false;
    private AudioRecorderUtil audioRecorderUtil;
    /**
     * Length of the last clip in milliseconds, from getSumTime().
     */
    private long mTime;
    /**
     * True between the 20-second auto-stop and the next release.
     */
    private boolean isStop = false;
    private String ROOT_PATH;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_voice);
        mContext = this;
        findView();
        init();
        initVoice();
        initAudioRecorderBtn();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        imgVoiceAnima = (ImageView) findViewById(R.id.img_voice_anima);
        tvVoiceLength = (TextView) findViewById(R.id.tv_voice_length);
        tvVoiceSize = (TextView) findViewById(R.id.tv_voice_size);
        imgRecordVoice = (ImageView) findViewById(R.id.img_record_voice);
        tvRecordTime = (TextView) findViewById(R.id.tv_record_time);

        findViewById(R.id.rl_play_voice).setOnClickListener(this);
    }

    private void init() {
        myTitleBar.showRightButton(true);
        myTitleBar.setRightButtonText(getString(R.string.done));
        myTitleBar.setCanceButtonVisiable(true);
        myTitleBar.showLine(true);
        myTitleBar.setCancelButtonText(getString(R.string.rerecording));
        myTitleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // Done returns the path and the length label with result code 101, or just closes
                // when there is no clip.
                if (TextUtils.isEmpty(audioFilePath)) {
                    finish();
                } else {
                    setResult(101, new Intent().putExtra("filepath", audioFilePath).putExtra("time", tvVoiceLength.getText()));
                    finish();
                }
            }
        });
        myTitleBar.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-record only clears the path and labels; the file itself is not deleted here.
                if (!TextUtils.isEmpty(audioFilePath) && audioRecorder) {
                    audioFilePath = "";
                    tvVoiceLength.setText("");
                    tvVoiceSize.setText("");

                }
            }
        });

        imgRecordVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event stops playback and its animation first, so recording and
                // playing do not overlap.
                if (player != null) {
                    player.stop();
                }
                stopAnimation();
                // On ACTION_DOWN the previous file is deleted and the labels cleared.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !TextUtils.isEmpty(audioFilePath)) {
                    deleteFile(audioFilePath);
                    tvVoiceLength.setText("");
                    tvVoiceSize.setText("");
                }
                // Set for every touch event, including moves, which the switch below ignores.
                audioRecorder = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        audioRecorderUtil.start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Normally the length is read at release; after the 20-second auto-stop,
                        // mTime was already taken at that point and is kept, and isStop is cleared
                        // for the next press.
                        if (!isStop)
                            mTime = audioRecorderUtil.getSumTime();
                        isStop = false;
                        imgRecordVoice.getDrawable().setLevel(0);
                        tvRecordTime.setText(TimeUtils.long2String(0));
                        // stop() runs on every release, including one that follows an auto-stop.
                        audioRecorderUtil.stop();
                        // Clips under one second are cancelled and forgotten, e.g. 800 ms gives
                        // the too-short toast, while 12500 ms shows 12″.
                        if (mTime < 1000) {
                            audioRecorderUtil.cancel();
                            showToast(getString(R.string.recording_too_short));
                            audioFilePath = "";
                        } else {
                            tvVoiceLength.setText(mTime / 1000 + "″");
                            // Size is read from whatever path onStop last stored in audioFilePath.
                            final double size = FileSizeUtil.getFileOrFilesSize(audioFilePath, 2);
                            tvVoiceSize.setText(size + "kb");
                        }
                        break;
                }
                return true;
            }
        });
    }

    public void initVoice() {
        // Permission requests are not awaited; ROOT_PATH prefers the app's external files dir,
        // then a package folder on mounted external storage, then internal files, as each earlier
        // choice throws.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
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

    private void initAudioRecorderBtn() {
        // Clips are kept in an audio subfolder of ROOT_PATH.
        audioRecorderUtil = new AudioRecorderUtil(ROOT_PATH + File.separator + "audio");
        audioRecorderUtil.setOnAudioStatusUpdateListener(new AudioRecorderUtil.OnAudioStatusUpdateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(double db, long time) {
                // Maps the sound level to a drawable level of 3000 to 9000 for db from 0 to 100,
                // e.g. db 50 gives 3000 + 3000 = 6000.
                imgRecordVoice.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
                tvRecordTime.setText(TimeUtils.long2String(time));
                // Converts milliseconds to whole seconds, e.g. 20400 becomes 20, which meets the
                // limit below.
                time = (int) time / 1000;
                int min = (int) time / 60;
                // stop automatically once 20 seconds have been recorded
                if (((int) time % 60) >= 20) {
                    // Stopping here stores mTime and sets isStop, so the later release keeps this
                    // length instead of reading it again.
                    audioRecorderUtil.stop();
                    mTime = audioRecorderUtil.getSumTime();
                    isStop = true;
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onStop(String filePath) {
                // The finished clip's path arrives here; Done, play and the size label all read
                // it.
                audioFilePath = filePath;
                Log.e("===path", audioFilePath);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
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
            // Plays only a clip recorded here and not cleared by re-record; the completion
            // callback stops the animation and restores the idle icon.
            if (!TextUtils.isEmpty(audioFilePath) && audioRecorder) {
                if (player == null) {
                    player = new AudioPlayerUtil();
                } else {
                    player.stop();
                }
                imgVoiceAnima.setImageResource(R.drawable.play_voice_anim);
                animationDrawable = (AnimationDrawable) imgVoiceAnima.getDrawable();
                animationDrawable.start();
                player.start(audioFilePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        animationDrawable.stop();
                        imgVoiceAnima.setImageResource(R.drawable.xswy_ico_yuyingbofa);
                    }
                });
            }
        }
    }
}
