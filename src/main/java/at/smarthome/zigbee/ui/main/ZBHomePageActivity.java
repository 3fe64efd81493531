/*
 * Runs the home screen for one smart-home account: it swaps two tab fragments under a bottom bar
 * and reacts to JSON pushes from the Zigbee coordinator. Setup registers the page as a message
 * listener, sends the initial queries, builds the arm-mode popup and shows the home tab. The
 * `friend` field decides which account the socket targets: onResume re-applies it, findView may
 * replace it from the intent, and onDestroy restores the previous one. onDataCallback routes each
 * reply by result, msg_type, command and reason, mostly into dialogs, toasts and the mode icon.
 * onActivityResult hashes a password typed on another screen and sends disarm or lock commands.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.StatusBarUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.ui.main.fragment.NewHomeFragment;
import at.smarthome.zigbee.ui.main.fragment.VoiceControlFragment;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.utils.JsonCommand;
import at.smarthome.zigbee.views.ZBInputPassDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class ZBHomePageActivity extends ATActivityBase implements View.OnClickListener, MessageListener {

    /**
     * Request code for the gesture-lock screen that the disarm button opens. onActivityResult
     * matches it, together with RESULT_OK, before sending "disarm" with the hashed password.
     */
    private final int GETCONFIRMREQUEST = 0x05;
    /**
     * Tags passed to showFragment. preTag keeps the last one, so the next switch knows which
     * fragment to hide.
     */
    private final String TagHome = "tagHome";          //我的家 界面标记
    private final String TagCommunity = "tagCommunity";    //社区界面标记

    private FragmentManager fm;
    private LinearLayout llButtom, llHome, llShequ;
    private ImageView ivHome, ivVoice, ivShequ;
    private TextView tvHome, tvShequ;

    /**
     * Created on the first switch to the home tab and only hidden and shown after that, so it
     * keeps its state across tab changes. changeDenfendMode and handleMessage skip it while it is
     * null.
     */
    private NewHomeFragment newHomeFragment;                //我的家

    /**
     * Created on the first switch to the community tab, like the home fragment. Back handling and
     * hideFragment also use it to end its edit mode.
     */
    private SceneListFragment comunityServiceFragment;       //社区
    /**
     * Player for the arm-mode voice prompt. defendSuccess releases any earlier player before it
     * makes a new one, and the completion listener releases the field's player and clears it.
     */
    private MediaPlayer mp;
    private VoiceControlFragment voiceControlFrament;           //语音控制
    /**
     * Built on the first login reply with reason password_error, then reused for later ones.
     */
    private ZBInputPassDialog inputDialog;
    /**
     * Set only when findView switches to another account, and then holds the account that was
     * current before. onDestroy restores the app-wide targets from it; null means there is nothing
     * to restore.
     */
    private FriendInfo preFirend;
    /**
     * The account this page controls. onResume reads friend.friend and friend.type without a null
     * check, so it must be non-null by the time the page resumes.
     */
    private FriendInfo friend;

    /**
     * Runs when the instance is created, before onCreate, so findView can later compare the
     * intent's account against this starting value.
     */
    public ZBHomePageActivity() {
        friend = BaseApplication.getInstance().getNowDeviceFriend();
    }

    /**
     * Starts empty, so on the first showFragment call hideFragment matches no tag and hides
     * nothing.
     */
    private String preTag = "";

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarColor(Window window) {
        // Uses the same status-bar mode as the home tab in changeButtomUI (false). The community
        // tab switches it to true.
        StatusBarUtils.StatusBarLightModeFULL(this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zb_homepage_activity_layout);
        // findView must run before init. init ends in showFragment, which restyles the bottom-bar
        // views that findView looks up, and the account switch in findView has to happen first.
        findView();
        init();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applies this page's account as the current device and socket target each time the
        // page returns to the foreground. onDataCallback drops dev_report messages from any other
        // account.
        BaseApplication.getInstance().setNowDeviceFriend(friend);
        SocketServer.setTargetAccount(friend.friend);
        SocketServer.setTargetType(friend.type);
    }

    private void findView() {
        // If the intent names an account found in getNeedMyEquipment, that account replaces friend
        // and the old one is kept for onDestroy. The first match wins; if nothing matches, friend
        // stays unchanged.
        if (getIntent().hasExtra("fromUserName")) {
            String userName = getIntent().getStringExtra("fromUserName");
            for (FriendInfo friendInfo : BaseApplication.getInstance().getNeedMyEquipment()) {
                if (friendInfo.friend.equals(userName)) {
                    preFirend = friend;
                    friend = friendInfo;
                    break;
                }
            }
        }

        llHome = (LinearLayout) findViewById(R.id.ll_home);
        llShequ = (LinearLayout) findViewById(R.id.ll_shequ);
        ivHome = (ImageView) findViewById(R.id.iv_home);
        ivShequ = (ImageView) findViewById(R.id.iv_shequ);
        tvHome = (TextView) findViewById(R.id.tv_home);
        tvShequ = (TextView) findViewById(R.id.tv_shequ);
        ivVoice = (ImageView) findViewById(R.id.iv_yuyin);
        llButtom = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    private void initListener() {
        llHome.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        llShequ.setOnClickListener(this);
    }

    private void init() {
        // The listener is registered before getData sends its queries, so the page is already
        // listening when replies arrive.
        BaseApplication.addMessageListener(this);
        getData();
        // fm must be set before showFragment, which opens a transaction on it.
        fm = getSupportFragmentManager();
        initPopWindow();
        showFragment(TagHome);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Puts back the account that was current before this page switched. It writes the
        // "targetAccount" and "targetType" entries that the new_device_up and del_friend branches
        // read. The listener is removed on every destroy, whether or not an account was restored.
        if (preFirend != null) {
            BaseApplication.getInstance().setNowDeviceFriend(preFirend);
            BaseApplication.setObject("targetAccount", preFirend.friend);
            BaseApplication.setObject("targetType", preFirend.type);
        }
        BaseApplication.removeMessageListener(this);
    }

    @Override
    public void onBackPressed() {
        // While the scene list is in edit mode, back only ends edit mode. Otherwise it launches
        // the launcher's home screen instead of finishing, so this activity stays in the task.
        if (comunityServiceFragment != null && comunityServiceFragment.isVisible() && comunityServiceFragment.isEdit()) {
            comunityServiceFragment.noEditStatus();
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    private void hideFragment(String tag, FragmentTransaction ft) {
        // Hides only the fragment named by tag, and only if it exists. Leaving the community tab
        // also ends its edit mode. An empty or unknown tag hides nothing.
        if (tag.equals(TagHome)) {
            if (newHomeFragment != null) {
                ft.hide(newHomeFragment);
            }
        } else if (tag.equals(TagCommunity)) {
            if (comunityServiceFragment != null) {
                ft.hide(comunityServiceFragment);
                comunityServiceFragment.noEditStatus();
            }
        }

    }


    private void showFragment(String tag) {
        // A single transaction hides the previous tab, adds the target into fl_contain the first
        // time, shows it and commits. Choosing the tab already shown hides and shows the same
        // fragment in one transaction, so it stays visible. The bottom bar is then restyled and
        // the tag recorded.
        FragmentTransaction ft = fm.beginTransaction();
        if (tag.equals(TagHome)) {
            hideFragment(preTag, ft);
            if (newHomeFragment == null) {
                newHomeFragment = new NewHomeFragment();
                ft.add(R.id.fl_contain, newHomeFragment);
            }

            ft.show(newHomeFragment);
        } else if (tag.equals(TagCommunity)) {
            hideFragment(preTag, ft);
            if (comunityServiceFragment == null) {
                comunityServiceFragment = new SceneListFragment();
                ft.add(R.id.fl_contain, comunityServiceFragment);
            }
            ft.show(comunityServiceFragment);
        }
        ft.commit();

        changeButtomUI(tag);

        preTag = tag;
    }

    private void changeButtomUI(String tag) {
        // Home tab: dark bar with the home icon selected and white label. Community tab: white
        // bar, theme-colored label and the alternate voice icon. Each branch sets both tabs, so no
        // state is left over from the previous tab.
        if (tag.equals(TagHome)) {
            StatusBarUtils.StatusBarLightModeFULL(this, false);
            ivHome.setSelected(true);
            ivShequ.setSelected(false);
            tvHome.setTextColor(getResources().getColor(R.color.white));
            tvShequ.setTextColor(getResources().getColor(R.color.color_bebebe));
            llButtom.setBackgroundResource(R.drawable.shouye_dikuang);
            ivVoice.setImageResource(R.drawable.icon_yuyin);
        } else if (tag.equals(TagCommunity)) {
            StatusBarUtils.StatusBarLightModeFULL(this, true);
            ivHome.setSelected(false);
            ivShequ.setSelected(true);
            tvHome.setTextColor(getResources().getColor(R.color.color_bebebe));
            tvShequ.setTextColor(getResources().getColor(R.color.theme_color));
            llButtom.setBackgroundColor(getResources().getColor(R.color.white));
            ivVoice.setImageResource(R.drawable.icon_yuyin_w);
        }
    }


    @Override
    public void onDataCallback(JSONObject jsonObject) {
        // A dev_report counts only when its from_username equals the socket's target account; it
        // is then unwrapped to its data object. Messages without both keys are parsed as they are.
        // Branches are tested in order and the first match wins. Any message with result "success"
        // is handled only inside the first block, even if its type would match a later branch. Any
        // exception, including a missing key or a failed cast, is logged and the message is
        // dropped.
        super.onDataCallback(jsonObject);
        String cmd;
        try {
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
                if (cmd.equals("dev_report")) {
                    if (jsonObject.has("from_username") && jsonObject.has("data")) {
                        if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                            return;
                        }
                        jsonObject = jsonObject.getJSONObject("data");
                    }
                }
            }

            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);

            if ("success".equals(base.getResult())) {
                if ("device_control".equals(base.getMsg_type())) {
                    openLockSuccess(jsonObject);
                } else if ("security_mode_change".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                    // The cast needs security_mode to be a string. A missing or non-string value
                    // throws, and the catch at the end absorbs it.
                    String defendMode = (String) jsonObject.get("security_mode");
                    if (!TextUtils.isEmpty(defendMode)) {
                        changeDenfendMode(defendMode);
                    }
                } else if ("security_mode_change".equals(base.getMsg_type()) && "modify".equals(base.getCommand())) {
                    // The delay value is read but not used. Only the mode from security_mode
                    // changes the icon.
                    if (jsonObject.has("delay")) {
                        jsonObject.getInt("delay");
                    }

                    String defendMode = (String) jsonObject.get("security_mode");
                    if (!TextUtils.isEmpty(defendMode)) {
                        changeDenfendMode(defendMode);
                    }
                }

            } else if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {

                Log.e("ZBHome", jsonObject.toString());
                Devices dev = gson.fromJson(jsonObject.toString(), Devices.class);
                if ("smartlock_miwa".equals(dev.getDevClassType())) {
                    if (dev.getDev_state() != null) {
                        if ("unlocking".equals(dev.getDev_state().getLock_status()) || "locking".equals(dev.getDev_state().getLock_status())) {
                            dismissDialogId(R.string.success);
                        }
                    }
                }
            } else if ("security_mode_change".equals(base.getMsg_type()) && "up".equals(base.getCommand())) {
                String defendMode = (String) jsonObject.get("security_mode");
                if (!TextUtils.isEmpty(defendMode)) {
                    defendSuccess(defendMode);
                    changeDenfendMode(defendMode);
                }
            } else if ("password_error".equals(base.getReason()) && "device_control".equals(base.getMsg_type())) {
                dismissDialogId(R.string.faild);
                showToast(getString(R.string.passwordwrong));
            } else if ("failed_locking".equals(base.getResult()) && "device_control".equals(base.getMsg_type())) {
                dismissDialogId(R.string.faild);
                showToast(R.string.faild);
            } else if ("failured_unlocking".equals(base.getResult()) && "device_control".equals(base.getMsg_type())) {
                dismissDialogId(R.string.faild);
                showToast(R.string.faild);
            } else if ("dev_is_lock".equals(base.getReason()) && "device_control".equals(base.getMsg_type())) {
                lockIsLock(jsonObject);
            } else if ("dev_lock_disable".equals(base.getReason()) && "device_control".equals(base.getMsg_type())) {
                dismissDialogId(R.string.faild);
                showToast(getString(R.string.not_support_remote_open));
            } else if ("security_mode_change".equals(base.getMsg_type()) && "exists".equals(base.getResult())) {
                sensorHaveTrouble(jsonObject);
            } else if ("new_device_up".equals(base.getMsg_type())) {
                // A new device is passed on only when from_account equals the stored
                // "targetAccount", so reports from other accounts are dropped.
                if (jsonObject.has("from_account")) {
                    String mac = jsonObject.getString("from_account");
                    String natvieMac = BaseApplication.getObject("targetAccount");

                    if (!TextUtils.isEmpty(mac) && mac.equals(natvieMac)) {
                        Devices dev = gson.fromJson(jsonObject.toString(), Devices.class);
                        BaseApplication.getInstance().baseChangeNewDevicesUp(dev);
                    }
                }
            } else if ("security_mode_change".equals(base.getMsg_type()) && "modify".equals(base.getCommand()) && "faild".equals(base.getResult())) {
                String reason = "";
                if (jsonObject.has("reason")) {
                    reason = jsonObject.getString("reason");
                }
                if ("password_error".equals(reason)) {
                    showToast(R.string.pass_wrong);
                }

            } else if ("del_friend".equals(base.getCmd())) {
                // When the stored target account is the one removed, the app-wide current device
                // is cleared and the page closes.
                String fromUserName = jsonObject.getString("from_username");
                if (!TextUtils.isEmpty(fromUserName)) {
                    String mac = BaseApplication.getObject("targetAccount");
                    if (!TextUtils.isEmpty(mac) && mac.equals(fromUserName)) {
                        BaseApplication.getInstance().setNowDeviceFriend(null);
                        finish();
                    }
                }
            } else if ("faild".equals(base.getResult()) && "login".equals(base.getCommand())) {
                // A failed login with password_error opens the password dialog. Other failure
                // reasons are ignored.
                String reason = "";
                if (jsonObject.has("reason")) {
                    reason = jsonObject.getString("reason");
                }
                if ("password_error".equals(reason)) {
                    if (inputDialog == null) {
                        inputDialog = new ZBInputPassDialog(this);
                    }
                    inputDialog.show();
                }
            }

        } catch (Exception e) {
            Logger.e(e, " homepageactivity --> ");
        }
    }

    private void openLockSuccess(JSONObject jsonObject) throws JSONException {

        // optString gives an empty string when dev_class_type is missing, so neither branch runs
        // and the loading dialog stays open. Lock types also show an opened toast; a socket only
        // closes the dialog.
        String devClassType = jsonObject.optString("dev_class_type");

        if (DevicesUtils.isLock(devClassType)) {
            dismissDialogId(R.string.success);
            showToast(R.string.open_lock_success);
        } else if ("socket".equals(devClassType)) {
            dismissDialogId(R.string.success);
        }
    }

    private void lockIsLock(JSONObject jsonObject) throws JSONException {
        // getString throws without device_name, and onDataCallback's catch absorbs it. Without
        // time_out, time stays -1: the loading dialog still closes, but no prompt appears.
        String devName = jsonObject.getString("device_name");
        dismissDialogId(R.string.faild);
        int time = -1;
        if (jsonObject.has("time_out")) {
            time = jsonObject.getInt("time_out");
        }
        if (time != -1) {
            // With device_name "Door" and time_out 30, the text is "Door" plus the lock_is_lock
            // string, a comma, the please string, "(30s)" and the after_try_again string.
            showConfirmDialog(getString(R.string.notice), devName + getString(R.string.lock_is_lock) + "," + getString(R.string.please) + "(" + time + "s)" + getString(R.string.after_try_again), getString(R.string.close_), "", new DelConfirmLis() {
                @Override
                public void delConfirmSure() {
                    // The prompt has only one action, and it closes the shared dialog.
                    securityDialog.dismiss();
                }
            });
        }
    }

    private void sensorHaveTrouble(JSONObject jsonObject) throws JSONException {
        // The sensor names are joined one per line for the dialog text. Each MAC address goes into
        // list in the same order, with the mode that was requested. An empty sensors array gives
        // empty text and an empty list.
        StringBuilder sensorName = new StringBuilder();
        JSONArray array = jsonObject.getJSONArray("sensors");
        final String mode = jsonObject.getString("security_mode");
        final List<String> list = new ArrayList<>();
        JSONObject jo;
        for (int i = 0; i < array.length(); i++) {
            jo = (JSONObject) array.get(i);
            sensorName.append(jo.getString("dev_name"));
            sensorName.append("\n");
            list.add(jo.getString("dev_mac_addr"));
        }

        showConfirmDialog(getString(R.string.notice_sensors_error), sensorName.toString(), getString(R.string.ignore), getString(R.string.close_), new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                // On confirmation the coordinator is told to ignore exactly these sensors for that
                // mode. The final locals let the listener capture them.
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().ingoreSensors(list, mode));
                securityDialog.dismiss();
            }
        });
    }

    /**
     * One dialog is shared by the locked-device and faulty-sensor prompts. Each show replaces its
     * text and listener, so a new prompt overwrites one already open.
     */
    private DelConfirmDialog securityDialog;

    /**
     * Builds the dialog on first use, then fills in the texts and the confirm listener before each
     * show.
     */
    private void showConfirmDialog(String title, String warnName, String cancelString, String sureString, DelConfirmLis lis) {
        if (securityDialog == null) {
            securityDialog = new DelConfirmDialog(this);
        }
        securityDialog.setText(title, warnName, cancelString, sureString);
        securityDialog.setDelConfirmLis(lis);
        securityDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String pass;
        // The password comes back in the "pass" extra. It is MD5-hashed and lowercased with the
        // default locale before sending; an empty hash sends nothing.
        if (requestCode == GETCONFIRMREQUEST && resultCode == RESULT_OK) {
            pass = data.getStringExtra("pass");
            pass = MD5Util.MD5(pass);
            if (!TextUtils.isEmpty(pass)) {
                pass = pass.toLowerCase(Locale.getDefault());
                changeDefend("disarm", pass);
            }

        } else if (requestCode == 101 && resultCode == RESULT_OK) {

            pass = data.getStringExtra("pass");
            SuperDevice device = data.getParcelableExtra("devices");
            pass = MD5Util.MD5(pass);
            if (!TextUtils.isEmpty(pass)) {
                pass = pass.toLowerCase(Locale.getDefault());
                if ("socket".equals(device.getDevClassType())) {
                    if (device.getDev_state() != null) {
                        if ("unlock".equals(device.getDev_state().get_c_l_t())) {
                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "lock", pass));
                        } else {
                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "unlock", pass));
                        }
                    } else {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "unlock", pass));
                    }
                } else if ("smartlock_miwa".equals(device.getDevClassType())) {
                    if (device.getDev_state() != null) {
                        if ("unlocking".equals(device.getDev_state().getLock_status())) {

                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "lock", pass));

                        } else if ("failed_locking".equals(device.getDev_state().getLock_status())) {

                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "lock", pass));

                        } else if ("locking".equals(device.getDev_state().getLock_status())) {

                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "open_lock", pass));

                        } else if ("failured_unlocking".equals(device.getDev_state().getLock_status())) {

                            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "open_lock", pass));
                        }
                    }
                } else {
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "open_lock", pass));
                }
                //显示加载圈
                showLoadingDialog(R.string.please_wait);

            }
        }
    }

    private void getData() {
        // Sends five queries to the coordinator: rooms, device list, scenes, arm mode and one
        // more. Replies arrive through the message-listener callbacks, and onDataCallback handles
        // only some of them.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deviceManagerQuery());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryAllScene());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefendMode());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryManyCantroll());

    }

    @Override
    public void onClick(View v) {
        // The home, sleep and out buttons arm at once with an empty password and close the popup.
        // Disarm opens the gesture-lock screen with flag 5, and the matching request code sends
        // "disarm" later.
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
            intent.putExtra("flag", 5);
            startActivityForResult(intent, GETCONFIRMREQUEST);
            dismissPop();
        } else if (id == R.id.ll_home) {
            showFragment(TagHome);
        } else if (id == R.id.iv_yuyin) {
            // Each tap shows a new VoiceControlFragment through the platform fragment manager, not
            // fm. On Lollipop and above the status bar is recolored first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_f6f6f6));
            }
            voiceControlFrament = new VoiceControlFragment();
            voiceControlFrament.show(getFragmentManager(), "");
        } else if (id == R.id.ll_shequ) {
            showFragment(TagCommunity);
        }
    }

    //改变当前家庭的布放撤防模式
    private void changeDenfendMode(String mode) {
        // Does nothing before the home fragment and its mode icon exist. Mode strings other than
        // home, out, sleep and disarm leave the icon unchanged.
        if (newHomeFragment != null && newHomeFragment.getIvMode() != null) {
            if (mode.equals("home")) {
                newHomeFragment.getIvMode().setImageResource(R.drawable.safety_home);
            } else if (mode.equals("out")) {
                newHomeFragment.getIvMode().setImageResource(R.drawable.safety_out);
            } else if (mode.equals("sleep")) {
                newHomeFragment.getIvMode().setImageResource(R.drawable.safety_sleep);
            } else if (mode.equals("disarm")) {
                newHomeFragment.getIvMode().setImageResource(R.drawable.safety_disarm);
            }
        }
    }

    //改变布防模式
    private void changeDefend(String mode, String pass) {
        // An empty mode sends nothing. The arm modes pass an empty pass, and disarm passes the
        // hashed password.
        if (!TextUtils.isEmpty(mode)) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().changeDefendMode(mode, pass));
        }
    }

    //播放布撤防语音
    private void defendSuccess(String mode) {
        // Any earlier prompt is stopped and released first, so two prompts never overlap. home,
        // sleep and out each choose a raw clip; MediaPlayer.create returns null if a clip cannot
        // be loaded.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        mp = new MediaPlayer();

        if ("home".equals(mode)) {
            mp = MediaPlayer.create(this, R.raw.zaijia);//设置要播放的声音
        } else if ("sleep".equals(mode)) {
            mp = MediaPlayer.create(this, R.raw.jiuqing);//设置要播放的声音
        } else if ("out".equals(mode)) {
            mp = MediaPlayer.create(this, R.raw.waichu);//设置要播放的声音
        }
        if (mp != null) {
            mp.start();
        }
        assert mp != null;
        // When playback ends, the listener stops and releases whichever player the field holds at
        // that moment, then clears the field.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (ZBHomePageActivity.this.mp != null) {
                    ZBHomePageActivity.this.mp.stop();
                    ZBHomePageActivity.this.mp.release();
                    ZBHomePageActivity.this.mp = null;
                }
            }
        });
    }

    @Override
    public void handleMessage(Message message) {
        // Message 1004 carries a FriendInfo. Only when it names this page's account are the local
        // nickname and the home fragment updated. Other message codes are ignored.
        if (message.what == 1004) {
            FriendInfo friendInfo = (FriendInfo) message.obj;

            if (friendInfo != null && friend != null && friendInfo.friend != null && friendInfo.friend.equals(friend.friend)) {
                friend.setFriend_name(friendInfo.friend_name);

                if (newHomeFragment != null) {
                    newHomeFragment.upDateNickName(friendInfo.friend_name);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 100, successSize counts granted permissions. isTip takes the rationale
        // answer of the last denied permission and stays true when none were denied. The settings
        // prompt appears only when some permission was denied and the system would not show a
        // rationale, which usually means the user chose not to be asked again.
        if (requestCode == 100) {
            int successSize = 0;
            boolean isTip = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                } else {
                    successSize++;
                }
            }

            if (grantResults.length > 0 && successSize == grantResults.length) {

            } else if (grantResults.length > 0 && !isTip) {
                //直接弹框询问用户，是否授权
                askForMustPermission(this);
            }

        }
    }

    private AlertDialog mdialog;

    /**
     * Built once as a non-cancelable dialog. Confirming opens the app's permission settings
     * through PermissionUtils; cancelling only closes it. It is shown only when it is not already
     * showing.
     */
    private void askForMustPermission(Context context) {
        if (mdialog == null) {
            mdialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(context.getString(R.string.intercom_need_microphone_permission_2))
                    .setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.jumpPermssionSetting(ZBHomePageActivity.this);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }

        if (!mdialog.isShowing()) {
            if (!mdialog.isShowing()) {
                mdialog.show();
            }
        }
    }

    //主界面布撤防模式pop窗口

    private PopupWindow pop;
    /**
     * Buttons inside the arm-mode popup. Their clicks go to this activity's onClick.
     */
    private Button btHome, btSleep, btLeave, btDisarm;

    //初始化popwindow
    private void initPopWindow() {
        // 150 by 183 dp, converted to pixels for the device density. Touching outside dismisses
        // the popup. It must run before showDefendPopWindow or dismissPop, which use pop without a
        // null check.
        int popWidth = DensityUtils.dip2px(this, 150);//pop的宽
        int popHeight = DensityUtils.dip2px(this, 183);//pop的高
        View view = LayoutInflater.from(this).inflate(R.layout.defend_pop_window_layout, null, false);
        pop = new PopupWindow(view, popWidth, popHeight);
        pop.setOutsideTouchable(true);


        btHome = (Button) view.findViewById(R.id.bt_home);
        btSleep = (Button) view.findViewById(R.id.bt_sleep);
        btLeave = (Button) view.findViewById(R.id.bt_leave);
        btDisarm = (Button) view.findViewById(R.id.bt_disarm);

        btHome.setOnClickListener(this);
        btSleep.setOnClickListener(this);
        btLeave.setOnClickListener(this);
        btDisarm.setOnClickListener(this);

    }

    /**
     * Toggles the popup: it opens below the given mode icon, or closes if it is already open.
     */
    public void showDefendPopWindow(ImageView ivMode) {
        if (!pop.isShowing()) {
            pop.showAsDropDown(ivMode);
        } else {
            pop.dismiss();
        }
    }

    /**
     * Called after each arm or disarm button so the popup closes once a choice is made.
     */
    private void dismissPop() {
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes this page before the default key handling runs, except in the scene
        // list's edit mode, which onBackPressed ends.
        if (keyCode == KeyEvent.KEYCODE_BACK && (comunityServiceFragment == null || !comunityServiceFragment.isEdit())) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
