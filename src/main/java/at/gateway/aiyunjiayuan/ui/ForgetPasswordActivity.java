/*
 * Runs a reset-password screen in which the user requests a verification code for a phone number
 * and then submits that code with a new password. Taps go through local checks and are sent as
 * JSON commands by DataSendToServer. The server's replies come back through onDataCallback, keyed
 * by the same "cmd" values. A code must be requested first: a "success" reply shows the code field
 * and starts a 60-second countdown on handlertime. That countdown shares the time and clickable
 * fields with onClick. After a successful reset the screen either finishes or, when started with
 * from="quit", logs the user out and opens LoginActivity.
 */
package at.gateway.aiyunjiayuan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.sip.atsipstack;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.ui.activity.CodeDealActivity;
import at.gateway.aiyunjiayuan.utils.Constant;
import at.gateway.aiyunjiayuan.utils.NetWorkUtils;
import at.gateway.aiyunjiayuan.views.ClearEditText;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.ATHelp;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.services.VoicePlayService;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.utils.ShiNeiJiInterfaceUtils;
import at.smarthome.base.utils.StringUtils;

import org.json.JSONObject;

public class ForgetPasswordActivity extends ATActivityBase implements View.OnClickListener {
    private MyTitleBar titlebar;
    private ClearEditText cetPhone;
    private ClearEditText cetCode;
    private ClearEditText cetPassword;
    private ClearEditText cetComfirmPassword;
    private TextView tvGetCode1;
    private TextView tvAtLeastSix;
    private TextView tvDifferPassword;
    private TextView tvGetCode;
    private TextView tvButtom;
    private TextView tvCanNotReceptCode;
    private CheckBox cbPassword;
    private CheckBox cbComfirmPassword;
    /**
     * Gates the code request. It is cleared when a request is sent, set again by any
     * get_code_to_modify_password reply, and cleared once more on success until the countdown
     * reaches zero.
     */
    private boolean clickable = true;
    /**
     * Only the value "quit" is acted on: after a successful reset it triggers exitLogin instead of
     * finish.
     */
    private String from;
    /**
     * Selects the title and hides the bottom text view when true; it defaults to the
     * forget-password mode.
     */
    private boolean change;
    /**
     * Seconds left on the resend countdown; handlertime decrements it and codeButtonRefresh sets
     * it.
     */
    private int time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Without the extra, from stays null, and onDataCallback then simply finishes after a
        // successful reset.
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }
        change = getIntent().getBooleanExtra("change", false);
        findViews();
        init();
    }


    private void findViews() {
        titlebar = findViewById(R.id.titlebar);
        cetPhone = findViewById(R.id.cet_phone);
        cetCode = findViewById(R.id.cet_code);
        cetPassword = findViewById(R.id.cet_password);
        cetComfirmPassword = findViewById(R.id.cet_comfirm_password);
        tvGetCode1 = findViewById(R.id.tv_getcode);
        tvAtLeastSix = findViewById(R.id.tv_at_least_six);
        tvDifferPassword = findViewById(R.id.tv_differ_password);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvButtom = findViewById(R.id.tv_buttom);
        cbPassword = findViewById(R.id.cb_password);
        cbComfirmPassword = findViewById(R.id.cb_comfirm_password);
        tvCanNotReceptCode = findViewById(R.id.tv_can_not_recept_code);
        tvCanNotReceptCode.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        tvGetCode1.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }

    private void init() {
        if (change) {
            titlebar.setTitle(getString(R.string.change_password));
            tvButtom.setVisibility(View.GONE);
        } else {
            titlebar.setTitle(getString(R.string.forget_password));
            tvButtom.setVisibility(View.VISIBLE);
        }
        // Checks run only when focus leaves the field, and the format check comes before the
        // length check. For example, "ab#" shows the format message, while "abc12" passes the
        // format check but, at 5 characters, shows the at-least-six message.
        cetPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!StringUtils.isDigitsAndAlphabetOnly(cetPassword.getText().toString())) {
                    tvAtLeastSix.setText(R.string.password_format_illegal_msg);
                    tvAtLeastSix.setVisibility(View.VISIBLE);
                } else if (cetPassword.getText().length() < 6) {
                    tvAtLeastSix.setText(R.string.at_least_six_password);
                    tvAtLeastSix.setVisibility(View.VISIBLE);
                } else {
                    tvAtLeastSix.setVisibility(View.INVISIBLE);
                }
            }
        });
        cetComfirmPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!isSamePassword()) {
                    tvDifferPassword.setVisibility(View.VISIBLE);
                } else {
                    tvDifferPassword.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The visibility variation is combined with TYPE_CLASS_TEXT because a variation flag has
        // no effect without an input class.
        cbPassword.setOnCheckedChangeListener((buttonView, isCheck) -> {
            if (isCheck) {
                cetPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                cetPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        });
        cbComfirmPassword.setOnCheckedChangeListener((buttonView, isCheck) -> {
            if (isCheck) {
                cetComfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                cetComfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        });
    }

    // Counts down the resend-code button once per second
    private Handler handlertime = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Each message takes one second off and schedules the next tick, so the chain
                // stops by itself. Starting from 60, the 60th message brings time to 0, which
                // restores the label and colour and re-enables requests.
                case 1:
                    time--;
                    if (time == 0) {
                        tvGetCode1.setTextColor(getResources().getColor(R.color._5F7EE1));
                        tvGetCode1.setText(getResources().getString(R.string.text_get_code));
                        clickable = true;
                    } else {
                        tvGetCode1.setText(String.valueOf(time));
                        handlertime.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Shows 60 right away in the grey colour; the first decrement to 59 arrives 1000 ms later.
     */
    private void codeButtonRefresh() {
        time = 60;
        tvGetCode1.setText(String.valueOf(time));
        tvGetCode1.setTextColor(getResources().getColor(R.color._A5ACB8));
        handlertime.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        switch (v.getId()) {
            case R.id.registone_imv_back:
                finish();
                break;
            case R.id.btn_next:
                // Short-circuit order: the password is checked only if the phone is valid, and
                // isPassword shows its own toasts. Then the match check and the non-empty code
                // check follow before anything is sent.
                if (isMobileNO(getPhone()) && isPassword()) {
                    if (!isSamePassword()) {
                        tvDifferPassword.setVisibility(View.VISIBLE);
                        break;
                    }
                    tvDifferPassword.setVisibility(View.INVISIBLE);
                    //提交
                    if (!TextUtils.isEmpty(cetCode.getText().toString())) {
                        requstResetPassword();
                    } else {
                        showToast(R.string.the_code_cannot_be_empty);
                    }
                }
                break;
            case R.id.tv_can_not_recept_code:
                startActivity(new Intent(this, CodeDealActivity.class));
                break;
            case R.id.tv_getcode:
            case R.id.tv_get_code:
                // Taps are ignored while a request is pending or the countdown is running.
                if (clickable) {
                    if(!NetWorkUtils.isNetworkAvailable(this)){
                        showToast(getString(R.string.net_work_wrong));
                        break;
                    }
                    if (isMobileNO(getPhone())) {
                        // Cleared before sending so that a second tap before the reply cannot send
                        // a duplicate request.
                        clickable = false;
                        requstGetForgetPasswordCode(getPhone());
                    } else {
                        showToast(R.string.text_phone_error);
                    }

                }

                break;
        }
    }


    private boolean isSamePassword() {
        return cetPassword.getText().toString().equals(cetComfirmPassword.getText().toString());
    }

    private String getPhone() {
        // Removes surrounding whitespace and any inner spaces, e.g. " 138 0000 1111 " becomes
        // "13800001111".
        return cetPhone.getText().toString().trim().replace(" ", "");
    }

    private String getCode() {
        return cetCode.getText().toString().trim();
    }

    private String getPassword() {
        return cetPassword.getText().toString().trim();
    }

    private boolean isPassword() {
        boolean flag = false;
        // The trimmed length must be between 6 and 16 inclusive; a 17-character password falls
        // through to the length message.
        if (!TextUtils.isEmpty(getPassword()) && (getPassword()).length() <= 16 && (getPassword()).length() >= 6) {
            if (!StringUtils.isDigitsAndAlphabetOnly(getPassword())) {
                showToast(getResources().getString(R.string.password_format_illegal_msg));
                tvAtLeastSix.setText(R.string.password_format_illegal_msg);
                tvAtLeastSix.setVisibility(View.VISIBLE);
            } else {
                tvAtLeastSix.setVisibility(View.INVISIBLE);
                if (!isPassword(getPassword())) {
                    //密码格式不正确
                    showToast(getResources().getString(R.string.text_hint_password_not_china));
                } else if (!StringUtils.isDigitsAndAlphabetOnly(getPassword())) {
                    //安全等级低
                    showToast(getResources().getString(R.string.password_security_level_low_msg));
                } else {
                    flag = true;
                }
            }
        } else {
            //密码必须为6到16
            showToast(getResources().getString(R.string.text_hint_import_password));
            tvAtLeastSix.setText(R.string.at_least_six_password);
            tvAtLeastSix.setVisibility(View.VISIBLE);
        }

        return flag;
    }

    private void requstGetForgetPasswordCode(String numberPhone) {
        try {

            // The area code is fixed at "86", so only that country code is requested.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "get_code_to_modify_password");
            jsonObject.put("phone", numberPhone);
            jsonObject.put("areacode", "86");
            // Both comparisons are between literals and are always false, so the negated condition
            // holds and codetype "atte" is always added.
            if (!"at".equals("atte") && !"changhong".equals("atte")) {
                jsonObject.put("codetype", "atte");
            }
            // Nothing is returned here; the outcome arrives later in onDataCallback under the same
            // cmd.
            DataSendToServer.sendToServer(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requstResetPassword() {
        try {

            // Sends the trimmed password and code. Any exception while building the payload is
            // swallowed, so the user sees no feedback in that case.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", "reset_password");
            jsonObject.put("phone", getPhone());
            jsonObject.put("phone_code", getCode());
            jsonObject.put("password", getPassword());
            DataSendToServer.sendToServer(jsonObject);
        } catch (Exception e) {

        }
    }
    /**
     * Clears the account, password, device and friend state in ATApplication and resets the SIP
     * stack identity. It then closes the camera monitor windows, stops the voice and socket
     * services, and opens LoginActivity as a fresh task.
     */
    private void exitLogin(){
        ATApplication.setNowDevices(null);
        ATApplication.clearFriends();
        ATApplication.setAccount("");
        ATApplication.setPassword("");
        ATApplication.setObject("targetAccount","");
        atsipstack.ChangeUsername("", "");
        atsipstack.ConnectPublic(0);
        Constant.logingOutFlag =true;

        //关闭摄像头窗口
        CameraInterfaceUtils.destoryCameraMonitorWindow(new OutInterfaceBean());
        ShiNeiJiInterfaceUtils.destoryShiNeiJiCameraMonitorWindow(new OutInterfaceBean());
        Context context = ATApplication.getContext();
        context.stopService(new Intent(this, VoicePlayService.class));
        context.stopService(new Intent(context, SocketServer.class));
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is needed because the application context is used to start the activity, and
        // CLEAR_TASK drops the existing back stack so Back cannot return to logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        finish();
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            // getString throws if either key is missing; the outer catch then ignores the message
            // silently.
            String cmd = data.getString("cmd");
            String result = data.getString("result");
            switch (cmd) {
                case "get_code_to_modify_password"://获取修改密码验证码
                    // Re-enabled on any reply so the user can retry after an error.
                    clickable = true;
                    // Unrecognised results stay at -1, which matches no case below, so no toast is
                    // shown and the button simply becomes usable again.
                    int codeState=-1;
                    switch (result){
                        case "success":
                            codeState=0;
                            break;
                        case "phone_registered"://已注册
                            codeState=1;
                            break;
                            case "phone_not_found"://未注册
                                codeState=2;
                                break;
                    }
                    switch (codeState){
                        case 0:
                            // Disabled again so the countdown alone decides when another code can
                            // be requested.
                            clickable = false;
                            cetCode.setVisibility(View.VISIBLE);
                            tvGetCode1.setVisibility(View.VISIBLE);
                            tvGetCode.setVisibility(View.GONE);
                            tvCanNotReceptCode.setVisibility(View.VISIBLE);
                            cetCode.requestFocus();
                            codeButtonRefresh();
                            showToast(getString(R.string.text_send_code_success));
                            break;
                        case 1:
                            showToast(getString(R.string.text_regist_ed));
                            break;
                            case 2:
                                showToast(getResources().getString(R.string.text_hint_phone_not_regist));
                                break;
                    }
                    break;
                case "reset_password"://重置密码
                    // Unrecognised results map to -1 and reach the default branch, which shows the
                    // generic failure toast.
                    int resetState=0;
                    switch (result){
                        case "success":
                            resetState=0;
                            break;
                        case "phonecode_error":
                            resetState=2;
                            break;
                        case "phone_not_found":
                            resetState=1;
                            break;
                            default:
                                resetState=-1;
                                break;
                    }
                    switch (resetState){
                        case 0:
                            showToast(getResources().getString(R.string.text_hint_reset_password_success));
                            // An empty or null from means finish; "quit" means log out; any other
                            // non-empty value leaves the screen open after the success toast.
                            if (!TextUtils.isEmpty(from)) {
                                if ("quit".equals(from)) {
                                    exitLogin();
                                }
                            }else {
                                finish();
                            }
                            break;
                        case 1:
                            //用户不存在
                            showToast(getResources().getString(R.string.text_hint_phone_not_regist));
                            break;
                        case 2:
                            //验证码有误
                            showToast(getResources().getString(R.string.text_hint_code_error));
                            break;
                        default:
                            showToast(getResources().getString(R.string.text_hint_reset_password_fail));
                            break;
                    }
                    break;

            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so that handleMessage cannot update views after the
        // activity is gone.
        handlertime.removeCallbacksAndMessages(null);
    }


}
