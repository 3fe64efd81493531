/*
 * Records the screen to an MP4 file through MediaProjection and MediaRecorder. A client binds,
 * gets the instance from ScreenRecordBinder, hands over a projection with setMediaProject,
 * optionally sets size and density with setConfig, then calls startRecord and later stopRecord.
 * startRecord prepares the recorder, mirrors the screen into the recorder's surface through a
 * virtual display and starts encoding; stopRecord tears all three down. Recording also stops when
 * the screen turns off or the service is destroyed.
 */
package at.gateway.aiyunjiayuan.service;

import android.animation.ValueAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenRecordService extends Service {

    WindowManager mWindowManager;
    WindowManager.LayoutParams mParams;
    LinearLayout mPopupWindow;
    ImageView mDot;
    TextView mTime;
    TextView mStopButton;

    private ValueAnimator mTimeAnim;

    private float mInViewX;
    private float mInViewY;

    private float mDownInScreenX;
    private float mDownInScreenY;

    private float mInScreenX;
    private float mInScreenY;

    private int mStatusBarHeight;

    private int mMinute = 0;
    private int mSecond = 0;

    /**
     * Capture size in pixels, used for both the virtual display and the video; 1080 by 1920 until
     * setConfig replaces it.
     */
    private int width = 1080;
    private int height = 1920;
    /**
     * Display density for the virtual display; stays 0 until setConfig is called.
     */
    private int dpi;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    /**
     * True from a successful startRecord until stopRecord; it blocks double starts and keeps the
     * screen-off and destroy paths from stopping an idle recorder.
     */
    private boolean mRunning;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder whose only method returns this service instance.
        return new ScreenRecordBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the new
        // instance has no projection and stays idle until one is set.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mRunning = false;
        // One MediaRecorder is kept for the service's lifetime and is reset between recordings
        // rather than recreated.
        mediaRecorder = new MediaRecorder();
        //disable recording when screen off
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered here and unregistered in onDestroy; the pair must stay balanced, or
        // unregisterReceiver throws.
        registerReceiver(mReceiver, filter);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Stops only while recording, since MediaRecorder.stop throws in other states.
                if(isRunning()) stopRecord();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (mTimeAnim != null) {
            mTimeAnim.cancel();
            mTimeAnim = null;
        }
        // Finishes an active recording before the recorder is released below; release must come
        // last because the recorder cannot be used afterwards.
        if (isRunning()) stopRecord();
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Must be called before startRecord, which refuses to run while the projection is null.
     */
    public void setMediaProject(MediaProjection project) {
        mediaProjection = project;
    }
    public boolean isRunning() {
        return mRunning;
    }
    /**
     * Values take effect on the next startRecord; a recording already in progress keeps its
     * settings.
     */
    public void setConfig(int width, int height, int dpi) {
        this.width  = width;
        this.height = height;
        this.dpi    = dpi;
    }

    public boolean startRecord() {
        // Returns false with no side effects when no projection is set or a recording is already
        // active.
        if (mediaProjection == null || mRunning) {
           return false;
        }

        try {
            initRecorder();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // reset returns the recorder to its initial state, so a later startRecord can
            // configure it again after a failed prepare or a missing directory.
            mediaRecorder.reset();
            return false;
        }
        // Must follow initRecorder: the recorder's input surface exists only after prepare, and
        // the virtual display draws into it.
        createVirtualDisplay();
        mediaRecorder.start();
        // Set only after start returns; if start throws, mRunning stays false.
        mRunning=true;
        return true;
    }

    public boolean stopRecord() {
        // Cleared first so the service reads as idle even if a later call here throws.
        mRunning = false;
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            // stop finalizes the file, and reset returns the recorder to idle for reuse.
            mediaRecorder.reset();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            virtualDisplay.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A stopped projection cannot be used again, so another recording needs a new one
            // through setMediaProject.
            mediaProjection.stop();
        }
        return true;
    }

    private void createVirtualDisplay() {
        // AUTO_MIRROR makes the virtual display show the default display's content; no callback or
        // handler is attached.
        virtualDisplay = mediaProjection.createVirtualDisplay(
            "ScreenRecord", width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            mediaRecorder.getSurface(), null, null);
    }

    private void initRecorder() {
        // 根据时间来生成文件保存文件名
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String date = formatter.format(curDate);
        String dir = getSaveDirectory();
        if (dir == null) {
            // A missing directory becomes an IllegalStateException, the type startRecord catches,
            // so startRecord returns false.
            throw new IllegalStateException("Save directory unavailable");
        }

        // MediaRecorder needs the source set before the output format, and the format set before
        // the size and encoder settings; a wrong order throws IllegalStateException.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(dir + "ScreenRecord_" + date + ".mp4");
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 5 * 1024 * 1024 = 5,242,880 bits per second, about 5 Mbit/s, encoded at 30 frames per
        // second.
        mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        mediaRecorder.setVideoFrameRate(30);

        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Wrapping the IOException lets startRecord's one IllegalStateException catch cover
            // prepare failures too.
            throw new IllegalStateException(e);
        }
    }

    public String getSaveDirectory() {
        // Returns the ScreenRecord folder under external storage with a trailing slash and creates
        // it if needed; returns null when storage is not mounted or the folder cannot be created.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) { // 判断sdcard是否挂载
            String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScreenRecord/";

            File file = new File(rootDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    // 如果创建文件夹失败，可能开启权限不完整
                    return null;
                }
            }
            return rootDir;
        } else {
            return null;
        }
    }

    /**
     * Returned by onBind; a bound client calls getScreenRecordService to reach the instance
     * directly, which works only within the same process.
     */
    public class ScreenRecordBinder extends Binder {
        public ScreenRecordService getScreenRecordService(){
            return ScreenRecordService.this;
        }
    }
    /**
     * Resets the elapsed minute and second counters to zero and cancels any timer animation.
     */
    public void stopTimeAnimation() {
        mMinute  = 0;
        mSecond  = 0;
        if (mTimeAnim != null) {
            mTimeAnim.cancel();
            mTimeAnim = null;
        }
    }
}
