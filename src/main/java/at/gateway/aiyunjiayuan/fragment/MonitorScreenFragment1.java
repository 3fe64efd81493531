/*
 * Full-screen viewer for one camera chosen from a list the host activity passes in its intent,
 * with fullscreen switching, mute, screen recording, screenshots and a popup for switching to
 * another camera. onAttach registers for EventBus events and starts RecordService, and
 * onViewCreated reads the camera list, embeds the video fragment, binds RecordService and
 * registers a connectivity receiver. Recording depends on that binding: a record tap asks for
 * screen-capture consent, onActivityResult starts the service, and a Handler message chain then
 * ticks the mm:ss label each second until startFlag is cleared. onDestroyView and onDestroy undo
 * the registrations and the binding made in the earlier callbacks.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.basepopup.BasePopupWindow;
import at.gateway.aiyunjiayuan.basepopup.SlideFromTopRightPopup;
import at.gateway.aiyunjiayuan.bean.VillageCameraBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventInteger;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.service.RecordService;
import at.gateway.aiyunjiayuan.ui.activity.UptownMonitorActivity;
import at.gateway.aiyunjiayuan.utils.FileUtil;
import at.gateway.aiyunjiayuan.utils.ScreenUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.views.CameraGlSurfaceViewListener;
import at.smarthome.camera.views.IpCameraMonitorWindow;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the surface callbacks so the embedded video fragment can report video size and taps
 * back here, and View.OnClickListener so every control button goes through one onClick switch.
 */
public class MonitorScreenFragment1 extends ATFragment implements CameraGlSurfaceViewListener, View.OnClickListener {

    private RelativeLayout rlContent;
    private LinearLayout llLeft;
    private RelativeLayout rlRight, rlBottom;
    private RelativeLayout rlMonitorTitle;
    private ImageView ivFullScreen;

    private Activity mContext;
    /**
     * True means sound is on, and the icon then shows village_voice_off; init sets that same icon
     * so the start state matches.
     */
    private boolean isPlaySound = true;     //是否开启了声音
    /**
     * Flipped only in onClick; setFullscreen, onGlSurfaceViewReady and onGlSurfaceViewClick read
     * it to pick their layout.
     */
    private boolean isFullScreen = false;   //是否处显示全屏
    private IPCameraManager ipCameraManager;
    /**
     * Set in init to an IpcamLocalVlcFragment, and the record cases cast it back to that type, so
     * it must stay that class.
     */
    private IpCameraFragment currentFragment;
    private SlideFromTopRightPopup mSlideFromTopPopup;

    private RotateAnimation showArrowAnima, dismissArrowAnima;
    private ImageView imgShot, imgArrow;
    private TextView tvMonitorName,  tvVideoRecord, tvWatermark;
    private ImageView ivMute, ivMuteH, ivRecord, ivRecordH, ivShot, ivShotH;

    /**
     * Flipped only when the MSG_LEAVE_MESSAGE countdown reaches zero.
     */
    private boolean isLeaveMessage;
    /**
     * Replaced in onViewCreated by the list from the intent; the empty list is only what exists
     * before that.
     */
    private ArrayList<VillageCameraBean> mCameraList = new ArrayList<>();
    /**
     * Index into mCameraList of the camera on screen, read from the intent with a default of 0.
     */
    private int position;

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    /**
     * Null until onServiceConnected runs, and the record cases in onClick call it directly.
     */
    private RecordService recordService;

    private static final int RECORD_REQUEST_CODE = 101;
    private static final int STORAGE_REQUEST_CODE = 102;
    private static final int AUDIO_REQUEST_CODE = 103;

    /**
     * Single-thread pool that is shut down in onDestroyView.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);

    /**
     * Codes for the Handler below: a one-second countdown, the recording timer tick, and the
     * delayed window capture after a screenshot preview.
     */
    private static final int MSG_LEAVE_MESSAGE = 0x1001;
    private static final int MSG_RECORD_VIDEO = 0x1002;
    private static final int MSG_SCREEN_SHOT = 0x1003;

    /**
     * True while recording; the timer tick reschedules itself only while it is set.
     */
    private boolean startFlag;
    private BootBroadcastReceiver mBootBroadcastReceiver;
    /**
     * Elapsed recording seconds, carried in each timer message's arg1 and shown as mm:ss.
     */
    private int recordTime;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInteger eventInteger) {
        // The flag is the same string init passes to SlideFromTopRightPopup; on a match this
        // screen closes and relaunches the activity with the same list and the event's count as
        // the new position.
        if ("MonitorScreenFragment".equals(eventInteger.getFlag())) {
            mContext.finish();
            Intent intent = new Intent(mContext, UptownMonitorActivity.class).
                    putParcelableArrayListExtra("cameraList", mCameraList).putExtra("position", eventInteger.getCount());
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // Registered here and unregistered in onDestroyView, so the subscriber lives as long as
        // the view.
        EventBus.getDefault().register(this);
        // Starting the service, not only binding it, keeps RecordService running after onDestroy
        // unbinds it.
        mContext.startService(new Intent(mContext, RecordService.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both builders create their animation only when the field is null, so a recreated view
        // reuses the existing objects.
        buildShowArrowAnima();
        buildDismissArrowAnima();
        return inflater.inflate(R.layout.fragment_monitor_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The camera list and position must be in the intent; get(position) throws if position
        // lies outside the list. The chosen camera is written back into the same intent for the
        // video fragment to read.
        mCameraList = mContext.getIntent().getParcelableArrayListExtra("cameraList");
        position = mContext.getIntent().getIntExtra("position", 0);
        // the video fragment reads the camera it shows from the intent
        mContext.getIntent().putExtra("cameraBean", mCameraList.get(position));
        allwayLight();

        // Any floating monitor window that is showing is emptied first, before this screen starts
        // its own playback.
        if (IpCameraMonitorWindow.getIntstance().isShowing()) {
            IpCameraMonitorWindow.getIntstance().removeAll();
        }
        findView(view);
        init();
        // init has already set the watermark to the account alone; with no stored user name, a
        // server request is sent and onDataCallback later writes "name-account".
        if (TextUtils.isEmpty(ATApplication.getUserName())) {
            getMyInfo();
        } else {
            tvWatermark.setText(ATApplication.getUserName() + "-" + ATApplication.getAccount());
        }
        // MediaProjectionManager exists from Lollipop on; below that projectionManager stays null
        // and the record cases return before touching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        // Storage and audio are requested separately, each with its own code;
        // onRequestPermissionsResult closes the activity if either is refused.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_REQUEST_CODE);
        }

        Intent intent = new Intent(mContext, RecordService.class);
        // The connection below fills recordService once bound; onDestroy unbinds it.
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        registerBroadcastReceiver();
    }


    /**
     * Sends a get_person_msg request for the current account; the reply is handled in
     * onDataCallback under the same cmd.
     */
    public void getMyInfo() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_person_msg");
            jsonO.put("from_username", ATApplication.getAccount());
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // result is read before the switch, so a reply without a result field throws
            // JSONException, which is only printed.
            String result = jsonObject.getString("result");
            Gson gson = new Gson();
            switch (jsonObject.getString("cmd")) {
                case "get_person_msg":
                    if ("success".equals(result)) {
                        // The name is stored application-wide and the watermark is updated through
                        // runOnUiThread so the view changes on the main thread.
                        ATApplication.setUserName(jsonObject.getString("name"));
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvWatermark.setText(ATApplication.getUserName() + "-" + ATApplication.getAccount());
                            }
                        });
                    } else {
                        justDissmissDialog();
                    }
                    // The dialog is dismissed whether the request succeeded or not.
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void registerBroadcastReceiver() {
        // A new receiver is created on each call; onDestroyView unregisters it.
        mBootBroadcastReceiver = new BootBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 添加系统网络改变广播
        mContext.registerReceiver(mBootBroadcastReceiver, intentFilter);
    }

    private class BootBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Logger.e("zheng android.net.conn.CONNECTIVITY_CHANGE");
            // Each connectivity change clears the camera configuration and starts a new search, so
            // the camera is found again on the current network.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                IPCameraManager.getInstance().setCamConfig(null);
                IPCameraManager.getInstance().searchCamera();
            }
        }
    }

    private void allwayLight() {
        mContext.getWindow().addFlags(2130048);
    }

    /**
     * Writes the bitmap as quality-100 JPEG into ScreenRecord under external storage; mkdir
     * creates only that last folder. For camera "Gate" at 12345 ms the file is
     * ScreenRecord/Gate_12345_.jpg. The path is returned even when writing failed, because the
     * exception is only printed.
     */
    public String saveBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScreenRecord/");
        if (!file.exists()) {
            file.mkdir(); // 创建文件夹
        }
        String fileName = "/" + tvMonitorName.getText() + "_" + System.currentTimeMillis() + "_.jpg";
        file = new File(file, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    @SuppressLint("NewApi")
    private Bitmap captureScreen() {
        View cv = mContext.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        if (bmp == null) {
            return null;
        }
        bmp.setHasAlpha(false);
        bmp.prepareToDraw();
        return bmp;
    }

    /**
     * Portrait controls use the plain ids and landscape controls the _h ids; all of them, plus the
     * title bar and back button, send clicks to onClick.
     */
    private void findView(View view) {
        rlMonitorTitle = view.findViewById(R.id.rl_monitor_title);
        tvMonitorName = view.findViewById(R.id.tv_monitor_name);
        imgArrow = view.findViewById(R.id.img_arrow);
        rlContent = view.findViewById(R.id.rl_content);
        rlBottom = view.findViewById(R.id.rl_bottom);
        rlRight = view.findViewById(R.id.rl_right);
        llLeft = view.findViewById(R.id.ll_left);
        tvVideoRecord = view.findViewById(R.id.tv_video_record);
        tvWatermark = view.findViewById(R.id.tv_watermark);
        imgShot = view.findViewById(R.id.img_shot);

        ivMute = view.findViewById(R.id.iv_mute);
        ivMuteH = view.findViewById(R.id.iv_mute_h);
        ivRecord = view.findViewById(R.id.iv_record);
        ivRecordH = view.findViewById(R.id.iv_record_h);
        ivFullScreen = view.findViewById(R.id.iv_fullscreen);

        ivMute.setOnClickListener(this);
        ivMuteH.setOnClickListener(this);
        ivRecord.setOnClickListener(this);
        ivRecordH.setOnClickListener(this);
        view.findViewById(R.id.iv_shot).setOnClickListener(this);
        view.findViewById(R.id.iv_shot_h).setOnClickListener(this);
        ivFullScreen.setOnClickListener(this);
        rlMonitorTitle.setOnClickListener(this);
        view.findViewById(R.id.img_back).setOnClickListener(this);
    }

    private void init() {
        // Title, popup and player all take the camera at position, so position must be valid
        // before this runs.
        tvMonitorName.setText(mCameraList.get(position).getName());

        // The popup receives the same tag that onEvent checks for, plus the list and current
        // position.
        mSlideFromTopPopup = new SlideFromTopRightPopup(mContext, "MonitorScreenFragment", mCameraList, position);
        mSlideFromTopPopup.setOnDismissListener(onDismissListener);
        ipCameraManager = IPCameraManager.getInstance();
        ipCameraManager.setVillage(true);
        IpcamLocalVlcFragment ipcamLocalFragment = IpcamLocalVlcFragment.getInstance(false);
        ipcamLocalFragment.setCameraGlSurfaceViewListener(this);
        ((UptownMonitorActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.container, ipcamLocalFragment).commit();
        currentFragment = ipcamLocalFragment;

        ivMute.setImageResource(R.drawable.village_voice_off);
        tvWatermark.setText(ATApplication.getAccount());
    }

    /**
     * 横竖屏切换
     *
     * @param isFull true表示设置为全屏，false 相反
     */
    public void setFullscreen(final boolean isFull) {
        //setRequestedOrientation 0表示横屏，1表示竖屏
        final int screenOrientation = isFull ? 0 : 1;
        //视频控们的父布局
        View container = mContext.findViewById(R.id.rl_content);
        View llcontainer = mContext.findViewById(R.id.container);

        // 容器的SurfaceView
        SurfaceView glsurfaceView = (SurfaceView) mContext.findViewById(R.id.surface_camera);
        // Full screen: content, container and surface all fill their parent, portrait chrome and
        // the activity title bar are hidden, the side panels are shown, FLAG_FULLSCREEN is added
        // and orientation goes to landscape.
        if (isFull) {
            //这里是屏宽
            int h = ScreenUtils.getSCREENWIDTH(mContext);
            //视频要拉伸的高度
            if (ipCameraManager.getControlType() == 2) {
                //自适应拉伸EC都不适应铺满,先硬编码
                h = h * 16 / 9;
            } else {
                h = h * 4 / 3;
            }
            //父布局始终铺满全屏
            // 父容器调整至全屏
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(params);

            //SurfaceView直接铺满屏幕
            ViewGroup.LayoutParams glparams = glsurfaceView.getLayoutParams();
            glparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            glparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            glsurfaceView.setLayoutParams(glparams);

            ViewGroup.LayoutParams llparams = llcontainer.getLayoutParams();
            llparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            llparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            llcontainer.setLayoutParams(llparams);

            rlMonitorTitle.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
            ivFullScreen.setVisibility(View.GONE);
            rlRight.setVisibility(View.VISIBLE);
            llLeft.setVisibility(View.VISIBLE);
            mContext.findViewById(R.id.titlebar).setVisibility(View.GONE);
            mContext.findViewById(R.id.siv_my_visitors).setVisibility(View.GONE);
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置为全屏
            mContext.setRequestedOrientation(screenOrientation);
        }else{
            // Portrait: width is the screen width and height follows the control type's ratio,
            // then is raised to at least 4:3. For w = 1080, 16:9 gives 607, which is raised to
            // 810, and 4:3 gives 810, so both cases end at w*3/4.
            int w = ScreenUtils.getSCREENWIDTH(mContext);
            //最小的兼容高度默认设置成4：3
            int minHeight = w * 3 / 4;
            int h;
            if (ipCameraManager.getControlType() == 2) {
                h = w * 9 / 16;
            } else
                h = w * 3 / 4;
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = w;
            params.height = h < minHeight ? minHeight : h;
            container.setLayoutParams(params);
            ViewGroup.LayoutParams glparams = glsurfaceView.getLayoutParams();

            glparams.width = w;
            glparams.height = h >= minHeight ? h : minHeight;
            glsurfaceView.setLayoutParams(glparams);

            rlMonitorTitle.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.VISIBLE);
            ivFullScreen.setVisibility(View.VISIBLE);
            rlRight.setVisibility(View.GONE);
            llLeft.setVisibility(View.GONE);
            // The activity's title bar and visitor view come back, the fullscreen flag is cleared
            // and orientation returns to portrait.
            mContext.findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
            mContext.findViewById(R.id.siv_my_visitors).setVisibility(View.VISIBLE);
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置为非全屏
            mContext.setRequestedOrientation(screenOrientation);
        }
    }

    private void buildShowArrowAnima() {
        if (showArrowAnima == null) {
            // Rotates the arrow 0 to 180 degrees about its centre in 450 ms; fillAfter keeps it
            // turned when the popup opens.
            showArrowAnima = new RotateAnimation(0f, 180f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            showArrowAnima.setDuration(450);
            showArrowAnima.setInterpolator(new AccelerateDecelerateInterpolator());
            showArrowAnima.setFillAfter(true);
        }
    }

    private void buildDismissArrowAnima() {
        if (dismissArrowAnima == null) {
            // The reverse turn, 180 back to 0, run when the popup is about to close.
            dismissArrowAnima = new RotateAnimation(180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            dismissArrowAnima.setDuration(450);
            dismissArrowAnima.setInterpolator(new AccelerateDecelerateInterpolator());
            dismissArrowAnima.setFillAfter(true);
        }
    }

    private void startShowArrowAnima(View v) {
        if (v != null) {
            // Clearing first restarts the turn from 0 even if a previous rotation is still
            // running.
            v.clearAnimation();
            v.startAnimation(showArrowAnima);
        }
    }

    private void startDismissArrowAnima() {
        if (imgArrow != null) {
            imgArrow.clearAnimation();
        }
        imgArrow.startAnimation(dismissArrowAnima);
    }


    @Override
    public void onGlSurfaceViewReady(View glSurfaceView, int videoWidth, int videoHeight) {
        View container = mContext.findViewById(R.id.container);

        // Full screen: height is the screen width and width follows the video ratio. For screen
        // width 1080 and 1280x720 video, w = 1080*1280/720 = 1920.
        if (isFullScreen) {
            //高度为屏宽，宽度按视频比例计算
            int h = ScreenUtils.getSCREENWIDTH(mContext);
            int w = h * videoWidth / videoHeight;
            ViewGroup.LayoutParams params = container.getLayoutParams();

            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(params);

            ViewGroup.LayoutParams glparams = glSurfaceView.getLayoutParams();
            glparams.height = h;
            glparams.width = w;
            glSurfaceView.setLayoutParams(glparams);
        } else {
            // Portrait: the surface keeps the video ratio, while its container is raised to at
            // least 4:3. For w = 1080 and 1280x720 video the surface is 607 high and the container
            // 810.
            int w = ScreenUtils.getSCREENWIDTH(mContext);
            //最小的兼容高度默认设置成4：3
            int h = w * videoHeight / videoWidth;
            int minHeight = w * 3 / 4;
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = w;
            params.height = h < minHeight ? minHeight : h;
            container.setLayoutParams(params);

            ViewGroup.LayoutParams glparams = glSurfaceView.getLayoutParams();
            glparams.width = w;
            glparams.height = h;
            glSurfaceView.setLayoutParams(glparams);

        }
        container.invalidate();
    }

    @Override
    public void onGlSurfaceViewClick(View glSurfaceView) {
        // Taps show or hide the fullscreen icon only in portrait; full screen ignores them.
        if (!isFullScreen) {
            if (ivFullScreen.getVisibility() == View.VISIBLE) {
                ivFullScreen.setVisibility(View.GONE);
            } else {
                ivFullScreen.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onAttach and onViewCreated registered: the receiver, every pending Handler
        // message, the camera manager, the executor and the EventBus subscription.
        mContext.unregisterReceiver(mBootBroadcastReceiver);
        handler.removeCallbacksAndMessages(null);
        ipCameraManager.destory();
        currentFragment = null;
        scheduledExecutorService.shutdown();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back and the fullscreen icon both just flip the mode, so back from full screen
                // returns to portrait.
                isFullScreen = !isFullScreen;
                setFullscreen(isFullScreen);
                break;
            case R.id.iv_fullscreen:
                //点击全屏图标后 设置全屏
                isFullScreen = !isFullScreen;
                setFullscreen(isFullScreen);
                break;
            case R.id.rl_monitor_title:
                // The arrow turns when the popup opens and turns back in onDismissListener.
                mSlideFromTopPopup.showPopupWindow(rlMonitorTitle);
                startShowArrowAnima(imgArrow);
                break;
            case R.id.iv_mute:
                // Both mute buttons share isPlaySound but each updates only its own icon.
                isPlaySound = !isPlaySound;
                ivMute.setImageResource(isPlaySound ? R.drawable.village_voice_off : R.drawable.village_voice_on);
                currentFragment.playSound(isPlaySound);
                break;
            case R.id.iv_mute_h:
                isPlaySound = !isPlaySound;
                ivMuteH.setImageResource(isPlaySound ? R.drawable.village_voice_off : R.drawable.village_voice_on);
                currentFragment.playSound(isPlaySound);
                break;
            case R.id.iv_record:
                //判断是否有画面，有则进行录制，否则不录制
                if (!((IpcamLocalVlcFragment) currentFragment).isPlaying()) {
                    showToast("暂无监控画面，请稍后重试");
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    showToast(getString(R.string.your_phone_version_is_too_low));
                    return;
                }
                // Stopping clears startFlag, so the next pending timer tick resets recordTime and
                // shows the video-saved toast.
                if (recordService.isRunning()) {
                    recordService.stopRecord();
                    startFlag = false;
                    tvVideoRecord.setVisibility(View.INVISIBLE);
                    ivRecord.setImageResource(R.drawable.village_videotape_light);
                    ivRecordH.setImageResource(R.drawable.village_videotape_light);
                } else {
                    // Starting only asks for capture consent and darkens the icons; the recording
                    // begins in onActivityResult once RECORD_REQUEST_CODE comes back with
                    // RESULT_OK.
                    Intent captureIntent = projectionManager.createScreenCaptureIntent();
                    getActivity().startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
                    ivRecord.setImageResource(R.drawable.village_videotape_dark);
                    ivRecordH.setImageResource(R.drawable.village_videotape_dark);
                    tvVideoRecord.setText("00:00");
                }
                break;
            case R.id.iv_record_h:
                //判断是否有画面，有则进行录制，否则不录制
                if (!((IpcamLocalVlcFragment) currentFragment).isPlaying()) {
                    showToast("暂无监控画面，请稍后重试");
                    return;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    showToast(getString(R.string.your_phone_version_is_too_low));
                    return;
                }
                if (recordService.isRunning()) {
                    recordService.stopRecord();
                    startFlag = false;
                    tvVideoRecord.setVisibility(View.INVISIBLE);
                    ivRecord.setImageResource(R.drawable.village_videotape_light);
                    ivRecordH.setImageResource(R.drawable.village_videotape_light);
                } else {
                    Intent captureIntent = projectionManager.createScreenCaptureIntent();
                    getActivity().startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
                    ivRecord.setImageResource(R.drawable.village_videotape_dark);
                    ivRecordH.setImageResource(R.drawable.village_videotape_dark);
                    tvVideoRecord.setText("00:00");
                }
                break;
            case R.id.iv_shot:
                // The video fragment is asked for a frame at a fixed file path. If that file
                // decodes, it is shown as a preview, deleted, and 500 ms later MSG_SCREEN_SHOT
                // saves the window and hides the preview; otherwise the window is saved at once.
                currentFragment.screenShot();
                String img_path1 = FileUtil.getPicDir(getContext()) + String.format("/%s.png", "123");
                Bitmap bmp1 = BitmapFactory.decodeFile(img_path1);
                if (bmp1 != null) {
                    imgShot.setVisibility(View.VISIBLE);
                    imgShot.setImageBitmap(bmp1);
                    handler.sendEmptyMessageDelayed(MSG_SCREEN_SHOT, 500);
                    File file = new File(img_path1);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                } else {
                    saveBitmap(captureScreen());
                    showToast(getString(R.string.the_picture_has_been_saved));
                }
                break;
            case R.id.iv_shot_h:
                // Same flow as iv_shot, for the landscape button.
                currentFragment.screenShot();
                String img_path2 = FileUtil.getPicDir(getContext()) + String.format("/%s.png", "123");
                Bitmap bmp2 = BitmapFactory.decodeFile(img_path2);
                if (bmp2 != null) {
                    imgShot.setVisibility(View.VISIBLE);
                    imgShot.setImageBitmap(bmp2);
                    handler.sendEmptyMessageDelayed(MSG_SCREEN_SHOT, 500);
                    File file = new File(img_path2);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                } else {
                    saveBitmap(captureScreen());
                    showToast(getString(R.string.the_picture_has_been_saved));
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the bindService in onViewCreated; only the countdown and timer messages are
        // removed here.
        mContext.unbindService(connection);
        handler.removeMessages(MSG_LEAVE_MESSAGE);
        handler.removeMessages(MSG_RECORD_VIDEO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is compared with 0, the PERMISSION_GRANTED value, so refusing storage or
        // audio closes the activity.
        if ((requestCode == STORAGE_REQUEST_CODE || requestCode == AUDIO_REQUEST_CODE) && grantResults[0] != 0) {
            mContext.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The projection obtained from the consent result goes to the service, which records under
        // the camera name; the timer starts at 0 and its first tick is sent at once.
        if (requestCode == RECORD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            recordService.setMediaProject(mediaProjection);
            recordService.startRecord(tvMonitorName.getText().toString());
            tvVideoRecord.setVisibility(View.VISIBLE);
            recordTime = 0;
            startFlag = true;
            Message message = handler.obtainMessage();
            message.arg1 = recordTime;
            message.what = MSG_RECORD_VIDEO;
            handler.sendMessage(message);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Countdown: while arg1 is above zero, the message reposts itself after one second
                // with arg1 - 1. With arg1 = 3 the end step runs about 3 s later, restoring sound
                // and ending the leave message.
                case MSG_LEAVE_MESSAGE:
                    if (msg.arg1 > 0) {
                        Message message = handler.obtainMessage();
                        message.arg1 = msg.arg1 - 1;
                        message.what = MSG_LEAVE_MESSAGE;
                        handler.sendMessageDelayed(message, 1000);
                        break;
                    }
                    isLeaveMessage = !isLeaveMessage;
                    ivMute.setImageResource(isPlaySound ? R.drawable.village_voice_off : R.drawable.village_voice_on);
                    currentFragment.playSound(isPlaySound);
                    ipCameraManager.endLeaveMessage();
                    currentFragment.audio_send_stop();
                    break;
                // The tick formats seconds as minutes and seconds, so 75 shows 01:15. Other queued
                // ticks are removed first so only one chain runs, and the next tick carries
                // recordTime + 1.
                case MSG_RECORD_VIDEO:
                    recordTime = msg.arg1;
                    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
                    String format = sdf.format(new Date(recordTime * 1000));
                    tvVideoRecord.setText(format);
                    handler.removeMessages(MSG_RECORD_VIDEO);
                    if (startFlag) {
                        Message message = handler.obtainMessage();
                        message.arg1 = ++recordTime;
                        message.what = MSG_RECORD_VIDEO;
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        recordTime = 0;
                        showToast(getString(R.string.the_video_has_been_saved));
                    }
                    break;
                // Runs 500 ms after a preview was shown, so the saved window capture includes that
                // preview before it is hidden.
                case MSG_SCREEN_SHOT:
                    saveBitmap(captureScreen());
                    imgShot.setVisibility(View.GONE);
                    showToast(getString(R.string.the_picture_has_been_saved));
                    break;
            }
        }
    };

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DisplayMetrics metrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RecordService.RecordBinder recordBinder = (RecordService.RecordBinder) service;
            recordService = recordBinder.getRecordService();
            recordService.setConfig(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
            Log.e("onServiceConnected: ", metrics.widthPixels + "====" + metrics.heightPixels);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private BasePopupWindow.OnDismissListener onDismissListener = new BasePopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

        }

        @Override
        public boolean onBeforeDismiss() {
            // The reverse arrow turn starts before the popup closes, and whether it closes is left
            // to the default behaviour.
            startDismissArrowAnima();
            return super.onBeforeDismiss();
        }
    };

}
