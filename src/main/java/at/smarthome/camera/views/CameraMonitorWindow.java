/*
 * Shows a draggable floating overlay that plays a camera's RTSP stream through a VLC helper,
 * choosing between a local stream address found over ONVIF and a remote one supplied by the
 * server. One shared instance registers its Handler with DataUpPretreatment, so server replies
 * arrive as what-0 messages and go to onDataCallback, while DealSomeThingThread probes the camera
 * and posts INNER or CHECKFAILD back to the same Handler. INNER and OUTTER both set rtspUrl and
 * call startMonitor; a remote stream also starts a repeating heartbeat command. removeAll tears
 * down the window, timers, server callback and player and clears the shared instance, so the next
 * getIntstance builds a fresh one.
 */
package at.smarthome.camera.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.onvif.onvif;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.RomUtils;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.camera.R;
import at.smarthome.camera.utils.manager.CameraVlcUtil;

import com.google.gson.Gson;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

/**
 * Implements the VLC video-layout callback, which here only logs the size VLC reports.
 */
public class CameraMonitorWindow implements IVLCVout.OnNewVideoLayoutListener {
    private static final String TAG = "monitor";
    /**
     * Shared instance, created lazily by getIntstance and set back to null by removeAll and
     * onDestory.
     */
    public static CameraMonitorWindow manager;
    private ImageButton tvRemove;
    /**
     * dX/dY are the raw screen position at touch-down, leftX/topY the touch position inside the
     * view, and width/height the size computed by getSize.
     */
    private int dX, dY, leftX, topY, width, height;//width,height为窗口的实际大小
    /**
     * Static, so the aspect ratio persists across instances until the next showWindow overwrites
     * it.
     */
    private static int videoWidth = 352, videoHeight = 288;//视频大小
    private View view;
    private MyTouchListener touchListener = new MyTouchListener();
    /**
     * Fetched once per instance; removeAll sets it to null, and it also clears manager, so a
     * closed instance is replaced rather than reused.
     */
    private WindowManager wManager = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
    private Gson gson = new Gson();
    private SurfaceView surfaceView;
    private RelativeLayout rootView;
    private WindowClickListener lis;
    /**
     * True while the local stream is chosen and false for the remote one; handed to the click
     * listener together with rtspUrl.
     */
    private boolean innerFlag;
    private SuperDevice device;
    private ProgressBar progressBar;

    /**
     * Each time the heartbeat fires it is re-armed with this delay, so the server gets a
     * "heartbeat" command every 58 s while the remote stream is used.
     */
    private final int HEARTBEATTIME = 1000 * 58;               //设置远程控制刷新时间
    private final int HEARTBEAT = 1;                           //远程控制摄像头推流
    private final int INNER = 2;                               //本地连接成功
    private final int OUTTER = 3;                              //远程连接成功
    private final int CHECKFAILD = 4;                          //连接失败
    private final int GIVEUPMONITOR = 12;                      //超时放弃监控，关闭mainwindow
    /**
     * Used both as the delay before the first heartbeat in showWindow(String, ...) and as the
     * give-up delay in showWindow(SuperDevice).
     */
    private final int TIMEOUT = 10 * 1000;
    /**
     * Serves as both the message code and its delay: handler.sendEmptyMessageDelayed(IN_TIMEOUT,
     * IN_TIMEOUT) posts what 5000 after 5000 ms.
     */
    private final int IN_TIMEOUT = 5 * 1000;                   //WiFi未开启时改走外网的延时
    /**
     * Reset to 0 by refresh and set to 1 there when WiFi is off; onDataCallback forwards a server
     * failure to CHECKFAILD only when it is at least 1.
     */
    private int checkFaildCount = 0;

    private SurfaceHolder surfaceHolder = null;
    /**
     * innnerRtsp is the ONVIF address with credentials inserted, outterRtsp the server's remote
     * address, and rtspUrl whichever of them is played.
     */
    private String rtspUrl, innnerRtsp, outterRtsp;
    private WindowManager.LayoutParams params;
    private boolean isShowing = false;
    private int channel = 0;

    CameraVlcUtil cameraVlcUtil;

    public void setWindowClickListener(WindowClickListener lis) {
        this.lis = lis;
    }

    public interface WindowClickListener {
        void clickWindow(String rtspUrl, boolean innerFlag, SuperDevice device);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUitl.d("msg.what===" + msg.what);
            switch (msg.what) {
                // Code 0 carries server replies posted through DataUpPretreatment, with the reply
                // JSONObject in msg.obj.
                case 0:
                    if (msg.obj != null) {
                        onDataCallback((JSONObject) msg.obj);
                    }
                    break;
                case HEARTBEAT:
                    monitroRemote("heartbeat");
                    // Dropping any queued heartbeat before re-posting keeps exactly one pending.
                    handler.removeMessages(HEARTBEAT);
                    handler.sendEmptyMessageDelayed(HEARTBEAT, HEARTBEATTIME);
                    break;
                case INNER://连接本地摄像头成功
                    // A working address has been found, so the GIVEUPMONITOR timer armed by
                    // showWindow(SuperDevice) must not close the window.
                    handler.removeMessages(GIVEUPMONITOR);
                    innerFlag = true;
                    rtspUrl = innnerRtsp;
                    startMonitor();
                    break;
                case OUTTER://连接远程摄像头成功
                    handler.removeMessages(GIVEUPMONITOR);
                    innerFlag = false;
                    rtspUrl = outterRtsp;
                    LogUitl.d("rtspUrl======" + rtspUrl);
                    startMonitor();
                    handler.sendEmptyMessageDelayed(HEARTBEAT, HEARTBEATTIME);
                    break;
                // Reached only if neither INNER nor OUTTER removed this message within TIMEOUT
                // after showWindow(SuperDevice).
                case GIVEUPMONITOR://超时,视频不能取到
                    showToast(R.string.faild);
                    if (isShowing) {
                        removeAll();
                    }
                    break;
                case CHECKFAILD://连接失败
                    // Trace with WiFi on and an empty local probe: count 0 to 1 resends "monitor";
                    // a later server failure forwards CHECKFAILD, count 1 to 2, and with both
                    // addresses empty the window closes. With WiFi off, refresh starts at 1, so
                    // one failure closes it with no resend.
                    checkFaildCount++;
                    if (TextUtils.isEmpty(innnerRtsp) && checkFaildCount < 2) {
                        monitroRemote("monitor");
                    }
                    if (checkFaildCount >= 2 && TextUtils.isEmpty(innnerRtsp) && TextUtils.isEmpty(outterRtsp)) {
                        showToast(R.string.faild);
                        if (isShowing) {
                            removeAll();
                        }
                        // Resetting lets a later showWindow start the failure count from scratch.
                        checkFaildCount = 0;
                    }
                    break;
                case IN_TIMEOUT://本地连接外网时超时，外网指令下达
                    // Asks the server again only if no address has been chosen in the 5 s since
                    // refresh found WiFi off.
                    if (rtspUrl == null) {
                        monitroRemote("monitor");
                    }
                    break;
            }
        }
    };

    private CameraMonitorWindow() {
        // Registers the handler for server replies; removeAll unregisters it again.
        DataUpPretreatment.setDataUPAndCallBack(handler);
        mWifiManager = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Parses result and msg_type through BackBase, then reads remote_rtsp, room_name and
     * device_name straight from the JSON. JSONObject.getString throws when a key is missing, and a
     * null device throws too; both are caught below, logged and the reply is dropped.
     */
    public void onDataCallback(JSONObject jsonObject) {
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(base.getResult()) && "camera_monitor_manager".equals(base.getMsg_type())) {
                String remoteRtsp = jsonObject.getString("remote_rtsp");
                LogUitl.d("outterRtsp===" + remoteRtsp);
                String roomName = jsonObject.getString("room_name");
                String devName = jsonObject.getString("device_name");
                // outterRtsp is stored only after the device check, so a non-matching reply
                // does not make DealSomeThingThread drop its local result.
                if (!TextUtils.isEmpty(remoteRtsp) && roomName.equals(device.getRoomName())
                        && devName.equals(device.getDevicesName())) {
                    outterRtsp = remoteRtsp;
                    handler.sendEmptyMessage(OUTTER);
                }
            } else if ("failure".equals(base.getResult()) && "camera_monitor_manager".equals(base.getMsg_type())
                    && device.getDevicesName().equals(jsonObject.getString("device_name")) && device.getRoomName().equals(jsonObject.getString("room_name"))) {
                // A failure reply while the count is still 0 is ignored; the count reaches 1 only
                // after a local probe failure or when WiFi is off.
                if (checkFaildCount >= 1) {//云服务连接失败
                    handler.sendEmptyMessage(CHECKFAILD);
                }
            }
        } catch (Exception e) {
            LogUitl.d(e.getMessage());
        }
    }

    /**
     * Double-checked creation on the class lock; the first call must come from a thread with a
     * Looper because the constructor creates the Handler.
     */
    public static CameraMonitorWindow getIntstance() {
        if (manager == null) {
            synchronized (CameraMonitorWindow.class) {
                if (manager == null) {
                    manager = new CameraMonitorWindow();
                }
            }
        }
        return manager;
    }

    /**
     * Set while DealSomeThingThread runs, so refresh does not start a second ONVIF probe.
     */
    private boolean dealFlag = false;

    /**
     * Starts local discovery only when no local address is known: with WiFi on it runs the ONVIF
     * probe; with WiFi off it schedules IN_TIMEOUT so the server is asked again after 5 s.
     */
    private void refresh() {
        checkFaildCount = 0;
        if (dealFlag == false) {
            if (TextUtils.isEmpty(innnerRtsp)) {
                if (mWifiManager.isWifiEnabled()) {
                    new DealSomeThingThread().start();
                } else {
                    checkFaildCount = 1;
                    handler.sendEmptyMessageDelayed(IN_TIMEOUT, IN_TIMEOUT);
                }
            }
        }
    }

    /**
     * Inflates a fresh view on every call, so each showWindow gets new views and the surface
     * callback is added to the new holder.
     */
    @SuppressLint("InflateParams")
    private void findView() {
        view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.monitor_window_layout, null, false);
        tvRemove = view.findViewById(R.id.tv_remove);
        rootView = view.findViewById(R.id.root_view);
        progressBar = view.findViewById(R.id.progress_bar);
        surfaceView = view.findViewById(R.id.surface_camera);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        surfaceHolder.addCallback(mSurfaceCallback);
        rootView.setOnTouchListener(touchListener);
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAll();
            }
        });
    }

    /**
     * Plays an address the caller already knows; a remote one (innerFlag false) gets its first
     * heartbeat after TIMEOUT. cameraVlcUtil is created before initVlc, which needs it.
     */
    public void showWindow(String rtspUrl, boolean innerFlag, int myVideoWidth, int myVideoHeight, SuperDevice dev) {
        onvif.init();
        if (cameraVlcUtil == null) {
            cameraVlcUtil = new CameraVlcUtil();
        }
        videoHeight = myVideoHeight;
        videoWidth = myVideoWidth;
        isShowing = true;
        findView();
        if (!innerFlag) {
            handler.sendEmptyMessageDelayed(HEARTBEAT, TIMEOUT);
        }
        this.device = dev;
        this.innerFlag = innerFlag;
        this.rtspUrl = rtspUrl;
        initWindow();
        initVlc();
        monitroRemote("monitor");
        startMonitor();
    }

    public void showWindow(SuperDevice devices) {
        // A null device, or one equal to the current device, leaves the window unchanged.
        if (devices != null && !devices.equals(device)) {
            onvif.init();
            if (cameraVlcUtil == null) {
                cameraVlcUtil = new CameraVlcUtil();
            }
            // Removes the previous view before findView replaces it, so the WindowManager is not
            // left holding the old overlay.
            if (isShowing && view != null) {
                wManager.removeView(view);
            }
            this.isShowing = true;
            device = devices;
            // Clearing all three addresses makes the INNER/OUTTER race start over for the new
            // device.
            innnerRtsp = null;
            outterRtsp = null;
            rtspUrl = null;
            videoWidth = devices.getMyState().getWidth();
            videoHeight = devices.getMyState().getHeight();
            findView();
            initWindow();
            initVlc();
            monitroRemote("monitor");
            // Server request, local probe and give-up timer run together; whichever address comes
            // first cancels the timer.
            refresh();
            handler.sendEmptyMessageDelayed(GIVEUPMONITOR, TIMEOUT);
        }
    }

    /**
     * The first call creates params; later calls reuse them, so a redisplayed window keeps the x/y
     * set by the last drag and only its size changes. The surface is sized to match the window.
     */
    private void initWindow() {
        getSize();
        if (this.params == null) {
            createLayoutParams();
            wManager.addView(view, params);
        } else {
            params.width = width;
            params.height = height;
            wManager.addView(view, params);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        surfaceView.setLayoutParams(lp);
    }

    /**
     * Picks the overlay type by API level: O and above use TYPE_APPLICATION_OVERLAY; KitKat to N
     * use TYPE_TOAST except on MIUI at N, where TYPE_PHONE is used; older versions use TYPE_PHONE.
     * Example: API 24 on MIUI fails the inner test (MIUI and not below N), giving TYPE_PHONE.
     */
    private WindowManager.LayoutParams createLayoutParams()//设置LayoutParams参数
    {
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N && (!RomUtils.isMiuiRom() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) {
                    type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        params = new WindowManager.LayoutParams(
                width,
                height,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                PixelFormat.TRANSPARENT);

        // Top-left gravity makes params.x/y plain offsets from the screen corner, which the drag
        // code sets directly.
        params.gravity = Gravity.START | Gravity.TOP;
        return params;
    }

    /**
     * Window width is the full screen width and height follows the video aspect ratio: 352x288 on
     * a 1080-px screen gives 288/352*1080 = 883.6, truncated to 883. A zero videoWidth makes the
     * float quotient infinite, which the cast turns into Integer.MAX_VALUE.
     */
    private void getSize() {
        width = ScreenUtils.getSCREENWIDTH(BaseApplication.getInstance());
        height = (int) (videoHeight * 1f / videoWidth * width);
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Skips playback once the window is closed, so an INNER or OUTTER message handled after
     * removeAll starts nothing.
     */
    private void startMonitor() {
        if (isShowing) {
            ATHelp.setClickDelay(tvRemove, 2000);
            cameraVlcUtil.playRtspStreamByVlc(rtspUrl);
        }
    }

    /**
     * mX/mY hold the latest raw move position and uX/uY the raw lift position.
     */
    private int mX, mY, uX, uY;
    /**
     * The 8 dp threshold is converted to pixels once, when the instance is built.
     */
    private int moveDistanse = DensityUtils.dp2px(BaseApplication.getInstance(), 8);

    /**
     * Movement past the threshold on either axis counts as a drag; if 8 dp is 24 px, moving 30 px
     * down is a drag.
     */
    private boolean moveFlag() {
        return Math.abs(mX - dX) > moveDistanse || Math.abs(mY - dY) > moveDistanse;
    }

    /**
     * A lift within the threshold on both axes counts as a tap; lifting 10 px right and 5 px down
     * from the touch-down point is a tap.
     */
    private boolean cancelEvent() {
        return Math.abs(uX - dX) < moveDistanse && Math.abs(uY - dY) < moveDistanse;
    }

    /**
     * command = monitor:监控开启或状态查询
     * command = heartbeat:心跳包，每58秒发送一次
     */
    private void monitroRemote(String command) {
        try {
            Logger.e(" outter command " + command);
            JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "camera_monitor_manager");
            jsonO.put("command", command);
            jsonO.put("room_name", (device != null ? device.getRoomName() : ""));
            jsonO.put("device_name", (device != null ? device.getDevicesName() : ""));
            DataSendToServer.sendToServerBySmarthome(jsonO);
        } catch (Exception e) {
            Log.e("monitor", "   exception " + e.getMessage());
        }
    }

    /**
     * Static teardown; removeAll already clears manager, so setting it to null again has no
     * further effect.
     */
    public static void onDestory() {
        if (manager != null) {
            manager.removeAll();
            manager = null;
        }
    }

    /**
     * Hands the surface, the player event listener and the same surface callback to the VLC
     * helper.
     */
    private void initVlc() {
        cameraVlcUtil.init(surfaceView, new MyEventListenner(), mSurfaceCallback);
        surfaceView.setZOrderMediaOverlay(true);
    }

    /**
     * The fields are read from device when the thread is constructed, on the caller's thread, so
     * device must be set before refresh runs.
     */
    class DealSomeThingThread extends Thread {
        private SuperState devState = device.getMyState();
        private String userName = devState.getUser_name();
        private String userPass = devState.getPassword();

        @Override
        public void run() {
            super.run();
            dealFlag = true;
            int[] resolve = new int[3];
            // Blocking ONVIF query of the camera's service URL with its credentials on channel 0;
            // an empty or null result is handled as a failure below.
            innnerRtsp = onvif.getinfo(devState.getService_url(), devState.getUser_name(), devState.getPassword(), 0, resolve);
            Logger.e("camera_monitor_manager innnerRtsp：" + innnerRtsp);
            // Stops without posting when the window is already closed or a remote address has
            // arrived, so a late local result does not replace a remote stream.
            synchronized (CameraMonitorWindow.this) {
                if (!isShowing || outterRtsp != null) {
                    return;
                }
            }
            if (TextUtils.isEmpty(innnerRtsp)) {
                handler.sendEmptyMessage(CHECKFAILD);
            } else {
                String prefixStr = innnerRtsp.substring(0, 7);
                String endfixStr = innnerRtsp.substring(7);
                innnerRtsp = prefixStr + userName + ":" + userPass + "@" + endfixStr;
                handler.sendEmptyMessage(INNER);
            }
            dealFlag = false;
        }
    }

    /**
     * Paints the surface black so the last frame does not stay on screen; lockCanvas yields null
     * when the surface is not ready, and then nothing is drawn.
     */
    public synchronized void clearDraw() {
        if (surfaceHolder != null) {
            synchronized (surfaceHolder) {
                try {
                    Canvas canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(Color.BLACK);
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        Logger.e("onNewVideoLayout: width = " + width + "  height = " + height);
    }

    /**
     * isShowing is cleared first, so startMonitor and the touch handler ignore anything still
     * delivered; pending messages are removed and the server callback is unregistered so no reply
     * reaches this instance again. manager is cleared, so getIntstance builds a new instance next
     * time.
     */
    public void removeAll() {
        isShowing = false;
        surfaceView.destroyDrawingCache();
        surfaceView.setVisibility(View.GONE);
        surfaceView = null;
        surfaceHolder = null;
        if (wManager != null && view != null) {
            wManager.removeView(view);
            wManager = null;
        }
        onvif.exit();
        mWifiManager = null;
        device = null;
        rtspUrl = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        params = null;
        manager = null;
        view = null;
        DataUpPretreatment.removeDataUPAndCallBack(handler);
        lis = null;
        Log.e("lxx", "removeAll==>" + System.currentTimeMillis());
        if (cameraVlcUtil != null) {
            cameraVlcUtil.destory();
            cameraVlcUtil = null;
        }
        Log.e("monitor", " cameraMonitorWindow remove all ");
    }

    private WifiManager mWifiManager;

    /**
     * Down records the start points, move repositions the window when the drag threshold is
     * passed, and up reports a tap to the listener.
     */
    private class MyTouchListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dX = (int) event.getRawX();
                    dY = (int) event.getRawY();
                    leftX = (int) event.getX();
                    topY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mX = (int) event.getRawX();
                    mY = (int) event.getRawY();
                    if (params != null && isShowing) {
                        if (moveFlag()) {
                            // x is clamped to [0, screen width - width]; since width equals the
                            // screen width, x always ends at 0 and only vertical dragging moves
                            // the window.
                            if (mX <= 0) {
                                mX = 0;
                            }
                            if (mX >= (ScreenUtils.getSCREENWIDTH(BaseApplication.getInstance()) - width)) {
                                mX = ScreenUtils.getSCREENWIDTH(BaseApplication.getInstance()) - width;
                            }
                            if (mY <= 0) {
                                mY = 0;
                            }
                            // With topY being the touch offset inside the view, params.y = mY -
                            // topY keeps the finger on the same spot, and this clamp keeps the
                            // bottom edge on screen: screen height 1920, height 883 and topY 100
                            // cap mY at 1137 and y at 1037.
                            if (mY >= (ScreenUtils.getSCREENHEIGHT(BaseApplication.getInstance()) - height + topY)) {
                                mY = ScreenUtils.getSCREENHEIGHT(BaseApplication.getInstance()) - height + topY;
                            }
                            params.x = mX;
                            params.y = mY - topY >= 0 ? mY - topY : 0;
                            wManager.updateViewLayout(view, params);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    uX = (int) event.getRawX();
                    uY = (int) event.getRawY();
                    if (cancelEvent()) {
                        if (lis != null) {
                            lis.clickWindow(rtspUrl, innerFlag, device);
                        }
                    }
                    break;
                default:
            }
            // Consuming every event is needed to receive the later MOVE and UP events of the
            // gesture.
            return true;
        }
    }

    /**
     * Forwards player events to the UI: the first video output hides the progress bar, and stop,
     * end and error show the error toast.
     */
    private class MyEventListenner implements MediaPlayer.EventListener {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            switch (event.type) {
                case MediaPlayer.Event.Buffering:
                    break;
                case MediaPlayer.Event.Playing:
                    Log.i("monitor", "MediaPlayerPlaying");
                    break;
                case MediaPlayer.Event.Paused:
                    Log.i("monitor", "MediaPlayerPaused");
                    break;
                // Stopped and EndReached have no break, so they fall into the EncounteredError
                // case and show the same toast; only EndReached also clears the surface.
                case MediaPlayer.Event.Stopped:
                    Log.i("monitor", "MediaPlayerStopped");
                case MediaPlayer.Event.EndReached:
                    Log.i("monitor", "MediaPlayerEndReached");
                case MediaPlayer.Event.EncounteredError:
                    showToast(R.string.wrong);
                    if (event.type == MediaPlayer.Event.EndReached) {
                        clearDraw();
                    }
                    break;
                case MediaPlayer.Event.PositionChanged:
                    break;
                case MediaPlayer.Event.Vout:
                    // Vout signals that video output exists, so the loading indicator is hidden.
                    if (null != progressBar) {
                        progressBar.setVisibility(View.GONE);
                    }
                    Log.i("monitor", "MediaPlayerVout");
                    break;
                default:
                    Log.d("monitor", "Event not handled: " + event.type);
                    break;
            }
        }
    }

    /**
     * Uses the application context, so a toast can still be shown after the overlay view is gone.
     */
    private void showToast(int stringId) {
        Toast.makeText(BaseApplication.getInstance(), BaseApplication.getInstance().getString(stringId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Ties the player to the surface's life: creation paints the surface black and attaches VLC
     * output with this window as layout listener, size changes are passed on to the helper, and
     * destruction stops playback and detaches before the surface goes away.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("zheng", "surfaceChanged: " + width + " : " + height);
            if (cameraVlcUtil != null) {
                cameraVlcUtil.setWindowSize(width, height);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Canvas canvas = holder.lockCanvas();
            canvas.drawColor(Color.parseColor("#FF000000"));
            holder.unlockCanvasAndPost(canvas);
            Log.e("zheng", "surfaceCreated: " + holder.getSurface());
            if (cameraVlcUtil != null) {
                cameraVlcUtil.attachSurface(CameraMonitorWindow.this);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e("lxx", "surfaceDestory==>" + Thread.currentThread().getName());
            Log.e("zheng", "surfaceDestroyed: " + holder.getSurface());
            if (cameraVlcUtil != null) {
                cameraVlcUtil.stop();
                cameraVlcUtil.detachSurface();
            }
        }
    };

}
