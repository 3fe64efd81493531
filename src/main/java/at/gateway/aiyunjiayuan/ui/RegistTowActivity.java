/*
 * Second step of phone sign-up and of password reset: the user enters a verification code and a
 * new password for the phone number passed in through the intent. The "type" extra picks the path,
 * so both the code request and the final submit go out either as registration commands or as
 * password-reset commands through DataSendToServer. Server replies come back through
 * onDataCallback, which restarts the get-code countdown, stores the account and finishes, or logs
 * the user out. The countdown lives in the time field and handlertime, which ticks once a second
 * and is cleared in onDestroy.
 */
package at.gateway.aiyunjiayuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sip.atsipstack;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.Constant;
import at.gateway.aiyunjiayuan.utils.NetWorkUtils;
import at.gateway.aiyunjiayuan.utils.SystemStatusBarUtils;
import at.gateway.aiyunjiayuan.views.ClearEditText;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.ATHelp;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.StringUtils;
import at.smarthome.camera.views.CameraMonitorWindow;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistTowActivity extends ATActivityBase implements View.OnClickListener {

    private MyTitleBar titleBar;
    private ImageView codeLineImv, passwordLinmeImv;
    private ClearEditText codeEdt, passwordEdt;
    private Button getCodeBtn, registBtn;
    private CheckBox eyeCb;
    private String numberPhone;
    private String type;//regist 注册，其他为忘记密码
    /**
     * Optional code type; it is added as "codetype" to either code request only when it is
     * non-empty.
     */
    private String typecode;
    private String from;//为 quit 时，重置密码成功后退出登录
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_tow);
        SystemStatusBarUtils.init(this, false);
        findViews();
        setListener();
        initDate();
    }

    private void initDate(){
        // Phone number the whole screen works on; it is sent as "phone", and also as
        // "from_username" when registering.
        numberPhone = getIntent().getStringExtra("numberPhone");
        type = getIntent().getStringExtra("type");
        typecode = getIntent().getStringExtra("typecode");
        // from stays null when the extra is absent, which the reset-success branch treats like an
        // empty value and simply finishes.
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }
    }

    private void findViews(){
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleBarBackground(R.color._5F7EE1);
        titleBar.setTitleTextColorWhite();
        titleBar.setLeftButtonImage(R.drawable.back_white);

        codeLineImv = (ImageView) findViewById(R.id.registtow_imv_line_code);
        passwordLinmeImv = (ImageView) findViewById(R.id.registtow_imv_line_password);

        codeEdt = (ClearEditText) findViewById(R.id.registtow_edt_code);
        passwordEdt = (ClearEditText) findViewById(R.id.registtow_edt_password);

        getCodeBtn = (Button) findViewById(R.id.registtow_btn_getcode);
        registBtn = (Button) findViewById(R.id.registtow_btn_next);

        eyeCb = (CheckBox) findViewById(R.id.registtow_cb_check);
        getCodeBtn.setEnabled(false);
        // The submit button stays disabled until the code field has text; the code watcher below
        // is what enables it.
        registBtn.setEnabled(false);
        getCodeBtn.setEnabled(true);
        // The countdown starts as soon as the screen opens, so the get-code button is disabled for
        // the first 60 seconds even before any request is sent.
        codeButtonRefresh();
    }

    private void setListener(){
        getCodeBtn.setOnClickListener(this);
        registBtn.setOnClickListener(this);
        codeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the code field drives the submit button; the password is checked on click
                // by getPassword.
                if (s != null && s.length() != 0) {
                    registBtn.setEnabled(true);
                } else {
                    registBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 0) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        eyeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Checked shows the password as plain text and unchecked masks it again; both keep
                // TYPE_CLASS_TEXT so only the masking changes.
                if (isCheck) {
                    passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v,500);
        switch (v.getId()){
            case R.id.registtow_btn_getcode:
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    showToast(getString(R.string.net_work_wrong));
                    return;
                }
                // Any type other than "regist" takes the forgot-password path.
                if (type.equals("regist")) {
                    requstGetRegistCode(numberPhone);
                }else {
                    requstGetForgetPasswordCode(numberPhone);
                }
                break;
            case R.id.registtow_btn_next:
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    showToast(getString(R.string.net_work_wrong));
                    return;
                }
                // getCode is checked first, so with an empty code the click returns silently and
                // getPassword is not called; an invalid password has already shown its toast
                // inside getPassword, which returns "" for it.
                if (getCode().isEmpty() || getPassword().isEmpty()) {
                    return;
                }
                if (type.equals("regist")) {
                    requstRegist(numberPhone, getCode(),getPassword());
                }else {
                    requstResetPassword(numberPhone, getCode(),getPassword());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            LogUitl.d("register====" + jsonObject.toString());
            // This local type holds the reply's cmd and hides the type field inside this method.
            String type = jsonObject.getString("cmd");
            String result = jsonObject.getString("result");
            // Both code requests share one reply handler; on success the countdown restarts at 60,
            // cancelling any tick already pending. Results not listed here are ignored without a
            // message.
            if (type.equals("get_code_to_register") ||type.equals("get_code_to_modify_password") ) {
                if (result.equals("success")) {
                    codeButtonRefresh();
                } else if (result.equals("phone_registered")){
                    showToast(getResources().getString(R.string.text_regist_ed));
                } else if (result.equals("phone_not_found")){
                    showToast(getResources().getString(R.string.text_hint_phone_not_regist));
                }
            }else if (type.equals("register_from_phone")) {
                if (result.equals("success")) {
                    // On successful registration the phone and password sent back in the reply are
                    // stored as the app's login before the screen closes.
                    ATApplication.setAccount(jsonObject.getString("phone"));
                    ATApplication.setPassword(jsonObject.getString("password"));
                    finish();
                } else if (result.equals("username_registered")){
                    showToast(getResources().getString(R.string.text_regist_ed));
                } else if (result.equals("phonecode_error")) {
                    showToast(getResources().getString(R.string.text_hint_code_error));
                }
            } else if (type.equals("reset_password")) {
                if (result.equals("success")) {
                    showToast(getResources().getString(R.string.text_hint_reset_password_success));
                    // With no from extra the screen just closes; with "quit" the session is ended
                    // and the login screen opened; any other value only shows the success toast
                    // and keeps this screen open.
                    if (TextUtils.isEmpty(from)) {
                        finish();
                    } else if ("quit".equals(from)) {
                        exitLogin();
                    }
                } else if (result.equals("phone_not_found")) {
                    showToast(getResources().getString(R.string.text_hint_phone_not_regist));
                } else if (result.equals("phonecode_error")) {
                    showToast(getResources().getString(R.string.text_hint_code_error));
                } else {
                    showToast(getResources().getString(R.string.text_hint_reset_password_fail));
                }
            }
        } catch (JSONException e) {
            LogUitl.d("error===" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Ends the current session: clears the application's device and account state, sets the logout
     * flag, calls CameraMonitorWindow.onDestory, stops the SocketServer service, then opens
     * LoginActivity.
     */
    private void exitLogin() {
        ATApplication.setNowDevices(null);
        ATApplication.clean();
        ATApplication.setObject("targetAccount", "");
        atsipstack.ConnectPublic(0);
        Constant.logingOutFlag = true;
        Log.e("call", " someOneLogin ConnectPublic 0");

        CameraMonitorWindow.onDestory();
        ATApplication.getContext().stopService(
                new Intent(ATApplication.getContext(), SocketServer.class));
        Intent i = new Intent(ATApplication.getContext(), LoginActivity.class);
        // The application context is not an activity, so NEW_TASK is needed to start from it;
        // CLEAR_TASK drops the activities already in that task so back does not return to the
        // logged-in screens.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        ATApplication.getContext().startActivity(i);
        finish();
    }
    private void requstGetRegistCode(String numberPhone){
        try {
            JSONObject params = new JSONObject();
            params.put("cmd","get_code_to_register");
            params.put("phone",numberPhone);
            // codetype is added only when typecode is non-empty, so without the extra the request
            // carries just cmd and phone.
            if(!TextUtils.isEmpty(typecode)){
                params.put("codetype",typecode);
            }
            DataSendToServer.sendToServer(params);
        }catch (Exception e){

        }
    }
    private void requstGetForgetPasswordCode(String numberPhone){
        try {
            JSONObject params = new JSONObject();
            params.put("cmd","get_code_to_modify_password");
            params.put("phone",numberPhone);
            if(!TextUtils.isEmpty(typecode)){
                params.put("codetype",typecode);
            }
            DataSendToServer.sendToServer(params);
        }catch (Exception e){

        }
    }
    //注册
    private void requstRegist(String numberPhone,String code,String password){
        try {
            JSONObject params = new JSONObject();
            params.put("cmd","register_from_phone");
            // The phone number is sent both as the user name and as "phone", with type fixed to
            // "phone".
            params.put("from_username",numberPhone);
            params.put("phone_code",code);
            params.put("password",password);
            params.put("type","phone");
            params.put("phone",numberPhone);
            DataSendToServer.sendToServer(params);
        }catch (Exception e){

        }
    }

    /**
     * Carries the same code and password fields as registration, keyed only by phone.
     */
    private void requstResetPassword(String numberPhone,String code,String password){
        try {
            JSONObject params = new JSONObject();
            params.put("cmd","reset_password");
            params.put("phone",numberPhone);
            params.put("phone_code",code);
            params.put("password",password);
            DataSendToServer.sendToServer(params);
        }catch (Exception e){

        }
    }

    /**
     * Returns the trimmed password, or "" after a toast when a check fails. Checks run in order:
     * empty, then length outside 6 to 16, then isPassword, then
     * StringUtils.isDigitsAndAlphabetOnly, and only the first failure is shown. Example: "abc12"
     * has 5 characters, so the length branch toasts and "" comes back, which makes onClick return
     * without sending.
     */
    private String getPassword() {
        String password = passwordEdt.getText().toString().trim();
        if (password == null || password.length() <= 0) {
            showToast(getResources().getString(R.string.text_hint_import_password));
            password = "";
        } else if (password.length() > 16 || password.length() < 6) {
            showToast(getResources().getString(R.string.text_hint_import_password));
            password = "";
        } else if (!isPassword(password)) {
            showToast(getResources().getString(R.string.text_hint_password_not_china));
            password = "";
        } else if (!StringUtils.isDigitsAndAlphabetOnly(password)){
            showToast(getResources().getString(R.string.password_security_level_low_msg));
            password = "";
        }
        return password;
    }
    /**
     * Trimmed, so a code of only spaces counts as empty.
     */
    private String getCode(){
        return codeEdt.getText().toString().trim();
    }

    /**
     * Seconds left on the get-code countdown; 0 when no countdown is running.
     */
    private int time = 0;
    private void codeButtonRefresh() {
        time = 60;
        getCodeBtn.setEnabled(false);
        getCodeBtn.setText(""+time);
        getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_bg_enabled_false));
        getCodeBtn.setTextColor(getResources().getColor(R.color.text_white_50));
        // Calling this again during a countdown drops the pending tick, so only one message chain
        // runs.
        handlertime.removeMessages(1);
        handlertime.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Created with the activity on the main thread, so its ticks run on the main looper and may
     * touch views directly. Message 1 is the only one it handles.
     */
    private Handler handlertime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    time--;
                    // Trace: codeButtonRefresh sets 60 and shows "60"; after 1 s this makes it 59
                    // and shows "59"; after 60 ticks time reaches 0 and the button is enabled
                    // again with its normal look and label.
                    if (time == 0) {
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login_btn));
                        getCodeBtn.setTextColor(getResources().getColor(R.color.white));
                        getCodeBtn.setText(getResources().getString(R.string.text_get_code));
                    } else {
                        getCodeBtn.setText(time+"");
                        // Each tick schedules the next one, so the chain stops by itself when time
                        // reaches 0.
                        handlertime.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so none runs against the views of a destroyed activity.
        handlertime.removeCallbacksAndMessages(null);
    }
}
