/*
 * Shows a local IP camera's RTSP stream through VLC on a TextureView and runs the connect flow
 * with three overlay panels: a sleep prompt, a loading wave and a failure view. Once the texture's
 * surface is available, call() either shows the sleep prompt or starts a main-thread Handler loop
 * that searches for the camera until a config reply arrives or the retries run out. onDataCallback
 * matches that reply by uuid and, while only the loading panel is showing, starts playback. VLC
 * player events then hide the overlays or show the failure view. The flags hasGetConfig and
 * retryCount are shared between call(), the password dialog, the data callback and the Handler.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import at.smarthome.base.utils.FileUtil;
import at.smarthome.base.utils.ImageUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.WaveHelper;
import at.smarthome.base.views.WaveView;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamConfig;
import at.smarthome.camera.utils.manager.CameraVlcUtil;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.views.CameraGlSurfaceViewListener;
import at.gateway.aiyunjiayuan.views.CameraInputPassDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

/**
 * Handles clicks on the video, unlock and reconnect views, and receives VLC layout changes, which
 * are only logged.
 */
public class IpcamLocalVlcFragment extends IpCameraFragment implements View.OnClickListener, IVLCVout.OnNewVideoLayoutListener {
    public static final String TAG = "IpcamLocalVlcFragment";

    /**
     * Argument key for the definition flag, which picks the 16:9 or 4:3 aspect and is passed on to
     * playRtspStreamByVlc.
     */
    private static final String HIGH_DEFINITION = "high_definition";
    private TextureView surfaceView;
    private Button btnUnlock;
    private Button btnReconnect;
    /**
     * True between onStart and onStop; the password dialog is only shown while it is true.
     */
    private boolean isVisiable = true;
    CameraInputPassDialog cameraInputPassDialog;
    /**
     * Set once a config reply with this camera's uuid arrives; while it is false, the Handler
     * keeps searching and finally shows the failure view.
     */
    private boolean hasGetConfig = false;
    /**
     * Handler message ids: RETRYMESSAGE repeats the camera search and FAILCONNECT ends the
     * attempt; both are removed before a new attempt so that only one chain runs.
     */
    private final int RETRYMESSAGE = 291;
    private final int FAILCONNECT = 292;
    /**
     * Counts RETRYMESSAGE deliveries in the current attempt; values 0 to 3 search again, and 4 or
     * more hand over to FAILCONNECT.
     */
    private int retryCount = 0;
    private ViewGroup viewGroupPrompt; // 渐变提示
    private ViewGroup viewGroupLoading; // 加载界面，图片+波浪
    private ViewGroup viewGroupFailure; // 失败界面
    private WaveView waveView;
    private WaveHelper mWaveHelper;
    private boolean isHighDefinition;
    /**
     * Receives the view-ready and click notifications; it must be set before onActivityCreated, or
     * the aspect ratio is never applied.
     */
    private CameraGlSurfaceViewListener cameraGlSurfaceViewListener;

    private CameraVlcUtil cameraVlcUtil;
    /**
     * Stays true until the surface texture first becomes available and is set back when the
     * texture is destroyed; onStart uses it to decide whether to reattach and reconnect itself.
     */
    private boolean isFirst = true;
    private Surface mSurface = null;

    /**
     * Stores the flag in the arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static IpcamLocalVlcFragment getInstance(boolean isHighDefinition) {
        IpcamLocalVlcFragment iPCamFullScreenFragment = new IpcamLocalVlcFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(HIGH_DEFINITION, isHighDefinition);
        iPCamFullScreenFragment.setArguments(bundle);
        return iPCamFullScreenFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any views exist so that onActivityCreated, onStart and onDestroy can all
        // use it.
        cameraVlcUtil = new CameraVlcUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_surfaceview, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the flag keeps its default of false, which gives 4:3 and standard
            // definition.
            isHighDefinition = bundle.getBoolean(HIGH_DEFINITION);
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        surfaceView = (TextureView) view.findViewById(R.id.surface_camera);
        surfaceView.setOnClickListener(this);
        viewGroupPrompt = (ViewGroup) view.findViewById(R.id.linear_prompt);
        btnUnlock = (Button) view.findViewById(R.id.btn_unlock);
        btnUnlock.setOnClickListener(this);
        viewGroupLoading = (ViewGroup) view.findViewById(R.id.viewgroup_loading);
        // 波浪
        waveView = (WaveView) view.findViewById(R.id.waveView);
        waveView.setWaveColor(Color.parseColor("#88004F48"), Color.parseColor("#88009688"));
        waveView.setBorder(8, Color.WHITE);
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        // The helper drives the wave animation; call() starts it, and the playing, error, failure
        // and destroy paths cancel it.
        mWaveHelper = new WaveHelper(waveView);

        // 加载失败界面
        viewGroupFailure = (ViewGroup) view.findViewById(R.id.linear_failure);
        btnReconnect = (Button) view.findViewById(R.id.btn_reconnect);
        btnReconnect.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        surfaceView.setVisibility(View.VISIBLE);
        // Registers the player event listener and the texture listener; connecting waits for
        // onSurfaceTextureAvailable instead of starting here.
        cameraVlcUtil.init(surfaceView, new MyEventListenner(), mSurfaceCallback);

        // The listener notification and the VLC aspect ratio are both set only when a listener is
        // present; for example, with high definition both are set to 16:9.
        if (cameraGlSurfaceViewListener != null) {
            if (isHighDefinition) {
                cameraGlSurfaceViewListener.onGlSurfaceViewReady(surfaceView, 16, 9);
                cameraVlcUtil.setAspectRation("16:9");
            } else {
                cameraGlSurfaceViewListener.onGlSurfaceViewReady(surfaceView, 4, 3);
                cameraVlcUtil.setAspectRation("4:3");
            }
        }
    }

    /**
     * Maps VLC player events to the overlays; the null check on viewGroupPrompt skips UI changes
     * after onDestroy has cleared the views.
     */
    private class MyEventListenner implements org.videolan.libvlc.MediaPlayer.EventListener {
        @Override
        public void onEvent(org.videolan.libvlc.MediaPlayer.Event event) {
            switch (event.type) {
                case MediaPlayer.Event.PositionChanged:
                    break;
                // Playing means frames are arriving, so all three overlays are hidden and the wave
                // stops.
                case MediaPlayer.Event.Playing:
                    if (viewGroupPrompt != null) {
                        Log.i(TAG, "MediaPlayerPlaying");
                        viewGroupPrompt.setVisibility(View.GONE);
                        viewGroupLoading.setVisibility(View.GONE);
                        viewGroupFailure.setVisibility(View.GONE);
                        mWaveHelper.cancel();
                    }
                    break;
                case MediaPlayer.Event.Paused:
                    Log.i(TAG, "MediaPlayerPaused");
                    break;
                // Stopped and EndReached have no break, so they fall through to the error case and
                // also show the failure view.
                case MediaPlayer.Event.Stopped:
                    Log.i(TAG, "MediaPlayerStopped");
                case MediaPlayer.Event.EndReached:
                    Log.i(TAG, "MediaPlayerEndReached");
                case MediaPlayer.Event.EncounteredError:
                    if (viewGroupPrompt != null) {
                        viewGroupPrompt.setVisibility(View.GONE);
                        viewGroupLoading.setVisibility(View.GONE);
                        viewGroupFailure.setVisibility(View.VISIBLE);
                        mWaveHelper.cancel();
                    }
                    break;
                case MediaPlayer.Event.Buffering:
                    Log.d(TAG, "buffering: " + event.getBuffering());
                    break;
                case MediaPlayer.Event.Vout:
                    Log.i(TAG, "MediaPlayerVout");
                    break;
                default:
                    Log.d(TAG, "Event not handled: " + event.type);
                    break;
            }
        }
    }

    public void onStart() {
        super.onStart();
        Log.e("axin", "onStart()");
        // play() runs on every start; on the first start no surface exists yet, and the texture
        // callback attaches it and calls call().
        play();
        // On later starts the texture still exists, so its availability callback does not fire
        // again; the surface is reattached and the connection restarted here instead.
        if (!isFirst) {
            cameraVlcUtil.attachSurface(IpcamLocalVlcFragment.this);
            call();
        }
        isVisiable = true;
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
        // Only the drawing cache is cleared here; playback stops in onStop.
        surfaceView.destroyDrawingCache();
    }

    public void onStop() {
        Log.e("axin", "onStop");
        // Playback stops and the surface detaches here; onStart or the texture callback attaches
        // it again.
        stop();
        cameraVlcUtil.detachSurface();
        isVisiable = false;
        super.onStop();
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onDestroy() {
        Log.e("axin", " onDestroy");
        super.onDestroy();
        // Pending retry and failure messages are dropped first, because their handlers touch the
        // views and mWaveHelper that are set to null below.
        mHandler.removeCallbacksAndMessages(null);
        dissmissPasswordDialog();
        mWaveHelper.cancel();
        cameraGlSurfaceViewListener = null;
        surfaceView = null;
        btnReconnect.setOnClickListener(null);
        btnReconnect = null;
        btnUnlock.setOnClickListener(null);
        btnUnlock = null;
        viewGroupFailure = null;
        viewGroupLoading = null;
        viewGroupPrompt = null;
        waveView = null;
        mWaveHelper = null;
        // Released here, matching its creation in onCreate.
        cameraVlcUtil.destory();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Clicks on the video go to the listener, and the reconnect button starts a fresh attempt
        // through call().
        if (i == R.id.surface_camera) {
            if (cameraGlSurfaceViewListener != null) {
                cameraGlSurfaceViewListener.onGlSurfaceViewClick(surfaceView);
            }
        } else if (i == R.id.btn_unlock) {
            startActivity(new Intent(getContext(), IpcamSecuritySettingActivity.class));
        } else if (i == R.id.btn_reconnect) {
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
    public void screenShot() {
        snapShot();
    }

    @Override
    public void call() {
        if (isSleeping()) {
            viewGroupPrompt.setVisibility(View.VISIBLE);
            viewGroupLoading.setVisibility(View.GONE);
            viewGroupFailure.setVisibility(View.GONE);
        } else {
            viewGroupLoading.setVisibility(View.VISIBLE);
            viewGroupPrompt.setVisibility(View.GONE);
            viewGroupFailure.setVisibility(View.GONE);
            mWaveHelper.start();

            hasGetConfig = false;
            retryCount = 0;
            mHandler.removeMessages(RETRYMESSAGE);
            mHandler.removeMessages(FAILCONNECT);
            mHandler.sendEmptyMessage(RETRYMESSAGE);
        }
    }

    /**
     * Returns true when the config's timer is "on" and the current time falls outside the window
     * from start to end, wrapping past midnight when start is later. With no config, no
     * ipcam_config, or the timer not on, it returns false.
     */
    private boolean isSleeping() {
        CamConfig camConfig = IPCameraManager.getInstance().getCamConfig();
        if (camConfig != null && camConfig.getIpcam_config() != null) {
            String timerEnable = camConfig.getIpcam_config().getTimer_en();
            if ("on".equals(timerEnable)) {
                String timeStart = camConfig.getIpcam_config().getTimer_start();
                String timeEnd = camConfig.getIpcam_config().getTimer_end();
                // Times of the form H:mm are padded to HH:mm, e.g. "8:30" becomes "08:30", so that
                // plain string comparison orders them correctly.
                if (!TextUtils.isEmpty(timeStart) && timeStart.length() == 4) {
                    timeStart = "0" + timeStart;
                }
                if (!TextUtils.isEmpty(timeEnd) && timeEnd.length() == 4) {
                    timeEnd = "0" + timeEnd;
                }
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                String sHour = hour + "";
                if (hour < 10) {
                    sHour = "0" + sHour;
                }
                int minute = calendar.get(Calendar.MINUTE);
                String sMinute = minute + "";
                if (minute < 10) {
                    sMinute = "0" + sMinute;
                }
                // nowTime has the same zero-padded HH:mm form, e.g. 9:05 gives "09:05".
                String nowTime = sHour + ":" + sMinute;
                // Start later than end means the window crosses midnight. With start "22:00" and
                // end "06:00", a time of "12:00" is before the start and after the end, so it
                // counts as sleeping, while "23:00" does not.
                if (timeStart.compareTo(timeEnd) > 0) { // 晚开始早结束
                    if (nowTime.compareTo(timeStart) < 0 && nowTime.compareTo(timeEnd) > 0) {
                        return true;
                    }
                } else if (timeStart.compareTo(timeEnd) < 0) {
                    // 早开始晚结束
                    if (nowTime.compareTo(timeStart) < 0 || nowTime.compareTo(timeEnd) > 0) {
                        return true;
                    }
                } else { // 一样，不休眠
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    private void play() {
        if (cameraVlcUtil != null) {
            cameraVlcUtil.play();
        }
    }

    private void pause() {
    }

    private void stop() {
        if (cameraVlcUtil != null) {
            cameraVlcUtil.stop();
        }
    }

    @Override
    public void hangup() {
    }

    @Override
    public void playSound(boolean enabled) {
        super.playSound(enabled);
        // The VLC helper applies the audio setting after the base class has handled it.
        cameraVlcUtil.playSound(enabled);
    }

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // Only logs the new layout; sizing is pushed through updateWindowSize instead.
        Logger.e("onNewVideoLayout: width = " + width + "  height = " + height);
    }


    private void snapShot() {
        // Snapshots are only taken when all three overlays are hidden, as the Playing event leaves
        // them; otherwise a not-connected toast is shown.
        if (viewGroupFailure.getVisibility() == View.GONE && viewGroupLoading.getVisibility() == View.GONE && viewGroupPrompt.getVisibility() == View.GONE) {
            // Reading the bitmap and writing the file run on a worker thread, and every toast is
            // posted back through mHandler to the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                        // The name is the formatted current time with a .png suffix, placed in the
                        // picture directory.
                        String fileName = String.format("/%s.png", df.format(new Date()));
                        fileName = FileUtil.getPicDir(getContext()) + fileName;
                        if (surfaceView != null) {
                            try {
                                Bitmap bitmap = surfaceView.getBitmap();
                                if (bitmap != null) {
                                    FileOutputStream out = new FileOutputStream(fileName);
                                    // The bitmap is written with JPEG compression at quality 100,
                                    // and the file is then added to the gallery.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();
                                    ImageUtils.insertImageToGallery(getContext(), new File(fileName));
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getContext(), getString(R.string.screen_sccuess_path) + "/atsmartlife/image/", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getContext(), R.string.screenshot_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (FileNotFoundException e) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getContext(), R.string.screenshot_failed, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                e.printStackTrace();
                            } catch (IOException e) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getContext(), R.string.screenshot_failed, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                e.printStackTrace();
                            }
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(getResources().getString(R.string.video_not_connect));
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any other exception in the worker is only printed, and no toast is
                        // shown.
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            showToast(getResources().getString(R.string.video_not_connect));
        }
    }


    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            String msg_type = "", result = "", monitor = "";
            if (jsonObject.has("msg_type")) {
                msg_type = jsonObject.getString("msg_type");
            }
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("monitor")) {
                monitor = jsonObject.getString("monitor");
            }
            if ("password_wrong".equals(result)) {
                // 密码错误，弹框输入密码
                showPasswordDialog();
            } else if ("ipcam_monitor".equals(msg_type) && "getconfig".equals(monitor)) {

                String uuid = null;
                if (jsonObject.has("uuid")) {
                    uuid = jsonObject.getString("uuid");
                } else if (jsonObject.has("ipcam_config")) {
                    uuid = jsonObject.getJSONObject("ipcam_config").optString("uuid");
                }
                Logger.e("回调获取ipcam_config成功ipLocalVLCFragment");
                // A reply for another camera, or one with no uuid, leaves hasGetConfig false, so
                // the retry loop keeps going.
                if (!TextUtils.isEmpty(IPCameraManager.getInstance().getmUuid()) &&
                        IPCameraManager.getInstance().getmUuid().equals(uuid)) {
                    // Setting this ends the RETRYMESSAGE chain at its next delivery and keeps
                    // FAILCONNECT from showing the failure view.
                    hasGetConfig = true;
                    // Playback starts only while the loading panel is the only overlay showing;
                    // replies that arrive while the prompt or the failure view is showing are
                    // ignored.
                    if (viewGroupPrompt.getVisibility() == View.GONE && viewGroupLoading.getVisibility() == View.VISIBLE
                            && viewGroupFailure.getVisibility() == View.GONE) {
                        // 在加载中
                        if (isSleeping()) {
                            viewGroupPrompt.setVisibility(View.VISIBLE);
                            viewGroupLoading.setVisibility(View.GONE);
                            viewGroupFailure.setVisibility(View.GONE);
                        } else {
                            // Success or failure of playback is reported later through the Playing
                            // and error events in MyEventListenner.
                            IPCameraManager.getInstance().playRtspStreamByVlc(isHighDefinition, cameraVlcUtil, "");
                            Logger.e("回调获取ipcam_config成功了");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent callbacks cannot create two dialogs. The dialog shows only
     * while the fragment is started; it is created lazily and reused, and its listener is attached
     * each time it is shown.
     */
    private synchronized void showPasswordDialog() {
        if (isVisiable) {
            if (cameraInputPassDialog == null) {
                cameraInputPassDialog = new CameraInputPassDialog(getActivity());
            }
            if (!cameraInputPassDialog.isShowing()) {
                cameraInputPassDialog.show();
                cameraInputPassDialog.setOnConfirmPasswordListener(new CameraInputPassDialog.OnConfirmPasswordListener() {
                    @Override
                    public void onConfirm(String password) {
                        // After the password is saved, the retry state is reset and the search
                        // loop restarted without changing the overlays.
                        IPCameraManager.getInstance().savePassword(getActivity(), null, password);
                        retryCount = 0;
                        hasGetConfig = false;
                        mHandler.removeMessages(RETRYMESSAGE);
                        mHandler.removeMessages(FAILCONNECT);
                        mHandler.sendEmptyMessage(RETRYMESSAGE);
                    }
                });
            }
        }
    }

    /**
     * Dismisses the dialog if it is showing and drops the reference, so a later call creates a new
     * dialog.
     */
    private void dissmissPasswordDialog() {
        if (cameraInputPassDialog != null) {
            if (cameraInputPassDialog.isShowing()) {
                cameraInputPassDialog.dismiss();
            }
            cameraInputPassDialog = null;
        }
    }

    /**
     * Bound to the main looper, so the retry loop and its view updates run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RETRYMESSAGE:
                    // With retryCount starting at 0, searches go out at about 0, 1.5, 3 and 4.5
                    // seconds, and the fifth delivery at 6 seconds schedules FAILCONNECT for 7.5
                    // seconds. Once hasGetConfig is true, nothing is rescheduled and the chain
                    // ends.
                    if (retryCount <= 3) {
                        if (!hasGetConfig) {
                            IPCameraManager.getInstance().searchCamera();
                            mHandler.sendEmptyMessageDelayed(RETRYMESSAGE, 1500);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(FAILCONNECT, 1500);
                    }
                    retryCount++;
                    break;
                case FAILCONNECT:
                    // If no config arrived, a remote config fetch is requested and the failure
                    // view replaces the loading panel; the reconnect button then starts over.
                    if (!hasGetConfig) {
                        IPCameraManager.getInstance().getCamConfigFromRemote();
                        viewGroupPrompt.setVisibility(View.GONE);
                        viewGroupLoading.setVisibility(View.GONE);
                        viewGroupFailure.setVisibility(View.VISIBLE);
                        mWaveHelper.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void updateWindowSize(int width, int height) {
        Logger.e("width=>" + width + "height=>" + height);
        if (cameraVlcUtil != null) {
            // Forwards the new view size to the VLC helper when it exists.
            cameraVlcUtil.setWindowSize(width, height);
        }
    }

    // 直接用TextureView+Vlc,SurfaceTexture创建成功才new的Surface(SurfaceTexture)
    private final TextureView.SurfaceTextureListener mSurfaceCallback = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.e("axin", "onSurfaceTextureAvailable");
            // On first availability isFirst is cleared, the texture is wrapped in a Surface and
            // attached to VLC, and call() starts connecting, so no attempt begins before there is
            // something to draw on.
            isFirst = false;
            mSurface = new Surface(surface);
            cameraVlcUtil.attachSurface(IpcamLocalVlcFragment.this);
            call();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.e("axin", "onSurfaceTextureSizeChanged");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.e("axin", "onSurfaceTextureDestroyed");
            // Resetting isFirst lets the next availability callback, not onStart, handle
            // reattaching; returning true lets the TextureView release the SurfaceTexture.
            isFirst = true;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

}
