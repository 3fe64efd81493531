/*
 * Lets the user name an infrared device and then either renames an existing device or adds a new
 * one over the socket connection, depending on the "type" intent extra. The field is pre-filled
 * from the intent, the entered name is validated, and the selected room's label, if any, is put in
 * front of it. Replies come back through onDataCallback. A successful add registers the device
 * with the application and opens the next screen. A successful modify updates the stored device,
 * announces the new name to the application and returns the name and account to the caller with
 * result code 1.
 */
package at.smarthome.infrared.ui.netconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.InputUtils;
import at.smarthome.base.views.ClearEditText;
import at.smarthome.infrared.R;
import at.smarthome.infrared.utils.EmunUtis;
import at.smarthome.infrared.utils.JsonCommand;

import org.json.JSONObject;

public class NameInfraredActivity extends ATActivityBase implements View.OnClickListener {
    private Button btNext;
    private ClearEditText etName;
    private RadioGroup roomRadioGroup;
    private String mAccount;//设备账号
    /**
     * Device type sent with every add request; it is not reassigned in this class.
     */
    private String mType = "ir_dev";
    /**
     * Taken from the intent: "ir_dev" selects rename, any other value including null selects add;
     * it is also stored on the FriendInfo built after a rename.
     */
    String type;//设备类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_infrared);
        initView();
        initData();
    }

    private void initView() {
        btNext = (Button) findViewById(R.id.button);
        btNext.setOnClickListener(this);
        etName = (ClearEditText) findViewById(R.id.clearEditText);
        roomRadioGroup = (RadioGroup) findViewById(R.id.roomRadioGroup);
    }

    private void initData() {
        mAccount = getIntent().getStringExtra("toUserName");
        type = getIntent().getStringExtra("type");
        old_name = getIntent().getStringExtra("name");
        // Pre-fill order is the previous name first, then the infrared label plus the account's
        // last two characters, then the label plus the whole account; a null account appends the
        // text "null".
        if (!TextUtils.isEmpty(old_name)) {
            etName.setText(old_name);
        } else if (mAccount != null && mAccount.length() > 2) {
            // For example, account "abc123" gives the label followed by "23".
            String str = mAccount.substring(mAccount.length() - 2, mAccount.length());
            etName.setText(getString(R.string.infrared) + str);
        } else {
            etName.setText(getString(R.string.infrared) + mAccount);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.button) {
            // The trimmed text must be non-empty and free of special characters before any request
            // is sent.
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast(R.string.input_user_name);
                return;
            }else if (InputUtils.Companion.isContainSpecChar(name)) {
                showToast(R.string.contain_spec_char);
                return;
            }
            // An id of -1 means no room is selected. The room text is prepended with no separator
            // after validation, so it is not checked for special characters.
            if (roomRadioGroup.getCheckedRadioButtonId() != -1) {  // 有房间
                RadioButton rb = (RadioButton) findViewById(roomRadioGroup.getCheckedRadioButtonId());
                name = rb.getText().toString() + name;
            }
            if ("ir_dev".equals(type)) {//修改
                modifyFriend(name);
                return;
            } else {//添加
                addFriend(name);
            }
        }

    }

    /**
     * 修改设备信息
     *
     * @param fname
     */
    private void modifyFriend(String fname) {
        showLoadingDialog(R.string.please_wait);
        // Only sends the request; the loading dialog stays until onDataCallback handles the
        // modify_friend reply.
        SocketServer.updateNickNameByAccount(mAccount, fname);
    }

    /**
     * 添加设备
     *
     * @param fname
     */
    private void addFriend(String fname) {
        showLoadingDialog(R.string.please_wait);
        // The add request carries the device account, the new name, the literal "phone" and mType;
        // the reply is handled in onDataCallback.
        SocketServer.sendToSever(JsonCommand.getInstance().addFriend(mAccount, fname, "phone", mType));
    }

    String old_name;//原来的名字

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            // BackBase gives cmd and result; the other fields are read straight from the raw JSON.
            BackBase base = gson.fromJson(data.toString(), BackBase.class);
            if ("add_friend".equals(base.getCmd()) && "success".equals(base.getResult())) {
                String to_username = data.getString("to_username");
                String friend_name = data.getString("friend_name");
                String addtype = "";
                // addtype is optional and defaults to empty, so an add reply without "ir_dev"
                // there leaves the loading dialog open in this class.
                if (data.has("addtype"))
                    addtype = data.getString("addtype");
                FriendInfo info = new FriendInfo();
                info.setFriend(to_username);
                info.setFriend_name(friend_name);

                if ("ir_dev".equalsIgnoreCase(addtype)) {
                    info.setType("ir_dev");
                    dismissDialogId(R.string.success);
                    BaseApplication.getInstance().addDeviceFriend(info);
                    BaseApplication.getInstance().startActivity(this, 1);
                }

            } else if ("modify_friend".equals(base.getCmd()) && "success".equals(base.getResult())) {
                String to_username = data.getString("to_username");
                String friend_name = data.getString("friend_name");
                FriendInfo info = new FriendInfo();
                info.setFriend(to_username);
                info.setFriend_name(friend_name);
                // The type from the intent is kept, and the friend state is reset to 0 for the
                // renamed device.
                info.setType(type);
                info.setFriendState(0);
                BaseApplication.getInstance().updateDeviceFriend(info);
                BaseApplication.getInstance().setNowDeviceFriend(info);//设置默认设备
                dismissDialog(getString(R.string.success));
                // Other screens learn of the new name through this message, whose obj is the name
                // confirmed by the server.
                Message msg = new Message();
                msg.what = EmunUtis.UPDATE_INFRARED_NAME;//通知名称已修改
                msg.obj = friend_name;
                BaseApplication.chanageMessage(msg);
                Intent intent = new Intent();
                intent.putExtra("name", data.getString("friend_name"));
                intent.putExtra("account", data.getString("to_username"));
                // The caller receives the confirmed name and account under "name" and "account"
                // with result code 1.
                setResult(1, intent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
