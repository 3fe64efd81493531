/*
 * Phone and password login screen. On start it refills both fields from values saved with SPUtils,
 * and it shows a notice dialog when launched with "some_login" set to "yes". The login button is
 * enabled only while both fields hold text. A tap checks the network, validates the password,
 * saves both values, shows a loading dialog and sends a JSON login command through
 * DataSendToServer. The reply arrives in onDataCallback: on success it connects the SIP stacks,
 * stores the credentials in ATApplication and opens ChoiseBigDevicesActivity; on an unknown user
 * or wrong password it clears the password both on screen and in storage.
 */
package at.gateway.phone.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.sip.atsipstack;
import android.sip.atsipstack2;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.phone.ATApplication;
import at.smarthome.ATHelp;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ATActivityBase implements View.OnClickListener {

    private EditText numberPhomeEdt;
    private EditText passwordEdt;
    private Button loginBtn;
    private TextView forgetPasswordTv;
    private TextView registTv;
    private Dialog dialog;
    private String tempAccount;
    private String tempPass;

    /**
     * SPUtils keys that keep the last submitted account and password between launches.
     */
    private final String tempNativeAccount = "tempAccount";
    private final String tempNativePass = "tempPass";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViews();
        // Listeners are attached before init refills the fields, so those setText calls run the
        // watchers and enable the button when both saved values are non-empty.
        setListener();
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT); // 设置状态栏色值
    }

    private void init() {
        tempAccount = (String) SPUtils.get(this, tempNativeAccount, "");
        tempPass = (String) SPUtils.get(this, tempNativePass, "");

        numberPhomeEdt.setText(tempAccount);
        passwordEdt.setText(tempPass);

        String type = getIntent().getStringExtra("some_login");
        // dialog already exists at this point because findViews calls initDelDialog, and onCreate
        // runs findViews before init.
        if("yes".equals(type))
            dialog.show();
    }

    @Override
    protected boolean isNeedBlackStatusBar() {
        return false;
    }

    @SuppressLint("InflateParams")
    private void initDelDialog() {
        dialog = new Dialog(this, R.style.wifiDialog);

        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        cancel.setText(getString(R.string.quit_login));
        cancel.setOnClickListener(this);
        // The cancel button is hidden, so dialog_sure is the only button on this dialog.
        cancel.setVisibility(View.GONE);

        TextView tvSure = (TextView) view.findViewById(R.id.dialog_sure);
        tvSure.setText(getString(R.string.login_again));
        tvSure.setOnClickListener(this);
        TextView content = (TextView) view.findViewById(at.smarthome.camera.R.id.dialog_delete_room_content);
        content.setText(getString(R.string.some_one_login));
        dialog.setContentView(view);

    }

    @Override
    public void onDataCallback(JSONObject hs) {
        super.onDataCallback(hs);
        try {
            // Read before the cmd check, so a reply of any command without a "result" key throws
            // JSONException and is only logged.
            String result = hs.getString("result");
            if (hs.getString("cmd").equals("login")) {
                if (result.equals("success")) {
                    dismissDialogId(at.smarthome.base.R.string.success);
                    // After a successful login, ConnectPublic gets 1 and the second stack
                    // refreshes its registration; QuitActivity undoes the first call with
                    // ConnectPublic(0).
                    atsipstack.ConnectPublic(1);
                    atsipstack2.ReflashRegister();
                    // Credentials are read again from the fields, with spaces removed, instead of
                    // from the values that were sent; if either field is now empty, no navigation
                    // happens.
                    if (numberPhomeEdt.getText().toString().length() > 0
                            && passwordEdt.getText().toString().length() > 0) {
                        ATApplication
                                .setAccount(numberPhomeEdt.getText().toString().replace(" ", ""));
                        ATApplication.setPassword(passwordEdt.getText().toString().replace(" ", ""));
                        startActivity();
                    }
                } else if (result.equals("username_not_found") || result.equals("password_wrong")) {
                    dismissDialogId(R.string.faild);
                    passwordEdt.setText("");
                    // Clearing the stored password as well keeps init from refilling the rejected
                    // value on the next launch.
                    SPUtils.put(this, tempNativePass, "");
                    showToast(getResources().getString(R.string.text_hint_login_error));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the device choice screen and finishes the login screen so Back cannot return to it.
     */
    private void startActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ChoiseBigDevicesActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        this.initDelDialog();
        numberPhomeEdt = (EditText) findViewById(R.id.login_edt_number_phone);
        passwordEdt = (EditText) findViewById(R.id.login_edt_password);
        loginBtn = (Button) findViewById(R.id.login_btn_login);
        forgetPasswordTv = (TextView) findViewById(R.id.login_tv_forget_password);
        registTv = (TextView) findViewById(R.id.login_tv_for_regist);
        // Starts disabled; the text watchers in setListener enable it once both fields hold text.
        loginBtn.setEnabled(false);
    }

    private void setListener() {
        loginBtn.setOnClickListener(this);
        forgetPasswordTv.setOnClickListener(this);
        registTv.setOnClickListener(this);
        numberPhomeEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled only when this field and the password field are both non-empty; the
                // password watcher makes the same check from the other side.
                if (s != null && s.length() != 0) {
                    if (passwordEdt.getText().toString().length() > 0) {
                        loginBtn.setEnabled(true);
                    } else
                        loginBtn.setEnabled(false);
                } else {
                    loginBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        passwordEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() != 0) {
                    if (numberPhomeEdt.getText().toString().length() > 0) {
                        loginBtn.setEnabled(true);
                    } else
                        loginBtn.setEnabled(false);

                } else {
                    loginBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void saveTempAccount() {
        // Reached only after onClick found both values non-empty; getPassword runs its checks
        // again here and once more for requestLogin.
        SPUtils.put(this, tempNativeAccount, getnumberPhone());
        SPUtils.put(this, tempNativePass, getPassword());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        switch (v.getId()) {
            case R.id.dialog_sure:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.login_btn_login:
                // 登陆
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    showToast(getString(at.smarthome.base.R.string.net_work_wrong));
                    return;
                }

                // Because of the short-circuit ||, getPassword and its toasts run only when the
                // phone number is non-empty; an invalid password comes back as "" and ends the
                // click here.
                if (getnumberPhone().isEmpty() || getPassword().isEmpty()) {
                    return;
                }

                showLoadingDialog(getString(at.smarthome.infrared.R.string.loading));
                saveTempAccount();
                requestLogin(getnumberPhone(), getPassword());
                break;
            case R.id.login_tv_for_regist:
                Intent rIntent = new Intent(this, RegistOneActivity.class);
                rIntent.putExtra("type", "regist");
                startActivity(rIntent);
                break;
            case R.id.login_tv_forget_password:
                Intent fIntent = new Intent(this, RegistOneActivity.class);
                fIntent.putExtra("type", "forget_password");
                startActivity(fIntent);
                break;
        }

    }

    /**
     * Sends {cmd: "login", from_username, password} and returns without waiting; the reply is
     * handled in onDataCallback, and any exception while building or sending is caught and
     * dropped.
     */
    private void requestLogin(String account, String password) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "login");
            jsonO.put("from_username", account);
            jsonO.put("password", password);
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
        }
    }

    private String getnumberPhone() {
        // Removes inner spaces as well as surrounding whitespace, so " 12 34 56 " becomes
        // "123456".
        return numberPhomeEdt.getText().toString().trim().replace(" ", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Returns the trimmed password, or "" after a toast. The checks run in order: empty, length
     * outside 6 to 16, failing isPassword, then failing StringUtils.isDigitsAndAlphabetOnly. For
     * example, "abc12" has 5 characters, stops at the length check and returns "".
     */
    private String getPassword() {
        String password = passwordEdt.getText().toString().trim();
        if (password != null && password.length() > 0) {
            // Length is measured after trim, so leading and trailing spaces do not count toward
            // the 6 to 16 range.
            if (password.length() > 16 || password.length() < 6) {
                showToast(getResources().getString(R.string.text_hint_import_password));
                password = "";
            } else if (!isPassword(password)) {
                showToast(getResources()
                        .getString(R.string.text_hint_password_not_china));
                password = "";
            } else {
                if (!StringUtils.isDigitsAndAlphabetOnly(password)) {
                    showToast(getResources().getString(R.string.password_security_level_low_msg));
                    password = "";
                }
            }
        } else {
            showToast(getResources().getString(R.string.text_hint_import_password));
            password = "";
        }
        return password;
    }
}
