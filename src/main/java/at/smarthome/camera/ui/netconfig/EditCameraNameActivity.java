/*
 * onCreate reads the extras and fills in a suggested name. The button either renames through
 * SocketServer.updateNickNameByAccount (type "modify") or sends an add_friend command built by
 * JsonCommand. onDataCallback parses each server reply as BackBase and acts only on success
 * replies whose to_username is this account. For add_friend it stores a new FriendInfo, makes it
 * the current device and target, and opens CameraMainActivity. For modify_friend it returns the
 * name and account with result code 1.
 */
package at.smarthome.camera.ui.netconfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.camera.R;
import at.smarthome.camera.ui.main.CameraMainActivity;
import at.smarthome.camera.utils.JsonCommand;

import org.json.JSONObject;

/**
 * Names a camera: adds a camera found on the LAN as a friend under the name given (extras toUserName,
 * addType) and opens it as its home tile does, or renames one (type "modify", name, toUserName) and
 * returns the new name.
 */
public class EditCameraNameActivity extends ATActivityBase implements View.OnClickListener {
    private EditText etName;
    private String mAccount;
    /**
     * "modify" selects renaming; any other value, or none, adds a friend.
     */
    private String type;
    private String addType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_camera_name);
        etName = (EditText) findViewById(R.id.et_inputname);
        findViewById(R.id.btn_next).setOnClickListener(this);
        mAccount = getIntent().getStringExtra("toUserName");
        type = getIntent().getStringExtra("type");
        addType = getIntent().getStringExtra("addType");
        // Without an addType extra the device is added as type "ipcam".
        if (TextUtils.isEmpty(addType)) {
            addType = "ipcam";
        }
        String name = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(name) && mAccount != null) {
            // The suggested name is the ipcam_name text plus the last two characters of the
            // account. For example, account "ab1234" gives the suffix "34". Math.max keeps a
            // one-character account whole instead of taking a negative index.
            name = getString(R.string.ipcam_name) + mAccount.substring(Math.max(0, mAccount.length() - 2));
        }
        etName.setText(name);
    }

    @Override
    public void onClick(View v) {
        // The name is trimmed, so a name of spaces only counts as empty.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.text_input_name);
            return;
        }
        showLoadingDialog(R.string.please_wait);
        if ("modify".equals(type)) {
            SocketServer.updateNickNameByAccount(mAccount, name);
        } else {
            SocketServer.sendToSever(JsonCommand.addFriend(mAccount, name, "phone", addType));
        }
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            // Every reply reaching this screen is parsed, and failed results are ignored, which
            // leaves the loading dialog showing.
            BackBase backBase = gson.fromJson(data.toString(), BackBase.class);
            if (!"success".equals(backBase.getResult())) {
                return;
            }
            // The to_username check ignores add or rename replies that belong to another account.
            if ("add_friend".equals(backBase.getCmd()) && mAccount.equals(data.getString("to_username"))) {
                FriendInfo dev = new FriendInfo();
                dev.setFriend(mAccount);
                dev.setFriend_name(data.getString("friend_name"));
                dev.setType(addType);
                BaseApplication.getInstance().addDeviceFriend(dev);
                BaseApplication.getInstance().setNowDeviceFriend(dev);
                // Target account and type are set before CameraMainActivity starts, so the main
                // screen talks to the camera just added.
                SocketServer.setTargetAccount(mAccount);
                SocketServer.setTargetType(addType);
                dismissDialogId(R.string.success);
                startActivity(new Intent(this, CameraMainActivity.class));
                finish();
            } else if ("modify_friend".equals(backBase.getCmd()) && mAccount.equals(data.getString("to_username"))) {
                dismissDialogId(R.string.success);
                Intent intent = new Intent();
                intent.putExtra("name", data.getString("friend_name"));
                intent.putExtra("account", mAccount);
                // Result code 1 with "name" and "account" tells the calling screen which entry to
                // update.
                setResult(1, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
