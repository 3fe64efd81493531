/*
 * Plays back one recorded camera segment at a time, chosen from a two-level list passed in the
 * launching intent (groups, each holding segments with a start and end time), and lets the user
 * step between segments, pause and seek. Video is shown by an added IpcamReviewFragment, whose
 * ready callback enables the controls and whose surface callback sizes the view to the video's
 * aspect ratio. Seek and pause commands go out through the IPCameraManager singleton, while
 * playback positions come back as "ipcam_review_state" JSON messages that are handed to a
 * main-thread handler to move the seek bar or advance to the next segment. The group index,
 * segment index, current segment, start-time filter and touch markers are shared state that every
 * navigation path must update together.
 */
package at.smarthome.camera.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.VideoPlaybackIngredient;
import at.smarthome.camera.bean.VideoPlaybackRecipe;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.views.CameraGlSurfaceViewListener;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoBackPlayActivity extends ATActivityBase implements View.OnClickListener, CameraGlSurfaceViewListener, IpcamReviewFragment.ReadyListener {

    private TextView tvDate;
    private TextView tvTime;
    private TextView tvDuration;
    private ImageView ivPre;
    private ImageView ivPlayOrPause;
    private ImageView ivNext;
    private SeekBar seekBar;
    private ImageView ivBack;
    /**
     * Tracks what the play/pause button last toggled to; read by onStop so it only sends a pause
     * while playback is running.
     */
    private boolean isReviewPaused = false;


    /**
     * Lower bound for forwarded playback timestamps: set to the segment start in init, then to -1
     * on every segment change so any non-negative timestamp passes the filter in onDataCallback.
     */
    private int startTime = 0;

    /**
     * Index into videoPlaybackRecipes; childPosition indexes that group's child list, and together
     * they select videoPlaybackIngredient.
     */
    private int parentPosition;
    private int childPosition;
    public ArrayList<VideoPlaybackRecipe> videoPlaybackRecipes;

    private IpcamReviewFragment ipcamReviewFragment;
    private VideoPlaybackIngredient videoPlaybackIngredient;


    /**
     * Seek bar positions before and after the last user drag; handleMessage uses them to drop
     * playback updates until the stream catches up with the drag, and both are reset to 0 by
     * initViewData.
     */
    private int preTouchProgress;
    private int afterTouchProgress;

    /**
     * Last timestamp accepted by the handler and passed on to the fragment.
     */
    private int currentTime = 0;
    /**
     * Stays false until the first delayed recordseek has been sent, so no progress messages are
     * posted before that.
     */
    private boolean hasSeek = false;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the content is laid out behind the status bar; older versions
        // instead request no title and fullscreen, which must happen before setContentView below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        allwayLight();
        setContentView(R.layout.activity_videoback_play);
        // initView must run before init, because init and initViewData write into the views it
        // looks up.
        initView();
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initView() {

        ivBack = findViewById(R.id.img_back);
        ivBack.setOnClickListener(this);
        tvDate = findViewById(R.id.tv_date);
        tvTime = findViewById(R.id.tv_time);
        ivPre = findViewById(R.id.iv_pre);
        ivPlayOrPause = findViewById(R.id.v_playOrPause);
        ivNext = findViewById(R.id.v_next);
        tvDuration = findViewById(R.id.tv_duration);
        seekBar = findViewById(R.id.seekbar);

        ivPre.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivPlayOrPause.setOnClickListener(this);
        // Every control stays disabled until the fragment reports ready through done().
        ivPre.setEnabled(false);
        ivNext.setEnabled(false);
        seekBar.setEnabled(false);
        ivPlayOrPause.setEnabled(false);
        seekBar.setProgress(0);
        // With a maximum of 100, progress is a percentage of the current segment's length.
        seekBar.setMax(100);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                preTouchProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                afterTouchProgress = progress;
                int diffTotal = videoPlaybackIngredient.getEntTime() - videoPlaybackIngredient.getTime();
                int timetamp = progress * diffTotal / 100;
                IPCameraManager.getInstance().recordseek(videoPlaybackIngredient.getTime() + timetamp);
            }
        });

    }

    private void init() {
        parentPosition = getIntent().getIntExtra("parentPosition", 0);
        childPosition = getIntent().getIntExtra("childPosition", 0);
        // A missing list finishes the activity without adding the fragment; positions default to 0
        // when absent.
        videoPlaybackRecipes = getIntent().getParcelableArrayListExtra("list");

        if (videoPlaybackRecipes == null) {
            finish();
        } else {
            initViewData();
            {
                // initViewData has already set videoPlaybackIngredient, so this segment's start
                // both filters timestamps and tells the fragment where playback begins.
                startTime = videoPlaybackIngredient.getTime();

                ipcamReviewFragment = IpcamReviewFragment.getInstance(videoPlaybackIngredient.getTime());
                ipcamReviewFragment.setCameraGlSurfaceViewListener(this);
                ipcamReviewFragment.setReadyListener(this);
                // 将 Fragment 添加到 Activity 中
                getSupportFragmentManager().beginTransaction().add(R.id.container, ipcamReviewFragment).commit();
            }


        }
    }

    /**
     * Re-reads the current segment from parentPosition and childPosition, so callers only need to
     * change the indices before calling it; it also rewinds the seek bar and clears both touch
     * markers.
     */
    private void initViewData() {
        tvDate.setText(videoPlaybackRecipes.get(parentPosition).getTime());
        videoPlaybackIngredient = videoPlaybackRecipes.get(parentPosition).getChildList().get(childPosition);
        tvTime.setText(videoPlaybackIngredient.getTimeStr() + "-" + videoPlaybackIngredient.getEndTimeStr());
        long duration = videoPlaybackIngredient.getEntTime() - videoPlaybackIngredient.getTime();
        tvDuration.setText( formatSecond(0) + "/" + formatSecond(duration));
        seekBar.setProgress(0);

        afterTouchProgress = preTouchProgress = 0;
    }

    /**
     * Treats the argument as seconds and pads each part to two digits: 125 gives "02:05"; minutes
     * are not wrapped into hours, so 3725 gives "62:05".
     */
    private String formatSecond(long duration) {
        int minute = (int) (duration / 60);
        int second = (int) (duration % 60);
        String strMinute = "" + minute;
        String strSecond = "" + second;
        if (minute < 10)
            strMinute = "0" + strMinute;
        if (second < 10)
            strSecond = "0" + strSecond;
        return strMinute + ":" + strSecond;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.iv_pre) {
            // At the first segment of a group, "previous" moves to the last segment of the
            // preceding group; only at group 0, segment 0 does it show a toast instead.
            if (childPosition == 0) {

                if (parentPosition == 0) {
                    showToast(R.string.first_video);
                } else {
                    startTime = -1;
                    parentPosition--;
                    int size = videoPlaybackRecipes.get(parentPosition).getChildList().size();
                    childPosition = size - 1;
                    videoPlaybackIngredient = videoPlaybackRecipes.get(parentPosition).getChildList().get(childPosition);
                    initViewData();
                    // Each manual step seeks the device to the new segment's start and tells the
                    // fragment the new start time, unlike Autonext, which only updates the
                    // fragment.
                    IPCameraManager.getInstance().recordseek(videoPlaybackIngredient.getTime());
                    ipcamReviewFragment.setStartVideoBackTime(videoPlaybackIngredient.getTime());
                }
            } else {
                startTime = -1;
                childPosition--;
                videoPlaybackIngredient = videoPlaybackRecipes.get(parentPosition).getChildList().get(childPosition);
                initViewData();
                IPCameraManager.getInstance().recordseek(videoPlaybackIngredient.getTime());
                ipcamReviewFragment.setStartVideoBackTime(videoPlaybackIngredient.getTime());
            }
        } else if (id == R.id.v_next) {
            // Mirror of the previous branch: at a group's last segment it moves to segment 0 of
            // the next group, and the last segment of the last group only shows a toast.
            int size = videoPlaybackRecipes.get(parentPosition).getChildList().size();
            if (childPosition == size - 1) {
                if (parentPosition == videoPlaybackRecipes.size() - 1)
                    showToast(R.string.last_video);
                else {
                    startTime = -1;
                    parentPosition++;
                    childPosition = 0;
                    videoPlaybackIngredient = videoPlaybackRecipes.get(parentPosition).getChildList().get(childPosition);
                    initViewData();
                    IPCameraManager.getInstance().recordseek(videoPlaybackIngredient.getTime());
                    ipcamReviewFragment.setStartVideoBackTime(videoPlaybackIngredient.getTime());
                }
            } else {
                startTime = -1;
                childPosition++;
                videoPlaybackIngredient = videoPlaybackRecipes.get(parentPosition).getChildList().get(childPosition);
                initViewData();
                IPCameraManager.getInstance().recordseek(videoPlaybackIngredient.getTime());
                ipcamReviewFragment.setStartVideoBackTime(videoPlaybackIngredient.getTime());
            }
        } else if (id == R.id.v_playOrPause) {
            // The same recordpause call is sent for both pause and resume; only the local flag and
            // the icon tell the two states apart.
            isReviewPaused = !isReviewPaused;
            ivPlayOrPause.setImageResource(isReviewPaused ? R.drawable.ic_play_n : R.drawable.ic_pause_n);
            IPCameraManager.getInstance().recordpause();
        }
    }

    /**
     * Called from the handler once a timestamp reaches the segment's end; it follows the same
     * index rules as the next button but sends no recordseek.
     */
    private void Autonext() {
        int size = videoPlaybackRecipes.get(parentPosition).getChildList().size();
        if (childPosition == size - 1) {
            if (parentPosition == videoPlaybackRecipes.size() - 1)
                showToast(R.string.last_video);
            else {
                startTime = -1;
                parentPosition++;
                childPosition = 0;
                videoPlaybackIngredient = videoPlaybackRecipes.get(parentPosition).getChildList().get(childPosition);
                initViewData();
                ipcamReviewFragment.setStartVideoBackTime(videoPlaybackIngredient.getTime());
            }
        } else {
            startTime = -1;
            childPosition++;
            videoPlaybackIngredient = videoPlaybackRecipes.get(parentPosition).getChildList().get(childPosition);
            initViewData();
            ipcamReviewFragment.setStartVideoBackTime(videoPlaybackIngredient.getTime());
        }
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
        // Going to the background while playing simulates a tap on play/pause, so the flag, icon
        // and device state are toggled through the one click path.
        if (!isReviewPaused)
            ivPlayOrPause.performClick();
    }

    private void allwayLight() {
        Window window = getWindow();
        // Keeps the screen on, wakes it when the window is shown, and ignores cheek presses while
        // playback is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON  // 保持屏幕亮
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); // 唤醒屏幕
    }

    @Override
    public void onGlSurfaceViewReady(View glSurfaceView, int videoWith, int videoHeight) {
        View container = findViewById(R.id.container);
        int h = DensityUtils.getScreenHeight(this);
        int w = h * videoWith / videoHeight;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = h;
        params.width = w;
        container.setLayoutParams(params);

        ViewGroup.LayoutParams glparams = glSurfaceView.getLayoutParams();
        glparams.width = w;
        glparams.height = h;
        glSurfaceView.setLayoutParams(glparams);

    }

    @Override
    public void onGlSurfaceViewClick(View glSurfaceView) {

    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String msg_type = jsonObject.has("msg_type") ? jsonObject.getString("msg_type") : "";
            String result = jsonObject.has("result") ? jsonObject.getString("result") : "";
            String monitor = jsonObject.has("monitor") ? jsonObject.getString("monitor") : "";
            String cmd = jsonObject.has("cmd") ? jsonObject.getString("cmd") : "";
            if("ipcam_review_state".equals(msg_type)){
                int mediatype = jsonObject.optInt("mediatype");
                int timestamp = jsonObject.getInt("timestamp");
                // The first state message schedules a seek to the segment start one second later,
                // and that delayed task is what sets hasSeek and opens the filter below.
                if(isFirst){
                    isFirst = false;
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUitl.d("回调recordseek"+videoPlaybackIngredient.getTime());
                            hasSeek = true;
                            IPCameraManager.getInstance().recordseek(videoPlaybackIngredient.getTime());

                        }
                    },1000);
                }
                if(hasSeek&&timestamp>startTime){

                    // Posting to the main-looper handler moves the UI updates onto the main thread
                    // whatever thread delivered the callback.
                    Message msg = myHandler.obtainMessage();
                    msg.what = 3000;
                    msg.arg1 = timestamp;
                    myHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleared by the first "ipcam_review_state" message so the delayed initial seek is scheduled
     * once per activity.
     */
    private boolean isFirst = true;


    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // For a segment from 1000 to 1600, timestamp 1300 gives diff 300 and progress 50,
            // shown as "05:00/10:00"; timestamps before the start are ignored, and a zero-length
            // segment goes straight to Autonext, so the division below never sees zero.
            if(msg.what == 3000){
                int timestamp = msg.arg1;
                int diffTotal = videoPlaybackIngredient.getEntTime()-videoPlaybackIngredient.getTime();
                int diff = timestamp-videoPlaybackIngredient.getTime();
                if(diff<0)return;
                if(diff >= diffTotal){
                    Autonext();//跳转下一个视频
                }else {
                    currentTime = msg.arg1;
                    if(ipcamReviewFragment!=null){
                        ipcamReviewFragment.setCurrentTime(currentTime);
                    }
                    int progress = (diff) * 100 / (diffTotal) ;

                    // After a forward drag (say 20 to 60), updates below 60 are skipped until one
                    // reaches it; after a backward drag (60 to 20), updates above 60 are skipped
                    // until one is at or below it; either match clears both markers.
                    if(afterTouchProgress>preTouchProgress){
                        if(progress>=afterTouchProgress){
                            afterTouchProgress = preTouchProgress = 0;
                        }else return;

                    }else if(afterTouchProgress<preTouchProgress){
                        if(progress<=preTouchProgress){
                            afterTouchProgress = preTouchProgress = 0;
                        }else return;
                    }
                    tvDuration.setText(formatSecond(diff) + "/" + formatSecond( diffTotal));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        seekBar.setProgress(progress, true);
                    } else
                        seekBar.setProgress(progress);
                }

            }
        }
    };
    @Override
    public void done() {
        ivPlayOrPause.setEnabled(true);
        ivPre.setEnabled(true);
        ivNext.setEnabled(true);
        seekBar.setEnabled(true);
        ivPlayOrPause.setImageResource(R.drawable.ic_pause_n);
    }
}
