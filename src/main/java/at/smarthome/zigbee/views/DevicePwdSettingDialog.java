/*
 * A dialog fragment for changing a device password. It takes a SuperDevice and optional prefilled
 * passwords from its arguments. Tapping either password field opens GestureLockActivity, and the
 * returned gesture comes back as a lowercase MD5 string in that field. Confirm checks that both
 * fields are non-empty and then sends a device_password_manager/modify request to the Zigbee
 * coordinator. The dialog closes only when onDataCallback sees a matching reply with result
 * "success".
 */
package at.smarthome.zigbee.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.BaseDialogFragment;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.ui.main.GestureLockActivity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePwdSettingDialog extends BaseDialogFragment {
    TextView btnConfirm;
    TextView btnCancel;
    EditText oldPwdEt;
    EditText newPwdEt;
    private SetPwdOkListener listener;
    private String from = "";
    private String type = "";
    /**
     * Request codes that route a gesture result to the old or new password field in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_OLD = 666;
    public static final int REQUEST_CODE_NEW = 999;
    private SuperDevice superDevice;
    private String oldPassWord = "";
    private String newPassWord = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_zigbee_dev_pwd, container);
        AutoUtils.auto(view);
        initView(view);
        setListener();
        // The arguments must hold a Parcelable under "device". Without it the dialog dismisses
        // itself, but the inflated view is still returned.
        superDevice = getArguments().getParcelable("device");
        from = getArguments().getString("from", "");
        type = getArguments().getString("type", "");
        oldPassWord = getArguments().getString("oldPassword", "");
        newPassWord = getArguments().getString("newPassword", "");
        // Prefilled values are shown only when non-empty, so the layout's default text stays
        // otherwise.
        if (!TextUtils.isEmpty(oldPassWord)) {
            oldPwdEt.setText(oldPassWord);
        }
        if (!TextUtils.isEmpty(newPassWord)) {
            newPwdEt.setText(newPassWord);
        }
        if (superDevice == null) {
            dismiss();
        }
        return view;
    }

    private void initView(View view) {
        btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        oldPwdEt = (EditText) view.findViewById(R.id.password_et);
        newPwdEt = (EditText) view.findViewById(R.id.new_password_et);
    }


    private void setListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldpwd = oldPwdEt.getText().toString();
                if (TextUtils.isEmpty(oldpwd)) {
                    // An empty field gets a horizontal shake and the send is aborted. The old
                    // password is checked first, so only one field shakes per tap.
                    Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_x);
                    oldPwdEt.startAnimation(shakeAnim);
                    return;
                }
                String newpwd = newPwdEt.getText().toString();
                if (TextUtils.isEmpty(newpwd)) {
                    Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_x);
                    newPwdEt.startAnimation(shakeAnim);
                    return;
                }
                // The field text is sent as it stands: an MD5 string if it came from a gesture, or
                // raw text if typed.
                setDevPwd(oldpwd, newpwd);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        oldPwdEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwdQuery(v.getId());
            }
        });
        newPwdEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwdQuery(v.getId());
            }
        });
    }

    public void setOnPwdOkListener(SetPwdOkListener listener) {
        this.listener = listener;
    }

    public interface SetPwdOkListener {
        void setDevPwd(String oldPassword, String newPassword);
    }

    /**
     * Flag 5 is passed to the gesture screen. The field's view id picks the request code, and any
     * other id starts nothing.
     */
    private void passwdQuery(int id) {
        Intent intentLock = new Intent(getContext(), GestureLockActivity.class);
        intentLock.putExtra("flag", 5);
        if (id == R.id.password_et) {
            startActivityForResult(intentLock, REQUEST_CODE_OLD);
        } else if (id == R.id.new_password_et) {
            startActivityForResult(intentLock, REQUEST_CODE_NEW);
        }
    }

    /**
     * 修改设备密码
     *
     * @param oldpwd 旧密码
     * @param newpwd 新密码
     */
    private void setDevPwd(String oldpwd, String newpwd) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg_type", "device_password_manager");
            obj.put("command", "modify");
            obj.put("dev_id", superDevice.getDev_id());
            obj.put("room_name", superDevice.getRoomName());
            obj.put("device_name", superDevice.getDevicesName());
            obj.put("dev_class_type", superDevice.getDevClassType());
            obj.put("dev_mac_addr", superDevice.getDev_mac_addr());
            obj.put("dev_uptype", superDevice.getDev_uptype());
            obj.put("dev_net_addr", superDevice.getDev_net_addr());
            obj.put("dev_key", superDevice.getDev_key());
            obj.put("system_password", oldpwd);
            obj.put("device_password", newpwd);
            DataSendToServer.sendToZigbeeCoordin(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a modify reply for device_password_manager is handled. A reply without "result" throws
     * and is only logged. Any result other than "success" gives no feedback, and the dialog stays
     * open for another try.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            String msgType = jsonObject.has("msg_type") ? jsonObject.getString("msg_type") : "";
            String command = jsonObject.has("command") ? jsonObject.getString("command") : "";
            if ("device_password_manager".equals(msgType) && "modify".equals(command)) {
                String result = jsonObject.getString("result");
                if ("success".equals(result)) {
                    Toast.makeText(getContext(), R.string.setting_success, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gesture screen returns its pattern under "pass". It is MD5-hashed and lowercased
        // with the default locale before it replaces the matching field's text.
        if (resultCode == Activity.RESULT_OK) {
            String pass = data.getStringExtra("pass");
            pass = MD5Util.MD5(pass);
            String newPass = pass.toLowerCase(Locale.getDefault());
            if (requestCode == REQUEST_CODE_OLD) {
                oldPwdEt.setText(newPass);
            } else if (requestCode == REQUEST_CODE_NEW) {
                newPwdEt.setText(newPass);
            }
        }
    }
}
