/*
 * Changes the system gesture password in three gestures: the old pattern, the new one, and a
 * repeat of the new one, with tvWarn prompting for each step. Once the repeat matches,
 * modifyPassword sends MD5 hashes of the old and new patterns, together with the password type
 * from the intent, to the Zigbee coordinator. onDataCallback maps the replies to message codes,
 * and the handler turns those into prompts, dialog changes or closing the activity. A successful
 * modify reply also saves the returned new_password through SPUtils under the targetAccount value.
 */
package at.smarthome.shineiji.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.SearchActivityBase;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.GestureLockView;
import at.smarthome.shineiji.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends SearchActivityBase implements
        GestureLockView.OnGestureFinishListener {

    private GestureLockView gv;
    private TextView tvWarn;

    private String oldPass;
    private String newPass;
    private String confirmNewPass;
    /**
     * Read from the intent's "type" extra and sent unchanged as password_type.
     */
    private String type;
    private SuperDevice tempDevices;
    private FriendInfo friendInfo;
    private final int LOADING = 12;
    private final int LOADCOMPLETE = 14;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    tvWarn.setText(getString(R.string.passwordwrong));
                    break;
                case 4:
                    tvWarn.setText(getString(R.string.confirmfailed));
                    break;
                case 2:
                    finish();
                    break;
                case 5:
                    tvWarn.setText(getString(R.string.modifypasssuccess));
                    justDissmissDialog();
                    // After a successful change, the message stays visible for 2000 ms before the
                    // activity closes.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                    break;
                case LOADING:
                    showLoadingDialog(R.string.loading);
                    break;
                case LOADCOMPLETE:
                    justDissmissDialog();
                    break;
                case 6:
                    tvWarn.setText(getString(R.string.syspasswrong));
                    dismissDialogId(R.string.syspasswrong);
                    // Clearing all three fields restarts entry from the old pattern, and the
                    // prompt is reset after 2000 ms.
                    clearAllPass();
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            tvWarn.setText(getString(R.string.intput_systempass));
                        }
                    }, 2000);
                    break;
                case 7:
                    tvWarn.setText(getString(R.string.not_supprt_maybe_phone));
                    dismissDialogId(R.string.not_supprt_maybe_phone);
                    clearAllPass();
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            tvWarn.setText(getString(R.string.intput_systempass));
                        }
                    }, 2000);
                    break;
                case 8:
                    tvWarn.setText(getString(R.string.don_getip));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intrarecontrol_gesturelock_pass);
        findView();
        init();
    }

    private void findView() {
        tvWarn = (TextView) findViewById(R.id.tv_warn);
        gv = (GestureLockView) findViewById(R.id.gv);
    }

    private void init() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        tempDevices = intent.getParcelableExtra("devices");
        tvWarn.setText(getString(R.string.intput_systempass));
        gv.setOnGestureFinishListener(this);
    }

    /**
     * Empty strings, not null, mark a step as not yet entered, which matches the TextUtils.isEmpty
     * checks in OnGestureFinish.
     */
    private void clearAllPass() {
        oldPass = "";
        newPass = "";
        confirmNewPass = "";
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // password hashes are kept out of the log
            JSONObject logJson = new JSONObject(jsonObject.toString());
            logJson.remove("password");
            logJson.remove("new_password");
            Logger.json(logJson.toString());
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // "faild" is compared exactly as written. Reason pswd_error shows the wrong-password
            // prompt and any other reason shows confirm-failed; a missing reason throws and the
            // reply is ignored.
            if ("faild".equals(base.getResult()) && "request".equals(base.getCommand())) {
                String reason = jsonObject.getString("reason");
                if ("pswd_error".equals(reason)) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(4);
                }
            } else if ("success".equals(base.getResult()) && "request".equals(base.getCommand())) {
                setResult(RESULT_OK);
                finish();
            } else if ("system_password_manager".equals(base.getMsg_type()) &&
                    "success".equals(base.getResult()) &&
                    "modify".equals(base.getCommand())) {//响应修改密码成功
                String newPassword = "";
                if (jsonObject.has("new_password")) {
                    newPassword = jsonObject.getString("new_password");
                }
                // The new password is stored only when both the targetAccount value and the
                // returned password are non-empty.
                String mac = BaseApplication.getObject("targetAccount");
                if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(newPassword)) {
                    SPUtils.put(this, mac, newPassword);
                }
                handler.sendEmptyMessage(5);
            } else if ("system_password_manager".equals(base.getMsg_type()) &&
                    "password_error".equals(base.getResult()) && "modify".equals(base.getCommand())) {//旧密码不对
                handler.sendEmptyMessage(6);
            } else if ("system_password_manager".equals(base.getMsg_type()) &&
                    "not_supported".equals(base.getResult()) && "modify".equals(base.getCommand())) {//不支持此密码类型
                handler.sendEmptyMessage(7);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnGestureFinish(String result) {
        // Each gesture fills the first empty field; once all three are set, further gestures do
        // nothing until clearAllPass runs after a wrong-old-password or unsupported-type reply.
        if (TextUtils.isEmpty(oldPass)) {
            oldPass = result;
            tvWarn.setText(getString(R.string.inputnewpssword));
        } else if (TextUtils.isEmpty(newPass)) {
            newPass = result;
            tvWarn.setText(getString(R.string.confirmnewpssword));
        } else if (TextUtils.isEmpty(confirmNewPass)) {
            // A mismatched repeat keeps newPass, so the next gesture is compared with it again
            // instead of starting over.
            if (!result.equals(newPass)) {
                tvWarn.setText(getString(R.string.newpasswrong));
            } else {
                confirmNewPass = result;
                handler.sendEmptyMessage(LOADING);
                modifyPassword(oldPass, newPass, type);
            }
        }
    }

    //修改系统密码
    private void modifyPassword(String oldPass, String newPass, String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "system_password_manager");
            json.put("command", "modify");
            // The patterns go out only as MD5 hashes, never as the raw gesture strings.
            json.put("password", MD5Util.MD5(oldPass));
            json.put("new_password", MD5Util.MD5(newPass));
            json.put("password_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(json);
    }
}
