/*
 * Runs the bottom-tab home screen for the device friend that was current when the activity was
 * built, and relays that device's server messages to the UI. init registers the activity as a
 * message listener, queries the security mode and shows the home tab. onDataCallback then unwraps
 * each JSON reply, parses it into BackBase and branches on result, msg_type, command and cmd.
 * Those branches update the mode icon, play arming prompts, close loading dialogs or open confirm
 * dialogs. Disarm and lock commands wait for a password from a result activity, which is
 * MD5-hashed and lower-cased before it goes to the Zigbee coordinator. Tab fragments are created
 * lazily, then hidden and shown in place, with preTag recording the visible tab.
 */
package at.smarthome.shineiji.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevState;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.AirBoxInterfaceUtils;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.StatusBarUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.ui.fragment.ShiNeiJiHomeFragment;
import at.smarthome.shineiji.ui.fragment.ShiNeiJiMenJinFragment;
import at.smarthome.shineiji.ui.fragment.ShiNeiJiSettingFragment;
import at.smarthome.shineiji.ui.fragment.VoiceControlFragment;
import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能家居主Activity
 */
public class SNHomePageActivity extends ATActivityBase implements View.OnClickListener, MessageListener {

    private final String TAG = "atRobot";

    /**
     * Tab keys are compared only with equals in showFragment, hideFragment and changeButtomUI.
     * They are not passed to the FragmentManager as fragment tags.
     */
    private final String TagHome = "tagHome";
    private final String TagCommunity = "tagCommunity";
    private final String TagMenJin = "tagMenjin";
    private final String TagSetting = "tagSetting";

    /**
     * Request code for the gesture-password screen opened from the disarm button; it is also sent
     * as the "flag" extra. onActivityResult matches it to send the disarm command.
     */
    private final int GETCONFIRMREQUEST = 5;

    private ImageView ivHome;
    private ImageView ivMenjin;
    private ImageView ivShequ;
    private ImageView ivSetting;
    private ImageView ivVoice;

    private TextView tvHome;
    private TextView tvMenjin;
    private TextView tvShequ;
    private TextView tvSetting;

    private LinearLayout llButtom;
    private LinearLayout llHome;
    private LinearLayout llMenjin;
    private LinearLayout llSetting;
    private LinearLayout llShequ;

    /**
     * Popup holding the four defend-mode buttons. It is built once in initPopWindow and toggled by
     * showDefendPopWindow.
     */
    private PopupWindow pop;
    private Button btHome;
    private Button btSleep;
    private Button btLeave;
    private Button btDisarm;

    /**
     * Each tab fragment stays null until its tab is first shown, then is kept and reused, so
     * switching tabs keeps its state.
     */
    private FragmentManager fm;
    private ShiNeiJiMenJinFragment shiNeiJiMenJinFragment;
    private ShiNeiJiSettingFragment shiNeiJiSettingFragment;
    private SceneListFragment comunityServiceFragment;
    private VoiceControlFragment voiceControlFrament;

    /**
     * Created with no arguments, so it binds to the looper of the thread that constructs the
     * activity; its only use here is the delayed post in onResume.
     */
    private Handler mHandler = new Handler();

    /**
     * Read once at construction. onResume writes it back as the app's current device, which undoes
     * the switch made by the aqms force-bind branch once the user returns.
     */
    FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Empty until the first showFragment, so hideFragment has nothing to hide on that first call.
     */
    private String preTag = "";

    /**
     * True from onPause until the next onResume; openLockSuccess ignores lock reports while it is
     * set.
     */
    private boolean isStoped;
    /**
     * Single dialog shared by lockIsLock and sensorHaveTrouble; each call overwrites its text and
     * listener.
     */
    private DelConfirmDialog securityDialog;
    /**
     * Voice prompt currently playing; it is released before a new one starts and when playback
     * completes.
     */
    private MediaPlayer mp;
    private AlertDialog mdialog;

    /**
     * 设备类型
     */
    private String devClassType;

    /**
     * 是否是语音网关
     */
    private boolean isVoiceGetWay = false;
    /**
     * Besides the first tab, this fragment supplies the mode icon that changeDenfendMode updates
     * and the nickname that handleMessage refreshes.
     */
    private ShiNeiJiHomeFragment shiNeiJiHomeFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        devClassType = getIntent()
                .getStringExtra("devClassType");
        setContentView(R.layout.sn_homepage_activity_layout);
        // With no current device friend the activity finishes at once, and the view lookup, init
        // and listener wiring are all skipped.
        if (null == friend) {
            finish();
        } else {
            findView();
            init();
            initListener();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag lets openLockSuccess act on lock reports again.
        isStoped = false;
        Log.e("atRobot", "SNHomePageActivity onResume");
        // Makes this activity's friend the app's current device again and points SocketServer at
        // its account and type. The from_username check in onDataCallback compares against that
        // account.
        BaseApplication.getInstance().setNowDeviceFriend(friend);
        SocketServer.setTargetAccount(friend.friend);
        SocketServer.setTargetType(friend.type);
        // Two seconds after resuming, a message with what 6789 is passed to
        // BaseApplication.chanageMessage; onStop passes 6790 without delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 6789;
                BaseApplication.chanageMessage(message);
            }
        }, 2000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        isStoped = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Message message = Message.obtain();
        message.what = 6790;
        BaseApplication.chanageMessage(message);

    }


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarColor(Window window) {
        // Same status-bar flag value that the home, door-access and settings tabs use in
        // changeButtomUI.
        StatusBarUtils.StatusBarLightModeFULL(this, false);

    }

    /**
     * Must run before init and initListener, because both dereference the bottom-bar fields looked
     * up here.
     */
    private void findView() {

        //buttom
        llButtom = (LinearLayout) findViewById(R.id.ll_buttom);
        llHome = (LinearLayout) findViewById(R.id.ll_home);
        llMenjin = (LinearLayout) findViewById(R.id.ll_menjin);
        llShequ = (LinearLayout) findViewById(R.id.ll_shequ);
        llSetting = (LinearLayout) findViewById(R.id.ll_setting);

        ivHome = (ImageView) findViewById(R.id.iv_home);
        ivMenjin = (ImageView) findViewById(R.id.iv_menjin);
        ivShequ = (ImageView) findViewById(R.id.iv_shequ);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);

        tvHome = (TextView) findViewById(R.id.tv_home);
        tvMenjin = (TextView) findViewById(R.id.tv_menjin);
        tvShequ = (TextView) findViewById(R.id.tv_shequ);
        tvSetting = (TextView) findViewById(R.id.tv_setting);

        ivVoice = (ImageView) findViewById(R.id.iv_yuyin);

    }

    /**
     * All five bottom-bar controls route to onClick; the popup's buttons are wired separately in
     * initPopWindow.
     */
    private void initListener() {
        llHome.setOnClickListener(this);
        llMenjin.setOnClickListener(this);
        llShequ.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        ivVoice.setOnClickListener(this);

    }

    /**
     * Order matters here: fm must be assigned before showFragment uses it, and the listener is
     * registered before getDefendMode so the query reply can reach onDataCallback.
     */
    private void init() {

        // 语音网关只保留首页和社区
        if ("gateway_voice".equals(friend.getType())) {
            llMenjin.setVisibility(View.GONE);
            llSetting.setVisibility(View.GONE);
            isVoiceGetWay = true;
            llButtom.removeViewAt(1);
            llButtom.addView(llShequ);

        } else {
            llMenjin.setVisibility(View.VISIBLE);
            llShequ.setVisibility(View.VISIBLE);
            isVoiceGetWay = false;
        }

        // 1,注册监听
        BaseApplication.addMessageListener(this);

        // The reply comes back through onDataCallback's query branch. By then showFragment has
        // created the home fragment, and changeDenfendMode still skips the update if that
        // fragment's icon view is null.
        getDefendMode();
        initPopWindow();
        fm = getSupportFragmentManager();
        showFragment(TagHome);


    }


    /**
     * Popup size is fixed at 150 x 183 dp, converted to pixels for this screen's density.
     */
    private void initPopWindow() {

        int width = DensityUtils.dip2px(this, 150f);
        int height = DensityUtils.dip2px(this, 183f);

        View contentView = getLayoutInflater().inflate(
                R.layout.shineiji_defend_pop_window_layout, null, false);

        pop = new PopupWindow(contentView, width, height);
        pop.setOutsideTouchable(true);

        btHome = (Button) contentView.findViewById(R.id.bt_home);
        btSleep = (Button) contentView.findViewById(R.id.bt_sleep);
        btLeave = (Button) contentView.findViewById(R.id.bt_leave);
        btDisarm = (Button) contentView.findViewById(R.id.bt_disarm);

        // The three arming buttons send their mode straight away. The disarm button first asks for
        // a gesture password (see onClick).
        btHome.setOnClickListener(this);
        btSleep.setOnClickListener(this);
        btLeave.setOnClickListener(this);
        btDisarm.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // While the scenes tab is visible and in edit mode, back only leaves edit mode. Otherwise
        // the launcher home screen is started instead of calling finish.
        if (null != comunityServiceFragment && comunityServiceFragment.isVisible()) {
            if (comunityServiceFragment.isEdit()) {
                comunityServiceFragment.noEditStatus();
                return;
            }
        }
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * Toggles the defend popup as a drop-down anchored below the given view: the first call shows
     * it and the next call dismisses it.
     */
    public void showDefendPopWindow(ImageView mode) {
        if (!pop.isShowing()) {
            pop.showAsDropDown(mode);
        } else {
            pop.dismiss();
        }
    }


    private void dismissPop() {
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }


    /**
     * Adds the hide to the caller's transaction, so hiding and showing commit together. Leaving
     * the scenes tab also ends its edit mode. An empty tag hides nothing, and settings is skipped
     * for a voice gateway because it is never created there.
     */
    private void hideFragment(String tag1, FragmentTransaction mft) {
        if (TextUtils.isEmpty(tag1))
            return;
        if (tag1.equals(TagHome)) {                // 第一个Fragment
            if (null != shiNeiJiHomeFragment) {
                mft.hide(shiNeiJiHomeFragment);
            }
        } else if (tag1.equals(TagCommunity)) {                // 第二个Fragment
            if (null != comunityServiceFragment) {
                mft.hide(comunityServiceFragment);
                comunityServiceFragment.noEditStatus();
            }
        } else if (tag1.equals(TagMenJin)) {                // 第三个Fragment
            if (null != shiNeiJiMenJinFragment) {
                mft.hide(shiNeiJiMenJinFragment);
            }
        } else if (tag1.equals(TagSetting)) {                // 第四个Fragment
            if (!isVoiceGetWay) {
                if (null != shiNeiJiSettingFragment) {
                    mft.hide(shiNeiJiSettingFragment);
                }
            }
        }
    }


    /**
     * Branch order is significant: every "success" result is consumed by the first branch, so the
     * later "up", del_friend and device_state_info branches run only for other results. The
     * force_bind_start check runs independently after the chain. Any exception, such as a missing
     * key, is logged and the message is dropped.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {

        super.onDataCallback(jsonObject);
        try {
            String cmd = jsonObject.optString("cmd");
            // For example, {"cmd":"dev_report","from_username":"A","data":{...}} with target
            // account A is processed as its data object; with target B it is dropped.
            if (cmd.equals("dev_report") && jsonObject.has("from_username")
                    && jsonObject.has("data")) {
                String from_username = jsonObject.getString("from_username");
                if (!from_username.equals(SocketServer.getTargetAccount())) {
                    return;
                }
                jsonObject = jsonObject.getJSONObject("data");
            }
            BackBase backBase = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(backBase.getResult())) {
                if ("security_mode_change".equals(backBase.getMsg_type())
                        && "query".equals(backBase.getCommand())) {
                    // The raw value is cast to String, so a non-string security_mode raises
                    // ClassCastException and ends up in the catch below.
                    String security_mode = (String) jsonObject.get("security_mode");
                    if (!TextUtils.isEmpty(security_mode)) {
                        changeDenfendMode(security_mode);

                    }
                } else if ("security_mode_change".equals(backBase.getMsg_type())
                        && "modify".equals(backBase.getCommand())) {
                    int time = jsonObject.has("delay") ? jsonObject.getInt("delay") : 0;
                    if (time > 0) {
                        //布防
                    }


                } else if ("device_control".equals(backBase.getMsg_type())) {

                    // A successful device_control reply is handled by openLockSuccess, which
                    // decides by dev_class_type.
                    openLockSuccess(jsonObject);

                } else if ("add_friend_force".equals(backBase.getCmd())) {
                    // Forced bind succeeded: the loading dialog closes and the device list is
                    // requested again. An ipcam then opens its monitor window, and an aqms becomes
                    // the current device and SocketServer target before its main screen starts.
                    // Any other type only triggers the refresh.
                    dismissDialogId(R.string.success);

                    String to_username = jsonObject.getString("to_username");
                    String friend_name = jsonObject.getString("friend_name");
                    String type = jsonObject.getString("type");


                    //强制绑定成功消息重新获取设备列表
                    DataSendToServer.sendToServer(JsonCommand.getInstance().getAllEquipment());

                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setType(type);
                    friendInfo.setFriend(to_username);
                    friendInfo.setFriend_name(friend_name);

                    //ipcam设备返回之后进入设备主界面
                    if ("ipcam".equals(type)) {
                        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                        outInterfaceBean.setContext(this);
                        outInterfaceBean.setFriendInfo(friendInfo);
                        CameraInterfaceUtils.dealWithIpCameraMonitorWindow(outInterfaceBean);

                    } else if ("aqms".equals(type)) {
                        BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
                        SocketServer.setTargetAccount(friendInfo.friend);
                        SocketServer.setTargetType(friendInfo.type);
                        OutInterfaceBean airInterfaceBean = new OutInterfaceBean();
                        airInterfaceBean.setContext(this);
                        AirBoxInterfaceUtils.startAirboxMainActivity(airInterfaceBean);
                    }

                }
            } else if ("password_error".equals(backBase.getResult())
                    && "device_control".equals(backBase.getMsg_type())) {
                dismissDialogId(R.string.faild);
                showToast(getString(R.string.passwordwrong));


            } else if ("failed_locking".equals(backBase.getResult())
                    && "device_control".equals(backBase.getMsg_type())) {

                dismissDialogId(R.string.faild);
                showToast(R.string.faild);

            } else if ("failured_unlocking".equals(backBase.getResult())
                    && "device_control".equals(backBase.getMsg_type())) {
                dismissDialogId(R.string.faild);
                showToast(R.string.faild);
            } else if ("dev_is_lock".equals(backBase.getResult())
                    && "device_control".equals(backBase.getMsg_type())) {

                // dev_is_lock carries device_name and time_out, which lockIsLock turns into a
                // retry notice.
                lockIsLock(jsonObject);

            } else if ("dev_lock_disable".equals(backBase.getResult())
                    && "device_control".equals(backBase.getMsg_type())) {
                dismissDialogId(R.string.faild);
                showToast(getString(R.string.not_support_remote_open));

            } else if ("security_mode_change".equals(backBase.getMsg_type())
                    && "exists".equals(backBase.getResult())) {
                // An "exists" result lists faulty sensors, which the user may choose to ignore
                // before arming.
                sensorHaveTrouble(jsonObject);

            } else if ("password_error".equals(backBase.getResult())) {
                // Only a failed disarm attempt gets a toast; other password_error messages that
                // reach this branch are silent.
                String tag = jsonObject.has("security_mode") ? jsonObject.getString("security_mode") : "";
                if ("disarm".equals(tag)) {
                    showToast(getString(R.string.disarm_pass_wrong));
                }


            } else if ("security_mode_change".equals(backBase.getMsg_type())
                    && "up".equals(backBase.getCommand())) {
                // Mode change pushed by the device. A security_volume of 0 mutes the prompt and a
                // missing volume still plays it; the icon updates in both cases.
                String security_mode = jsonObject.getString("security_mode");
                if (!TextUtils.isEmpty(security_mode)) {
                    if (jsonObject.has("security_volume")) {
                        int v = jsonObject.getInt("security_volume");
                        // 音量为0时不播放提示音
                        if (v != 0) {
                            defendSuccess(security_mode);
                        }
                    } else {
                        defendSuccess(security_mode);
                    }
                    changeDenfendMode(security_mode);

                }
            } else if ("del_friend".equals(backBase.getCmd())) {
                // The current device is closed only when the removed friend matches the account
                // stored under "targetAccount".
                String from_username = jsonObject.getString("from_username");
                if (!TextUtils.isEmpty(from_username)) {
                    String targetAccount = BaseApplication.getObject("targetAccount");
                    if (!TextUtils.isEmpty(targetAccount) && targetAccount.equals(from_username)) {
                        BaseApplication.getInstance().setNowDeviceFriend(null);
                        finish();
                    }
                }

            } else if ("device_state_info".equals(backBase.getMsg_type())
                    && "up".equals(backBase.getCommand())) {
                // A pushed device state report is treated the same way as a control reply, so a
                // remote open seen either way closes the waiting dialog.
                openLockSuccess(jsonObject);


            } else if ("friend_full".equals(backBase.getResult())
                    && "add_friend_force".equals(backBase.getCmd())) {
                //强制绑定时，设备所关联的用户已经满了
                dismissDialogId(R.string.faild);
                // Both force-bind failure results close the loading dialog with the failure text
                // before the toast.
                showToast(R.string.camera_friend_full);
            } else if ("other_error".equals(backBase.getResult())
                    && "add_friend_force".equals(backBase.getCmd())) {
                dismissDialogId(R.string.faild);
                showToast(R.string.other_error);
            }

            // Opens the loading dialog that each add_friend_force branch above closes with
            // dismissDialogId.
            if ("force_bind_start".equals(backBase.getCmd())) {//当强制绑定收到成功消息后，弹出loading对话框
                if ("success".equals(backBase.getResult())) {
                    showLoadingDialog(R.string.please_wait);
                }
            }


        } catch (Exception e) {
            Logger.e(e, "----------异常----> ");

        }
    }

    /**
     * Lock types recognised by DevicesUtils.isLock close the dialog only for a "remote_open"
     * state. A socket closes it on func_command "unlock". smartlock_miwa reaches its branch only
     * when isLock rejects that type; it shows success for locking or unlocking and otherwise just
     * closes the dialog.
     */
    private void openLockSuccess(JSONObject jsonObject) throws JSONException {
        if (isStoped) {
            return;
        }
        // getString throws JSONException if dev_class_type is absent, and the exception propagates
        // to onDataCallback's catch.
        String dev_class_type = jsonObject.getString("dev_class_type");
        if (DevicesUtils.isLock(dev_class_type)) {
            MyDevices devices = gson.fromJson(jsonObject.toString(), MyDevices.class);
            MyDevState myDevState = devices.getDev_state();
            if (myDevState == null) {
                return;
            }
            String open_type = myDevState.getOpen_type();
            if ("remote_open".equals(open_type)) {
                // The dialog listener is removed before the dialog is dismissed with the success
                // text.
                removeDialogListener();
                dismissDialogId(R.string.open_lock_success);
            }

        } else if ("socket".equals(dev_class_type)) {
            String func_command = jsonObject.optString("func_command");
            if ("unlock".equals(func_command)) {
                //智能开关开锁回调
                dismissDialogId(R.string.open_lock_success);
            }

        } else if ("smartlock_miwa".equals(dev_class_type)) {
            MyDevices devices = gson.fromJson(jsonObject.toString(), MyDevices.class);
            if (null != devices.getDev_state()) {
                if ("unlocking".equals(devices.getDev_state().getLock_status())
                        || "locking".equals(devices.getDev_state().getLock_status())) {
                    dismissDialogId(R.string.success);
                } else {
                    justDissmissDialog();
                }
            } else {
                justDissmissDialog();
            }


        }
    }

    /**
     * For example, device_name "Door" and time_out 30 produce "Door" + lock_is_lock + "," + please
     * + "(30s)" + after_try_again. The cancel label is empty and the sure button only closes the
     * dialog.
     */
    private void lockIsLock(JSONObject jsonObject) throws JSONException {

        String device_name = jsonObject.getString("device_name");
        int time_out = jsonObject.getInt("time_out");

        dismissDialogId(R.string.faild);

        showConfirmDialog(getString(R.string.notice), (device_name
                        + getString(R.string.lock_is_lock)
                        + ","
                        + getString(R.string.please)
                        + "("
                        + time_out
                        + "s)"
                        + getString(R.string.after_try_again)),
                getString(R.string.close_), "", new DelConfirmLis() {
                    @Override
                    public void delConfirmSure() {
                        securityDialog.dismiss();
                    }
                });

    }

    /**
     * Lists one sensor name per line, for example "A\nB\n" for two sensors. The MAC addresses are
     * collected in the same order. "Ignore" sends them together with the requested mode so arming
     * can proceed; the second button is labelled close.
     */
    private void sensorHaveTrouble(JSONObject jsonObject) throws JSONException {

        StringBuilder nameStr = new StringBuilder();
        JSONArray array = jsonObject.getJSONArray("sensors");
        // Declared final so the anonymous listener below can capture it.
        final String sMode = jsonObject.getString("security_mode");
        final List<String> mac_list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = (JSONObject) array.get(i);
            String devName = jo.getString("dev_name");
            nameStr.append(devName);
            nameStr.append("\n");
            mac_list.add(jo.getString("dev_mac_addr"));
        }
        showConfirmDialog(getString(R.string.notice_sensors_error),
                nameStr.toString(), getString(R.string.ignore),
                getString(R.string.close_), new DelConfirmLis() {
                    @Override
                    public void delConfirmSure() {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().ingoreSensors(mac_list, sMode));
                        securityDialog.dismiss();
                    }
                });
    }

    /**
     * The dialog is created once and reused, so a newer prompt replaces the text and action of one
     * that is still on screen.
     */
    private void showConfirmDialog(String message, String deleteDev,
                                   String sureMsg, String cancelMsg, DelConfirmLis confirmlis) {
        if (securityDialog == null) {
            securityDialog = new DelConfirmDialog(this);
        }
        securityDialog.setText(message, deleteDev, sureMsg, cancelMsg);
        securityDialog.setDelConfirmLis(confirmlis);
        securityDialog.show();
    }

    /**
     * Needs both the home fragment and its icon view. A mode other than home, out, sleep or disarm
     * leaves the icon unchanged.
     */
    private void changeDenfendMode(String mode) {
        if (null != shiNeiJiHomeFragment && null != shiNeiJiHomeFragment.getIvMode()) {
            if (mode.equals("home")) {
                shiNeiJiHomeFragment.getIvMode().setImageResource(R.drawable.safety_home);
            } else if (mode.equals("out")) {
                shiNeiJiHomeFragment.getIvMode().setImageResource(R.drawable.safety_out);
            } else if (mode.equals("sleep")) {
                shiNeiJiHomeFragment.getIvMode().setImageResource(R.drawable.safety_sleep);
            } else if (mode.equals("disarm")) {
                shiNeiJiHomeFragment.getIvMode().setImageResource(R.drawable.safety_disarm);
            }
        }
    }


    /**
     * Any earlier prompt is stopped and released first so two prompts never overlap. home, sleep
     * and out each map to one raw clip, and the completion listener releases the player when the
     * clip ends.
     */
    private void defendSuccess(String mode) {
        if (null != mp) {
            mp.stop();
            mp.release();
            mp = null;
        }
        mp = new MediaPlayer();
        if ("home".equals(mode)) {
            mp = MediaPlayer.create(SNHomePageActivity.this, R.raw.zaijia);
        } else if ("sleep".equals(mode)) {
            mp = MediaPlayer.create(SNHomePageActivity.this, R.raw.jiuqing);
        } else if ("out".equals(mode)) {
            mp = MediaPlayer.create(SNHomePageActivity.this, R.raw.waichu);
        }
        if (null != mp) {
            mp.start();
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
            }
        });
    }

    /**
     * Builds one transaction that hides the previous tab, lazily adds the target into fl_contain
     * and shows it, then commits. The bar and preTag are updated after the commit. Reselecting the
     * current tab hides and reshows the same fragment in one transaction.
     */
    private void showFragment(String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        if (tag.equals(TagHome)) {
            hideFragment(preTag, ft);
            if (null == shiNeiJiHomeFragment) {
                shiNeiJiHomeFragment = new ShiNeiJiHomeFragment();
                ft.add(R.id.fl_contain, shiNeiJiHomeFragment);
            }
            ft.show(shiNeiJiHomeFragment);
        } else if (tag.equals(TagCommunity)) {
            hideFragment(preTag, ft);
            if (null == comunityServiceFragment) {
                comunityServiceFragment = new SceneListFragment();
                ft.add(R.id.fl_contain, comunityServiceFragment);
            }
            ft.show(comunityServiceFragment);
        } else if (tag.equals(TagMenJin)) {
            hideFragment(preTag, ft);
            if (null == shiNeiJiMenJinFragment) {
                shiNeiJiMenJinFragment = new ShiNeiJiMenJinFragment();
                ft.add(R.id.fl_contain, shiNeiJiMenJinFragment);
            }
            ft.show(shiNeiJiMenJinFragment);
        } else if (tag.equals(TagSetting)) {
            hideFragment(preTag, ft);
            // For a voice gateway the previous tab is still hidden and preTag still becomes
            // TagSetting, but no settings fragment is added.
            if (!isVoiceGetWay) {

                if (null == shiNeiJiSettingFragment) {
                    shiNeiJiSettingFragment = new ShiNeiJiSettingFragment();
                    ft.add(R.id.fl_contain, shiNeiJiSettingFragment);
                }
                ft.show(shiNeiJiSettingFragment);
            }
        }
        ft.commit();
        changeButtomUI(tag);
        preTag = tag;
    }

    /**
     * Home and door-access use the tab_kuang background and a white label. Scenes and settings use
     * a white bar with a theme-colour label. Only the home tab uses the icon_yuyin voice icon, and
     * only scenes passes true for the status-bar flag. An unknown tag changes nothing.
     */
    private void changeButtomUI(String tag) {
        if (tag.equals(TagHome)) {
            ivHome.setSelected(true);
            ivMenjin.setSelected(false);
            ivShequ.setSelected(false);
            ivSetting.setSelected(false);
            llButtom.setBackgroundResource(R.drawable.tab_kuang);
            ivVoice.setImageResource(R.drawable.icon_yuyin);

            tvHome.setTextColor(getResources().getColor(R.color.white));
            tvMenjin.setTextColor(getResources().getColor(R.color.color_bebebe));
            tvShequ.setTextColor(getResources().getColor(R.color.color_bebebe));
            tvSetting.setTextColor(getResources().getColor(R.color.color_bebebe));

            //改变状态栏图标颜色(白色)
            StatusBarUtils.StatusBarLightModeFULL(this, false);


        } else if (tag.equals(TagCommunity)) {
            ivHome.setSelected(false);
            ivMenjin.setSelected(false);
            ivShequ.setSelected(true);
            ivSetting.setSelected(false);
            llButtom.setBackgroundColor(getResources().getColor(R.color.white));
            ivVoice.setImageResource(R.drawable.icon_yuyin_w);

            tvHome.setTextColor(getResources().getColor(R.color.color_bebebe));
            tvMenjin.setTextColor(getResources().getColor(R.color.color_bebebe));
            tvShequ.setTextColor(getResources().getColor(R.color.theme_color));
            tvSetting.setTextColor(getResources().getColor(R.color.color_bebebe));

            //改变状态栏图标颜色(黑色)
            StatusBarUtils.StatusBarLightModeFULL(this, true);


        } else if (tag.equals(TagMenJin)) {
            ivHome.setSelected(false);
            ivMenjin.setSelected(true);
            ivShequ.setSelected(false);
            ivSetting.setSelected(false);
            llButtom.setBackgroundResource(R.drawable.tab_kuang);
            ivVoice.setImageResource(R.drawable.icon_yuyin_w);

            tvHome.setTextColor(getResources().getColor(R.color.color_bebebe));
            tvMenjin.setTextColor(getResources().getColor(R.color.white));
            tvShequ.setTextColor(getResources().getColor(R.color.color_bebebe));
            tvSetting.setTextColor(getResources().getColor(R.color.color_bebebe));

            //改变状态栏图标颜色(白色)
            StatusBarUtils.StatusBarLightModeFULL(this, false);

        } else if (tag.equals(TagSetting)) {
            ivHome.setSelected(false);
            ivMenjin.setSelected(false);
            ivShequ.setSelected(false);
            ivSetting.setSelected(true);
            llButtom.setBackgroundColor(getResources().getColor(R.color.white));
            ivVoice.setImageResource(R.drawable.icon_yuyin_w);

            tvHome.setTextColor(getResources().getColor(R.color.color_bebebe));
            tvMenjin.setTextColor(getResources().getColor(R.color.color_bebebe));
            tvShequ.setTextColor(getResources().getColor(R.color.color_bebebe));
            tvSetting.setTextColor(getResources().getColor(R.color.theme_color));

            //改变状态栏图标颜色(白色)
            StatusBarUtils.StatusBarLightModeFULL(this, false);

        }
    }

    /**
     * Both handled request codes hash the returned password with MD5 and lower-case it with the
     * default locale before sending. Code 5 sends a disarm; code 101 also carries the SuperDevice
     * to lock or unlock.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GETCONFIRMREQUEST && resultCode == Activity.RESULT_OK) {
            String pass = data.getStringExtra("pass");
            if (!TextUtils.isEmpty(pass)) {
                pass = MD5Util.MD5(pass);
                pass = pass.toLowerCase(Locale.getDefault());
                changeDefend("disarm", pass);
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            String pass = data.getStringExtra("pass");
            if (!TextUtils.isEmpty(pass)) {
                SuperDevice devices = (SuperDevice) data.getParcelableExtra("devices");
                pass = MD5Util.MD5(pass);
                pass = pass.toLowerCase(Locale.getDefault());
                //先判断是否是智能开关  开锁关锁
                if ("socket".equals(devices.getDevClassType())) {

                    if (null != devices.getDev_state()) {
                        if ("unlock".equals(devices.getDev_state().get_c_l_t())) {
                            //发送关锁请求
                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                                    .openLock(devices, "lock", pass));

                        } else {
                            //发送开锁请求
                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                                    .openLock(devices, "unlock", pass));
                        }
                    } else {
                        //发送开锁请求
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                                .openLock(devices, "unlock", pass));
                    }
                    showLoadingDialog(R.string.please_wait);


                } else if ("smartlock_miwa".equals(devices.getDevClassType())) {
                    // For smartlock_miwa the loading dialog opens first. "unlocking" or
                    // "failed_locking" sends "lock", while "locking" or "failured_unlocking" sends
                    // "open_lock".
                    showLoadingDialog(R.string.please_wait);
                    if (devices.getDev_state() != null) {
                        if ("unlocking".equals(devices.getDev_state().getLock_status())
                                || "failed_locking".equals(devices.getDev_state().getLock_status())) {
                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                                    .openLock(devices, "lock", pass));
                        } else if ("locking".equals(devices.getDev_state().getLock_status())
                                || "failured_unlocking".equals(devices.getDev_state().getLock_status())) {
                            //发送开锁请求
                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                                    .openLock(devices, "open_lock", pass));
                        }
                    }
                } else {
                    //发送开锁请求
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                            .openLock(devices, "open_lock", pass));
                    showLoadingDialog(R.string.please_wait);

                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        // The arming buttons send an empty password. Disarm goes through GestureLockActivity, and
        // its result is handled in onActivityResult. The voice button sets the status bar to
        // color_f6f6f6 on API 21 and above, then shows a new VoiceControlFragment through the
        // platform fragment manager on each tap.
        int id = v.getId();
        if (id == R.id.bt_home) {
            changeDefend("home", "");
            dismissPop();
        } else if (id == R.id.bt_sleep) {
            changeDefend("sleep", "");
            dismissPop();
        } else if (id == R.id.bt_leave) {
            changeDefend("out", "");
            dismissPop();
        } else if (id == R.id.bt_disarm) {
            Intent intent = new Intent();
            intent.setClass(this, GestureLockActivity.class);
            intent.putExtra("flag", GETCONFIRMREQUEST);
            startActivityForResult(intent, GETCONFIRMREQUEST);
            dismissPop();
        } else if (id == R.id.ll_home) {
            showFragment(TagHome);
        } else if (id == R.id.ll_menjin) {
            showFragment(TagMenJin);
        } else if (id == R.id.iv_yuyin) {
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_f6f6f6));
            }
            voiceControlFrament = new VoiceControlFragment();
            voiceControlFrament.show(getFragmentManager(), "");
        } else if (id == R.id.ll_shequ) {
            showFragment(TagCommunity);
        } else if (id == R.id.ll_setting) {
            showFragment(TagSetting);
        }
    }

    /**
     * The back key finishes this activity before normal key handling, except in the scenes tab's
     * edit mode, which onBackPressed ends.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (null == comunityServiceFragment || !comunityServiceFragment.isEdit())) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * An empty mode sends nothing. The password is empty when arming and the lower-case MD5 hex
     * string when disarming.
     */
    private void changeDefend(String mode, String password) {
        if (!TextUtils.isEmpty(mode)) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                    .changeDefendMode(mode, password));
        }

    }

    /**
     * Asks the coordinator for the current mode; onDataCallback's query branch applies the answer.
     */
    private void getDefendMode() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                .getDefendMode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addMessageListener in init.
        BaseApplication.removeMessageListener(this);
        Log.e("atRobot", "SNHomePageActivity onDestroy");
    }


    @Override
    public void handleMessage(Message message) {
        // A message with what 1004 carries a FriendInfo. Only one whose account equals this
        // activity's friend renames it, both in the cached object and on the home fragment.
        if (message.what == 1004) {
            FriendInfo info = (FriendInfo) message.obj;
            if (null != info && null != friend && null != info.friend) {
                if (info.friend.equals(friend.friend)) {
                    friend.setFriend_name(info.friend_name);
                    if (null != shiNeiJiHomeFragment) {
                        shiNeiJiHomeFragment.upDateNickName(info.friend_name);
                    }

                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            boolean showTip = true;
            int size = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

                } else {
                    size++;
                }
            }
            if (grantResults.length > 0 && size == grantResults.length) {
            } else if (grantResults.length > 0) {
                //用户勾选了不在提示
                if (!showTip) {
                    askForMustPermission(this);
                }
            }

        }

    }


    /**
     * The dialog is built once with the given context and cannot be cancelled by touching outside,
     * so the user must pick a button. "Sure" opens the permission settings through
     * PermissionUtils; either button closes the dialog. It is shown only when it is not already on
     * screen.
     */
    private void askForMustPermission(Context context) {
        if (null == mdialog) {
            mdialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(context.getString(R.string.intercom_need_microphone_permission_2))
                    .setPositiveButton(context.getString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    PermissionUtils.jumpPermssionSetting(SNHomePageActivity.this);
                                    dialog.dismiss();

                                }
                            })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        if (!mdialog.isShowing() && !mdialog.isShowing()) {
            mdialog.show();
        }

    }

}
