/*
 * Plays a list of recorded camera clips full screen, one at a time, in one of two modes chosen by
 * the intent's "type": type 1 replays a time range from the device's recording by wall-clock time,
 * and any other non-zero type opens each clip by URL; a missing list or type 0 closes the screen
 * at once. initViewData attaches the shared AVPlayer to the clip at parentPosition and starts a
 * one-thread scheduler whose SendRunnable1 reads the player time every second and posts it to
 * myHandler on the main thread. That handler moves the seek bar and time label, or calls
 * Autonext/Autonext_replay at the end of a clip. The previous/next buttons, seek-bar drags and
 * auto-advance all change parentPosition and reload; in replay mode a reload seeks the attached
 * stream instead of reattaching it. The drag fields are shared between the seek-bar listener and
 * the handler so that ticks from before a drag don't pull the bar back.
 */
package at.smarthome.xiongzhoucamera.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.WaveHelper;
import at.smarthome.base.views.WaveView;
import at.smarthome.xiongzhoucamera.R;
import at.smarthome.xiongzhoucamera.bean.DateBean;
import at.smarthome.xiongzhoucamera.bean.MediaBean;
import at.smarthome.xiongzhoucamera.utils.AVPlayer;
import at.smarthome.xiongzhoucamera.utils.IPCameraManager;
import at.smarthome.xiongzhoucamera.utils.Utils;
import at.smarthome.xiongzhoucamera.views.GLView;

import com.vs98.PlaySDK.AVPlaySDK;
import com.vs98.manager.CppStruct;
import com.vs98.manager.NetDevManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Handles clicks for back, previous, next and play/pause itself; every view update runs on the
 * main thread, either through runOnUiThread or through myHandler's main-looper messages.
 */
public class VideoBackPlayActivity extends ATActivityBase implements View.OnClickListener {

    private ImageButton ivBack;
    private TextView tvDate, tvTime, tvDuration;
    private ImageView ivPlayOrPause, ivPre, ivNext;
    private SeekBar seekBar;
    private GLView glView;
    private RelativeLayout viewgroup_loading;
    private WaveView waveView;
    private WaveHelper waveHelper;

    /**
     * True while the user has paused; onStop reads it so that it only pauses a clip that is still
     * playing.
     */
    private boolean isReviewPaused = false;
    private AVPlayer avPlayer;
    /**
     * Index into videoPlaybackRecipes of the clip on screen; the previous, next and auto-next
     * checks keep it within 0..size-1 once it is in range.
     */
    private int parentPosition = 0;
    public MediaBean videoPlaybackIngredient;
    public ArrayList<MediaBean> videoPlaybackRecipes;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Clip length in seconds; it is the divisor for the 0–100 seek-bar percentage and the end
     * threshold in replay mode.
     */
    private long totalTime = 0L;
    /**
     * Set from the start to the end of a seek-bar touch; the handler drops ticks meanwhile so the
     * thumb doesn't jump under the finger.
     */
    private boolean isDragTouch = false;
    /**
     * Seek-bar percentages before and after the last drag; while they differ, the handler drops
     * ticks until playback crosses the new position, then resets both to 0.
     */
    private int preTouchProgress,afterTouchProgress;
    /**
     * Playback mode from the intent: 1 seeks and pauses the device stream by time, any other
     * non-zero value uses the URL player calls.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the layout extends under the status bar, which Lollipop and later
        // make transparent and KitKat makes translucent; older versions hide the title and go
        // plain full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            // requestWindowFeature must run before setContentView, so this whole window setup
            // comes first in onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        allwayLight();
        setContentView(R.layout.activity_xz_videoback_play);
        // initView must come before init, because initViewData uses the views and waveHelper that
        // initView creates.
        initView();
        init();
    }

    /**
     * Only calls super; the clip list is read once in init, so a new intent does not change what
     * is playing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.img_back);
        ivBack.setOnClickListener(this);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivPre = (ImageView) findViewById(R.id.iv_pre);
        glView = (GLView) findViewById(R.id.glView);
        ViewGroup.LayoutParams layoutParam = glView.getLayoutParams();
        // Width is three halves of the screen height, giving a 3:2 video area; with a screen
        // height of 720 px the view is 1080 px wide.
        layoutParam.width = DensityUtils.getScreenHeight(this) * 3 / 2;
        viewgroup_loading = (RelativeLayout) findViewById(R.id.viewgroup_loading);
        waveView= (WaveView) findViewById(R.id.waveView);
        ivPlayOrPause = (ImageView) findViewById(R.id.v_playOrPause);
        ivNext = (ImageView) findViewById(R.id.v_next);
        tvDuration = (TextView) findViewById(R.id.tv_duration);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        ivPre.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivPlayOrPause.setOnClickListener(this);

        // The controls stay off until the first frame arrives (OnFirstFrameListener) or a replay
        // reload turns them on.
        ivPre.setEnabled(false);
        ivNext.setEnabled(false);
        seekBar.setEnabled(false);
        ivPlayOrPause.setEnabled(false);
        seekBar.setProgress(0);
        // Progress is a percentage of totalTime, not a time.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                preTouchProgress=seekBar.getProgress();
                isDragTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                afterTouchProgress=progress;
                // Turns the percentage back into seconds into the clip; dropping the thumb at 40
                // on a 300 s clip gives 40 * 300 / 100 = 120.
                int timetamp = (int) (progress * totalTime / 100);
                Logger.e("track timetamp==>" + timetamp);
                // Replay mode seeks the device stream to an absolute time and clears the decode
                // buffer so frames from before the seek aren't shown; the loading wave stays up
                // until the next accepted tick hides it. URL mode seeks by the offset alone.
                if (type == 1) {
                    if (avPlayer.replaySeek(getSeekTimeDay(timetamp))) {
                        AVPlaySDK.getInstance().PlayerClearBuffer(avPlayer.getVideoPort());
                        viewgroup_loading.setVisibility(View.VISIBLE);
                        waveView.setVisibility(View.VISIBLE);
                        waveHelper.start();
                    }else {
                        Logger.e("seek 失败");
                    }
                } else {
                    avPlayer.playerSeekTime(timetamp);
                }
                // Cleared only after the seek is issued, so no tick can move the bar between the
                // drop and the seek.
                isDragTouch = false;
            }
        });

        waveView.setWaveColor(getResources().getColor(R.color.theme_color),getResources().getColor(R.color.color_04d1cf));
        waveView.setBorder(8, Color.WHITE);
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        waveHelper=new WaveHelper(waveView);
    }

    /**
     * Scratch buffer shared by getSeekTimeDay, initViewData and initViewData_replay; each clears
     * it before use, and all of them run on the main thread.
     */
    private StringBuilder stringBuilder=new StringBuilder();
    /**
     * Builds a yyyyMMddHHmmss string from the clip's start, parses it, and adds the offset through
     * Calendar so that carries roll into minutes, hours and the date; a start of 23:59:30 plus 45
     * s gives 00:00:15 on the next day. If parsing fails, the struct keeps the values its
     * constructor gave.
     */
    private CppStruct.STimeDay getSeekTimeDay(int offTimeTamp) {
        CppStruct.STimeDay sTimeDay=new CppStruct.STimeDay();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        stringBuilder.delete(0,stringBuilder.length());
        DateBean startDate = videoPlaybackIngredient.getStartTime();
        // Pads month, day, hour, minute and second to two digits so the string fits the pattern's
        // fixed widths; the year is appended as it is.
        stringBuilder.append(startDate.getYear())
                .append(startDate.getMouth() < 10 ? "0" + startDate.getMouth() : startDate.getMouth())
                .append(startDate.getDay() < 10 ? "0" + startDate.getDay() : startDate.getDay())
                .append(startDate.getHour() < 10 ? "0" + startDate.getHour() : startDate.getHour())
                .append(startDate.getMinute() < 10 ? "0" + startDate.getMinute() : startDate.getMinute())
                .append(startDate.getSecond() < 10 ? "0" + startDate.getSecond() : startDate.getSecond());
        Calendar cal = Calendar.getInstance();
        try {
            Date date = sdf.parse(stringBuilder.toString());
            cal.setTime(date);
            cal.add(Calendar.SECOND, offTimeTamp);
            sTimeDay.year=(short) cal.get(Calendar.YEAR);
            // Calendar months count from 0, so one is added to give the device a 1-based month.
            sTimeDay.month= (byte) (cal.get(Calendar.MONTH )+1);
            sTimeDay.day= (byte) cal.get(Calendar.DAY_OF_MONTH);
            sTimeDay.hour= (byte) cal.get(Calendar.HOUR_OF_DAY);
            sTimeDay.minute= (byte) cal.get(Calendar.MINUTE);
            sTimeDay.second= (byte) cal.get(Calendar.SECOND);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Logger.e("hour=>"+sTimeDay.hour+"minute==>"+sTimeDay.minute+"sccond==>"+sTimeDay.second);

        return sTimeDay;
    }

    private void init() {
        videoPlaybackRecipes = getIntent().getParcelableArrayListExtra("list");
        parentPosition = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("type", 0);
        // finish does not stop this method, so the return is needed to keep later code from
        // running with no list.
        if (videoPlaybackRecipes == null || type == 0) {
            finish();
            return;
        }

        // One player is created for the activity with glView as its render target; every later
        // clip change reuses it.
        avPlayer = new AVPlayer(glView, getApplicationContext());
        initViewData();
    }

    /**
     * Resets the controls, replaces the ticker, shows the loading wave and attaches the player for
     * the clip at parentPosition. It runs at startup, on previous/next and auto-next in URL mode,
     * and as the fallback when a replay seek fails.
     */
    private void initViewData() {

        ivPre.setEnabled(false);
        ivNext.setEnabled(false);
        seekBar.setEnabled(false);
        // Stops the old ticker first so that only one SendRunnable1 schedule posts ticks.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        ivPlayOrPause.setEnabled(false);
        isReviewPaused = false;
        ivPlayOrPause.setImageResource(R.drawable.ic_play_n);
        viewgroup_loading.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.VISIBLE);
        waveHelper.start();

        // parentPosition must be a valid index here; the intent's "position" value is used as
        // given.
        videoPlaybackIngredient = videoPlaybackRecipes.get(parentPosition);
        String[] startTime=null;
        if (type == 1) {
            DateBean startDate = videoPlaybackIngredient.getStartTime();
            stringBuilder.delete(0, stringBuilder.length());
            stringBuilder.append(startDate.getYear()).append("/")
                    .append(startDate.getMouth() < 10 ? "0" + startDate.getMouth() : startDate.getMouth()).append("/")
                    .append(startDate.getDay() < 10 ? "0" + startDate.getDay() : startDate.getDay());
            tvDate.setText(stringBuilder.toString());
        } else {
            // The URL mode takes its labels from the clip's picture path: index 0 is the date text
            // and index 1 is the start time that hour_minute_to_second reads below.
            startTime=Utils.getFileNameToTime(videoPlaybackIngredient.getPicturePath());
            tvDate.setText(startTime[0]);
        }

        if (type == 1)
            avPlayer.attachReplay(IPCameraManager.getInstance().getDevNode(),
                    Utils.dateBeanToTimeDay(videoPlaybackIngredient.getStartTime()), new NetDevManager.CBPlayState() {

                        @Override
                        public void onError(int errorCode) {
                            // Error code 1 only sets videoEndFlag; any other code shows a
                            // network-error toast.
                            if (errorCode == 1)
                                videoEndFlag = true;
                            else
                                showToast(R.string.network_error);
                        }
                    });
        else
            avPlayer.attachCamera(IPCameraManager.getInstance().getDevNode(), 0, videoPlaybackIngredient.getUrl());

        avPlayer.setOnFirstFrameListener(new AVPlayer.OnFirstFrameListener() {

            @Override
            public void onSuccess() {
                // The first-frame callback is moved onto the UI thread before it touches views;
                // sound is turned on only when the device reports audio on channel 0.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (IPCameraManager.getInstance().getDevNode().isSuppAudio(0))
                            avPlayer.playSound(true);

                        ivPlayOrPause.setEnabled(true);
                        ivPre.setEnabled(true);
                        ivNext.setEnabled(true);
                        seekBar.setEnabled(true);
                        ivPlayOrPause.setImageResource(R.drawable.ic_pause_n);
                        waveHelper.cancel();
                        viewgroup_loading.setVisibility(View.GONE);
                        waveView.setVisibility(View.GONE);
                    }
                });
            }

        });

        // Replay mode takes the length from the start and end times and shows "HH:mm-HH:mm"; the
        // URL mode asks the player for the length and adds it to the start time from the file
        // name.
        if (type == 1) {
            totalTime = Utils.getTimeDiff(videoPlaybackIngredient.getStartTime(),
                    videoPlaybackIngredient.getEndTime());
            Logger.e("totalTime==>" + totalTime);
            stringBuilder.delete(0, stringBuilder.length());
            DateBean sT = videoPlaybackIngredient.getStartTime();
            DateBean eT = videoPlaybackIngredient.getEndTime();
            if (sT != null && eT != null) {
                stringBuilder.append(sT.getHour() < 10 ? "0" + sT.getHour() : sT.getHour()).append(":")
                        .append(sT.getMinute() < 10 ? "0" + sT.getMinute() : sT.getMinute()).append("-")
                        .append(eT.getHour() < 10 ? "0" + eT.getHour() : eT.getHour()).append(":")
                        .append(eT.getMinute() < 10 ? "0" + eT.getMinute() : eT.getMinute());
            }
            tvTime.setText(stringBuilder.toString());
            tvDuration.setText("00:00/" + formatSecond(totalTime));
        } else {
            totalTime = avPlayer.getPlayerTotalTime();
            long start_duration = hour_minute_to_second(startTime[1]);
            // For a start of "08:05:30" and a 90 s clip: 29130 + 90 = 29220, shown as
            // "08:05-08:07".
            long end_duration = start_duration + totalTime;
            tvTime.setText(formatSecondToHourMinute(start_duration) + "-" + formatSecondToHourMinute(end_duration));
            tvDuration.setText("00:00/" + formatSecond(totalTime));
        }
        seekBar.setProgress(0);
        afterTouchProgress = preTouchProgress = 0;
        // The ticker starts at once and repeats every second on its own thread; it only reads the
        // player and hands the result to myHandler.
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleAtFixedRate(new SendRunnable1(),
                0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads "H:M:S" with exactly three parts into seconds, so "01:02:03" gives 3600 + 120 + 3 =
     * 3723. Empty text, text with no colon, a different part count or a non-number all give 0.
     */
    private long hour_minute_to_second(String hourMinute) {
        if (TextUtils.isEmpty(hourMinute) || !hourMinute.contains(":"))
            return 0L;
        String[] part = hourMinute.split(":");
        if (part.length != 3)
            return 0L;
        if (part[0].startsWith("0"))
            part[0] = part[0].substring(1);
        if (part[1].startsWith("0"))
            part[1] = part[1].substring(1);
        if (part[2].startsWith("0"))
            part[2] = part[2].substring(1);
        try {
            int hour = Integer.valueOf(part[0]);
            int minute = Integer.valueOf(part[1]);
            int second = Integer.valueOf(part[2]);
            return hour * 3600 + minute * 60 + second;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Formats as mm:ss, and minutes are not capped at 60, so 3725 s shows as "62:05".
     */
    private String formatSecond(long duration) {
        int minute = (int) (duration / 60);
        int second = (int) (duration % 60);
        String mime = "" + minute;
        String simo = "" + second;
        if (minute < 10)
            mime = "0" + mime;
        if (second < 10)
            simo = "0" + simo;
        return mime + ":" + simo;
    }

    /**
     * Formats as HH:mm and drops the seconds, so 3725 s shows as "01:02".
     */
    private String formatSecondToHourMinute(long second) {
        int hour = (int) (second / 3600);
        int minute = (int) ((second % 3600)) / 60;
        String hourString = "" + hour;
        String minuteString = "" + minute;
        if (minute < 10)
            minuteString = "0" + minuteString;
        if (hour < 10)
            hourString = "0" + hourString;
        return hourString + ":" + minuteString;

    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.iv_pre) {
            // At either end of the list a toast is shown and nothing reloads. Otherwise replay
            // mode seeks the attached stream to the new clip, and the URL mode reattaches through
            // initViewData.
            if (parentPosition == 0) {
                showToast(R.string.first_video);
            } else {
                parentPosition--;
                if (type == 1)
                    initViewData_replay(true);
                else
                    initViewData();
            }
        } else if (id == R.id.v_next) {
            if (parentPosition == videoPlaybackRecipes.size() - 1) {
                showToast(R.string.last_video);
            } else {
                parentPosition++;
                if (type == 1)
                    initViewData_replay(true);
                else
                    initViewData();
            }
        } else if (id == R.id.v_playOrPause) {
            // The icon shows "play" while paused. replayPause takes the paused flag, while
            // playerSetState takes the opposite, true meaning playing.
            isReviewPaused = !isReviewPaused;
            ivPlayOrPause.setImageResource(isReviewPaused ? R.drawable.ic_play_n : R.drawable.ic_pause_n);
            if (type == 1)
                avPlayer.replayPause(isReviewPaused);
            else
                avPlayer.playerSetState(isReviewPaused ? false : true);
        }
    }

    /**
     * Set by the replay error callback when the error code is 1.
     */
    private boolean videoEndFlag;

    /**
     * Runs on the scheduler thread. A time of 0 means nothing has played yet, so the tick is
     * skipped. In replay mode the clip start from Utils.getDayTime is subtracted to give seconds
     * into the clip, and a time before the start goes out negative for the handler to drop.
     */
    private class SendRunnable1 implements Runnable {

        @Override
        public void run() {
            int time = avPlayer.getPlayerCurrentTime();
            if (time == 0)
                return;
            if (type == 1) {
                DateBean dateBean = videoPlaybackIngredient.getStartTime();
                if (dateBean != null)
                    time = (int) (time - Utils.getDayTime(dateBean.getYear(), dateBean.getMouth(),
                            dateBean.getDay(), dateBean.getHour(), dateBean.getMinute(), dateBean.getSecond()));
            }

            Message message = Message.obtain();
            message.what = 3000;
            message.arg1 = time;
            myHandler.sendMessage(message);
        }

    }

    /**
     * Bound to the main looper, so all tick handling and view changes happen on the UI thread in
     * the order the ticks were sent.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3000) {
                int timestamp = 0;
                timestamp = msg.arg1;
                if (timestamp < 0) {
                    return;
                }
                if (isDragTouch) {
                    return;
                }
                // In replay mode, reaching totalTime moves on. On the last clip, being within 2 s
                // of the end is enough, so a stream that stops just short still ends. The URL mode
                // asks the player whether it is done.
                if (type == 1) {
                    if (timestamp >= totalTime) {
                        Autonext_replay();
                        return;
                    } else if (parentPosition == videoPlaybackRecipes.size() - 1 && Math.abs(timestamp - totalTime) <= 2) {
                        Autonext_replay();
                        return;
                    }
                } else {
                    if (avPlayer.isPlayerOver() == 1) {
                        Autonext();
                        return;
                    }
                }
                // Percentage of the clip played; 45 s into a 180 s clip gives 25.
                long progress=timestamp * 100 / totalTime;
                // after a drag, ignore stale progress until playback reaches the new position
                if(afterTouchProgress>preTouchProgress){
                    // A forward drag from 20 to 60 drops every tick below 60; the first tick at or
                    // past 60 clears both fields.
                    if(progress<afterTouchProgress){
                        return;
                    }else {
                        afterTouchProgress = preTouchProgress = 0;
                    }
                }else if(afterTouchProgress<preTouchProgress){
                    if(progress>preTouchProgress){
                        return;
                    }else {
                        afterTouchProgress = preTouchProgress = 0;
                    }
                }

                // Hides the wave shown at load time or after a seek once a real tick arrives.
                if (viewgroup_loading.getVisibility() == View.VISIBLE) {
                    viewgroup_loading.setVisibility(View.GONE);
                    waveView.setVisibility(View.GONE);
                    waveHelper.cancel();
                }
                tvDuration.setText(formatSecond(timestamp) + "/" + formatSecond(totalTime));
                // The animated setProgress overload exists only from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    seekBar.setProgress((int) (progress), true);
                else
                    seekBar.setProgress((int) (progress));
            }
        }
    };

    /**
     * On the last clip, pins the UI at the end, detaches the player and stops the ticker, so
     * playback ends here. Otherwise it moves on, and initViewData reattaches the player for the
     * next clip.
     */
    private void Autonext() {
        if (parentPosition == videoPlaybackRecipes.size() - 1) {
            showToast(R.string.last_video);
            tvDuration.setText(formatSecond(totalTime) + "/" + formatSecond(totalTime));
            seekBar.setProgress(100);
            seekBar.setEnabled(false);
            ivPlayOrPause.setEnabled(false);
            waveHelper.cancel();
            viewgroup_loading.setVisibility(View.GONE);
            waveView.setVisibility(View.GONE);
            avPlayer.deattachCamera();
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
                scheduledExecutorService = null;
            }
        } else {
            parentPosition++;
            seekBar.setProgress(0);
            initViewData();
        }
    }

    /**
     * Same end-of-list handling as Autonext. Otherwise it moves on without a seek: only the labels
     * and totalTime change, and the attached stream keeps running into the next clip.
     */
    private void Autonext_replay() {

        if (parentPosition == videoPlaybackRecipes.size() - 1) {
            showToast(R.string.last_video);
            tvDuration.setText(formatSecond(totalTime) + "/" + formatSecond(totalTime));
            seekBar.setProgress(100);
            seekBar.setEnabled(false);
            ivPlayOrPause.setEnabled(false);
            avPlayer.deattachCamera();
            waveHelper.cancel();
            viewgroup_loading.setVisibility(View.GONE);
            waveView.setVisibility(View.GONE);
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
                scheduledExecutorService = null;
            }
        } else {
            parentPosition++;
            initViewData_replay(false);
        }
    }

    /**
     * With needSeekTime, which the previous/next buttons pass, it seeks the stream to the new
     * clip's start; if that seek fails, it falls back to initViewData, which reattaches. The
     * existing ticker is left running, and the controls are turned on here instead of waiting for
     * a first frame.
     */
    private void initViewData_replay(boolean needSeekTime) {

        videoPlaybackIngredient = videoPlaybackRecipes.get(parentPosition);

        if (needSeekTime) {
            if (!avPlayer.replaySeek(Utils.dateBeanToTimeDay(videoPlaybackIngredient.getStartTime()))) {
                initViewData();
                return;
            } else {
                AVPlaySDK.getInstance().PlayerClearBuffer(avPlayer.getVideoPort());
                viewgroup_loading.setVisibility(View.VISIBLE);
                waveView.setVisibility(View.VISIBLE);
                waveHelper.start();
            }
        }

        seekBar.setEnabled(true);
        ivPlayOrPause.setEnabled(true);
        ivPre.setEnabled(true);
        ivNext.setEnabled(true);

        DateBean startDate = videoPlaybackIngredient.getStartTime();
        stringBuilder.delete(0, stringBuilder.length());
        stringBuilder.append(startDate.getYear()).append("/")
                .append(startDate.getMouth() < 10 ? "0" + startDate.getMouth() : startDate.getMouth()).append("/")
                .append(startDate.getDay() < 10 ? "0" + startDate.getDay() : startDate.getDay());
        tvDate.setText(stringBuilder.toString());


        totalTime = Utils.getTimeDiff(videoPlaybackIngredient.getStartTime(), videoPlaybackIngredient.getEndTime());
        Logger.e("totalTime==>" + totalTime);
        stringBuilder.delete(0, stringBuilder.length());
        DateBean sT = videoPlaybackIngredient.getStartTime();
        DateBean eT = videoPlaybackIngredient.getEndTime();
        if (sT != null && eT != null) {
            stringBuilder.append(sT.getHour() < 10 ? "0" + sT.getHour() : sT.getHour()).append(":")
                    .append(sT.getMinute() < 10 ? "0" + sT.getMinute() : sT.getMinute()).append("-")
                    .append(eT.getHour() < 10 ? "0" + eT.getHour() : eT.getHour()).append(":")
                    .append(eT.getMinute() < 10 ? "0" + eT.getMinute() : eT.getMinute());
        }
        tvTime.setText(stringBuilder.toString());
        tvDuration.setText("00:00/" + formatSecond(totalTime));
        seekBar.setProgress(0);
        afterTouchProgress = preTouchProgress = 0;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses through the same click path so the flag, the icon and the player stay in step;
        // onResume does not start playback again.
        if (!isReviewPaused && avPlayer != null)
            ivPlayOrPause.performClick();
    }

    @Override
    protected void onDestroy() {
        // Cleanup order: stop the wave, clear the decode buffer if the port is valid, detach, drop
        // the first-frame listener so it no longer reaches this activity, then stop the ticker.
        if(waveHelper!=null){
            waveHelper.cancel();
        }
        super.onDestroy();
        if (avPlayer != null) {
            if (avPlayer.isValidPort())
                AVPlaySDK.getInstance().PlayerClearBuffer(avPlayer.getVideoPort());
            avPlayer.deattachCamera();
            avPlayer.setOnFirstFrameListener(null);
            avPlayer = null;
        }
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }

    /**
     * Called in onCreate before setContentView; nothing shown here clears these window flags
     * later.
     */
    private void allwayLight() {
        // keep screen on, turn screen on, ignore cheek presses
        getWindow().addFlags(2130048);
    }
}
