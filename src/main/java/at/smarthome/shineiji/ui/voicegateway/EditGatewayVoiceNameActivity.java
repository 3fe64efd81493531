/*
 * Names a voice gateway and adds it as a friend of this phone account. The account, type, old
 * name, IP and add type come from the intent, and the name box is prefilled before the user
 * confirms. The confirmed name goes out as an add_friend command through SocketServer, and
 * onDataCallback handles the replies. A successful add of type gateway_voice records the device
 * and moves on. An incoming add_friend from the same gateway is answered by adding again, but only
 * once the first add came back as a pending request. A successful modify_friend renames the stored
 * device and returns the new name to the caller.
 */
package at.smarthome.shineiji.ui.voicegateway;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.InputUtils;
import at.smarthome.base.views.ClearEditText;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.utils.JsonCommand;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * 编辑网关
 */

public class EditGatewayVoiceNameActivity extends ATActivityBase implements View.OnClickListener {
    private static final int MSG_TYPE_CONFIG = 1000;
    private Button btNext;
    private ClearEditText etName;
    private LinearLayout linearPassword;
    private ClearEditText etPass;

    /**
     * 网关的用户名
     */
    private String mAccount;
    /**
     * 网关名
     */
    private String old_name;
    /**
     * 网关的IP地址
     */
    private String ipAddress;

    private String type;
    private String addType = "gateway_voice";
    /**
     * Guards close so the executor is shut down at most once.
     */
    private boolean isClosed;
    // Whether the cloud answered this screen's add as a request still waiting for the gateway's; only
    // then is the gateway's request, when it reaches this screen, answered by adding it again.
    private boolean isRequestSent;
    private ScheduledExecutorService scheduledExecutorService;
    private final int TIMEOUT = 3123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gateway_voice_name);
        initView();
        initData();
    }

    private void initView() {
        btNext = (Button) findViewById(R.id.button);
        btNext.setOnClickListener(this);
        etName = (ClearEditText) findViewById(R.id.clearEditText);
        linearPassword = (LinearLayout) findViewById(R.id.linear_password);
        etPass = (ClearEditText) findViewById(R.id.clearEditTextPass);
    }

    private void initData() {
        mAccount = getIntent().getStringExtra("toUserName");
        type = getIntent().getStringExtra("type");
        old_name = getIntent().getStringExtra("name");
        ipAddress = getIntent().getStringExtra("ip");
        addType = getIntent().getStringExtra("addType");
        // A given old name is shown unchanged. Otherwise a default is built from the gateway label
        // plus the account's last two characters: account "AB1234" gives the suffix "34", and an
        // account of two or fewer characters is used whole.
        if (!TextUtils.isEmpty(old_name)) {
            etName.setText(old_name);
        } else {
            String deviceName = mAccount;
            if (mAccount != null && mAccount.length() > 2) {
                deviceName = mAccount.substring(mAccount.length() - 2, mAccount.length());
            }
            etName.setText(getString(R.string.at_voice_gateway) + " " + deviceName);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button) {
            // The name is trimmed first, so a name made only of spaces counts as empty.
            String name = etName.getText().toString().trim();

            if (TextUtils.isEmpty(name)) {
                showToast(R.string.input_user_name);
                return;
            }
            // Each failed check shows a toast and returns before anything is sent.
            if (InputUtils.Companion.isContainSpecChar(name)) {
                showToast(R.string.contain_spec_char);
                return;
            }

            addFriend(name);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        close();
    }

    /**
     * Shuts the executor down once, without interrupting running tasks, and clears it; isClosed
     * turns later calls into no-ops.
     */
    private void close() {
        if (!isClosed) {
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
                scheduledExecutorService = null;
            }
            isClosed = true;
        }
    }

    private void stopSend() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }

    /**
     * Opens a loading dialog and sends the add request; the outcome arrives later in
     * onDataCallback.
     */
    private void addFriend(String name) {
        showLoadingDialog(R.string.please_wait);
        SocketServer.sendToSever(JsonCommand.addFriend(mAccount, name, "phone", addType));
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            BackBase backBase = gson.fromJson(data.toString(), BackBase.class);
            // A missing to_username or friend_name makes getString throw, and the catch below logs
            // it, so such a reply changes nothing.
            if ("add_friend".equals(backBase.getCmd()) && "success".equals(backBase.getResult())) {
                String toAccount = data.getString("to_username");
                String friendName = data.getString("friend_name");
                // This local addType, read from the reply, decides the branch; the field of the
                // same name does not.
                String addType = data.has("addtype") ? data.getString("addtype") : "";
                // This is recomputed on every successful add reply, so a later reply without that
                // state clears it.
                isRequestSent = "SendFriendReq".equals(data.optString("state"));
                FriendInfo dev = new FriendInfo();
                dev.setFriend(toAccount);
                dev.setFriend_name(friendName);
                // The type is compared without regard to case; for other add types the reply is
                // read, but nothing is stored or opened.
                if ("gateway_voice".equalsIgnoreCase(addType)) {
                    dev.setType("gateway_voice");
                    BaseApplication.getInstance().addDeviceFriend(dev);
                    BaseApplication.getInstance().startActivity(this, 1);

                }
            } else if ("add_friend".equals(backBase.getCmd())) {
                String type = data.has("type") ? data.getString("type") : "";
                String fromAccount = data.has("from_username") ? data.getString("from_username") : "";
                // All three must hold: the type is gateway_voice, the sender is the gateway this
                // screen is adding, and the earlier reply was a pending request. The resend uses
                // the name currently in the box.
                if ("gateway_voice".equals(type) && mAccount.equals(fromAccount) && isRequestSent) {
                    String name = etName.getText().toString().trim();
                    addFriend(name);
                }
            } else if ("modify_friend".equals(backBase.getCmd()) && "success".equals(backBase.getResult())) {
                String account = data.getString("to_username");
                String friendName = data.getString("friend_name");
                // Looks the device up by account in the stored device list; the first match is
                // renamed, saved, and made the current device.
                List<FriendInfo> friendInfoList = BaseApplication.getInstance().getNeedMyEquipment();
                boolean found = false;
                for (FriendInfo friendInfo : friendInfoList) {
                    if (account.equals(friendInfo.getFriend())) {
                        friendInfo.setFriend_name(friendName);
                        BaseApplication.getInstance().updateDeviceFriend(friendInfo);
                        BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
                        // The current device is also renamed through the getter, so whatever
                        // object it returns carries the new name too.
                        FriendInfo friendNow = BaseApplication.getInstance().getNowDeviceFriend();
                        if (friendNow != null) {
                            friendNow.setFriend_name(friendName);
                        }
                        found = true;
                        break;
                    }
                }
                // Unknown device: leave the page as it is
                if (!found) {
                    return;
                }
                dismissDialog(getString(R.string.success));
                Intent intent = new Intent();
                intent.putExtra("name", data.getString("friend_name"));
                intent.putExtra("account", data.getString("to_username"));
                // Result code 1 carries the new name and account back to the screen that started
                // this one.
                setResult(1, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
