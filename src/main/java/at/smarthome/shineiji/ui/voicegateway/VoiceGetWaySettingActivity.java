/*
 * Settings screen for the device currently selected in BaseApplication, held in myFriend. Most
 * rows only open other screens; four flows talk to the device. Unbinding runs through
 * ReleaseBindDialog and SocketServer.delFriend. Renaming runs through InputNickNameDialog and
 * SocketServer.updateNickNameByAccount. Wake words are queried, changed and reset through the
 * Zigbee coordinator. Every reply arrives later in onDataCallback, which matches cmd or msg_type
 * plus result and updates the shared fields mWakeWord, isSuccess and the friend data kept in
 * BaseApplication.
 */
package at.smarthome.shineiji.ui.voicegateway;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.InputNickNameDialogInter;
import at.smarthome.base.inter.MyDialogClickListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.InputNickNameDialog;
import at.smarthome.base.views.ReleaseBindDialog;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.ui.AlarmRecordActivity;
import at.smarthome.shineiji.ui.DefenceSettingActivity;
import at.smarthome.shineiji.ui.DefendLinkageActivity;
import at.smarthome.shineiji.ui.EnvironmentLinkageListActivity;
import at.smarthome.shineiji.ui.FriendManagerActivity;
import at.smarthome.shineiji.ui.HelpActivity;
import at.smarthome.shineiji.ui.HomeKitSettingActivity;
import at.smarthome.shineiji.ui.LockLinkageActivity;
import at.smarthome.shineiji.ui.MoreControllActivity;
import at.smarthome.shineiji.ui.SNDeviceManagerActivity;
import at.smarthome.shineiji.ui.SNRoomManageActivity;
import at.smarthome.shineiji.ui.StatusLinkageListActivity;
import at.smarthome.shineiji.ui.TimeLinkageListActivity;
import at.smarthome.shineiji.utils.JsonCommand;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 语音网关设置界面
 */
public class VoiceGetWaySettingActivity extends ATActivityBase implements View.OnClickListener, MyDialogClickListener {
    private Button btRelease;
    private TextView tvRoomEdit;
    private TextView tvUser, tvDeviceInfo, tvSecurity, tvDefend, rlRename;
    private TextView tvWakeWord;
    private TextView tvSmartLinkage;
    private TextView tvAlarm;
    private TextView tvHelp;
    private TextView tvDeviceEdit;
    private ImageView ivBack;

    private ReleaseBindDialog dialog;
    /**
     * Read once, when the activity object is constructed; findView reads its name directly, so a
     * device must already be selected before this screen opens.
     */
    private FriendInfo myFriend = BaseApplication.getInstance().getNowDeviceFriend();
    private InputNickNameDialog inputNickDialog, inputWakeWordDialog;
    private LinearLayout linearLinkage;
    /**
     * Last wake words reported by the coordinator; used to prefill the wake-word dialog, and reset
     * to empty after a successful delete reply.
     */
    private String mWakeWord = "";
    /**
     * Set only when the user taps the wake-word row, so the reply to the automatic query sent from
     * findView does not pop up the dialog by itself.
     */
    private boolean isClickWake = false;
    /**
     * Turns true after the first successful wake_up_words reply; until then a tap on the wake-word
     * row resends the query instead of opening the dialog.
     */
    private boolean isSuccess = false;

    /**
     * Parses each callback into BackBase to read cmd, result, msg_type and command; extra fields
     * are still read from the raw JSONObject.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_setting_fragment);
        // findView must run before init, because init attaches listeners to the views it looks up.
        findView();
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        // Lays the content out behind the status bar and makes the bar transparent, so the layout
        // draws underneath it.
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected boolean isNeedBlackStatusBar() {
        return false;
    }

    private void findView() {
        tvAlarm = findViewById(R.id.bt_alarm);
        tvHelp = findViewById(R.id.bt_help);
        btRelease = (Button) findViewById(R.id.bt_release_bind);
        linearLinkage = findViewById(R.id.linear_linkage);
        tvSmartLinkage = findViewById(R.id.bt_smart_liandong);
        tvUser = findViewById(R.id.bt_edit_user);
        tvDeviceInfo = findViewById(R.id.bt_edit_info);
        tvSecurity = findViewById(R.id.bt_edit_security);
        tvDefend = findViewById(R.id.bt_edit_defend);
        ivBack = findViewById(R.id.iv_back);
        tvWakeWord = findViewById(R.id.bt_huan_xin);
        tvWakeWord.setOnClickListener(this);
        rlRename = (TextView) findViewById(R.id.rl_airbox_settings_name);
        // setOnClickListener on the next statement marks the view clickable again, so the rename
        // row still responds to taps.
        rlRename.setClickable(false);
        rlRename.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddFriendDialog(myFriend);
            }
        });
        rlRename.setText(myFriend.friend_name);

        findViewById(R.id.bt_work_mode).setOnClickListener(this);
        // Asks for the wake words as soon as the screen opens, so mWakeWord is usually filled
        // before the user taps; the reply is handled in onDataCallback.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryWakeWord());
    }

    private void init() {

        // One release dialog is reused for the life of the screen; its confirm and cancel buttons
        // call releaseBindSure and releaseBindCancel here.
        dialog = new ReleaseBindDialog(VoiceGetWaySettingActivity.this);
        dialog.setMyDialogClickListener(this);
        tvAlarm.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        btRelease.setOnClickListener(this);
        tvUser.setOnClickListener(this);
        tvDeviceInfo.setOnClickListener(this);
        tvSecurity.setOnClickListener(this);
        tvDefend.setOnClickListener(this);
        findViewById(R.id.bt_defend_linkage).setOnClickListener(this);
        findViewById(R.id.bt_environment_linkage).setOnClickListener(this);
        findViewById(R.id.bt_scene_edit).setOnClickListener(this);
        findViewById(R.id.bt_bind_mc).setOnClickListener(this);
        findViewById(R.id.bt_time_linkage).setOnClickListener(this);
        findViewById(R.id.bt_device_edit).setOnClickListener(this);
        findViewById(R.id.bt_room_edit).setOnClickListener(this);
        findViewById(R.id.bt_homekit).setOnClickListener(this);
        findViewById(R.id.bt_bind_lock).setOnClickListener(this);
        findViewById(R.id.bt_bind_state).setOnClickListener(this);
        tvSmartLinkage.setOnClickListener(this);
        // Forces these four rows visible whatever the layout declares.
        tvUser.setVisibility(View.VISIBLE);
        tvDeviceInfo.setVisibility(View.VISIBLE);
        tvSecurity.setVisibility(View.VISIBLE);
        tvDefend.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Drawable drawable;
        Drawable drawableLeft;
        int id = v.getId();
        // Expands or collapses the linkage sub-list; the right arrow switches to closure when
        // expanded and disclosure when collapsed, and the left icon is set again each time because
        // the call replaces all four drawables.
        if (id == R.id.bt_smart_liandong) {
            if (linearLinkage.getVisibility() == View.VISIBLE) {
                linearLinkage.setVisibility(View.GONE);
                drawable = getResources().getDrawable(R.drawable.disclosure);
                drawableLeft = getResources().getDrawable(R.drawable.shezhi_zhinengliandong);
                tvSmartLinkage.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawable, null);
            } else {
                linearLinkage.setVisibility(View.VISIBLE);
                drawable = getResources().getDrawable(R.drawable.closure);
                drawableLeft = getResources().getDrawable(R.drawable.shezhi_zhinengliandong);
                tvSmartLinkage.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawable, null);
            }
        } else if (id == R.id.bt_time_linkage) {
            startActivity(new Intent(this, TimeLinkageListActivity.class));
        } else if (id == R.id.bt_bind_mc) {
            startActivity(new Intent(this, MoreControllActivity.class));
        } else if (id == R.id.bt_defend_linkage) {
            startActivity(new Intent(this, DefendLinkageActivity.class));
        } else if (id == R.id.bt_environment_linkage) {
            startActivity(new Intent(this,EnvironmentLinkageListActivity.class));
        } else if (id == R.id.bt_bind_lock) {
            startActivity(new Intent(this, LockLinkageActivity.class));
        } else if (id == R.id.bt_device_edit) {
            startActivity(new Intent(this, SNDeviceManagerActivity.class));
        } else if (id == R.id.bt_room_edit) {
            startActivity(new Intent(this, SNRoomManageActivity.class));
        } else if (id == R.id.bt_alarm) {
            startActivity(new Intent(this, AlarmRecordActivity.class));
        } else if (id == R.id.bt_help) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (id == R.id.bt_release_bind) {
            // The dialog icon depends on the device type; for a type other than gateway, mirror or
            // gateway_voice, or with no device, nothing is shown.
            if (myFriend != null) {
                if ("gateway".equals(myFriend.getType())) {
                    dialog.show(R.drawable.shouye_shineiji_s, myFriend.getName());
                } else if ("mirror".equals(myFriend.getType())) {
                    dialog.show(R.drawable.shouye_mojing_s, myFriend.getName());
                } else if ("gateway_voice".equals(myFriend.getType())) {
                    dialog.show(R.drawable.shouye_gateway_s, myFriend.getName());
                }
            }
        } else if (id == R.id.bt_homekit) {
            startActivity(new Intent(this, HomeKitSettingActivity.class));
        } else if (id == R.id.bt_edit_user) {
            startActivity(new Intent(this, FriendManagerActivity.class));
        } else if (id == R.id.bt_edit_info) {
            startActivity(new Intent(this, DeviceInfoActivity.class));
        } else if (id == R.id.bt_edit_security) {
            startActivity(new Intent(this, SecuritySettingActivity.class));
        } else if (id == R.id.bt_edit_defend) {
            startActivity(new Intent(this, DefenceSettingActivity.class));
        } else if (id == R.id.bt_work_mode) {
            startActivity(new Intent(this, WorkModeActivity.class));
        } else if (id == R.id.bt_huan_xin) {
            // Example: on the first tap, before any reply, the query is resent; its success reply
            // with command query then opens the dialog because isClickWake is true. Later taps
            // open the dialog at once with the cached words.
            isClickWake = true;
            if (!isSuccess) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryWakeWord());
            } else {
                showWakeWordDialog();
            }
        } else if (id == R.id.bt_bind_state) {
            startActivity(new Intent(this,StatusLinkageListActivity.class));
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0: looks up the device whose account matches the returned account, hands
        // the first match to updateDeviceFriend and stops; with no match or no data nothing
        // changes.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    data.getStringExtra("name");
                    String account = data.getStringExtra("account");
                    List<FriendInfo> list = BaseApplication.getInstance().getDevicesFriend();
                    for (FriendInfo friendInfo : list) {
                        if (friendInfo.friend.equals(account)) {
                            BaseApplication.getInstance().updateDeviceFriend(friendInfo);
                            return;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            BackBase backBase = gson.fromJson(data.toString(), BackBase.class);

            // Unbind confirmed by the server: it is acted on only when to_username is the current
            // device's account, so replies about other devices are ignored here.
            if ("del_friend".equals(backBase.getCmd())
                    && "success".equals(backBase.getResult())) {
                final String mac = data.getString("to_username");
                if (mac.equals(myFriend.friend)) {
                    // The three DAOs delete every local row stored under this mac on a background
                    // thread, keeping the database work off the UI thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // 在子线程中删除该设备的本地数据
                            new RoomCountDao(VoiceGetWaySettingActivity.this).deleteAccountData(mac);
                            new SceneCountDao(VoiceGetWaySettingActivity.this).deleteAccountData(mac);
                            new DeviceCollectDao(VoiceGetWaySettingActivity.this).deleteAccountData(mac);
                        }
                    }).start();
                    // Closes the loading dialog from releaseBindSure. The device is then removed
                    // from the app, another screen is started with argument 1, the current device
                    // is cleared and this screen is closed.
                    dismissDialog(getString(R.string.deletesuccess));
                    dismissDialogId(R.string.success);
                    BaseApplication.getInstance().baseDeleteFriend(myFriend);
                    BaseApplication.getInstance().startActivity(VoiceGetWaySettingActivity.this, 1);
                    BaseApplication.getInstance().setNowDeviceFriend(null);
                    dialog.dismiss();
                    finish();
                }
            } else if ("modify_friend".equals(backBase.getCmd())
                    && "success".equals(backBase.getResult())) {
                String friend = data.getString("to_username");
                String friend_name = data.getString("friend_name");
                dismissDialog(getString(R.string.success));
                if (myFriend.getFriend().equals(friend)) {
                    myFriend.setFriend_name(friend_name);
                    rlRename.setText(friend_name);
                }
                List<FriendInfo> list = BaseApplication.getInstance().getNeedMyEquipment();
                // Only the first entry with a matching account is updated, stored, made current
                // and broadcast as message 1004 carrying the updated info.
                for (FriendInfo info : list) {
                    if (friend.equals(info.getFriend())) {
                        info.setFriend_name(friend_name);
                        BaseApplication.getInstance().updateDeviceFriend(info);
                        BaseApplication.getInstance().setNowDeviceFriend(info);
                        Message message = Message.obtain();
                        message.obj = info;
                        message.what = 1004;
                        BaseApplication.chanageMessage(message);
                        // Applies the new name to whatever object getNowDeviceFriend now returns,
                        // in case it differs from info.
                        FriendInfo nowFriend = BaseApplication.getInstance().getNowDeviceFriend();
                        if (nowFriend != null) {
                            nowFriend.setFriend_name(friend_name);
                        }
                        break;
                    }
                }
            } else if ("wake_up_words".equals(backBase.getMsg_type())
                    && "success".equals(backBase.getResult())) {//查询唤醒词
                isSuccess = true;
                mWakeWord = data.has("words") ? data.getString("words") : "";
                if ("query".equals(backBase.getCommand())) {
                    if (isClickWake)
                        showWakeWordDialog();
                } else if ("delete".equals(backBase.getCommand())) {
                    mWakeWord = "";
                    showToast(R.string.success);
                }
            } else if ("wake_up_words".equals(backBase.getMsg_type())
                    && !"success".equals(backBase.getResult())
                    && !TextUtils.isEmpty(backBase.getResult())) {
                showToast(backBase.getResult());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void releaseBindSure() {
        // Shows a loading dialog and sends the unbind request by account. The prompt closes right
        // away, and completion arrives later as del_friend in onDataCallback.
        if (myFriend != null) {
            BaseApplication.getInstance();
            showLoadingDialog(R.string.deal_something);
            SocketServer.delFriend(myFriend.getFriend());
            dialog.dismiss();
        }
    }

    @Override
    public void releaseBindCancel() {
        dialog.dismiss();
    }

    /**
     * 修改好友
     */
    private void modifyFriend(String accout, String name) {
        // Sends the new name for the account over the socket; the outcome comes back as a
        // modify_friend reply.
        SocketServer.updateNickNameByAccount(accout, name);
    }

    /**
     * 修改设备昵称 Dialog
     */
    private void showAddFriendDialog(final FriendInfo friend) {
        // The dialog is built once, and its hint is set only then from the first friend passed;
        // later calls reuse it and replace the listener and text.
        if (inputNickDialog == null) {
            inputNickDialog = new InputNickNameDialog(this);
            inputNickDialog.setTvWordHint(friend.friend);
        }
        inputNickDialog.setInputNickNameDialogInter(new InputNickNameDialogInter() {

            @Override
            public void onCancel() {
            }

            @Override
            public void inputNickName(String nickName) {
                // Rejects a nickname equal to any device name in the equipment list, including
                // this device's current name, so resubmitting the unchanged name shows the
                // duplicate toast.
                List<FriendInfo> list = BaseApplication.getInstance().getNeedMyEquipment();
                for (int i = 0; i < list.size(); i++) {
                    String name = list.get(i).getFriend_name();
                    if (nickName.equals(name)) {
                        showToast(R.string.repeat_devicename);
                        return;
                    }
                }
                // The loading dialog stays up until a modify_friend success reply dismisses it in
                // onDataCallback.
                showLoadingDialog(R.string.loading);
                modifyFriend(friend.friend, nickName);
            }
        });
        inputNickDialog.setEtText(friend.getFriend_name());
        inputNickDialog.show();
    }

    /**
     * 设置唤醒词
     */
    private void showWakeWordDialog() {
        // The wake-word dialog is created once; title, hint, input listener and reset handler are
        // set again on every show.
        if (inputWakeWordDialog == null) {
            inputWakeWordDialog = new InputNickNameDialog(this);
        }
        inputWakeWordDialog.setTvText(getResources().getString(R.string.setting_wake_word_title));
        inputWakeWordDialog.setTvWordHint(getResources().getString(R.string.setting_wake_word_hint));
        inputWakeWordDialog.setInputNickNameDialogInter(new InputNickNameDialogInter() {
            @Override
            public void onCancel() {
            }

            @Override
            public void inputNickName(String nickName) {
                // Input is accepted only if splitting on single spaces gives exactly four parts.
                // "a b c d" gives 4 and is sent. "a b c" gives 3 and shows a format error. "a b c
                // d " still gives 4, because split drops trailing empty strings.
                if (!TextUtils.isEmpty(nickName) && nickName.split(" ") != null) {
                    if (nickName.split(" ").length != 4) {
                        showToast(R.string.data_format_error);
                    } else {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyWakeWord(nickName));
                    }
                } else {
                    showToast(R.string.data_format_error);
                }
            }
        });
        // Reset sends its command straight to the coordinator without closing the dialog; the
        // reply comes back as a wake_up_words message.
        inputWakeWordDialog.getResetView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().reSetWakeWord());
            }
        });
        // Prefills the dialog with the cached words, which are empty if none were reported or
        // after a successful delete.
        inputWakeWordDialog.setETText2(mWakeWord);
        inputWakeWordDialog.show();
    }
}
