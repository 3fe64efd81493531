/*
 * Collects an old and a new device password in a dialog fragment. The arguments bundle supplies
 * the device, the caller name, a type and optional prefilled passwords. When opened with type
 * "add" from the device edit screen, confirming hands both passwords to a listener and closes the
 * dialog. Otherwise it sends a modify request to the zigbee coordinator and waits for the reply in
 * onDataCallback. Tapping either field opens a gesture lock activity, whose result is MD5 hashed,
 * lowercased and written into the field that matches the request code.
 */
package at.smarthome.shineiji.views;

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
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.ui.GestureLockActivity;
import at.smarthome.shineiji.ui.SNDeviceEditActivity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePwdSettingDialog extends BaseDialogFragment {
    TextView btnConfirm;
    TextView btnCancel;
    EditText oldPwdEt;
    EditText newPwdEt;
    private SuperDevice superDevice;
    private String from = "";
    private String type = "";
    private String oldPassWord = "";
    private String newPassWord = "";
    private SetPwdOkListener listener;
    /**
     * These request codes tell onActivityResult which field receives the gesture result.
     */
    public static final int REQUEST_CODE_OLD = 666;
    public static final int REQUEST_CODE_NEW = 999;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dev_pwd, container);
        AutoUtils.auto(view);
        initView(view);
        setListener();
        // Needs a non-null arguments bundle. Every key except "device" has a fallback of "".
        superDevice = getArguments().getParcelable("device");
        from = getArguments().getString("from", "");
        type = getArguments().getString("type", "");
        oldPassWord = getArguments().getString("oldPassword", "");
        newPassWord = getArguments().getString("newPassword", "");
        if (!TextUtils.isEmpty(oldPassWord)) {
            oldPwdEt.setText(oldPassWord);
        }
        if (!TextUtils.isEmpty(newPassWord)) {
            newPwdEt.setText(newPassWord);
        }
        // With no device the dialog closes, since setDevPwd reads every field of it.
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
                // An empty field shakes and stops the confirm. The old field is checked first, so
                // only one field shakes per tap.
                if (TextUtils.isEmpty(oldpwd)) {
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
                // 在添加设备界面中，收录设备
                if ("add".equals(type) && SNDeviceEditActivity.class.getSimpleName().equals(from)) {
                    // The dialog closes even if no listener is set. In that case the entered
                    // passwords go nowhere.
                    if (listener != null) {
                        listener.setDevPwd(oldpwd, newpwd);
                    }
                    dismiss();
                } else {
                    // Takes the server path, which does not close the dialog here. It closes in
                    // onDataCallback on a success reply.
                    setDevPwd(oldpwd, newpwd);
                }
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
        void setDevPwd(String oldPwd, String newPwd);
    }

    private void passwdQuery(int viewId) {
        Intent intentLock = new Intent(getContext(), GestureLockActivity.class);
        intentLock.putExtra("flag", 5);
        // A view id other than these two starts nothing.
        if (viewId == R.id.password_et) {
            startActivityForResult(intentLock, REQUEST_CODE_OLD);
        } else if (viewId == R.id.new_password_et) {
            startActivityForResult(intentLock, REQUEST_CODE_NEW);
        }
    }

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
            // The old password is sent as system_password and the new one as device_password.
            obj.put("system_password", oldpwd);
            obj.put("device_password", newpwd);
            DataSendToServer.sendToZigbeeCoordin(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            String msgType = "";
            // A missing msg_type or command stays "", so unrelated messages fall through every
            // check.
            if (jsonObject.has("msg_type"))
                msgType = jsonObject.getString("msg_type");
            String command = "";
            if (jsonObject.has("command"))
                command = jsonObject.getString("command");

            if ("device_password_manager".equals(msgType)) {
                if ("modify".equals(command)) {
                    // getString throws if result is missing, and the catch below handles it. A
                    // reply other than success leaves the dialog open with no message.
                    String result = jsonObject.getString("result");
                    if ("success".equals(result)) {
                        Toast.makeText(getContext(), R.string.setting_success, Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gesture leaves both fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            String pass = data.getStringExtra("pass");
            pass = MD5Util.MD5(pass);// MD5加密
            // Lowercases the hash using the default locale before it fills the field.
            String newPass = pass.toLowerCase(Locale.getDefault());
            if (requestCode == REQUEST_CODE_OLD) {
                oldPwdEt.setText(newPass);
            } else if (requestCode == REQUEST_CODE_NEW) {
                newPwdEt.setText(newPass);
            }
        }
    }
}
