/*
 * Shows one camera's live video and wires its controls. onCreate builds the views, then picks a
 * playback fragment (remote normal, remote HD or local) from the stored per-camera preference or
 * from an "ip" extra, and hands the shared IPCameraManager singleton the camera's uuid. Clicks and
 * server replies arriving through onDataCallback drive pan-tilt moves, mute, push-to-talk, quality
 * changes, arm state and a 60-second leave-message countdown. The main-thread handler is the only
 * place the countdown and the network-speed label are updated. A one-thread scheduler samples
 * download bytes every second and posts the speed to that handler. The video surface is resized
 * from the last known aspect ratio whenever the video size, quality mode or fullscreen state
 * changes.
 */
package at.smarthome.camera.ui.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.FloatWindowPermissionChecker;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamConfig;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.views.CameraGlSurfaceViewListener;
import at.gateway.aiyunjiayuan.views.CameraInputPassDialog;
import at.smarthome.camera.views.ControlImageView;
import at.smarthome.camera.views.IpCameraMonitorWindow;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraMainActivity extends ATActivityBase implements View.OnClickListener, CameraGlSurfaceViewListener {

    /**
     * Handler message codes start at 1 << 12, which is 4096, so the three codes here are 4096,
     * 4097 and 4098.
     */
    private static final int MSG_SPEED = 1 << 12;
    private static final int MSG_LEAVE_MESSAGE = (1 << 12) + 1;
    private static final int MSG_REVIEW_PROGRESS = (1 << 12) + 2;
    private ImageView ivBack;
    private TextView tvMonitorType, tvCountDown;
    /**
     * Holds the user's chosen playback-sound state; talk and leave-message flows mute audio
     * temporarily and restore it from this flag afterwards.
     */
    private boolean isPlaySound = true;
    private ImageView ivMute, ivShot, ivFullScreen, ivMore, ivPopup, ivCall;
    private boolean isFullScreen = false;
    private ConstraintLayout titleBar,bottomBar,root;
    private ControlImageView controlImageView;
    private TextView tvSpeed;
    private TextView tvMonitorName;
    private BootBroadcastReceiver mBootBroadcastReceiver;
    private LinearLayoutManager layoutManager;
    private TextView tvBF, tvCF;
    private FriendInfo device;
    /**
     * Single worker thread that runs NetSpeedRunnable; it is shut down in onDestroy.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    /**
     * Counts connectivity broadcasts so the first one after registration can be skipped by
     * BootBroadcastReceiver.
     */
    private int netChangeCount = 0;
    /**
     * Whichever playback fragment is attached to R.id.container; playSound, audio_send_start/stop,
     * screenShot, call and updateWindowSize are all routed through it.
     */
    private IpCameraFragment currentFragment;
    private PopupWindow pop;
    private PopupWindow morePopupWindow;
    /**
     * Refreshed on each push-to-talk touch-down and touch-up from PermissionUtils; audio is only
     * switched when it is true.
     */
    private boolean isGrantedPremissed = false;
    private String uuid;
    private String ipAddress;
    private boolean isReviewPaused;
    private int screenW = 4;//当前surfaceview的宽
    private int screenH = 3;//当前surfaceview的高
    /**
     * 1 means remote HD and 0 means remote normal; this is the reverse of the stored preference,
     * where 0 is HD and 1 is normal.
     */
    private int currentMode = 0;//remote default mode

    /**
     * Bound to the main looper so NetSpeedRunnable, which runs on the executor thread, can update
     * the speed label through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SPEED:
                    String speed = (String) msg.obj;
                    tvSpeed.setText(speed);
                    break;
                // Countdown tick: arg1 holds the seconds left. A countdown started at 60 shows 60,
                // 59, … 0, so 61 values roughly one second apart, and stops the recording on the
                // tick that shows 0.
                case MSG_LEAVE_MESSAGE:
                    int count = msg.arg1;
                    tvCountDown.setText("" + count);
                    if (count > 0) {
                        //发送消息到主线程(UI线程)
                        Message message = handler.obtainMessage();
                        // Re-posts itself with one second less; removing MSG_LEAVE_MESSAGE from
                        // the handler is what cancels the chain early.
                        message.arg1 = --count;
                        message.what = MSG_LEAVE_MESSAGE;
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        //倒计时结束,自动取消留言
                        isLeaveMessage = !isLeaveMessage;
                        //开启音频
                        ivMute.setImageResource(isPlaySound ? R.drawable.ic_sound : R.drawable.ic_mute);
                        // Time-out path mirrors the manual stop in onClick: restores the user's
                        // sound choice, ends the recording on the manager and stops sending
                        // microphone audio.
                        currentFragment.playSound(isPlaySound);
                        ipCameraManager.endLeaveMessage();
                        currentFragment.audio_send_stop();
                        tvCountDown.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * True while a leave-message recording is requested; toggled by the iv_record click and
     * flipped back when the countdown reaches zero.
     */
    private boolean isLeaveMessage;
    CameraInputPassDialog cameraInputPassDialog;
    private Button cbMoveLeftRight;
    private Button cbMoveUpDown;
    private Button btnMoveStop;

    /**
     * Taken from IPCameraManager.getInstance() in initFragment and released with destory() in
     * onDestroy and onNewIntent.
     */
    private IPCameraManager ipCameraManager;
    /**
     * Time of the last video-playback tap, used for the two-second tap guard in onClick.
     */
    private long preOperatorTime;
    /**
     * Kept once created so askForMustPermission reuses the same dialog instead of stacking new
     * ones.
     */
    private AlertDialog dialog;

    @SuppressLint("NewApi")
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_main);
        allwayLight();
        // If the floating monitor window is already open, it is removed first so the camera is not
        // played in two places at once.
        if(IpCameraMonitorWindow.getIntstance().isShowing()){
           IpCameraMonitorWindow.getIntstance().removeAll();
        }
        // An "ip" extra switches the whole screen to local playback; without it, remote playback
        // is used and the stored mode applies.
        uuid = getIntent().getStringExtra("uuid");
        ipAddress = getIntent().getStringExtra("ip");
        // initView must run before initData, because initFragment writes to tvMonitorType,
        // tvMonitorName's neighbours and ivCall that initView looks up.
        initView();
        initData();
        registerBroadcastReceiver();
    }


    /**
     * Re-entry without a "type" extra, for example from MyPopWindowClickListener, restarts
     * playback for the application's current device in remote mode.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old manager session is destroyed before initFragment asks the singleton for a new
        // one, and ipAddress is cleared so the remote branch is taken.
        if(intent==null||!intent.hasExtra("type")){
           if(ipCameraManager!=null){
               ipCameraManager.destory();
               ipCameraManager = null;
           }
            currentFragment = null;
            device = BaseApplication.getInstance().getNowDeviceFriend();
            uuid = device.friend;
            ipAddress = null;
            // The popups are rebuilt because their visible items depend on whether ipAddress is
            // set.
            initPopWindow();
            initFragment();
            if (device != null)
                tvMonitorName.setText(device.friend_name);
            else
                tvMonitorName.setText(R.string.at_camera1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The name is refreshed on every resume so a rename confirmed through modify_friend elsewhere
     * is shown; without a device the generic camera label is used.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (device != null)
            tvMonitorName.setText(device.friend_name);
        else
            tvMonitorName.setText(R.string.at_camera1);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Looks up every control, routes clicks to onClick and sets up push-to-talk on ivCall.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        titleBar = findViewById(R.id.constraint_title);
        bottomBar = findViewById(R.id.constraint_bottom_bar);
        root =  findViewById(R.id.constraint_root);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        ivPopup = (ImageView) findViewById(R.id.iv_popup);
        ivMute = (ImageView) findViewById(R.id.iv_mute);
        ivShot = (ImageView) findViewById(R.id.iv_shot);
        ivFullScreen = (ImageView) findViewById(R.id.iv_fullscreen);
        ivCall = (ImageView) findViewById(R.id.iv_call);
        controlImageView = (ControlImageView) findViewById(R.id.iv_control);

        ivBack.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivPopup.setOnClickListener(this);
        ivMute.setOnClickListener(this);
        ivShot.setOnClickListener(this);
        ivFullScreen.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        tvMonitorType = (TextView) findViewById(R.id.tv_monitor_type);
        tvMonitorType.setOnClickListener(this);
        tvSpeed = (TextView) findViewById(R.id.tv_speed);

        tvMonitorName = (TextView) findViewById(R.id.tv_monitor_name);
        tvCountDown = (TextView) findViewById(R.id.tv_countdown);

        initPopWindow();
        // Push-to-talk: touch-down mutes playback and starts sending microphone audio, and
        // touch-up restores the user's sound choice and stops sending.
        ivCall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touch-down and touch-up use two different PermissionUtils checks; if the
                        // result is false, playback and the icon are left as they are.
                        isGrantedPremissed = PermissionUtils.checkVoiceRecordPermission(CameraMainActivity.this);

                        if (isGrantedPremissed) {
                            //mute play sound
                            currentFragment.playSound(false);
                            currentFragment.audio_send_start();
                            ivMute.setImageResource(R.drawable.ic_mute);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        isGrantedPremissed = PermissionUtils.justcheckVoiceRecordPermission(CameraMainActivity.this);

                        if (isGrantedPremissed) {
                            //resume play sound
                            currentFragment.playSound(isPlaySound);
                            currentFragment.audio_send_stop();
                            ivMute.setImageResource(isPlaySound ? R.drawable.ic_sound : R.drawable.ic_mute);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs and reaches the iv_call branch of onClick.
                return false;

            }
        });


        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        cbMoveLeftRight = (Button) findViewById(R.id.cb_move_left_right);
        cbMoveUpDown = (Button) findViewById(R.id.cb_move_top_bootm);
        btnMoveStop = (Button) findViewById(R.id.cb_move_stop);
        cbMoveLeftRight.setOnClickListener(this);
        btnMoveStop.setOnClickListener(this);
        cbMoveUpDown.setOnClickListener(this);

    }

    /**
     * Builds the quality popup and the settings popup, and registers this activity as the click
     * listener for each of their items.
     */
    private void initPopWindow() {
        DensityUtils.dip2px(this, 120);
        View view = getLayoutInflater().inflate(R.layout.pop_camera_monitor_type, null, false);
        AutoUtils.auto(view);
        // The quality popup holds the remote HD, local and remote normal options, which are
        // handled in onClick.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        view.findViewById(R.id.tv_monitor_remote_hd).setOnClickListener(this);
        view.findViewById(R.id.tv_monitor_local_hd).setOnClickListener(this);
        view.findViewById(R.id.tv_monitor_remote).setOnClickListener(this);


        View settingview = getLayoutInflater().inflate(R.layout.pop_camera_more_setting, null, false);
        // In local mode the settings popup gets a fixed height of 144.68dp; otherwise it wraps its
        // content.
        if (!TextUtils.isEmpty(ipAddress)) {
            morePopupWindow = new PopupWindow(settingview, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(this, 144.68f));
        } else {
            morePopupWindow = new PopupWindow(settingview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        morePopupWindow.setOutsideTouchable(true);

        tvBF = settingview.findViewById(R.id.tv_buFang);
        tvCF = settingview.findViewById(R.id.tv_ceFang);

        settingview.findViewById(R.id.tv_buFang).setOnClickListener(this);
        settingview.findViewById(R.id.tv_ceFang).setOnClickListener(this);
        settingview.findViewById(R.id.tv_alarm_record).setOnClickListener(this);
        settingview.findViewById(R.id.tv_camera_setting).setOnClickListener(this);
        settingview.findViewById(R.id.tv_camera_device).setOnClickListener(this);
        settingview.findViewById(R.id.tv_camera_videoplayback).setOnClickListener(this);
        // The device-list entry is always hidden here, even though its click is still handled in
        // onClick.
        settingview.findViewById(R.id.tv_camera_device).setVisibility(View.GONE);

        // Local mode hides the alarm record, playback, remote quality options and the popup-window
        // button with its label, leaving only the local choices.
        if (!TextUtils.isEmpty(ipAddress)) {
            settingview.findViewById(R.id.tv_alarm_record).setVisibility(View.GONE);
            settingview.findViewById(R.id.tv_camera_videoplayback).setVisibility(View.GONE);
            view.findViewById(R.id.tv_monitor_remote).setVisibility(View.GONE);
            view.findViewById(R.id.tv_monitor_remote_hd).setVisibility(View.GONE);
            ivPopup.setVisibility(View.GONE);
            findViewById(R.id.tv_popup_label).setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the quality popup below the bottom bar, shifted 13dp to the right.
     */
    private void showDefendPopWindow() {
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAsDropDown(bottomBar, DensityUtils.dip2px(this, 13), 0);
        }
    }

    /**
     * Toggles the settings popup below the more button.
     */
    private void showSettingPopWindow() {
        if (morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        } else {
            morePopupWindow.showAsDropDown(ivMore);
        }
    }

    private void dismissPop() {
        if (pop.isShowing())
            pop.dismiss();
    }


    /**
     * Starts playback, then schedules speed sampling at a fixed one-second rate with no initial
     * delay.
     */
    private void initData() {
        initFragment();

        //downstream
        NetSpeedRunnable netSpeedRunnable = new NetSpeedRunnable();
        // The first run only stores a baseline, so the first speed is shown after about one
        // second.
        scheduledExecutorService.scheduleAtFixedRate(netSpeedRunnable, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Chooses and attaches the playback fragment and sets the quality label and call button to
     * match.
     */
    private void initFragment() {
        // With no uuid from the intent, the application's current device supplies it.
        if (TextUtils.isEmpty(uuid)) {
            device = BaseApplication.getInstance().getNowDeviceFriend();
            uuid = device.friend;
        }
        ipCameraManager = IPCameraManager.getInstance();
        ipCameraManager.setmUuid(uuid);
        // Without an IP the manager connects by uuid; with one it connects to that address
        // directly.
        if (TextUtils.isEmpty(ipAddress))
            ipCameraManager.init(uuid, this);//init sdk and play
        else
            ipCameraManager.init(uuid, this, ipAddress);
        if (TextUtils.isEmpty(ipAddress)) {
            tvMonitorType.setBackgroundResource(R.drawable.ic_quality);
            tvMonitorType.setEnabled(true);
            tvMonitorType.setPadding(0, 0, DensityUtils.dip2px(this, 20), 0);
            //start a fragment
            int mode = (int) SPUtils.get(this, "camera_current_mode" + uuid + BaseApplication.getInstance().getUserAccount(), 1);
            // Only the stored values 0, 1 and 2 attach a fragment; any other value leaves
            // currentFragment and currentMode as they were.
            if (mode == 0) {//hd
                currentMode = 1;
                IpcamRemoteFragment ipcamRemoteFragment = IpcamRemoteFragment.getInstance(true);
                ipcamRemoteFragment.setCameraGlSurfaceViewListener(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ipcamRemoteFragment).commit();
                currentFragment = ipcamRemoteFragment;

                tvMonitorType.setText(R.string.camera_remote_monitor_HD);
                ivCall.setEnabled(true);
            } else if (mode == 1) {//default
                currentMode = 0;
                IpcamRemoteFragment ipcamRemoteFragment = IpcamRemoteFragment.getInstance(false);
                ipcamRemoteFragment.setCameraGlSurfaceViewListener(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ipcamRemoteFragment).commit();
                currentFragment = ipcamRemoteFragment;

                tvMonitorType.setText(R.string.camera_remote_monitor_normal);
                ivCall.setEnabled(true);
            } else if (mode == 2) { //local
                IpcamLocalVlcFragment ipcamLocalFragment = IpcamLocalVlcFragment.getInstance(true);
                ipcamLocalFragment.setCameraGlSurfaceViewListener(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ipcamLocalFragment).commit();
                currentFragment = ipcamLocalFragment;

                tvMonitorType.setText(R.string.camera_remote_local_default);
                ivCall.setEnabled(false);
            }
        } else {//start local mode
            // In IP mode the quality label is disabled and has no background, so the user cannot
            // switch modes.
            tvMonitorType.setBackground(null);
            tvMonitorType.setEnabled(false);
            tvMonitorType.setPadding(0, 0, 0, 0);

            IpcamLocalVlcFragment ipcamLocalFragment = IpcamLocalVlcFragment.getInstance(true);
            ipcamLocalFragment.setCameraGlSurfaceViewListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, ipcamLocalFragment).commit();
            currentFragment = ipcamLocalFragment;

            tvMonitorType.setText(R.string.camera_remote_local_default);
            ivCall.setEnabled(false);
        }

    }

    /**
     * Teardown order: the password dialog and receiver are released first, then pending handler
     * messages are removed so no countdown or speed update touches views after this point, then
     * the camera session and sampler are stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dissmissPasswordDialog();
        unregisterReceiver(mBootBroadcastReceiver);
        handler.removeCallbacksAndMessages(null);
        ipCameraManager.destory();
        currentFragment = null;
        scheduledExecutorService.shutdown();
    }

    /**
     * Routes every click from the screen and both popups by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        //返回
        if (id == R.id.iv_back) {
            finish();
        //静音
        } else if (id == R.id.iv_mute) {
            // Toggles the user's sound choice; this flag is what the talk and leave-message flows
            // restore afterwards.
            isPlaySound = !isPlaySound;
            ivMute.setImageResource(isPlaySound ? R.drawable.ic_sound : R.drawable.ic_mute);
            currentFragment.playSound(isPlaySound);
        } else if (id == R.id.iv_record) {
            // Starting only sends the request and shows a loading dialog; the countdown begins
            // when the server answers record_start with success in onDataCallback.
            isLeaveMessage = !isLeaveMessage;
            if (isLeaveMessage) {
                currentFragment.playSound(false);
                ivMute.setImageResource(R.drawable.ic_mute);

                ipCameraManager.startLeaveMessage();
                tvCountDown.setVisibility(View.VISIBLE);
                showLoadingDialog(R.string.please_wait);

            } else {
                // Stopping cancels the pending countdown tick before ending the recording, so the
                // handler cannot stop it a second time.
                handler.removeMessages(MSG_LEAVE_MESSAGE);
                //开启音频
                ivMute.setImageResource(isPlaySound ? R.drawable.ic_sound : R.drawable.ic_mute);
                currentFragment.playSound(isPlaySound);
                ipCameraManager.endLeaveMessage();
                currentFragment.audio_send_stop();
                tvCountDown.setVisibility(View.GONE);
            }
        } else if (id == R.id.iv_call) {
            // handled by the touch listener
        //选择画质
        } else if (id == R.id.tv_monitor_type) {
            showDefendPopWindow();
        } else if (id == R.id.iv_more) {
            showSettingPopWindow();
        //setting
        } else if (id == R.id.tv_camera_setting) {
            Intent intent = new Intent(this, CameraSettingActivity.class);
            intent.putExtra("uuid", uuid);
            startActivity(intent);
            morePopupWindow.dismiss();
        //Record
        } else if (id == R.id.tv_alarm_record) {
            startActivity(new Intent(this, IpcamAlarmRecordActivity.class));
            morePopupWindow.dismiss();
        } else if (id == R.id.tv_monitor_remote_hd) {
            // Stores 0, the HD value of the preference. If a remote fragment is already attached,
            // only the stream ratio is changed; otherwise an HD remote fragment replaces the local
            // one.
            currentMode = 1;
            dismissPop();
            SPUtils.put(this, "camera_current_mode" + uuid + BaseApplication.getInstance().getUserAccount(), 0);
            tvMonitorType.setText(R.string.camera_remote_monitor_HD);
            if (currentFragment instanceof IpcamRemoteFragment) {
                IPCameraManager.getInstance().changeVatio(1);
                // Resizes to 16:9 after 1.5 s. The check on currentMode drops the resize if the
                // user picked another mode in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentFragment != null && currentFragment instanceof IpcamRemoteFragment && currentMode == 1) {
                            onchangeSurfaceView(16, 9);
                        }
                    }
                }, 1500);
            } else {
                ivCall.setEnabled(true);
                IpcamRemoteFragment ipcamRemoteFragment = IpcamRemoteFragment.getInstance(true);
                ipcamRemoteFragment.setCameraGlSurfaceViewListener(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ipcamRemoteFragment).commit();
                currentFragment = ipcamRemoteFragment;

                ivMute.setVisibility(View.VISIBLE);
                ivMute.setImageResource(R.drawable.ic_sound);
            }
        } else if (id == R.id.tv_monitor_local_hd) {
            // Local mode stores 2. currentMode is not changed, and a new fragment is attached only
            // when the current one is not already local.
            SPUtils.put(this, "camera_current_mode" + uuid + BaseApplication.getInstance().getUserAccount(), 2);
            dismissPop();
            tvMonitorType.setText(R.string.camera_remote_local_default);
            if (!(currentFragment instanceof IpcamLocalVlcFragment)) {
                IpcamLocalVlcFragment ipcamLocalFragmentHD = IpcamLocalVlcFragment.getInstance(true);
                ipcamLocalFragmentHD.setCameraGlSurfaceViewListener(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ipcamLocalFragmentHD).commit();
                currentFragment = ipcamLocalFragmentHD;

                ivCall.setEnabled(false);
                ivMute.setImageResource(R.drawable.ic_sound);
            }
        } else if (id == R.id.tv_monitor_remote) {
            // Stores 1, the normal value of the preference, and mirrors the HD branch with ratio 0
            // and a 4:3 resize.
            currentMode = 0;
            dismissPop();
            SPUtils.put(this, "camera_current_mode" + uuid + BaseApplication.getInstance().getUserAccount(), 1);
            tvMonitorType.setText(R.string.camera_remote_monitor_normal);
            if (currentFragment instanceof IpcamRemoteFragment) {
                IPCameraManager.getInstance().changeVatio(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentFragment != null && currentFragment instanceof IpcamRemoteFragment && currentMode == 0) {
                            onchangeSurfaceView(4, 3);
                        }
                    }
                }, 1500);
            } else {
                ivCall.setEnabled(true);
                IpcamRemoteFragment ipcamRemoteFragment = IpcamRemoteFragment.getInstance(false);
                ipcamRemoteFragment.setCameraGlSurfaceViewListener(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, ipcamRemoteFragment).commit();
                currentFragment = ipcamRemoteFragment;

                ivMute.setVisibility(View.VISIBLE);
                ivMute.setImageResource(R.drawable.ic_sound);
            }
        //云台
        } else if (id == R.id.iv_control) {
            // ControlImageView reports which part of the pad was pressed; the matching turn
            // command is sent, and any other state does nothing.
            switch (controlImageView.getCurrentState()) {
                case ControlImageView.UP_STATE:
                    //转
                    ipCameraManager.turnUp();
                    break;
                case ControlImageView.DOWN_STATE:
                    ipCameraManager.turnDown();
                    break;
                case ControlImageView.LEFT_STATE:
                    //go to the left
                    ipCameraManager.turnLeft();
                    break;
                case ControlImageView.RIGHT_STATE:
                    //go to the right
                    ipCameraManager.turnRight();
                    break;
            }
        } else if (id == R.id.iv_fullscreen) {
            // Flips the state, then relayouts for it; onBackPressed also leaves fullscreen.
            isFullScreen = !isFullScreen;
            setFullscreen(isFullScreen);
        } else if (id == R.id.iv_shot) {
            //截图
            currentFragment.screenShot();
        } else if (id == R.id.cb_move_stop) {
            //停止
            ipCameraManager.moveStop();
        } else if (id == R.id.cb_move_left_right) {
            //左右
            ipCameraManager.moveLeftRight();
        } else if (id == R.id.cb_move_top_bootm) {
            ipCameraManager.moveUpDown();
        } else if (id == R.id.iv_popup) {
            // The floating window needs a float-window permission. Local types also need the
            // camera config, because showPopup builds the RTSP address from it; without it, only a
            // wait toast is shown.
            int type = IPCameraManager.getInstance().getControlType();
            if (type == IPCameraManager.CONTROL_REMOTE) {
                showPopup(type);
            } else if (type == IPCameraManager.CONTROL_LOCAL || type == IPCameraManager.CONTROL_LOCAL_HD) {
                if (IPCameraManager.getInstance().getCamConfig() == null) {
                    showToast(R.string.please_wait);
                } else {
                    showPopup(type);
                }
            }
        } else if (id == R.id.tv_camera_device) {
            morePopupWindow.dismiss();
            startActivity(new Intent(this, IpcamSensorListActivity.class));
        } else if (id == R.id.tv_camera_videoplayback) {
            morePopupWindow.dismiss();
            // Playback requires the manager's IP config check to pass; otherwise a toast explains
            // the requirement.
            if (ipCameraManager.checkIpConfig()) {
                //防抖动
                long now = System.currentTimeMillis();
                // preOperatorTime starts at 0, so the first tap opens playback. Because the time
                // is stored on every tap, taps at 0, 1500 and 3000 ms open only once: each later
                // one is within 2000 ms of the previous tap.
                if ((now - preOperatorTime) > 2000) {
                    startActivity(new Intent(this, VideoPlayBackActivity.class));
                } else {
                    showToast("操作太频繁了,请稍后再试");
                }
                preOperatorTime = now;

            } else {
                showToast(R.string.record_need_jxw);
            }
        } else if (id == R.id.tv_buFang) {
            // The loading dialog is closed by the zigbee_alarm_set or zigbee_alarm_cls reply in
            // onDataCallback.
            if (ipCameraManager != null) {
                showLoadingDialog(R.string.loading);
                ipCameraManager.oneKeyAmarmSet();
            }
            morePopupWindow.dismiss();
        } else if (id == R.id.tv_ceFang) {
            if (ipCameraManager != null) {
                showLoadingDialog(R.string.loading);
                ipCameraManager.oneKeyAlarmCls();
            }
            morePopupWindow.dismiss();
        }

    }


    /**
     * Moves playback into the floating IpCameraMonitorWindow: it asks for the overlay permission
     * and stops, or finishes this screen and starts the same stream in the window.
     */
    private void showPopup(int type) {
        if (!FloatWindowPermissionChecker.checkFloatWindowPermission2(this)) {
            FloatWindowPermissionChecker.askForFloatWindowPermission(this);
            return;
        } else {
            // If the window is already showing, nothing happens and this screen stays open.
            if (!(IpCameraMonitorWindow.getIntstance().isShowing())) {
                finish();
                // The device is captured before finishing, so a tap on the window can reopen this
                // screen for the same camera.
                FriendInfo finalFriendInfo = device;
                IpCameraMonitorWindow.getIntstance().setWindowClickListener(new MyPopWindowClickListener(finalFriendInfo, getApplicationContext()));
                // Remote playback reuses the stored password; local playback passes the manager's
                // RTSP address, with the HD variant for CONTROL_LOCAL_HD.
                if (type == IPCameraManager.CONTROL_REMOTE) {
                    String password = IPCameraManager.getInstance().loadPassword(CameraMainActivity.this);
                    IpCameraMonitorWindow.getIntstance().remoteCall(uuid, password);
                } else if (IPCameraManager.CONTROL_LOCAL == type) {
                    String rtsp = IPCameraManager.getInstance().getRTSP(false);
                    IpCameraMonitorWindow.getIntstance().vlcPlay(rtsp, false);
                } else if (IPCameraManager.CONTROL_LOCAL_HD == type) {
                    String rtsp = IPCameraManager.getInstance().getRTSP(true);
                    IpCameraMonitorWindow.getIntstance().vlcPlay(rtsp, true);
                }
            }
        }
    }

    /**
     * Static, so it keeps no reference to the finished activity; it keeps only the device and an
     * application context.
     */
    static class MyPopWindowClickListener implements IpCameraMonitorWindow.WindowClickListener{
        FriendInfo finalFriendInfo;
        Context context;

        public MyPopWindowClickListener(FriendInfo finalFriendInfo, Context context) {
            this.finalFriendInfo = finalFriendInfo;
            this.context = context;
        }

        /**
         * A tap on the floating window closes it, makes the saved device current for the app and
         * the socket, and reopens this activity.
         */
        @Override
        public void clickWindow(SuperDevice devices) {
            if(IpCameraMonitorWindow.getIntstance().isShowing()) {
                IpCameraMonitorWindow.getIntstance().removeAll();
            }
            // Without a device or context, the window is still removed but no screen is reopened.
            if(finalFriendInfo!=null&& context !=null) {
                BaseApplication.getInstance().setNowDeviceFriend(finalFriendInfo);
                SocketServer.setTargetAccount(finalFriendInfo.friend);
                SocketServer.setTargetType(finalFriendInfo.type);
                Intent intent = new Intent(context.getApplicationContext(), CameraMainActivity.class);
                // NEW_TASK is needed because the start comes from an application context rather
                // than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        }
    }

    /**
     * Landscape for fullscreen and portrait otherwise. The move buttons are hidden in fullscreen
     * and shown again when it ends.
     */
    public void setFullscreen(boolean fullscreen) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (fullscreen) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        setFullscreen(fullscreen, orientation);
        if (fullscreen) {
            cbMoveUpDown.setVisibility(View.GONE);
            cbMoveLeftRight.setVisibility(View.GONE);
            btnMoveStop.setVisibility(View.GONE);
        } else {
            cbMoveUpDown.setVisibility(View.VISIBLE);
            cbMoveLeftRight.setVisibility(View.VISIBLE);
            btnMoveStop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the screen on, turns it on when shown, and ignores cheek presses while this window is
     * visible.
     */
    private void allwayLight() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Back first leaves fullscreen; only in portrait does it close the screen.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            setFullscreen(false);
            isFullScreen = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 回到home
     */
    private void startToHome() {
        // Launches the home screen, clearing the top of the task.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Sizes the container and the video view from the screen width and the current ratio
     * (screenW:screenH, or 16:9 for local HD), then sets the window flag and orientation.
     */
    public void setFullscreen(boolean fullscreen, int orientation) {
        //change video window height;
        View container = findViewById(R.id.container);
        View glsurfaceView = findViewById(R.id.surface_camera);

        int h = 0;
        int w = 0;
        // The width read before the orientation request is used as the landscape height. With a
        // width of 1080, local HD gives 1920x1080 and the default 4:3 gives 1440x1080.
        if (fullscreen) {
            h = ScreenUtils.getSCREENWIDTH(this);
            if (ipCameraManager.getControlType() == IPCameraManager.CONTROL_LOCAL_HD) {
                w = h * 16 / 9;
            } else {
                w = h * screenW / screenH;
            }
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            container.setLayoutParams(params);


            ViewGroup.LayoutParams glparams = glsurfaceView.getLayoutParams();
            glparams.height = h;
            glparams.width = w;

            glsurfaceView.setLayoutParams(glparams);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(orientation);

            titleBar.setVisibility(View.GONE);

            ivCall.setVisibility(View.GONE);
            controlImageView.setVisibility(View.GONE);

        } else {
            // Portrait uses the full width. With a width of 1080, miniH is 810; local HD gives a
            // 607-pixel video, with integer division of 607.5, inside an 810-pixel container, and
            // 4:3 gives 810 for both.
            w = ScreenUtils.getSCREENWIDTH(this);
            int miniH = w * 3 / 4;
            if (ipCameraManager.getControlType() == IPCameraManager.CONTROL_LOCAL_HD) {
                h = w * 9 / 16;
            } else {
                h = w * screenH / screenW;//w*3/4
            }
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = w;
            // The container is never shorter than a 4:3 box, so wider video is letterboxed inside
            // it.
            params.height = h >= miniH ? h : miniH;
            container.setLayoutParams(params);

            ViewGroup.LayoutParams glparams = glsurfaceView.getLayoutParams();
            glparams.width = w;
            glparams.height = h;
            glsurfaceView.setLayoutParams(glparams);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(orientation);

            titleBar.setVisibility(View.VISIBLE);

            ivCall.setVisibility(View.VISIBLE);
            controlImageView.setVisibility(View.VISIBLE);

        }
        // A SurfaceView's buffer size is fixed through its holder; a TextureView is resized by the
        // fragment instead.
        if (glsurfaceView instanceof SurfaceView) {
            if (((SurfaceView) glsurfaceView).getHolder() != null) {
                ((SurfaceView) glsurfaceView).getHolder().setFixedSize(w, h);
            }
        } else if (glsurfaceView instanceof TextureView) {
            if (currentFragment != null)
                currentFragment.updateWindowSize(w, h);
        }

    }

    public boolean isFullScreen() {
        return isFullScreen;
    }


    /**
     * Called by the fragment when the video size is known. The size is stored as the ratio that
     * later fullscreen toggles use, and the surface is resized with the same rules as
     * setFullscreen.
     */
    @Override
    public void onGlSurfaceViewReady(View glsurfaceView, int videoWidth, int videoHeight) {

        // Both dimensions become divisors below, so a zero value would throw ArithmeticException.
        screenW = videoWidth;
        screenH = videoHeight;
        View container = findViewById(R.id.container);

        int w, h;
        // In fullscreen the container is set to MATCH_PARENT and the video takes the screen-width
        // value as height; for 1280x720 video and 1080, the video is 1920x1080.
        if (isFullScreen) {
            h = ScreenUtils.getSCREENWIDTH(this);
            w = h * videoWidth / videoHeight;
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;


            ViewGroup.LayoutParams glparams = glsurfaceView.getLayoutParams();
            glparams.height = h;
            glparams.width = w;
            if (glsurfaceView instanceof SurfaceView) {
                if (((SurfaceView) glsurfaceView).getHolder() != null) {
                    ((SurfaceView) glsurfaceView).getHolder().setFixedSize(w, h);
                }
            } else if (glsurfaceView instanceof TextureView) {
                if (currentFragment != null)
                    currentFragment.updateWindowSize(w, h);
            }
        } else {
            // In portrait, for 1280x720 video at width 1080: h = 1080*720/1280 = 607, and the
            // container is kept at the 810 minimum.
            w = ScreenUtils.getSCREENWIDTH(this);
            h = w * videoHeight / videoWidth; //w*3/4

            int miniH = w * 3 / 4;
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = w;
            params.height = h >= miniH ? h : miniH;

            ViewGroup.LayoutParams glparams = glsurfaceView.getLayoutParams();
            glparams.width = w;
            glparams.height = h;


            if (glsurfaceView instanceof SurfaceView) {
                if (((SurfaceView) glsurfaceView).getHolder() != null) {
                    ((SurfaceView) glsurfaceView).getHolder().setFixedSize(w, h);
                }
            } else if (glsurfaceView instanceof TextureView) {
                if (currentFragment != null)
                    currentFragment.updateWindowSize(w, h);
            }

        }

        // The LayoutParams objects are changed in place here, and invalidate() then requests a
        // redraw of the container.
        container.invalidate();
    }

    //切换查看
    private void onchangeSurfaceView(int vatioW, int vatioH) {
        // The same sizing as onGlSurfaceViewReady for a chosen ratio, used after a remote quality
        // change. It stores the ratio so a later fullscreen toggle keeps it.
        screenW = vatioW;
        screenH = vatioH;
        // Unlike the other two sizing methods, this one handles surface_camera only through a
        // SurfaceView holder.
        SurfaceView sfView = findViewById(R.id.surface_camera);
        View container = findViewById(R.id.container);

        int w, h;
        if (isFullScreen) {
            h = ScreenUtils.getSCREENWIDTH(this);
            w = h * vatioW / vatioH;
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;


            ViewGroup.LayoutParams glparams = sfView.getLayoutParams();
            glparams.height = h;
            glparams.width = w;
            if (sfView.getHolder() != null) {
                sfView.getHolder().setFixedSize(w, h);
            }
        } else {
            w = ScreenUtils.getSCREENWIDTH(this);
            h = w * vatioH / vatioW; //w*3/4

            int miniH = w * 3 / 4;
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = w;
            params.height = h >= miniH ? h : miniH;

            ViewGroup.LayoutParams glparams = sfView.getLayoutParams();
            glparams.width = w;
            glparams.height = h;


            if (sfView.getHolder() != null) {
                sfView.getHolder().setFixedSize(w, h);
            }
        }

        container.invalidate();
    }

    /**
     * A tap on the video toggles the bottom bar and the fullscreen button independently.
     */
    @Override
    public void onGlSurfaceViewClick(View glSurfaceView) {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);

        } else
            bottomBar.setVisibility(View.VISIBLE);
        if (ivFullScreen.getVisibility() == View.VISIBLE)
            ivFullScreen.setVisibility(View.GONE);
        else
            ivFullScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Handles server JSON replies. Missing fields read as empty strings, so each branch matches
     * only when its fields are present.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {

            String msg_type = jsonObject.has("msg_type") ? jsonObject.getString("msg_type") : "";
            String result = jsonObject.has("result") ? jsonObject.getString("result") : "";
            String monitor = jsonObject.has("monitor") ? jsonObject.getString("monitor") : "";
            String cmd = jsonObject.has("cmd") ? jsonObject.getString("cmd") : "";

            // "locked" only shows a toast, and "password_wrong" skips every branch below.
            if ("locked".equals(result)) {
                showToast(R.string.camera_locked);
            } else if (!"password_wrong".equals(result)) {

                // Confirms that recording started: microphone audio is sent, and a 60-second
                // countdown is posted to the handler immediately.
                if ("record_start".equals(monitor) && "success".equals(result)) {
                    //收放音频
                    currentFragment.audio_send_start();
                    //开始计时60s
                    Message message = handler.obtainMessage();
                    message.arg1 = 60;
                    message.what = MSG_LEAVE_MESSAGE;
                    handler.sendMessage(message);

                    dismissDialogId(R.string.success);
                } else if ("onlinestate".equals(cmd)) {
                    //CAMERA 是否在线
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("onlinelist"));
                    // Only the entry whose username equals this camera's uuid counts. The loop
                    // returns on the first match, and playback is started only if its state is
                    // online.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String username = jsonObject1.getString("username");
                        String state = jsonObject1.getString("state");
                        if (username.equals(uuid)) { //获取设备当前状态
                            if ("online".equals(state)) {
                                Logger.e("onLinestate");
                                currentFragment.call();
                            }
                            return;
                        }
                    }

                } else if ("modify_friend".equals(cmd) && "success".equals(result)) {
                    // A rename is applied only when the reply targets the shown device.
                    String friend = jsonObject.getString("to_username");
                    String name = jsonObject.getString("friend_name");
                    dismissDialog(getString(R.string.success));
                    if (device.getFriend().equals(friend)) {
                        device.setFriend_name(name);
                        tvMonitorName.setText(device.friend_name);
                    }
                } else if ("zigbee_alarm_set".equals(monitor)) {
                    if ("success".equals(result)) {
                        //change color
                        if (tvBF != null)
                            tvBF.setTextColor(getResources().getColor(R.color.titleColor));
                        if (tvCF != null)
                            tvCF.setTextColor(getResources().getColor(R.color.color_9999));
                        dismissDialogId(R.string.success);

                        showToast(getResources().getString(R.string.bufang) + getResources().getString(R.string.success));
                    } else {
                        dismissDialogId(R.string.faild);
                        showToast(R.string.faild);
                    }
                } else if ("zigbee_alarm_cls".equals(monitor)) {
                    if ("success".equals(result)) {
                        //change color
                        if (tvCF != null)
                            tvCF.setTextColor(getResources().getColor(R.color.titleColor));
                        if (tvBF != null)
                            tvBF.setTextColor(getResources().getColor(R.color.color_9999));
                        dismissDialogId(R.string.success);

                        showToast(getResources().getString(R.string.chefang) + getResources().getString(R.string.success));
                    } else {
                        dismissDialogId(R.string.faild);
                        showToast(R.string.faild);
                    }
                } else if ("getconfig".equals(monitor) && "ipcam_monitor".equals(msg_type) && "success".equals(result)) {


                    Logger.e("getConfig success" + jsonObject.toString());
                    CamConfig camConfig = gson.fromJson(jsonObject.toString(), CamConfig.class);
                    if (camConfig != null && camConfig.getIpcam_config() != null && camConfig.getIpcam_config().getYjbf() != null) {

                        String state = camConfig.getIpcam_config().getYjbf();
                        // "bf" highlights tv_buFang, "cf" highlights tv_ceFang, and any other
                        // value greys both.
                        if ("bf".equals(state)) {
                            //change color
                            if (tvCF != null)
                                tvCF.setTextColor(getResources().getColor(R.color.color_9999));
                            if (tvBF != null)
                                tvBF.setTextColor(getResources().getColor(R.color.titleColor));
                        } else if ("cf".equals(state)) {
                            if (tvBF != null)
                                tvBF.setTextColor(getResources().getColor(R.color.color_9999));
                            if (tvCF != null)
                                tvCF.setTextColor(getResources().getColor(R.color.titleColor));
                        } else {
                            if (tvCF != null)
                                tvCF.setTextColor(getResources().getColor(R.color.color_9999));
                            if (tvBF != null)
                                tvBF.setTextColor(getResources().getColor(R.color.color_9999));
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any parsing or cast error in any branch is printed and the reply is dropped.
            e.printStackTrace();
        }
    }

    //registBroadcast
    private void registerBroadcastReceiver() {
        // Listens for connectivity changes for as long as the activity exists; it is unregistered
        // in onDestroy.
        mBootBroadcastReceiver = new BootBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册网络变化的广播
        registerReceiver(mBootBroadcastReceiver, intentFilter);
    }

    /**
     * The back key outside fullscreen finishes the activity before the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen nothing is finished here, so the default handling can go on to
        // onBackPressed and leave fullscreen instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isFullScreen)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lazily creates the dialog and shows it at most once at a time. A confirmed password is
     * stored through IPCameraManager with a null second argument.
     */
    private synchronized void showPasswordDialog() {
        if (cameraInputPassDialog == null) {
            cameraInputPassDialog = new CameraInputPassDialog(this);
        }
        if (!cameraInputPassDialog.isShowing()) {
            cameraInputPassDialog.show();
            cameraInputPassDialog.setOnConfirmPasswordListener(new CameraInputPassDialog.OnConfirmPasswordListener() {
                @Override
                public void onConfirm(String password) {
                    // The listener is set after show(), so it is registered before the user can
                    // confirm.
                    IPCameraManager.getInstance().savePassword(CameraMainActivity.this, null, password);
                }
            });
        }
    }

    /**
     * Dismisses the dialog if it is showing and drops it, so the next showPasswordDialog builds a
     * fresh one.
     */
    private void dissmissPasswordDialog() {
        if (cameraInputPassDialog != null) {
            if (cameraInputPassDialog.isShowing())
                cameraInputPassDialog.dismiss();
            cameraInputPassDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled. The settings dialog appears when at least one
        // permission is denied and the rationale check for the last denied one is false.
        if (requestCode == 100) {
            int successSize = 0;//success
            // For [granted, denied with no rationale], successSize is 1 out of 2 and isTip is
            // false, so the dialog is shown. An empty result array never shows it.
            boolean isTip = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                } else {
                    successSize++;
                }
            }
            if (grantResults.length > 0 && successSize != grantResults.length && !isTip) {
                askForMustPermission(this);
            }
        }
    }


    /**
     * Explains that the microphone is required and offers a jump to the permission settings. It
     * cannot be cancelled by tapping outside.
     */
    private void askForMustPermission(Context context) {
        // The dialog is built with the first context passed in and then reused on later calls.
        if (dialog == null)
            dialog = new AlertDialog
                    .Builder(context)
                    .setCancelable(false)
                    .setMessage(context.getString(R.string.intercom_need_microphone_permission))
                    .setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //either start the setting activity or turn down
                            PermissionUtils.jumpPermssionSetting(CameraMainActivity.this);
                            dialog.dismiss();

                        }
                    }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).create();
        if (!dialog.isShowing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private class BootBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For this sticky action, the first broadcast is delivered right after registration
            // and is skipped. Each later change clears the cached camera config and searches
            // again.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                //网络链接改变
                if (netChangeCount >= 1) {
                    Logger.e("回调searchCamera");
                    IPCameraManager.getInstance().clearCamconfig();
                    IPCameraManager.getInstance().searchCamera();
                }
                netChangeCount++;
            }

        }
    }

    /**
     * 0 means no sample has been taken yet; the first run stores its reading here and reports
     * nothing.
     */
    private long lastTotalRxBytes = 0;

    //每秒统计一次下行网速
    class NetSpeedRunnable implements Runnable {
        @Override
        public void run() {
            // Counts bytes received by this app's uid and falls back to the device-wide total when
            // per-uid counting is unsupported.
            long totalRxbytes = TrafficStats.getUidRxBytes(getApplicationInfo().uid);
            if (totalRxbytes == TrafficStats.UNSUPPORTED) {
                totalRxbytes = TrafficStats.getTotalRxBytes();
            }
            if (lastTotalRxBytes == 0) {
                lastTotalRxBytes = totalRxbytes;
            } else {
                String speed = null;
                // Runs about once a second, so the difference is roughly bytes per second. 51200
                // bytes shows as 50.00kb/s, and 2097152 bytes reaches the 1 MiB threshold and
                // shows as 2.00mb/s.
                long diff = totalRxbytes - lastTotalRxBytes;
                lastTotalRxBytes = totalRxbytes;
                if (diff < 1024 * 1024) {
                    speed = String.format("%.2f", (diff / 1024D)) + "kb/s";
                } else {
                    speed = String.format("%.2f", (diff / (1024 * 1024D))) + "mb/s";
                }
                //更新UI显示
                Message message = handler.obtainMessage();
                message.what = MSG_SPEED;
                message.obj = speed;
                handler.sendMessage(message);
            }
        }
    }

}
