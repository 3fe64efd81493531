/*
 * Shows the coordinator that the application holds as current and sends each settings button to
 * its screen. It also unbinds the coordinator after a confirm dialog. Unbinding sends del_friend
 * for the coordinator's id to the server. The matching reply, read in onDataCallback, removes the
 * coordinator from the application, clears the current device, starts another screen and closes
 * this one. After a save in the details screen, onActivityResult reads the current device again.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.ui.main.fragment.ZigBeeManageFragment;
import at.smarthome.zigbee.utils.JsonCommand;

import org.json.JSONObject;

/**
 * Settings of the current coordinator: its details (name, PAN id, joining, time, QR share and
 * gesture password, in EditCoordinActivity), the management menu (devices, rooms, linkages), the
 * users who share it, its firmware, help, and unbinding it from this account.
 */
public class ZBSettingActivity extends ATActivityBase implements View.OnClickListener {
    /**
     * Serves as the request code for the details screen and also as the result code that screen
     * must answer with.
     */
    private static final int EDIT_COORDIN = 10;
    /**
     * Taken from the application when the activity is built. Every action here works on this
     * coordinator, and it is read again after the details screen saves.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private TextView tvName;
    private DelConfirmDialog releaseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current coordinator there is nothing to show, so the screen closes before any
        // view is set up.
        if (friend == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_setting_zigbee);
        tvName = (TextView) findViewById(R.id.tv_coordin_name);
        tvName.setText(friend.friend_name);
        ((TextView) findViewById(R.id.tv_coordin_mac)).setText(friend.friend);
        findViewById(R.id.rl_coordin_info).setOnClickListener(this);
        findViewById(R.id.bt_friend_manager).setOnClickListener(this);
        findViewById(R.id.bt_firmware_update).setOnClickListener(this);
        findViewById(R.id.bt_help).setOnClickListener(this);
        findViewById(R.id.bt_release_bind).setOnClickListener(this);
        // The management fragment is added only on a first start. After recreation the fragment
        // manager restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_manage, new ZigBeeManageFragment()).commit();
        }
        releaseDialog = new DelConfirmDialog(this);
        releaseDialog.setText(getString(R.string.relase_bind_2));
        releaseDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                showLoadingDialog(R.string.please_wait);
                // The confirm dialog closes as soon as the request is sent, while the loading
                // dialog stays until the del_friend reply arrives.
                DataSendToServer.sendToServer(JsonCommand.getInstance().delFriend(friend.friend));
                releaseDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_coordin_info) {
            Intent intent = new Intent(this, EditCoordinActivity.class);
            // putExtra accepts the FriendInfo only because it is Parcelable or Serializable.
            intent.putExtra("friendInfo", friend);
            startActivityForResult(intent, EDIT_COORDIN);
        } else if (id == R.id.bt_friend_manager) {
            startActivity(new Intent(this, ZigbeeFriendManagerActivity.class));
        } else if (id == R.id.bt_firmware_update) {
            startActivity(new Intent(this, FirmwareUpdateActivity.class));
        } else if (id == R.id.bt_help) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (id == R.id.bt_release_bind) {
            releaseDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The details screen answers 10 after a save, having renamed the current device.
        if (requestCode == EDIT_COORDIN && resultCode == EDIT_COORDIN) {
            // The renamed device is read back from the application, not from the result intent.
            friend = BaseApplication.getInstance().getNowDeviceFriend();
            tvName.setText(friend.friend_name);
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase back = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Acts only on a del_friend reply whose to_username is this coordinator, so replies
            // about other friends are ignored.
            if ("del_friend".equals(back.getCmd()) && friend.friend.equals(jsonObject.optString("to_username"))) {
                if ("success".equals(back.getResult())) {
                    dismissDialogId(R.string.release_bind_success);
                    // Removes the coordinator from the application's friends and clears it as the
                    // current device before leaving. The application's startActivity(this, 1)
                    // chooses the next screen.
                    BaseApplication.getInstance().baseDeleteFriend(friend);
                    BaseApplication.getInstance().setNowDeviceFriend(null);
                    BaseApplication.getInstance().startActivity(this, 1);
                    finish();
                } else {
                    // On failure the coordinator stays bound and this screen stays open.
                    dismissDialogId(R.string.faild);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
