/*
 * Shows the settings screen for one camera, chosen by the "uuid" extra, and routes each row either
 * to another settings activity or to a request sent through IPCameraManager or SocketServer.
 * Requests do not wait for an answer: replies arrive later through onDataCallback, which matches
 * them on the "monitor" or "cmd" field and then updates the switch, the name label or the
 * application's device list. The network switch pairs each request with a 4-second Timer, and the
 * shared flags isCheck and isSettingRight decide whether the reply or the timeout settles the
 * switch. Rename and unbind act on myFriend, the application's current device as read when the
 * activity object is built.
 */
package at.smarthome.camera.ui.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.InputNickNameDialogInter;
import at.smarthome.base.inter.MyDialogClickListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.ui.WebViewActivity;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.CamSettingsItem;
import at.smarthome.base.views.InputNickNameDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.ReleaseBindDialog;
import at.smarthome.camera.R;
import at.smarthome.camera.ui.netconfig.EditCameraNameActivity;
import at.smarthome.camera.utils.manager.IPCameraManager;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CameraSettingActivity extends ATActivityBase implements View.OnClickListener, MyDialogClickListener {
    private static final int REQUEST_CODE = 1000;
    private TextView rlRename;
    private TextView rlGuide;
    private TextView rlUpdate;
    private Button rlUnbind;
    /**
     * Read once when the activity object is built, so it holds the current device at that moment
     * and may be null; initData compares its friend field with the uuid extra to decide whether
     * owner-only rows are shown.
     */
    private FriendInfo myFriend = BaseApplication.getInstance().getNowDeviceFriend();
    private ReleaseBindDialog dialog;
    private InputNickNameDialog inputNickDialog;
    private String uuid;
    private MyTitleBar titleBar;
    private CamSettingsItem networkCamSettingsItem;
    private Timer timer;
    /**
     * Network switch state before the latest tap, or as last reported by the camera; used to put
     * the switch back when a change fails or times out.
     */
    private boolean isCheck = false;
    /**
     * Set true as soon as any zigbee_join reply arrives; the timeout task reports failure only
     * while it is still false.
     */
    private boolean isSettingRight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setttings);
        uuid = getIntent().getStringExtra("uuid");
        initView();
        initData();
    }

    /**
     * Window.setStatusBarColor exists from API 21, hence the target annotation; the stable and
     * fullscreen layout flags let the content draw under the now transparent status bar while the
     * layout insets stay fixed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected boolean isNeedBlackStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setBackTint(R.color.white);
        titleBar.setTitleColorBackground(R.color.transparent);
        titleBar.setTvTitleColor(R.color.white);
        rlRename = (TextView) findViewById(R.id.rl_airbox_settings_name);
        rlGuide = (TextView) findViewById(R.id.rl_airbox_settings_guide);
        rlUpdate = (TextView) findViewById(R.id.rl_airbox_settings_update);
        rlUnbind = (Button) findViewById(R.id.rl_airbox_settings_unbind);
        networkCamSettingsItem = (CamSettingsItem) findViewById(R.id.cam_setting_network_switch);
        rlRename.setClickable(false);
        rlGuide.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlUnbind.setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_user).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_password).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_alarm).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_storage).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_network).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_update).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_reverse_pic).setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_device).setOnClickListener(this);
        dialog = new ReleaseBindDialog(this);
        dialog.setMyDialogClickListener(this);
        // Acts only on ACTION_UP and returns false, so the Switch still handles the touch and
        // toggles itself afterwards; isChecked() here therefore reads the state before the toggle.
        networkCamSettingsItem.setSwitchOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Switch checkBox = (Switch) v;
                    isCheck = checkBox.isChecked();
                    String status;
                    // The request asks for the opposite of the current state: tapping a checked
                    // switch sends "off", tapping an unchecked one sends "on".
                    if (checkBox.isChecked()) {
                        status = "off";
                    } else {
                        status = "on";
                    }
                    showLoadingDialog(R.string.please_wait);
                    isSettingRight = false;
                    // Cancels any pending timeout from an earlier tap, so only the latest request
                    // has a running 4-second window.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // A TimerTask runs on the timer's own thread, so the UI changes are
                            // posted back to the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // No zigbee_join reply within 4000 ms: close the loading
                                    // dialog, return the switch to its pre-tap state and show the
                                    // failure toast.
                                    if (!isSettingRight) {
                                        dismissDialogId(R.string.faild);
                                        networkCamSettingsItem.setSwitchEnable(isCheck);
                                        showToast(R.string.faild);
                                    }
                                }
                            });
                        }
                    }, 4000);
                    IPCameraManager.getInstance().setNetworkEnable(status);
                }
                return false;
            }
        });
        rlRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddFriendDialog(myFriend);
            }
        });
    }

    private void initData() {
        // Owner view only when the current device matches the camera whose uuid opened this
        // screen; otherwise rename, unbind, user management and their separators are hidden, and
        // the network row takes the top background instead of the bottom one.
        if (myFriend != null && myFriend.getFriend().equals(uuid)) {
            networkCamSettingsItem.setChildBgNone();
            networkCamSettingsItem.setBackgroundResource(R.drawable.bottom_click_bg_effect);
            rlRename.setText(myFriend.getName());
        } else {
            rlRename.setVisibility(View.GONE);
            rlUnbind.setVisibility(View.GONE);
            networkCamSettingsItem.setChildBgNone();
            networkCamSettingsItem.setBackgroundResource(R.drawable.top_click_bg_effect);
            findViewById(R.id.v_user).setVisibility(View.GONE);
            findViewById(R.id.v_switch).setVisibility(View.GONE);
            findViewById(R.id.rl_airbox_settings_user).setVisibility(View.GONE);
        }
        // Asks for the current pairing state; the zigbee_list reply in onDataCallback sets the
        // switch's initial position.
        IPCameraManager.getInstance().getZigbeeList();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase backBase = gson.fromJson(jsonObject.toString(), BackBase.class);
            String monitor = "";
            if (jsonObject.has("monitor")) {
                monitor = jsonObject.getString("monitor");
            }

            if ("del_friend".equals(backBase.getCmd()) && "success".equals(backBase.getResult())) {
                dismissDialog(getString(R.string.deletesuccess));
                // Only a deletion of this screen's own device closes it: the device is removed
                // from the application's list, the current device is cleared and the activity
                // finishes.
                String mac = jsonObject.getString("to_username");
                if (mac.equals(myFriend.friend)) {
                    dismissDialogId(R.string.success);
                    BaseApplication.getInstance().deleteShiNeiJiDevice(new FriendInfo(mac));
                    BaseApplication.getInstance().startActivity(this, 1);
                    BaseApplication.getInstance().setNowDeviceFriend(null);
                    dialog.dismiss();
                    finish();
                }
            } else if ("zigbee_list".equals(monitor)) {
                String join = jsonObject.getString("join");
                if ("on".equals(join)) {
                    isCheck = true;
                    networkCamSettingsItem.setSwitchEnable(true);
                } else {
                    isCheck = false;
                    networkCamSettingsItem.setSwitchEnable(false);
                }
            } else if ("zigbee_join".equals(monitor)) {
                // Marks the request as answered before the result is checked, so the pending
                // timeout stays silent even when the reply reports failure.
                isSettingRight = true;
                if ("success".equals(backBase.getResult())) {
                    String join = jsonObject.getString("join");
                    if ("on".equals(join)) {
                        isCheck = true;
                        networkCamSettingsItem.setSwitchEnable(true);
                    } else {
                        isCheck = false;
                        networkCamSettingsItem.setSwitchEnable(false);
                    }
                    dismissDialogId(R.string.success);
                } else {
                    // On a failure reply the switch returns to the pre-tap state saved in isCheck.
                    networkCamSettingsItem.setSwitchEnable(isCheck);
                    dismissDialogId(R.string.faild);
                    showToast(R.string.faild);
                }
            } else if ("modify_friend".equals(backBase.getCmd()) && "success".equals(backBase.getResult())) {
                String toUserName = jsonObject.getString("to_username");
                String friendName = jsonObject.getString("friend_name");
                dismissDialog(getString(R.string.success));
                // The label changes only if the renamed device is this screen's one; the loop then
                // copies the new name into the first matching entry of the application's device
                // list, stores it through updateDeviceFriend and makes it the current device.
                if (myFriend.getFriend().equals(toUserName)) {
                    myFriend.setFriend_name(friendName);
                    rlRename.setText(friendName);
                }
                for (FriendInfo friendInfo : BaseApplication.getInstance().getNeedMyEquipment()) {
                    if (toUserName.equals(friendInfo.getFriend())) {
                        friendInfo.setFriend_name(friendName);
                        BaseApplication.getInstance().updateDeviceFriend(friendInfo);
                        BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
                        FriendInfo nowFriend = BaseApplication.getInstance().getNowDeviceFriend();
                        if (nowFriend != null) {
                            nowFriend.setFriend_name(friendName);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the EditCameraNameActivity started in onClick with REQUEST_CODE are
        // read; the returned name is stored on myFriend when the returned account matches its id.
        if (requestCode == REQUEST_CODE && data != null) {
            String name = data.getStringExtra("name");
            String account = data.getStringExtra("account");
            if (account.equals(myFriend.friend)) {
                myFriend.friend_name = name;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_airbox_settings_name) {
            Intent intent = new Intent(this, EditCameraNameActivity.class);
            intent.putExtra("type", "modify");
            intent.putExtra("name", myFriend.friend_name);
            intent.putExtra("toUserName", myFriend.friend);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (id == R.id.rl_airbox_settings_guide) {
            Intent helpIntent = new Intent(this, WebViewActivity.class);
            helpIntent.putExtra("type", "camera_help");
            startActivity(helpIntent);
        } else if (id == R.id.rl_airbox_settings_update) {
            startActivity(new Intent(this, UpdateFirmwareActivity.class));
        } else if (id == R.id.rl_airbox_settings_unbind) {
            // Picks the dialog icon by device type: "ipcam_light" gets the bulb image, any other
            // type the camera image. Confirming in the dialog calls releaseBindSure.
            if (myFriend != null) {
                if ("ipcam_light".equals(myFriend.getType())) {
                    dialog.show(R.drawable.shouye_xz_bulb, myFriend.getName());
                } else {
                    dialog.show(R.drawable.shouye_xz_ipcam, myFriend.getName());
                }
            }
        } else if (id == R.id.rl_airbox_settings_user) {
            startActivity(new Intent(this, UserManagerActivity.class));
        } else if (id == R.id.rl_airbox_settings_password) {
            startActivity(new Intent(this, IpcamSecuritySettingActivity.class));
        } else if (id == R.id.rl_airbox_settings_alarm) {
            startActivity(new Intent(this, IpcamAlarmSettingActivity.class));
        } else if (id == R.id.rl_airbox_settings_storage) {
            startActivity(new Intent(this, CameraStorageActivity.class));
        } else if (id == R.id.rl_airbox_settings_network) {
            startActivity(new Intent(this, CameraNetworkActivity.class));
        } else if (id == R.id.rl_airbox_settings_reverse_pic) {
            startActivity(new Intent(this, IpcamPicSettingActivity.class));
        } else if (id == R.id.rl_airbox_settings_device) {
            startActivity(new Intent(this, IpcamSensorListActivity.class));
        }
    }


    @Override
    public void releaseBindSure() {
        // Sends the delete request and closes the confirm dialog at once; the loading dialog stays
        // open until the del_friend reply is handled in onDataCallback.
        if (myFriend != null) {
            showLoadingDialog(R.string.deal_something);
            SocketServer.delFriend(myFriend.getFriend());
            dialog.dismiss();
        }
    }

    @Override
    public void releaseBindCancel() {
        dialog.dismiss();
    }

    private void modifyFriend(String accout, String name) {
        SocketServer.updateNickNameByAccount(accout, name);
    }

    /**
     * The dialog is built once, with an 8-character limit and the device id as hint, and later
     * calls reuse it; a new listener is set on every call so that it captures the friend passed
     * in.
     */
    private void showAddFriendDialog(final FriendInfo friend) {
        if (inputNickDialog == null) {
            inputNickDialog = new InputNickNameDialog(this);
            inputNickDialog.setEtMaxLength(8);
            inputNickDialog.setTvWordHint(friend.friend);
        }
        inputNickDialog.setInputNickNameDialogInter(new InputNickNameDialogInter() {
            @Override
            public void onCancel() {
            }

            @Override
            public void inputNickName(String name) {
                // Rejects a name already used by any device in the application's list and shows a
                // toast; otherwise it sends the rename, whose modify_friend reply updates the
                // label in onDataCallback.
                List<FriendInfo> friendInfos = BaseApplication.getInstance().getNeedMyEquipment();
                for (int i = 0; i < friendInfos.size(); i++) {
                    String friendName = friendInfos.get(i).getFriend_name();
                    if (name.equals(friendName)) {
                        showToast(R.string.repeat_devicename);
                        return;
                    }
                }
                showLoadingDialog(R.string.loading);
                modifyFriend(friend.friend, name);
            }
        });
        inputNickDialog.show();
        // Fills the field with the device's current name each time the dialog opens.
        inputNickDialog.setEtText(friend.getFriend_name());
    }
}
