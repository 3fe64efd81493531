/*
 * Shows a live remote camera stream on a GLSurfaceView and keeps it connected while the fragment
 * is started. onStart calls call(), which shows the loading wave and passes the CameraSipUtil to
 * IPCameraManager.remoteMonitor with this fragment as its connection listener; onStop drops
 * pending retries and hangs up. Disconnect callbacks choose a panel, toast or password dialog by
 * reason code and, for unlisted codes, schedule up to three delayed retries on the main-thread
 * handler. The first decoded frame hides all panels, marks the stream as really connected and asks
 * the manager for resolution, camera search and configuration. Swipes in full screen pan the
 * camera.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.WaveHelper;
import at.smarthome.base.views.WaveView;
import at.smarthome.camera.R;
import at.smarthome.camera.utils.manager.CameraSipUtil;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.utils.manager.ISipConnectListener;
import at.smarthome.camera.views.CameraGlSurfaceViewListener;
import at.gateway.aiyunjiayuan.views.CameraInputPassDialog;

import org.json.JSONObject;

/**
 * 远程监控视频
 */
public class IpcamRemoteFragment extends IpCameraFragment implements View.OnClickListener, ISipConnectListener {


    /**
     * Render target handed to CameraSipUtil.init and reported to the host listener together with
     * its aspect ratio.
     */
    private GLSurfaceView glSurfaceView;
    /**
     * Host callback; it must be set before onActivityCreated to receive the aspect-ratio notice,
     * and it is cleared in onDestroy.
     */
    private CameraGlSurfaceViewListener cameraGlSurfaceViewListener;

    /**
     * Argument key written by getInstance and read back in onCreateView.
     */
    private static final String HIGH_DEFINITION = "high_definition";

    private CameraSipUtil cameraSipUtil;
    private boolean isConnected = false;
    /**
     * True only after a frame has arrived, and false again after any disconnect; it gates
     * screenshots and the redial in the retry handler.
     */
    private boolean isRealConnected = false;
    /**
     * Reconnect messages handled since the last SIP connect; while it is below 3 an unlisted
     * disconnect schedules another retry, delayed by retryCount seconds.
     */
    private int retryCount;
    private Object object = new Object();
    private static final int MSG_RECONNECT = 1000;

    private ViewGroup viewGroupPrompt, viewGroupLoading, viewGroupFailure;
    private Button btnUnlock, btnReconnect;
    private WaveView waveView;
    private WaveHelper mWaveHelper;
    /**
     * True between onStart and onStop; the password dialog is only shown in that window.
     */
    private boolean isVisiable = true;
    private boolean isHighDefinition = false;

    /**
     * Bound to the main looper, so the toast and call() in the retry, and the posted frame work,
     * run on the UI thread wherever they were sent from.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_RECONNECT:
                    // A frame may have arrived during the delay; then no redial happens, but the
                    // count still rises.
                    if (!isRealConnected) {
                        Toast.makeText(getContext(), R.string.camera_disconnect, Toast.LENGTH_SHORT).show();
                        call();
                    }
                    synchronized (object) {
                        retryCount++;
                    }
                    break;
            }
        }
    };

    /**
     * The only shown way to pass the high-definition flag; a fragment created with plain new keeps
     * it false.
     */
    public static IpcamRemoteFragment getInstance(boolean isHighDefinition) {

        IpcamRemoteFragment ipcamRemoteFragment = new IpcamRemoteFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(HIGH_DEFINITION, isHighDefinition);
        ipcamRemoteFragment.setArguments(bundle);
        return ipcamRemoteFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_camera_glsurfaceview, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            isHighDefinition = bundle.getBoolean(HIGH_DEFINITION);
        }

        // Views must exist before CameraSipUtil.init gets the surface and before call() in onStart
        // changes the panels.
        initView(view);
        cameraSipUtil = new CameraSipUtil();
        cameraSipUtil.init(glSurfaceView);
        cameraSipUtil.setIpcamRemoteFragment(this);
        // Clicks reach onClick only through performClick in the touch listener, because that
        // listener consumes every event.
        glSurfaceView.setOnClickListener(this);

        Logger.e("IpcamRemoteFragment onCreateView");

        return view;
    }

    private void initView(View view) {

        glSurfaceView = (GLSurfaceView) view.findViewById(R.id.surface_camera);

        viewGroupPrompt = (ViewGroup) view.findViewById(R.id.linear_prompt);
        btnUnlock = (Button) view.findViewById(R.id.btn_unlock);
        btnUnlock.setOnClickListener(this);

        viewGroupLoading = (ViewGroup) view.findViewById(R.id.viewgroup_loading);
        waveView = (WaveView) view.findViewById(R.id.waveView);
        waveView.setWaveColor(getResources().getColor(R.color.theme_color), getResources().getColor(R.color.color_04d1cf));
        waveView.setBorder(8, Color.WHITE);
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        mWaveHelper = new WaveHelper(waveView);

        viewGroupFailure = (ViewGroup) view.findViewById(R.id.linear_failure);
        btnReconnect = (Button) view.findViewById(R.id.btn_reconnect);
        btnReconnect.setOnClickListener(this);

        glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The press position is kept in fields because DOWN and UP arrive in separate
                // calls.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                    y1 = event.getY();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    x2 = event.getX();
                    y2 = event.getY();
                    float xDistance = Math.abs(x1 - x2);
                    float yDistance = Math.abs(y1 - y2);
                    // A swipe needs its larger axis to have moved more than 50 px; e.g. down at
                    // (100,300) and up at (110,200) give x 10 and y 100 with y1-y2 = 100, so the
                    // camera turns up.
                    if (yDistance > xDistance && (y1 - y2) > 50) {
                        // Panning happens only when the host is CameraMainActivity in full screen;
                        // otherwise the swipe is dropped and no click fires.
                        if (getActivity() instanceof CameraMainActivity) {
                            CameraMainActivity cameraMainActivity = (CameraMainActivity) getActivity();
                            boolean isFullScreen = cameraMainActivity.isFullScreen();

                            if (isFullScreen) {
                                Logger.e("上滑");
                                IPCameraManager.getInstance().turnUp();
                            }
                        }
                    } else if (yDistance > xDistance && (y2 - y1) > 50) {
                        if (getActivity() instanceof CameraMainActivity) {
                            CameraMainActivity cameraMainActivity = (CameraMainActivity) getActivity();
                            boolean isFullScreen = cameraMainActivity.isFullScreen();

                            if (isFullScreen) {
                                Logger.e("下滑");
                                IPCameraManager.getInstance().turnDown();
                            }
                        }
                    } else if (yDistance < xDistance && (x1 - x2) > 50) {
                        if (getActivity() instanceof CameraMainActivity) {
                            CameraMainActivity cameraMainActivity = (CameraMainActivity) getActivity();
                            boolean isFullScreen = cameraMainActivity.isFullScreen();

                            if (isFullScreen) {
                                Logger.e("左滑");
                                IPCameraManager.getInstance().turnLeft();
                            }
                        }
                    } else if (yDistance < xDistance && (x2 - x1) > 50) {
                        if (getActivity() instanceof CameraMainActivity) {
                            CameraMainActivity cameraMainActivity = (CameraMainActivity) getActivity();
                            boolean isFullScreen = cameraMainActivity.isFullScreen();

                            if (isFullScreen) {
                                Logger.e("右滑");
                                IPCameraManager.getInstance().turnRight();
                            }
                        }
                    } else {
                        // Equal axis distances and moves of 50 px or less count as taps and go to
                        // onClick.
                        v.performClick();
                    }
                }

                // Returning true consumes the DOWN event so the UP of the same gesture is
                // delivered here.
                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (cameraGlSurfaceViewListener != null) {
            // 16:9 for high definition and 4:3 otherwise, matching the resolution index sent in
            // onFrameAvailable.
            if (isHighDefinition) {
                cameraGlSurfaceViewListener.onGlSurfaceViewReady(glSurfaceView, 16, 9);  //宽和高的比例
            } else {
                cameraGlSurfaceViewListener.onGlSurfaceViewReady(glSurfaceView, 4, 3);
            }
        }

        Logger.e("IpcamRemoteFragment onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.e("IpcamRemoteFragment onStart");
        isVisiable = true;
        // Connects each time the fragment starts, since onStop always hangs up.
        call();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("IpcamRemoteFragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        glSurfaceView.destroyDrawingCache();
        Logger.e("IpcamRemoteFragment onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisiable = false;
        // Queued retries are removed first so a delayed call() cannot redial after the stream was
        // hung up.
        handler.removeMessages(MSG_RECONNECT);
        hangup();
        Logger.e("IpcamRemoteFragment onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dissMissDissDialog();
        cameraSipUtil.destory();
        // Passing null removes every posted frame runnable and reconnect message, so none of them
        // touches the views after destroy.
        handler.removeCallbacksAndMessages(null);
        cameraSipUtil = null;
        cameraGlSurfaceViewListener = null;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.surface_camera) {
            if (cameraGlSurfaceViewListener != null) {
                cameraGlSurfaceViewListener.onGlSurfaceViewClick(glSurfaceView);
            }
        } else if (id == R.id.btn_unlock) {  //安全

            startActivity(new Intent(getContext(), IpcamSecuritySettingActivity.class));

        } else if (id == R.id.btn_reconnect) {
            // Manual redial; retryCount is not reset here, so automatic retries after it continue
            // from the current count.
            call();
        }

    }


    public CameraGlSurfaceViewListener getCameraGlSurfaceViewListener() {
        return cameraGlSurfaceViewListener;
    }

    public void setCameraGlSurfaceViewListener(CameraGlSurfaceViewListener cameraGlSurfaceViewListener) {
        this.cameraGlSurfaceViewListener = cameraGlSurfaceViewListener;
    }

    @Override
    public void playSound(boolean isPlay) {
        cameraSipUtil.playSound(isPlay);
    }

    @Override
    public int audio_send_start() {
        return cameraSipUtil.audio_send_start();
    }

    @Override
    public void audio_send_stop() {
        cameraSipUtil.audio_send_stop();
    }

    @Override
    public void screenShot() {

        // A SIP connection alone is not enough; a frame must have been shown.
        if (isRealConnected) {
            cameraSipUtil.screenShot();
        } else {
            showToast(getResources().getString(R.string.video_not_connect));
        }

    }

    @Override
    public void call() {
        // Only the loading panel stays visible until onFrameAvailable or onSipDisconnected changes
        // the panels.
        viewGroupLoading.setVisibility(View.VISIBLE);
        viewGroupPrompt.setVisibility(View.GONE);
        viewGroupFailure.setVisibility(View.GONE);
        mWaveHelper.start();
        IPCameraManager.getInstance().remoteMonitor(cameraSipUtil);
        // Reattaches this fragment, which hangup detaches.
        cameraSipUtil.setiSipConnectListener(this);
    }

    @Override
    public void hangup() {
        // The listener is detached before hanging up, so this fragment handles no callback that
        // the hangup itself may raise.
        cameraSipUtil.setiSipConnectListener(null);
        cameraSipUtil.hangup();
    }

    @Override
    public void onSipConnected() {
        isConnected = true;
        // A fresh connection restores the full budget of three retries.
        retryCount = 0;
    }

    @Override
    public void onSipDisconnected(int reason) {

        // The failure panel is the default outcome; only reason 12 replaces it.
        viewGroupPrompt.setVisibility(View.GONE);
        viewGroupLoading.setVisibility(View.GONE);
        viewGroupFailure.setVisibility(View.VISIBLE);
        isRealConnected = false;
        if (reason == 404) {
            Toast.makeText(getContext(), getString(R.string.not_online), Toast.LENGTH_SHORT).show();
        } else if (reason == 10) {  //密码错了
            showPasswordDialog();
        } else if (reason == 11) {//非好友
            Toast.makeText(getContext(), R.string.not_friend_now, Toast.LENGTH_SHORT).show();
        } else if (reason == 3) {//连接太多

            Toast.makeText(getContext(), R.string.connecttion_overflow, Toast.LENGTH_SHORT).show();
        } else if (reason == 12) {

            // Reason 12 shows the prompt panel, whose unlock button opens
            // IpcamSecuritySettingActivity.
            viewGroupPrompt.setVisibility(View.VISIBLE);
            viewGroupLoading.setVisibility(View.GONE);
            viewGroupFailure.setVisibility(View.GONE);

        } else {
            // Unlisted reasons retry after 0, 1000 and 2000 ms as the handler raises retryCount
            // from 0 to 3; after that the failure panel stays until the reconnect button is tapped
            // or a connection resets the count.
            if (retryCount < 3) {
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, retryCount * 1000);
            }
        }
    }

    @Override
    public void onFrameAvailable() {

        // Posted to the main-thread handler so views are changed on the UI thread; onDestroy
        // removes it if it has not run yet.
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewGroupPrompt.setVisibility(View.GONE);
                viewGroupLoading.setVisibility(View.GONE);
                viewGroupFailure.setVisibility(View.GONE);
                mWaveHelper.cancel();
                isRealConnected = true;

                if (isHighDefinition) {
                    // Index 1 goes with high definition and 0 with the standard mode, the same
                    // choice that set 16:9 or 4:3 in onActivityCreated.
                    IPCameraManager.getInstance().changeVatio(1);  //设置分辨率
                } else {
                    IPCameraManager.getInstance().changeVatio(0);
                }

                Logger.e("requestCamFingFormRemote");
                IPCameraManager.getInstance().searchCamera();
                IPCameraManager.getInstance().getCamConfigFromRemote();
            }
        });

    }

    /**
     * Created lazily and reused across password errors; dissMissDissDialog dismisses and drops it
     * on destroy.
     */
    CameraInputPassDialog cameraInputPassDialog;

    private void showPasswordDialog() {

        if (isVisiable) {
            if (cameraInputPassDialog == null) {
                cameraInputPassDialog = new CameraInputPassDialog(getContext());
            }

            if (!cameraInputPassDialog.isShowing()) {
                cameraInputPassDialog.show();
            }

            // The confirm listener is set again on every call; confirming saves the entered
            // password with a null second argument and redials.
            cameraInputPassDialog.setOnConfirmPasswordListener(new CameraInputPassDialog.OnConfirmPasswordListener() {
                @Override
                public void onConfirm(String password) {
                    IPCameraManager.getInstance().savePassword(getContext(), null, password);
                    call();
                }
            });

        }
    }

    private void dissMissDissDialog() {
        if (cameraInputPassDialog != null) {
            if (cameraInputPassDialog.isShowing()) {
                cameraInputPassDialog.dismiss();
            }
            cameraInputPassDialog = null;
        }
    }

    /**
     * Press and release coordinates shared between the DOWN and UP calls of the touch listener.
     */
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;

    @Override
    public void onDataCallback(JSONObject jsonObject) {

        try {
            if (jsonObject.has("msg_type")) {
                jsonObject.getString("msg_type");
            }

            // Missing keys leave result and monitor empty, so neither branch below matches.
            String result = "";
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }

            String monitor = "";
            if (jsonObject.has("monitor")) {
                monitor = jsonObject.getString("monitor");
            }

            // Two paths lead to the same dialog: this data message and disconnect reason 10.
            if ("password_wrong".equals(result)) { // 密码错误
                showPasswordDialog();
            } else if ("getconfig".equals(monitor) && "success".equals(result)) {
                // 获取设备配置成功
            }
        } catch (Exception e) {
            // Any JSON error is printed and the message is ignored.
            e.printStackTrace();
        }

    }
}
