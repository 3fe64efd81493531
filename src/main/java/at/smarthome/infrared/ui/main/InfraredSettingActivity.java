/*
 * Settings screen for the current infrared device friend, with rows for rename, help, firmware
 * update, user management, device management and unbinding. Renaming goes out through
 * startActivityForResult, and the returned name is written into the local FriendInfo when the
 * returned account matches. Unbinding is a two-step flow. The confirm dialog calls
 * releaseBindSure, which sends a delete-friend request. The server's "del_friend" reply in
 * onDataCallback then removes the device from the app, clears the current friend and closes the
 * screen.
 */
package at.smarthome.infrared.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.MyDialogClickListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.ReleaseBindDialog;
import at.smarthome.infrared.R;
import at.smarthome.infrared.ui.netconfig.NameInfraredActivity;
import at.smarthome.infraredcontrol.ui.main.InfraredDeviceManagerActivity;

import org.json.JSONObject;

/**
 * 红外 设置
 */

public class InfraredSettingActivity extends ATActivityBase implements View.OnClickListener, MyDialogClickListener {

    /**
     * Captured when the instance is created. Every click handler and callback relies on it being
     * non-null.
     */
    private FriendInfo myFriend = BaseApplication.getInstance().getNowDeviceFriend();
    private static final int REQUEST_CODE = 1000;
    private RelativeLayout rlRename;
    private RelativeLayout rlGuide;
    private RelativeLayout rlUpdate;
    private RelativeLayout rlUnbind;
    private RelativeLayout rlDevice;
    private TextView tvMacAddress;
    private ReleaseBindDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_setttings);
        // With no current friend the screen closes before any view is bound. initView and initData
        // are skipped, so no listener is ever attached.
        if (myFriend == null){
            finish();
        }else{
            initView();
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        rlRename = (RelativeLayout) findViewById(R.id.rl_airbox_settings_name);
        rlGuide = (RelativeLayout) findViewById(R.id.rl_airbox_settings_guide);
        rlUpdate = (RelativeLayout) findViewById(R.id.rl_airbox_settings_update);
        rlUnbind = (RelativeLayout) findViewById(R.id.rl_airbox_settings_unbind);
        rlDevice = (RelativeLayout) findViewById(R.id.rl_airbox_settings_device);
        tvMacAddress = (TextView) findViewById(R.id.tv_mac_address);
        rlRename.setOnClickListener(this);
        rlGuide.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlUnbind.setOnClickListener(this);
        rlDevice.setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_user).setOnClickListener(this);
        dialog = new ReleaseBindDialog(this);
        dialog.setMyDialogClickListener(this);
    }

    private void initData() {
        if (myFriend != null){
            tvMacAddress.setText(getString(R.string.macaddress) + myFriend.getFriend());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase backBase = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("del_friend".equals(backBase.getCmd()) && "success".equals(backBase.getResult())) {
                // Every successful "del_friend" reply dismisses the loading dialog, even when it
                // concerns another device. Only a reply for this device goes on to the cleanup
                // below.
                dismissDialog(getString(R.string.deletesuccess));
                String friendString = jsonObject.getString("to_username");
                // Compares the deleted account with this screen's friend. A missing "to_username"
                // throws, and the broad catch swallows it.
                if (friendString.equals(myFriend.friend)) {
                    dismissDialogId(R.string.success);
                    BaseApplication.getInstance().deleteShiNeiJiDevice(new FriendInfo(friendString));
                    BaseApplication.getInstance().startActivity(this, 1);
                    // The current friend is cleared after the device is deleted and the next
                    // activity is started, so no later screen can target the removed device.
                    BaseApplication.getInstance().setNowDeviceFriend(null);
                    dialog.dismiss();
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the rename screen are handled. A null Intent, for example when the
        // user backs out, leaves the name untouched.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                String mDevName = data.getStringExtra("name");
                String deAccount = data.getStringExtra("account");
                // The new name is applied only when the returned account equals this friend's
                // account, which guards against a result meant for another device.
                if (deAccount.equals(myFriend.friend)) {
                    myFriend.friend_name = mDevName;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_airbox_settings_name) {
            Intent intent = new Intent(this, NameInfraredActivity.class);
            intent.putExtra("type", "ir_dev");
            intent.putExtra("name", myFriend.friend_name);
            intent.putExtra("toUserName", myFriend.friend);
            // The rename screen receives the type "ir_dev", the current name and the target
            // account. Its result returns through onActivityResult under REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE);
        } else if (id == R.id.rl_airbox_settings_guide) {
            Intent helpIntent = new Intent(this, InfraredHelpActivity.class);
            startActivity(helpIntent);
        } else if (id == R.id.rl_airbox_settings_update) {
            startActivity(new Intent(this, UpdateInraredFirmwareActivity.class));
        } else if (id == R.id.rl_airbox_settings_unbind) {
            if (myFriend != null) {
                // Opens the confirmation dialog. The actual unbind starts only from
                // releaseBindSure.
                dialog.show(R.drawable.shouye_xz_repeater, myFriend.getName());
            }
        } else if (id == R.id.rl_airbox_settings_user) {
            Intent intent1 = new Intent(this,InfraredFriendManagerActivity.class);
            startActivity(intent1);
        } else if (id == R.id.rl_airbox_settings_device) {
            Intent intent2 = new Intent(this,InfraredDeviceManagerActivity.class);
            intent2.putExtra("macAddress",myFriend.friend);
            startActivity(intent2);
        }
    }

    @Override
    public void releaseBindSure() {
        if (myFriend != null) {
            showLoadingDialog(R.string.deal_something);
            // The loading dialog is shown before the request is sent and stays up until the
            // server's "del_friend" reply is handled in onDataCallback. The confirm dialog itself
            // closes right away.
            SocketServer.delFriend(myFriend.getFriend());
            dialog.dismiss();
        }
    }

    @Override
    public void releaseBindCancel() {
        dialog.dismiss();
    }
}
