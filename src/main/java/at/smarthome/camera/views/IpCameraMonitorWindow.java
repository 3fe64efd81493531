/*
 * A lazily created singleton holds the overlay view and the current SIP or VLC player. remoteCall
 * and vlcPlay both call show, which inflates the layout and adds it to the WindowManager only when
 * it is not already showing. They then make their surface visible and create a new CameraSipUtil
 * or CameraVlcUtil. removeAll tears down both players, removes the view and drops the singleton,
 * so the next getIntstance builds a new one.
 */
package at.smarthome.camera.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.camera.R;
import at.smarthome.camera.utils.manager.CameraSipUtil;
import at.smarthome.camera.utils.manager.CameraVlcUtil;
import at.smarthome.camera.utils.manager.IPCameraManager;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

/**
 * Floating mini-preview of an own camera over other apps: the remote picture through a SIP call
 * (remoteCall) or the LAN RTSP stream through VLC (vlcPlay). A tap on it calls the click listener.
 */
public class IpCameraMonitorWindow implements IVLCVout.OnNewVideoLayoutListener {
    /**
     * Set back to null by removeAll, so each window session gets a fresh instance.
     */
    private static IpCameraMonitorWindow manager;
    /**
     * Uses the application context, so the overlay does not depend on any activity staying alive.
     */
    private final WindowManager wManager = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
    private View view;
    private GLSurfaceView glSurfaceView;
    private SurfaceView surfaceView;
    /**
     * Keeps show from adding the view twice; removeAll resets it.
     */
    private boolean isShowing;
    /**
     * Only showWindow sets it, and removeAll clears it; a tap hands it to the listener.
     */
    private SuperDevice device;
    private WindowClickListener lis;
    private CameraSipUtil cameraSipUtil;
    private CameraVlcUtil cameraVlcUtil;

    public interface WindowClickListener {
        void clickWindow(SuperDevice device);
    }

    public static synchronized IpCameraMonitorWindow getIntstance() {
        if (manager == null) {
            manager = new IpCameraMonitorWindow();
        }
        return manager;
    }

    public void setWindowClickListener(WindowClickListener lis) {
        this.lis = lis;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /** Shows a gateway's camera: a remote call to the camera its MAC names, with the saved password. */
    public void showWindow(SuperDevice devices) {
        if (devices == null) {
            return;
        }
        device = devices;
        String uuid = devices.getDev_mac_addr();
        // The password is looked up by the device's MAC in the camera preferences, and a built-in
        // default is used when none is saved.
        String password = BaseApplication.getInstance().getSharedPreferences(IPCameraManager.SP_NAME_CAMERA, Context.MODE_PRIVATE)
                .getString(uuid, "12345678");
        remoteCall(uuid, password);
    }

    public void remoteCall(String uuid, String password) {
        show();
        // The surface must be visible before CameraSipUtil draws into it.
        glSurfaceView.setVisibility(View.VISIBLE);
        cameraSipUtil = new CameraSipUtil();
        // init must come before call, so the picture has a surface to go to.
        cameraSipUtil.init(glSurfaceView);
        cameraSipUtil.call(uuid, password);
    }

    public void vlcPlay(final String rtsp, boolean isHighDefinition) {
        show();
        surfaceView.setVisibility(View.VISIBLE);
        cameraVlcUtil = new CameraVlcUtil();
        // The empty listener means player events such as errors or stream end are not acted on
        // here.
        cameraVlcUtil.init(surfaceView, new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
            }
        }, new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // VLC output is attached only once the surface exists, with this window as its
                // layout listener.
                if (cameraVlcUtil != null) {
                    cameraVlcUtil.attachSurface(IpCameraMonitorWindow.this);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (cameraVlcUtil != null) {
                    // Keeps VLC's output size equal to the surface size after each change.
                    cameraVlcUtil.setWindowSize(width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // When the surface goes, for example after removeAll removes the view, playback
                // stops and the output is detached from the dead surface.
                if (cameraVlcUtil != null) {
                    cameraVlcUtil.stop();
                    cameraVlcUtil.detachSurface();
                }
            }
        });
        // Playback starts right away, and the picture appears once surfaceCreated attaches the
        // output.
        cameraVlcUtil.playRtspStreamByVlc(rtsp);
    }

    private void show() {
        if (isShowing) {
            return;
        }
        isShowing = true;
        view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.ip_camera_monitor_window_layout, null, false);
        glSurfaceView = view.findViewById(R.id.fragment_camera_glsurfaceview);
        surfaceView = view.findViewById(R.id.surface_camera);
        // The remove button closes the whole overlay and its playback.
        view.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAll();
            }
        });
        // A tap anywhere else on the window reports the device to the listener, if one is set.
        view.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis != null) {
                    lis.clickWindow(device);
                }
            }
        });
        // The window is half the screen width, in a 4:3 shape; for example, a width of 1080 gives
        // 540 x 405.
        int width = ScreenUtils.getSCREENWIDTH(BaseApplication.getInstance()) / 2;
        // TYPE_APPLICATION_OVERLAY on Android O and later, TYPE_PHONE before. FLAG_NOT_FOCUSABLE
        // leaves key input to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, width * 3 / 4,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        // Pinned to the top right corner of the screen.
        params.gravity = Gravity.END | Gravity.TOP;
        wManager.addView(view, params);
    }

    /**
     * Left empty: video layout changes do not resize the window.
     */
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
    }

    public void removeAll() {
        isShowing = false;
        if (cameraSipUtil != null) {
            // The call is hung up before the SIP helper is destroyed.
            cameraSipUtil.hangup();
            cameraSipUtil.destory();
            cameraSipUtil = null;
        }
        if (cameraVlcUtil != null) {
            cameraVlcUtil.destory();
            cameraVlcUtil = null;
        }
        if (view != null) {
            wManager.removeView(view);
            view = null;
        }
        // The listener is dropped as well, so the caller must set it again after the next
        // getIntstance.
        lis = null;
        device = null;
        // Dropping the singleton makes the next getIntstance build a new window manager.
        manager = null;
    }

    /**
     * Does nothing when no instance exists, so it will not create one just to remove it.
     */
    public static void onDestory() {
        if (manager != null) {
            manager.removeAll();
        }
    }
}
