/*
 * Collects a name for an air box, sends it to the server through SocketServer, then waits for the
 * answer in onDataCallback. The intent's type chooses the path. With "aqms", an existing friend is
 * renamed with modify_friend, and the name and account go back to the caller with result code 1.
 * With any other type, the box is added as a new friend with add_friend, recorded in
 * BaseApplication, and the app moves on. The loading dialog stays up until one of those two
 * success answers arrives.
 */
package at.smarthome.airbox.ui.netconfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import at.smarthome.airbox.R;
import at.smarthome.airbox.utils.JsonCommand;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.InputUtils;
import at.smarthome.base.views.ClearEditText;

import org.json.JSONObject;

/**
 * Names an air box: after its Wi-Fi set-up it is added as a friend of the account; from its
 * settings (type "aqms") it is renamed and the new name is handed back to the caller.
 */
public class NameAirboxActivity extends ATActivityBase implements View.OnClickListener {
    private ClearEditText etName;
    private RadioGroup roomRadioGroup;
    private String mAccount;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_infrared);
        Button btNext = (Button) findViewById(R.id.button);
        btNext.setOnClickListener(this);
        etName = (ClearEditText) findViewById(R.id.clearEditText);
        roomRadioGroup = (RadioGroup) findViewById(R.id.roomRadioGroup);
        // toUserName is the box's account; it is used for the default name and as the target of
        // the command.
        mAccount = getIntent().getStringExtra("toUserName");
        type = getIntent().getStringExtra("type");
        String oldName = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(oldName)) {
            etName.setText(oldName);
        } else if (mAccount != null && mAccount.length() > 2) {
            etName.setText(getString(R.string.air_box) + mAccount.substring(mAccount.length() - 2));
        } else {
            etName.setText(getString(R.string.air_box) + mAccount);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast(R.string.input_user_name);
                return;
            } else if (InputUtils.Companion.isContainSpecChar(name)) {
                showToast(R.string.contain_spec_char);
                return;
            }
            // The checked room's label goes in front of the typed name, e.g. room Kitchen and name
            // Box1 give KitchenBox1; with no room checked, the name is sent as typed.
            if (roomRadioGroup.getCheckedRadioButtonId() != -1) {
                RadioButton rb = (RadioButton) findViewById(roomRadioGroup.getCheckedRadioButtonId());
                name = rb.getText().toString() + name;
            }
            showLoadingDialog(R.string.please_wait);
            if ("aqms".equals(type)) {
                SocketServer.updateNickNameByAccount(mAccount, name);
            } else {
                SocketServer.sendToSever(JsonCommand.getInstance().addFriend(mAccount, name, "phone", "aqms"));
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            BackBase base = gson.fromJson(data.toString(), BackBase.class);
            // addtype must be aqms, so add_friend answers for other device types are ignored here.
            if ("add_friend".equals(base.getCmd()) && "success".equals(base.getResult())
                    && "aqms".equalsIgnoreCase(data.optString("addtype"))) {
                FriendInfo info = new FriendInfo();
                info.setFriend(data.getString("to_username"));
                info.setFriend_name(data.getString("friend_name"));
                info.setType("aqms");
                dismissDialogId(R.string.success);
                BaseApplication.getInstance().addDeviceFriend(info);
                BaseApplication.getInstance().startActivity(this, 1);
            } else if ("modify_friend".equals(base.getCmd()) && "success".equals(base.getResult())) {
                dismissDialog(getString(R.string.success));
                Intent intent = new Intent();
                intent.putExtra("name", data.getString("friend_name"));
                intent.putExtra("account", data.getString("to_username"));
                // The caller reads name and account from this result; both are taken from the
                // server's answer rather than from the text field.
                setResult(1, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
