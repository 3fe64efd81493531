/*
 * Plays a camera's live RTSP stream on a SurfaceView through a VLC player wrapper, using a device
 * passed in the launch extras. If no ready URL is supplied, it asks the device for its local
 * stream over ONVIF on a background thread; if that fails, it asks the server for a remote URL
 * with a camera_monitor_manager message and gets the reply in onDataCallback. The lookup thread
 * and the server reply both report to the main-thread handler by message code, and that handler
 * also drives a repeating heartbeat to the server. When the activity is destroyed it releases the
 * player and passes the chosen URL to a floating CameraMonitorWindow, and a click on that window
 * starts this activity again with the URL.
 */
package at.smarthome.camera.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.onvif.onvif;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.camera.R;
import at.smarthome.camera.utils.manager.CameraVlcUtil;
import at.smarthome.camera.views.CameraMonitorWindow;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

public class NewMonitorActivity extends ATActivityBase {
    /**
     * innnerRtsp is the local URL from the ONVIF lookup with credentials inserted; outterRtsp is
     * the remote_rtsp value from the server reply.
     */
    private String innnerRtsp;
    private String outterRtsp;

    /**
     * Fallback video size, replaced in onCreate by the device state's size; only the
     * width-to-height ratio is used, to size the surface.
     */
    private int width =352;
    private int height=288;
    /**
     * True while a DealSomeThingThread is running, so refresh does not start a second lookup.
     */
    private boolean dealFlag=false;
    private Handler initHandler;
    private ProgressBar progressBar;
    private ImageView ivFullScreen;

    /**
     * Message codes for the handler below; each one is sent from a different source: the lookup
     * thread, the server reply, or the handler itself.
     */
    private final int CHECKINNERSUCCESS =9;
    private final int OUTTERMONITOR =12;
    private final int CHECKFAILD =4;

    private final int HEARBEAT = 123;
    /**
     * The heartbeat repeats every 58000 ms; the first one after playback starts is scheduled at
     * HEARBEATTIME-48000 = 10000 ms.
     */
    private final long HEARBEATTIME = 58000;
    private final int channel =0;
    /**
     * Passed on to the floating window; set to false when the remote URL is the one handed over.
     */
    private boolean innerFlag =true;
    /**
     * Set when the local lookup fails, which lets a later remote URL reply start playback.
     */
    private boolean innerCheckFaild=false;
    private SuperState devState;
    private MyTitleBar titleBar;
    private TextView tvFaild;
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private SuperDevice devices;
    private boolean isVisiable = true;
    private boolean isFullScreen = false;
    /**
     * Set in onDestroy so messages that arrive afterwards are ignored.
     */
    private boolean destroyed = false;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The lookup thread or a server reply can post a message after the activity is gone.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case HEARBEAT:
                    Log.e("monitor","---HEARTBEAT---");
                    // Each heartbeat sends the command and then reschedules itself, so the cycle
                    // continues until its messages are removed.
                    monitroRemote("heartbeat");
                    handler.sendEmptyMessageDelayed(HEARBEAT, HEARBEATTIME);
                    break;
                case CHECKINNERSUCCESS:
                    // success
                    Log.e("monitor", "--inner-success---");
                    dismissDialogId(R.string.success);
                    showMonitor();
                    break;
                case CHECKFAILD:
                    // faild
                    Log.e("monitor", "--inner-password---wrong---");
                    innerCheckFaild =true;
                    // The remote URL is requested only when none is known yet; the failure text is
                    // shown and can be tapped to retry the local lookup.
                    if(TextUtils.isEmpty(outterRtsp)){
                        tvFaild.setVisibility(View.VISIBLE);
                        monitroRemote("monitor");
                    }
                    break;
                case OUTTERMONITOR:
                    Log.e("monitor", "get outter rtsp innerCheckFaild "+innerCheckFaild);
                    // If the activity was opened with a ready URL, the local lookup never ran and
                    // this stays false, so a server reply does not restart the current stream.
                    if(innerCheckFaild){
                        dismissDialogId(R.string.success);
                        showMonitor();
                        handler.sendEmptyMessageDelayed(HEARBEAT, HEARBEATTIME-48000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // isVisiable is cleared in onStop; surfaceDestroyed stops the player while the activity is
        // hidden, so playback is restarted here.
        if(!isVisiable){
            showMonitor();
            isVisiable = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(surfaceView != null){
            surfaceView.destroyDrawingCache();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisiable = false;
    }

    private void showMonitor(){
        dismissDialogId(R.string.success);
        tvFaild.setVisibility(View.GONE);

        // Preference order: the URL from the extras, then the local URL, then the remote URL.
        if(!TextUtils.isEmpty(rtspResultUrl)){
            showMonitorByRtsp(rtspResultUrl);
        }else if(!TextUtils.isEmpty(innnerRtsp)){
            showMonitorByRtsp(innnerRtsp);
        }else if(!TextUtils.isEmpty(outterRtsp)){
            showMonitorByRtsp(outterRtsp);
        }
    }

    private void showMonitorByRtsp(String rtsp){
        surfaceView.setVisibility(View.VISIBLE);
        ivFullScreen.setVisibility(View.VISIBLE);
        // Pending heartbeats are removed so the one scheduled at the end of this method starts a
        // single new cycle.
        handler.removeMessages(HEARBEAT);
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = ScreenUtils.getSCREENWIDTH(NewMonitorActivity.this);
        // The height keeps the video's aspect ratio at full screen width, e.g. a screen width of
        // 1080 and a 352x288 video give 1080/352*288 = 883.6, truncated to 883.
        int myHeight = (int) (lp.width / (width * 1.0f) * height);
        lp.height = myHeight;
        surfaceView.setLayoutParams(lp);
        cameraVlcUtil.setWindowSize(lp.width, lp.height);
        if(!TextUtils.isEmpty(rtsp)){
            cameraVlcUtil.playRtspStreamByVlc(rtsp);
            progressBar.setVisibility(View.VISIBLE);
        }
        handler.sendEmptyMessageDelayed(HEARBEAT, HEARBEATTIME-48000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor_activity_layout);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras there is no device to show, so the activity closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        devices = (SuperDevice) bundle.getParcelable("devices");
        if (devices == null) {
            finish();
        } else {
            // Paired with onvif.exit in onDestroy.
            onvif.init();
            width = devices.getMyState().getWidth();
            height = devices.getMyState().getHeight();
            // These extras are present when WindowClickListenerImpl starts the activity from the
            // floating window.
            rtspResultUrl = bundle.getString("rtsp");
            innerFlag = bundle.getBoolean("innerFlag");
            Log.e("monitor", "bundle rtspResultUrl "+(rtspResultUrl != null)+" innerFlag "+innerFlag);
            if (rtspResultUrl != null) {
                showLoadingDialog(R.string.deal_something);
                // A non-local URL goes through the server, so the heartbeat starts right away
                // instead of waiting for playback.
                if(!innerFlag){
                    // 发送最初的心跳
                    handler.sendEmptyMessage(HEARBEAT);
                }

                // On this path, view setup runs 1000 ms later while the loading dialog is shown;
                // onDestroy clears initHandler so a pending setup does not run after the activity
                // closes.
                initHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        findView();
                        init();
                        setListener();
                    }
                };
                initHandler.sendEmptyMessageDelayed(0, 1000);
            }else{
                findView();
                init();
                setListener();
            }
        }
    }

    private void setListener() {
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                finish();
            }
        });

        // A tap on the failure text retries the local lookup; returning false leaves the event to
        // the view's other handlers.
        tvFaild.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tvFaild.setVisibility(View.GONE);
                    refresh();
                }
                return false;
            }
        });

        titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                // With all URLs cleared, getMyResult in onDestroy finds nothing and shows no
                // floating window; the right-button close keeps them, so the window appears.
                innnerRtsp=null;
                outterRtsp=null;
                rtspResultUrl=null;
                finish();
            }
        });

        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFullScreen = !isFullScreen;
                setFullscreen(isFullScreen);
            }
        });
    }

    /**
     * 开启关闭全屏，旋转屏幕
     *
     * @param fullscreen
     */
    public void setFullscreen(boolean fullscreen) {
        // Fullscreen rotates to landscape; leaving it returns to portrait.
        int screenOrientation = (fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullscreen(fullscreen, screenOrientation);
        if (fullscreen) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开启关闭全屏
     *
     * @param fullscreen
     * @param screenOrientation
     */
    public void setFullscreen(boolean fullscreen, int screenOrientation) {
        int h;
        int w;
        if (fullscreen) {
            // The width from ScreenUtils, taken before rotation, becomes the landscape height;
            // with 1080 and 352x288 the width is 352*1080/288 = 1320. The multiplication comes
            // first so integer division does not lose the ratio.
            h = ScreenUtils.getSCREENWIDTH(this);
            w = width * h / height;
            ViewGroup.LayoutParams glparams = surfaceView.getLayoutParams();
            glparams.height = h;
            glparams.width = w;
            surfaceView.setLayoutParams(glparams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(screenOrientation);
        } else {
            w = ScreenUtils.getSCREENWIDTH(this);
            // Back in portrait the surface fills the screen width again, e.g. 288*1080/352 = 883.
            h = height * w / width;
            ViewGroup.LayoutParams glparams = surfaceView.getLayoutParams();
            glparams.width = w;
            glparams.height = h;
            surfaceView.setLayoutParams(glparams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(screenOrientation);
        }
        // Matches the surface buffer size to the new layout size.
        surfaceView.getHolder().setFixedSize(w, h);
    }

    @Override
    public void onBackPressed() {
        // Same clearing as the title bar back button, so a back press shows no floating window.
        innnerRtsp=null;
        outterRtsp=null;
        rtspResultUrl=null;
        super.onBackPressed();
    }

    private void findView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setRightButtonImage(R.drawable.jiankong_flipscreens);
        titleBar.getibRightImg().setContentDescription(getString(R.string.camera_main_close));
        tvFaild = (TextView) findViewById(R.id.tv_faild);
        surfaceView = (SurfaceView) findViewById(R.id.surface_camera);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        ivFullScreen = (ImageView) findViewById(R.id.iv_fullscreen);
    }

    /**
     * Sets the title and device state, creates the player, then either plays the given URL or
     * starts the local lookup.
     */
    private void init() {
        titleBar.setTitle(devices.getDevicesName());
        devState = devices.getMyState();
        if (devices == null || devState == null) {
            finish();
        }
        initVlc();
        if(rtspResultUrl != null){
            showMonitor();
        }else{
            refresh();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }

            // A dev_report is unwrapped to its data object; reports from an account other than the
            // target account are ignored.
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username")
                        && jsonObject.has("data")) {

                    boolean isSubDev = !jsonObject.getString("from_username")
                            .equals(SocketServer.getTargetAccount());
                    if (isSubDev) {
                        return;
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }

            // Gson reads only the result and msg_type fields used below; the remote URL is read
            // from the JSON object itself.
            BackBase bbase = gson.fromJson(jsonObject.toString(),
                    BackBase.class);
            if ("success".equals(bbase.getResult()) && "camera_monitor_manager".equals(bbase.getMsg_type())) {
                Log.e("monitor", " onDataCallback "+jsonObject.toString());
                // A reply without remote_rtsp throws a JSONException, which is caught below, so no
                // message is sent.
                outterRtsp = jsonObject.getString("remote_rtsp");
                if(!TextUtils.isEmpty(outterRtsp)){
                    handler.sendEmptyMessage(OUTTERMONITOR);
                }
            }else if("failure".equals(bbase.getResult()) && "camera_monitor_manager".equals(bbase.getMsg_type())){
                // A failure is logged only when the device and room names match this device.
                if(devices.getDevicesName().equals(jsonObject.getString("device_name"))
                        && devices.getRoomName().equals(jsonObject.getString("room_name"))){
                    Logger.e("失败");
                    Logger.e(jsonObject.toString());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends a camera_monitor_manager request with the given command, either "monitor" or
     * "heartbeat", to the coordinator; any exception is only logged.
     */
    private void monitroRemote(String command){
        try {
            final JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "camera_monitor_manager");
            jsonO.put("command", command);
            jsonO.put("room_name", devices.getRoomName());
            jsonO.put("device_name", devices.getDevicesName());
            DataSendToServer.sendToZigbeeCoordin(jsonO);
        }catch ( Exception e){
            Log.e("monitor", " heart beat exception "+e.getMessage());
            Logger.e(e,"yichang ");
        }

    }

    /**
     * Static, so the listener held by the floating window keeps no reference to a destroyed
     * activity. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
     * application context.
     */
    static class WindowClickListenerImpl implements CameraMonitorWindow.WindowClickListener{

        @Override
        public void clickWindow(final String rtsp, final boolean innerFlag, final SuperDevice devices) {
            // The floating window is removed before the full-screen view reopens.
            if(CameraMonitorWindow.getIntstance().isShowing()){
                CameraMonitorWindow.getIntstance().removeAll();
            }
            Intent myIntent = new Intent();
            Bundle myBundle = new Bundle();
            myBundle.putString("rtsp", rtsp);
            myBundle.putBoolean("innerFlag", innerFlag);
            myBundle.putParcelable("devices", devices);
            myIntent.putExtras(myBundle);
            myIntent.setClass(BaseApplication.getInstance(), NewMonitorActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(myIntent);
        }
    }

    private void showCameraMonitorWindow(String rtsp, boolean innerFlag, final int myVideoWidth,
                                         final int myVideoHeight, SuperDevice dev) {
        // Only one floating window is shown; if one is already showing, this call does nothing.
        if(!CameraMonitorWindow.getIntstance().isShowing()){
            CameraMonitorWindow.getIntstance().showWindow(rtsp, innerFlag, myVideoWidth, myVideoHeight, dev);
            CameraMonitorWindow.getIntstance().setWindowClickListener(new WindowClickListenerImpl());
        }
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed and pending messages are removed before getMyResult hands the
        // stream to the floating window.
        if(cameraVlcUtil != null){
            cameraVlcUtil.destory();
        }
        onvif.exit();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if(initHandler != null){
            initHandler.removeCallbacksAndMessages(null);
        }

        getMyResult();
        super.onDestroy();
    }


    private void refresh(){
        // No new lookup starts while one is running or after a local URL has been found.
        if(!dealFlag && TextUtils.isEmpty(innnerRtsp)){
            showLoadingDialog(R.string.deal_something, 10000);
            new DealSomeThingThread().start();
        }
    }

    class DealSomeThingThread extends Thread {
        /**
         * The credentials are read from devState when the thread is constructed, for insertion
         * into the returned URL.
         */
        private String userName = devState.getUser_name();
        private String userPass = devState.getPassword();

        @Override
        public void run() {
            super.run();
            dealFlag=true;
            // The array is filled by onvif.getinfo; its values are not read here.
            int[] resolve = new int[3];
            // Blocking ONVIF query on this background thread; the result goes back to the main
            // thread only through handler messages.
            innnerRtsp = onvif.getinfo(devState.getService_url(), devState.getUser_name(), devState.getPassword(), channel, resolve);
            if (TextUtils.isEmpty(innnerRtsp)) {
                handler.sendEmptyMessage(CHECKFAILD);
            } else {
                // put the credentials right after the "rtsp://" scheme
                String prefixStr = innnerRtsp.substring(0,7);
                String endfixStr = innnerRtsp.substring(7);
                innnerRtsp = prefixStr+userName+":"+userPass+"@"+endfixStr;
                handler.sendEmptyMessage(CHECKINNERSUCCESS);
            }
            // Cleared so a later refresh can run the lookup again.
            dealFlag=false;
        }
    }


    /**
     * If the activity was not given a URL, it uses the local URL or, failing that, the remote one,
     * marking the stream as non-local. If nothing was found, no window is shown.
     */
    public void getMyResult() {
        if(rtspResultUrl == null){
            rtspResultUrl = innnerRtsp;
            if(TextUtils.isEmpty(rtspResultUrl) && !TextUtils.isEmpty(outterRtsp)){
                rtspResultUrl = outterRtsp;
                innerFlag = false;
            }
            if(TextUtils.isEmpty(rtspResultUrl)){
                return;
            }
        }
        showCameraMonitorWindow(rtspResultUrl, innerFlag, width, height, devices);
    }

    private SurfaceView surfaceView;
    CameraVlcUtil cameraVlcUtil;
    private String rtspResultUrl;
    /**
     * Surface callbacks tie the player to the view: on creation the surface is painted black and
     * the VLC output attached; on destruction playback stops and the output is detached.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Canvas canvas = holder.lockCanvas();
            canvas.drawColor(Color.parseColor("#FF000000"));
            holder.unlockCanvasAndPost(canvas);
            Log.e("zheng", "surfaceCreated: " + holder.getSurface());
            cameraVlcUtil.attachSurface(new IVLCVout.OnNewVideoLayoutListener() {
                @Override
                public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

                }
            });
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("zheng", "surfaceChanged: " + width + " : " + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            cameraVlcUtil.stop();
            cameraVlcUtil.detachSurface();
        }
    };

    /**
     * The wrapper is created only once, so repeated init calls reuse the existing player.
     */
    private void initVlc() {
        surfaceView.setVisibility(View.VISIBLE);
        ivFullScreen.setVisibility(View.VISIBLE);
        if(cameraVlcUtil == null){
            cameraVlcUtil = new CameraVlcUtil();
            cameraVlcUtil.init(surfaceView, new MyEventListenner(), mSurfaceCallback);
        }
    }

    /**
     * Player events update the UI: the first video output hides the spinner, and end, error or
     * stop blacks out the surface.
     */
    private class MyEventListenner implements MediaPlayer.EventListener{

        @Override
        public void onEvent(MediaPlayer.Event event) {
            switch (event.type) {
                case MediaPlayer.Event.EndReached:
                    clearDraw();
                    break;

                case MediaPlayer.Event.Vout:
                    progressBar.setVisibility(View.GONE);
                    break;

                case MediaPlayer.Event.EncounteredError:
                case MediaPlayer.Event.Stopped:
                    clearDraw();
                    break;
            }
        }
    }
    /**
     * 清理画面， 全黑
     */
    public void clearDraw() {
        if (surfaceView == null || surfaceView.getHolder() == null) {
            return;
        }
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        Canvas canvas = null;
        try {
            // lockCanvas can return null or throw; the exception is caught, and the canvas is
            // unlocked only if it was locked.
            canvas = surfaceHolder.lockCanvas();
            canvas.drawColor(Color.BLACK);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }


    /**
     * 销毁播放器
     */
    private void destoryVlc(){
        // Stops, detaches and destroys the player, then drops it, so a later initVlc would build a
        // new one.
        if (cameraVlcUtil != null) {
            cameraVlcUtil.stop();
            cameraVlcUtil.detachSurface();
            cameraVlcUtil.destory();
            cameraVlcUtil = null;
        }
    }
}
