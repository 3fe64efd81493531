/*
 * Shows a camera's RTSP stream through a VLC-based player on a SurfaceView, with three overlay
 * panels: a sleep prompt, a loading wave animation and a failure message. When the surface is
 * created, the player is attached and call() runs. call() either shows the sleep prompt or sends a
 * "monitor" request to the village server, searches for the camera and starts playback. Player
 * events from MyEventListenner post messages to the handler, which hides the overlays, runs a
 * 60-second heartbeat or shows the failure panel. onCreate builds the player wrapper, onCreateView
 * inflates the views and registers with EventBus, onActivityCreated initialises the player on the
 * surface, and onDestroy releases all of it.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.VillageCameraBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventString;
import at.smarthome.base.utils.FileUtil;
import at.smarthome.base.utils.ImageUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.WaveHelper;
import at.smarthome.base.views.WaveView;
import at.smarthome.camera.bean.CamConfig;
import at.smarthome.camera.ui.main.IpcamSecuritySettingActivity;
import at.smarthome.camera.utils.manager.CameraVlcUtil;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.views.CameraGlSurfaceViewListener;
import at.gateway.aiyunjiayuan.views.CameraInputPassDialog;

import java.io.File;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

public class IpcamLocalVlcFragment extends IpCameraFragment implements View.OnClickListener, IVLCVout.OnNewVideoLayoutListener {

    public static final String TAG = "IpcamLocalVlcFragment";

    /**
     * Bundle key: getInstance writes the definition flag under it and onCreateView reads it back,
     * so the flag lives in the fragment arguments.
     */
    private static final String HIGH_DEFINITION = "high_definition";
    /**
     * Set true in onStart and false in onStop, so it marks whether the fragment is between those
     * two callbacks.
     */
    private boolean isVisiable = true;

    public static IpcamLocalVlcFragment getInstance(boolean isHighDefinition) {
        IpcamLocalVlcFragment fragment = new IpcamLocalVlcFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(HIGH_DEFINITION, isHighDefinition);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Player wrapper: created in onCreate, initialised in onActivityCreated and released in
     * onDestroy, so it exists for the whole fragment lifetime.
     */
    private CameraVlcUtil cameraVlcUtil;

    /**
     * Optional host callback for the surface being ready and being tapped; every use checks it for
     * null, and it only takes effect in onActivityCreated if it was set before then.
     */
    private CameraGlSurfaceViewListener cameraGlSurfaceViewListener;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder = null;
    /**
     * Chooses 16:9 or 4:3 display, the snapshot size (1920x1080 or 640x480) and the definition
     * passed to playRtspStreamByVlc.
     */
    private boolean isHighDefinition;
    private Button btnUnlock, btnReconnect;
    private ViewGroup viewGroupPrompt, viewGroupLoading, viewGroupFailure;  // 提示语父控件、正在加载父控件、加载失败父控件
    private WaveView waveView;
    private VillageCameraBean mCameraBean;
    private WaveHelper mWaveHelper;
    /**
     * Becomes true on the first Playing event and is reset only in onDestroy, so a later stop or
     * error leaves it true.
     */
    private boolean isPlaying;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraVlcUtil = new CameraVlcUtil();
    }

    /**
     * Runs on the main thread; only events whose class name is "MonitorScreenActivity" are used,
     * and their string becomes the RTSP address that is replayed at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString) {
        if ("MonitorScreenActivity".equals(eventString.getClassName())) {
            mRtsp = eventString.getString();
            IPCameraManager.getInstance().playRtspStreamByVlc(isHighDefinition, cameraVlcUtil, mRtsp);
        }
    }

    private static final int MSG_ERROR_STOP = 6;
    private static final int MSG_STOP_ANIMATION = 7;
    private static final int MSG_HEARTBEAT = 8;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Posted 12 seconds after playback starts; hiding all three overlays uncovers the
            // video, and each null check skips views already released by onDestroy.
            if (msg.what == MSG_STOP_ANIMATION) {
                if (viewGroupPrompt != null) {
                    viewGroupPrompt.setVisibility(View.GONE);
                }
                if (viewGroupLoading != null) {
                    viewGroupLoading.setVisibility(View.GONE);
                }
                if (viewGroupFailure != null) {
                    viewGroupFailure.setVisibility(View.GONE);
                }
            } else if (msg.what == MSG_HEARTBEAT) {
                heartBeat();
                // Any pending heartbeats are removed before re-posting, so duplicates queued by
                // repeated Playing events collapse into one chain that fires every 60 seconds
                // until onDestroy removes it.
                handler.removeMessages(MSG_HEARTBEAT);
                handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 60000); //每60秒发送一个指令
            } else if (msg.what == MSG_ERROR_STOP) {
                // The null check on the prompt panel also covers the other views and the wave
                // helper, because initView sets them all together and onDestroy clears them all
                // together.
                if (viewGroupPrompt != null) {
                    viewGroupPrompt.setVisibility(View.GONE);
                    viewGroupLoading.setVisibility(View.GONE);
                    viewGroupFailure.setVisibility(View.VISIBLE);
                    mWaveHelper.cancel();
                    // msg.obj holds the VLC event type set by the error path in MyEventListenner;
                    // only when it equals 265 is the surface also painted black.
                    if ((int) msg.obj == 265) {
                        clearDraw();
                    }
                }
            }
        }
    };
    /**
     * Last RTSP address received over EventBus.
     */
    private String mRtsp;

    /**
     * Builds a "village_send_msg" control envelope addressed to the camera's village account, with
     * the heartbeat command nested under "msg". mCameraBean must already be read in onCreateView;
     * failures are only logged.
     */
    public void heartBeat() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "village_send_msg");
            jsonO.put("to_username",mCameraBean.getVillage_account());
            jsonO.put("subject", "control");
            JSONObject msg = new JSONObject();
            msg.put("village_account", mCameraBean.getVillage_account());
            msg.put("ip", mCameraBean.getIp());
            msg.put("name", mCameraBean.getName());
            msg.put("msg_type", "village_camera_monitor_manager");
            msg.put("command", "heartbeat");
            jsonO.put("msg", msg);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ",e.getMessage());
        }
    }
    /**
     * Asks the village server to start monitoring this camera, sending its RTSP address as
     * "inrtsp" and "phone" as the requesting role; call() sends this before starting playback.
     */
    public void checkMonitor(){
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "village_send_msg");
            jsonO.put("to_username",mCameraBean.getVillage_account());
            jsonO.put("subject", "control");
            JSONObject msg = new JSONObject();
            msg.put("village_account", mCameraBean.getVillage_account());
            msg.put("inrtsp", mCameraBean.getRtspurl());
            msg.put("from_role", "phone");
            msg.put("ip", mCameraBean.getIp());
            msg.put("name", mCameraBean.getName());
            msg.put("msg_type", "village_camera_monitor_manager");
            msg.put("command", "monitor");
            jsonO.put("msg", msg);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ",""+e.getMessage());
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ipcam_local_vlc, null);
        // Reads the definition flag before onActivityCreated uses it to pick the aspect ratio.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isHighDefinition = bundle.getBoolean(HIGH_DEFINITION);
        }
        initView(view);
        // The camera bean comes from the hosting activity's intent under "cameraBean", so
        // getContext() must be an Activity; heartBeat, checkMonitor and the Playing handler all
        // depend on this bean.
        mCameraBean = ((Activity) getContext()).getIntent().getParcelableExtra("cameraBean");
        // Registered here and unregistered in onDestroy, so onEvent can arrive only while the
        // fragment exists.
        EventBus.getDefault().register(this);
        return view;
    }

    private void initView(View view) {
        surfaceView = view.findViewById(R.id.surface_camera);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        // The same callback object is also passed to cameraVlcUtil.init, so surface events drive
        // both attaching and detaching the player and starting a connection.
        surfaceHolder.addCallback(mSurfaceCallback);
        surfaceView.setOnClickListener(this);

        // 提示语父控件
        viewGroupPrompt = view.findViewById(R.id.linear_prompt);
        btnUnlock = view.findViewById(R.id.btn_unlock);
        btnUnlock.setOnClickListener(this);

        // 正在加载布局
        viewGroupLoading = view.findViewById(R.id.viewgroup_loading);
        waveView = view.findViewById(R.id.waveView);
        waveView.setWaveColor(Color.parseColor("#88004F48"),Color.parseColor("#88009688"));
        waveView.setBorder(8, Color.WHITE);
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        // The wave helper is started in call(), advanced with playNext on Playing, and cancelled
        // on failure and in onDestroy.
        mWaveHelper = new WaveHelper(waveView);

        // 连接失败布局
        viewGroupFailure = view.findViewById(R.id.linear_failure);
        btnReconnect = view.findViewById(R.id.btn_reconnect);
        btnReconnect.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (cameraGlSurfaceViewListener != null) {
            if (isHighDefinition) {
                cameraGlSurfaceViewListener.onGlSurfaceViewReady(surfaceView, 16, 9);
                cameraVlcUtil.setAspectRation("16:9");
            } else {
                cameraGlSurfaceViewListener.onGlSurfaceViewReady(surfaceView, 4, 3);
                cameraVlcUtil.setAspectRation("4:3");
            }
        }

        cameraVlcUtil.init(surfaceView, new MyEventListenner(), mSurfaceCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        play();
        isVisiable = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        surfaceView.destroyDrawingCache();
    }

    @Override
    public void onStop() {
        pause();
        isVisiable = false;
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dissmissPasswordDialog();
        mWaveHelper.cancel();
        cameraGlSurfaceViewListener = null;
        surfaceView = null;
        surfaceHolder = null;
        handler.removeMessages(MSG_HEARTBEAT);
        btnReconnect.setOnClickListener(null);
        btnReconnect = null;
        btnUnlock.setOnClickListener(null);
        btnUnlock = null;
        viewGroupFailure = null;
        viewGroupLoading = null;
        viewGroupPrompt = null;
        waveView = null;
        mWaveHelper = null;
        isPlaying = false;
        cameraVlcUtil.destory();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reconnect:

                call();
                break;
            case R.id.btn_unlock:
                startActivity(new Intent(getContext(), IpcamSecuritySettingActivity.class));
                break;
            case R.id.surface_camera:
                if (cameraGlSurfaceViewListener != null) {
                    cameraGlSurfaceViewListener.onGlSurfaceViewClick(surfaceView);
                }
                break;
            default:
                break;
        }
    }

    public CameraGlSurfaceViewListener getCameraGlSurfaceViewListener() {
        return cameraGlSurfaceViewListener;
    }

    public void setCameraGlSurfaceViewListener(CameraGlSurfaceViewListener cameraGlSurfaceViewListener) {
        this.cameraGlSurfaceViewListener = cameraGlSurfaceViewListener;
    }

    @Override
    public void screenShot() {
        snapShot();
    }

    @Override
    public void call() {
        if (isSleeping()) {
            viewGroupPrompt.setVisibility(View.VISIBLE);
            viewGroupLoading.setVisibility(View.GONE);
            viewGroupFailure.setVisibility(View.GONE);
            clearDraw();
        } else {
            viewGroupLoading.setVisibility(View.VISIBLE);
            viewGroupPrompt.setVisibility(View.GONE);
            viewGroupFailure.setVisibility(View.GONE);
            mWaveHelper.start();
            checkMonitor();

            IPCameraManager.getInstance().searchCamera();

            IPCameraManager.getInstance().playRtspStreamByVlc(isHighDefinition, cameraVlcUtil,"");
        }
    }

    /**
     * Returns true only when the camera timer is "on" and the current time falls outside the
     * window from timer_start to timer_end. All three are compared as "HH:MM" strings, which order
     * correctly only when zero-padded. A window with equal ends, or timer settings that cannot be
     * read, gives false.
     */
    private boolean isSleeping() {
        boolean result = false;
        CamConfig camConfig = IPCameraManager.getInstance().getCamConfig();
        if (camConfig != null && camConfig.getIpcam_config() != null) {
            String timerEnable = camConfig.getIpcam_config().getTimer_en();
            if ("on".equals(timerEnable)) {
                String timerStart = camConfig.getIpcam_config().getTimer_start();
                String timerEnd = camConfig.getIpcam_config().getTimer_end();
                // A four-character time such as "8:30" becomes "08:30", so it compares correctly
                // with "10:00" as a string.
                if (!TextUtils.isEmpty(timerStart) && timerStart.length() == 4) {
                    timerStart = "0" + timerStart;
                }
                if (!TextUtils.isEmpty(timerEnd) && timerEnd.length() == 4) {
                    timerEnd = "0" + timerEnd;
                }
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                String hourStr = "" + hour;
                // The current hour and minute are padded the same way; for example, 9:05 becomes
                // "09:05".
                if (hour < 10) {
                    hourStr = "0" + hourStr;
                }
                int minute = calendar.get(Calendar.MINUTE);
                String minuteStr = "" + minute;
                if (minute < 10) {
                    minuteStr = "0" + minuteStr;
                }
                String currentTime = hourStr + ":" + minuteStr;
                // When start is after end, for example "22:00" to "06:00", the camera is asleep
                // strictly between them; at "12:00", "12:00" < "22:00" and "12:00" > "06:00", so
                // the result is true.
                if (timerStart.compareTo(timerEnd) > 0) {
                    if (currentTime.compareTo(timerStart) < 0 && currentTime.compareTo(timerEnd) > 0) {
                        return true;
                    }
                } else if (timerStart.compareTo(timerEnd) < 0) {
                    // When start is before end, for example "08:00" to "18:00", it is asleep
                    // before the start or after the end; at "19:30" the result is true, while the
                    // exact boundary "18:00" gives false.
                    if (currentTime.compareTo(timerStart) < 0 || currentTime.compareTo(timerEnd) > 0) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }
        return result;
    }

    private void play() {
        cameraVlcUtil.play();
    }

    private void pause() {
    }

    private void stop() {
        cameraVlcUtil.stop();
    }

    @Override
    public void hangup() {

    }

    @Override
    public void playSound(boolean playSound) {
        super.playSound(playSound);
        cameraVlcUtil.playSound(playSound);
    }

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        Logger.e("onNewVideoLayout: width = " + width + "  height = " + height);
    }

    /**
     * Turns VLC player events into UI changes by posting delayed handler messages rather than
     * changing views directly.
     */
    private class MyEventListenner implements MediaPlayer.EventListener {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            switch (event.type) {
                case MediaPlayer.Event.Buffering:
                    Log.d(TAG, "buffering: " + event.getBuffering());
                    break;
                case MediaPlayer.Event.Playing:
                    isPlaying = true;

                    // A non-null prompt panel means the views are still alive. Heartbeats start
                    // after 60 seconds unless the camera's address ends in ".sdp", the overlays
                    // hide after 12 seconds, and any pending failure message is cancelled.
                    if (viewGroupPrompt != null) {
                        if (!mCameraBean.getRtspurl().endsWith(".sdp")){
                            handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 60000);
                        }
                        handler.sendEmptyMessageDelayed(MSG_STOP_ANIMATION, 12000);
                        handler.removeMessages(MSG_ERROR_STOP);
                        mWaveHelper.playNext();
                    }
                    break;
                case MediaPlayer.Event.Paused:
                    Log.i(TAG, "MediaPlayerPaused");
                    break;
                // Stopped and EndReached have no break, so they fall through into
                // EncounteredError. All three post the failure message after 10 seconds, and a
                // Playing event within that time cancels it. Only EndReached clears the surface at
                // once.
                case MediaPlayer.Event.Stopped:
                    Log.i(TAG, "MediaPlayerStopped");
                case MediaPlayer.Event.EndReached:
                    Log.i(TAG, "MediaPlayerEndReached");
                case MediaPlayer.Event.EncounteredError:
                    Message msg = Message.obtain();
                    msg.obj = event.type;
                    msg.what = MSG_ERROR_STOP;
                    handler.sendMessageDelayed(msg, 10000);
                    if (event.type == MediaPlayer.Event.EndReached) {
                        clearDraw();
                    }
                    break;
                case MediaPlayer.Event.Vout:
                    Log.i(TAG, "MediaPlayerVout");
                    break;
                case MediaPlayer.Event.PositionChanged:
                    break;
                default:
                    Log.d(TAG, "Event not handled: " + event.type);
                    break;
            }
        }
    }

    /**
     * Paints the surface black by locking its canvas and posting it back. lockCanvas returns null
     * while no surface exists, so nothing is drawn then, and any exception is only printed.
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

    /**
     * Each time the surface is recreated, the player is attached to it and call() reconnects. On
     * destroy, playback stops before the player is detached from the surface.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("zheng", "surfaceChanged: " + width + " : " + height);
            // Passes the new surface size to the player so its video output matches the view.
            cameraVlcUtil.setWindowSize(width,height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.e("zheng", "surfaceCreated: " + holder.getSurface());
            cameraVlcUtil.attachSurface(IpcamLocalVlcFragment.this);
            call();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e("zheng", "surfaceDestroyed: " + holder.getSurface());
            stop();
            cameraVlcUtil.detachSurface();
        }
    };


    /**
     * Always writes to "123.png" in the picture directory, so each snapshot replaces the previous
     * file. The file is added to the gallery only when the player reports that the snapshot
     * succeeded.
     */
    private void snapShot() {
        try {
            String snapPath = FileUtil.getPicDir(getContext()) + String.format("/%s.png", "123");
            int width = 640;
            int height = 480;
            if (isHighDefinition) {
                width = 1920;
                height = 1080;
            }
            if (cameraVlcUtil.snapshot(snapPath, width, height)) {
                ImageUtils.insertImageToGallery(getContext(), new File(snapPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            Log.e("zheng","" +jsonObject.toString());
            if (jsonObject.has("msg_type")) {
                jsonObject.getString("msg_type");
            }
            String result = "";
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }
            String cmd = "";
            if (jsonObject.has("monitor")) {
                cmd = jsonObject.getString("monitor");
            }

            if ("password_wrong".equals(result)) {  // 密码错误或没有获取到密码
                showPasswordDialog();
            } else if ("getconfig".equals(cmd)) {   // 获取摄像机网络配置
                if ("success".equals(result)) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily, reused while the fragment lives, and dismissed and dropped in onDestroy.
     */
    CameraInputPassDialog cameraInputPassDialog;

    /**
     * Shows the dialog only if it is not already showing. A confirmed password is saved, then the
     * camera search and playback are retried with an empty address.
     */
    private synchronized void showPasswordDialog() {
        if (cameraInputPassDialog == null) {
            cameraInputPassDialog = new CameraInputPassDialog(getActivity());
        }
        if (!cameraInputPassDialog.isShowing()) {
            cameraInputPassDialog.show();
            cameraInputPassDialog.setOnConfirmPasswordListener(new CameraInputPassDialog.OnConfirmPasswordListener() {
                @Override
                public void onConfirm(String password) {
                    IPCameraManager.getInstance().savePassword(getActivity(), null, password);
                    IPCameraManager.getInstance().searchCamera();
                    IPCameraManager.getInstance().playRtspStreamByVlc(isHighDefinition,cameraVlcUtil,"");
                }
            });
        }
    }

    private void dissmissPasswordDialog() {
        if (cameraInputPassDialog != null) {
            if (cameraInputPassDialog.isShowing()) {
                cameraInputPassDialog.dismiss();
            }
            cameraInputPassDialog = null;
        }
    }
}
