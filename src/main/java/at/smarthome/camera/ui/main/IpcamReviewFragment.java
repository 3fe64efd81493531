/*
 * Plays recorded camera video on a GLSurfaceView through a CameraReviewUtil whose start time comes
 * from the getInstance argument. onActivityCreated reports a 4:3 surface to the host listener and
 * calls call(), which shows the loading wave and asks IPCameraManager to start record playback;
 * onDestroy stops playback and releases the util. The first decoded frame hides the loading panel
 * on the UI thread and notifies the optional ReadyListener. The start time can be changed later
 * through setStartVideoBackTime, and a resume position is kept through setCurrentTime.
 */
package at.smarthome.camera.ui.main;

import android.app.Activity;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import at.smarthome.base.views.WaveHelper;
import at.smarthome.base.views.WaveView;
import at.smarthome.camera.R;
import at.smarthome.camera.utils.manager.CameraReviewUtil;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.utils.manager.ISipConnectListener;
import at.smarthome.camera.views.CameraGlSurfaceViewListener;

/**
 * 显示回放视频
 */
public class IpcamReviewFragment extends IpCameraFragment implements View.OnClickListener, ISipConnectListener {

    private GLSurfaceView glSurfaceView;
    /**
     * Must be set before onActivityCreated to receive the 4:3 surface notice; cleared in
     * onDestroy.
     */
    private CameraGlSurfaceViewListener cameraGlSurfaceViewListener;

    private CameraReviewUtil cameraReviewUtil;
    private boolean isFirst = true;

    private Button btnUnlock,btnReconnect;
    private ViewGroup viewGroupPrompt,viewGroupLoading,viewGroupFailure;
    private WaveView waveView;
    private WaveHelper mWaveHelper;

    /**
     * Position that reStartCall seeks to; 0 means no seek.
     */
    private int currentTime = 0;

    /**
     * Main-thread handler used only for the delayed seek in reStartCall.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper());


    /**
     * 默认传递时间
     */
    public static IpcamReviewFragment getInstance(int time) {

        // The time is stored under "time", and onCreateView reads it from getArguments() without a
        // null check, so instances need to be created here.
        IpcamReviewFragment ipcamReviewFragment = new IpcamReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("time", time);
        ipcamReviewFragment.setArguments(bundle);
        return ipcamReviewFragment;
    }

    /**
     * 设置从哪个时间开始回放
     */
    public void setStartVideoBackTime(int startVideoBackTime) {
        // Before onCreateView or after onDestroy the util is null and the value is dropped; the
        // time from getInstance applies instead.
        if (cameraReviewUtil != null) {
            cameraReviewUtil.setStartVideoBackTime(startVideoBackTime);
        }
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_camera_glsurfaceview, null);
        initView(view);

        int time = getArguments().getInt("time");
        cameraReviewUtil = new CameraReviewUtil();
        // The start time is handed over before init binds the surface.
        cameraReviewUtil.setStartVideoBackTime(time);
        cameraReviewUtil.init(glSurfaceView);
        glSurfaceView.setOnClickListener(this);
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

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (cameraGlSurfaceViewListener != null) {
            cameraGlSurfaceViewListener.onGlSurfaceViewReady(glSurfaceView, 4, 3);
        }
        // Playback is requested here, not in onStart, so stopping and restarting the fragment does
        // not request it again.
        call();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isFirst) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        isFirst = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        glSurfaceView.destroyDrawingCache();
        // Playback is stopped only on destroy, so it keeps running while the fragment is stopped.
        hangup();
        cameraReviewUtil.destory();
        cameraReviewUtil = null;
        cameraGlSurfaceViewListener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.surface_camera) {
            if (cameraGlSurfaceViewListener != null) {
                // A tap on the video is forwarded to the host listener only.
                cameraGlSurfaceViewListener.onGlSurfaceViewClick(glSurfaceView);
            }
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
        cameraReviewUtil.screenShot();
    }

    @Override
    public void call() {
        viewGroupLoading.setVisibility(View.VISIBLE);
        viewGroupPrompt.setVisibility(View.GONE);
        viewGroupFailure.setVisibility(View.GONE);
        mWaveHelper.start();
        // Unlike the remote view, playback needs no util argument; the util only gets this
        // fragment as listener.
        IPCameraManager.getInstance().recordplay();
        cameraReviewUtil.setiSipConnectListener(this);
    }

    /**
     * Same as call(), plus a seek 1000 ms after recordplay is sent; e.g. currentTime 120 sends
     * recordseek(120) a second later, while 0 skips the seek.
     */
    private void reStartCall(){
        viewGroupLoading.setVisibility(View.VISIBLE);
        viewGroupPrompt.setVisibility(View.GONE);
        viewGroupFailure.setVisibility(View.GONE);
        mWaveHelper.start();
        IPCameraManager.getInstance().recordplay();

        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(currentTime != 0){
                    IPCameraManager.getInstance().recordseek(currentTime);
                }
            }
        },1000);
        cameraReviewUtil.setiSipConnectListener(this);
    }


    @Override
    public void hangup() {
        // Detaches the listener first, so a frame arriving after the stop changes no panels.
        cameraReviewUtil.setiSipConnectListener(null);
        mWaveHelper.cancel();
        IPCameraManager.getInstance().recordstop();
    }

    @Override
    public void playSound(boolean isPlay) {
        cameraReviewUtil.playSound(isPlay);
    }

    @Override
    public void onSipConnected() {

    }

    @Override
    public void onSipDisconnected(int reason) {

    }

    @Override
    public void onFrameAvailable() {

        // Without an attached activity the frame is ignored and the loading panel stays visible.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The ready listener fires on every frame callback, not only the first one.
                    if (listener != null) {
                        listener.done();
                    }

                    viewGroupPrompt.setVisibility(View.GONE);
                    viewGroupLoading.setVisibility(View.GONE);
                    viewGroupFailure.setVisibility(View.GONE);
                    mWaveHelper.cancel();
                }
            });
        }

    }

    /**
     * Optional callback; null means nobody is told that playback is showing.
     */
    private ReadyListener listener;

    public void setReadyListener(ReadyListener listener) {
        this.listener = listener;
    }

    public interface ReadyListener {
        void done();
    }


}
