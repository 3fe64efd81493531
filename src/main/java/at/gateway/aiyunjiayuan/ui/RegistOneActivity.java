/*
 * Runs a phone-number sign-up screen: the user requests a verification code, then submits phone,
 * code and a confirmed password, and both requests go out as JSON commands through
 * DataSendToServer. Replies come back asynchronously in onDataCallback, which dispatches on the
 * "cmd" field and updates the views or finishes the screen. The code row's clickability acts as a
 * gate: a tap disables it, a reply re-enables it, and a successful send keeps it disabled until
 * the 60-second countdown driven by handlertime runs out. Password rules are checked both when a
 * field loses focus and again when Next is pressed.
 */
package at.gateway.aiyunjiayuan.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.ui.activity.CodeDealActivity;
import at.gateway.aiyunjiayuan.utils.NetWorkUtils;
import at.gateway.aiyunjiayuan.views.ClearEditText;
import at.gateway.aiyunjiayuan.widget.NoUnderLineSpan;
import at.smarthome.ATHelp;
import at.smarthome.base.utils.StringUtils;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegistOneActivity extends ATActivityBase implements View.OnClickListener {

    private ClearEditText cetPhone;
    private ClearEditText cetCode;
    private ClearEditText cetPassword;
    private ClearEditText cetComfirmPassword;
    private Button btnGetCode;
    private RelativeLayout rlPhone, rlCode, rlPassword, rlComfirmPassword;
    private TextView tvAtLeastSix, tvDifferPassword, tvServiceAgreement, tvGetCode, tvCanNotReceptCode;
    private CheckBox cbPassword, cbComfirmPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        findViews();
        init();
    }


    private void findViews() {

        cetPhone = (ClearEditText) findViewById(R.id.cet_phone);
        cetCode = (ClearEditText) findViewById(R.id.cet_code);
        cetPassword = (ClearEditText) findViewById(R.id.cet_password);
        cetComfirmPassword = (ClearEditText) findViewById(R.id.cet_comfirm_password);
        btnGetCode = (Button) findViewById(R.id.btn_getcode);
        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        rlCode = (RelativeLayout) findViewById(R.id.rl_code);
        rlPassword = (RelativeLayout) findViewById(R.id.rl_password);
        rlComfirmPassword = (RelativeLayout) findViewById(R.id.rl_comfirm_password);
        tvAtLeastSix = (TextView) findViewById(R.id.tv_at_least_six);
        tvDifferPassword = (TextView) findViewById(R.id.tv_differ_password);
        tvServiceAgreement = (TextView) findViewById(R.id.tv_service_agreement);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        cbPassword = (CheckBox) findViewById(R.id.cb_password);
        cbComfirmPassword = (CheckBox) findViewById(R.id.cb_comfirm_password);
        tvCanNotReceptCode = (TextView) findViewById(R.id.tv_can_not_recept_code);

        tvCanNotReceptCode.setOnClickListener(this);
        rlCode.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * Seconds left on the resend countdown, shared by codeButtonRefresh (which resets it) and
     * handlertime (which decrements it on the main thread).
     */
    private int time = 60;

    /**
     * Wires the agreement text and every field listener; findViews must run first because all of
     * these views are read here.
     */
    private void init() {

        SpannableString spanStr = new SpannableString(getString(R.string.regist_agrees_to_the_service_agreement));
        // The span offsets assume the string resource has its first link at characters 5–10, a
        // single separator at 11 and the second link from 12 to the end; if that text changes
        // length or wording, every offset below must be updated to match.
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(RegistOneActivity.this, WebViewActivity.class)
                        .putExtra("type", "release_agreement"));
            }
        }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(RegistOneActivity.this, WebViewActivity.class)
                        .putExtra("type", "privacy_policy"));
            }
        }, 12, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // ClickableSpan underlines by default, so NoUnderLineSpan is layered over the same two
        // ranges.
        spanStr.setSpan(new NoUnderLineSpan(), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//去除下划线
        spanStr.setSpan(new NoUnderLineSpan(), 12, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF515669")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //普通文字
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//高亮文字
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF515669")), 11, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //普通文字/顿号
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 12, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//高亮文字

        tvServiceAgreement.setText(spanStr);
        // Without LinkMovementMethod the ClickableSpans draw but never receive taps.
        tvServiceAgreement.setMovementMethod(LinkMovementMethod.getInstance());//设置超链接可以点击

        // On blur the length check here uses the untrimmed text and has no upper limit, so it only
        // warns early; the full 6–16 check happens in isPassword when Next is pressed.
        cetPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rlPassword.setBackground(getResources().getDrawable(R.drawable.shape_81px_ffffff));
            } else {
                if (cetPassword.getText().length() < 6) {
                    tvAtLeastSix.setText(R.string.at_least_six_password);
                    tvAtLeastSix.setVisibility(View.VISIBLE);
                } else if (!StringUtils.isDigitsAndAlphabetOnly(cetPassword.getText().toString())) {
                    tvAtLeastSix.setText(R.string.password_format_illegal_msg);
                    tvAtLeastSix.setVisibility(View.VISIBLE);
                } else {
                    tvAtLeastSix.setVisibility(View.INVISIBLE);
                }
                rlPassword.setBackground(getResources().getDrawable(R.drawable.shape_81px_90ffffff));
            }
        });

        // Mismatch is shown only once the confirm field loses focus, so typing into it does not
        // flash the warning.
        cetComfirmPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rlComfirmPassword.setBackground(getResources().getDrawable(R.drawable.shape_81px_ffffff));
            } else {
                if (!isSamePassword()) {
                    tvDifferPassword.setVisibility(View.VISIBLE);
                } else {
                    tvDifferPassword.setVisibility(View.INVISIBLE);
                }
                rlComfirmPassword.setBackground(getResources().getDrawable(R.drawable.shape_81px_90ffffff));
            }
        });

        cetCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rlCode.setBackground(getResources().getDrawable(R.drawable.shape_81px_ffffff));
            } else {
                rlCode.setBackground(getResources().getDrawable(R.drawable.shape_81px_90ffffff));
            }
        });
        cetPhone.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rlPhone.setBackground(getResources().getDrawable(R.drawable.shape_81px_ffffff));
            } else {
                rlPhone.setBackground(getResources().getDrawable(R.drawable.shape_81px_90ffffff));
            }
        });
        // The checkbox swaps between a visible and a masked text input type, letting the user
        // reveal the password.
        cbPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                cetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                cetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        cbComfirmPassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                cetComfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                cetComfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
    }


    /**
     * Starts the countdown: the button shows 60 and the first tick is posted one second later.
     * Worked example: ticks show 59, 58 … 1, and the 60th tick brings time to 0, restoring the
     * label and making the code row clickable again, about 60 s after the start.
     */
    private void codeButtonRefresh() {
        time = 60;
        btnGetCode.setText(String.valueOf(time));
        btnGetCode.setTextColor(getResources().getColor(R.color._A5ACB8));
        handlertime.sendEmptyMessageDelayed(1, 1000);
    }

    // 验证码按钮倒计时，每秒刷新一次
    private Handler handlertime = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is used; each tick reposts itself until time reaches 0, where the
            // early return stops the chain.
            switch (msg.what) {
                case 1:
                    time--;
                    if (time == 0) {
                        btnGetCode.setTextColor(getResources().getColor(R.color._5F7EE1));
                        btnGetCode.setText(getResources().getString(R.string.text_get_code));
                        rlCode.setClickable(true);
                        return;
                    }
                    btnGetCode.setText(String.valueOf(time));
                    handlertime.sendEmptyMessageDelayed(1, 1000);
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Sends the code request with a fixed area code of 86; the reply is handled under the same cmd
     * in onDataCallback, which re-enables the code row.
     */
    private void requstGetRegistCode(String numberPhone) {

        try {
            JSONObject obj = new JSONObject();
            obj.put("cmd", "get_code_to_register");
            obj.put("phone", numberPhone);//手机号
            obj.put("areacode", "86");//国家areacode

            if ("at".equals("atte") || "changhong".equals("atte")) {

            } else {
                obj.put("codetype", "atte");//(可选填）认证码类型：
            }

            DataSendToServer.sendToServer(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {

        // Checks for Next run in order: phone format, password rules, matching confirmation,
        // non-empty code, and only then is the registration sent.
        ATHelp.setClickDelay(v, 500);
        switch (v.getId()) {
            case R.id.btn_next: //注册按钮

                if (!isMobileNO(getPhone())) {
                } else {
                    if (isPassword()) {
                        if (!isSamePassword()) {
                            tvDifferPassword.setVisibility(View.VISIBLE);
                        } else {
                            tvDifferPassword.setVisibility(View.INVISIBLE);
                            if (!TextUtils.isEmpty(cetCode.getText().toString())) {
                                requstRegist();
                            } else {
                                showToast(R.string.the_code_cannot_be_empty);
                            }
                        }
                    }
                }

                break;
            case R.id.registone_imv_back:
                finish();
                break;
            case R.id.rl_code:

                // The network check comes before the code row is disabled, so with no network the
                // row stays clickable and no request goes out.
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    showToast(getString(R.string.net_work_wrong));
                    return;
                }

                if (isMobileNO(getPhone())) {
                    requstGetRegistCode(getPhone());
                    // Disabled right after sending so repeated taps cannot issue duplicate
                    // requests while the reply is pending.
                    rlCode.setClickable(false);
                } else {

                    showToast(R.string.text_phone_error);

                }

                break;
            case R.id.tv_can_not_recept_code:
                startActivity(new Intent(this, CodeDealActivity.class));
                break;
            case R.id.tv_get_code:
                finish();
                break;
        }

    }

    /**
     * 判断两次密码是否一致
     *
     * @return
     */
    private boolean isSamePassword() {
        // Compares the raw field texts without trimming, unlike getPassword, so a trailing space
        // in only one field counts as a mismatch.
        if (cetPassword.getText().toString().equals(cetComfirmPassword.getText().toString()))
            return true;
        return false;
    }


    // 获取手机号码
    private String getPhone() {
        // Removes every space, not only the ends, so input typed as "12 34" is sent as "1234".
        return cetPhone.getText().toString().trim().replace(" ", "");
    }

    // 获取验证码
    private String getCode() {
        return cetCode.getText().toString().trim();
    }

    // 获取密码
    private String getPassword() {
        return cetPassword.getText().toString().trim();
    }

    /**
     * @return 密码是否符合设置密码的标准
     */
    private boolean isPassword() {
        // Accepts lengths 6 to 16 inclusive after trimming; for example a 5-character or a
        // 17-character password both show the at-least-six message and return false.
        if (TextUtils.isEmpty(getPassword()) || getPassword().length() > 16 || getPassword().length() < 6) {
            showToast(getResources().getString(R.string.text_hint_import_password));
            tvAtLeastSix.setVisibility(View.VISIBLE);
            tvAtLeastSix.setText(R.string.at_least_six_password);
            return false;
        } else if (!StringUtils.isDigitsAndAlphabetOnly(getPassword())) {
            showToast(getResources().getString(R.string.password_format_illegal_msg));
            tvAtLeastSix.setText(R.string.password_format_illegal_msg);
            tvAtLeastSix.setVisibility(View.VISIBLE);
            return false;
        } else {
            // The inline hint is hidden once length and characters pass, even if a later toast
            // check still returns false.
            tvAtLeastSix.setVisibility(View.INVISIBLE);
            if (!isPassword(getPassword())) {
                showToast(getResources().getString(R.string.text_hint_password_not_china));
                return false;
            }
            if (!StringUtils.isDigitsAndAlphabetOnly(getPassword())) {//密码安全等级太低
                showToast(getResources().getString(R.string.password_security_level_low_msg));
                return false;
            }
            return true;
        }

    }

    /**
     * The phone number is sent both as the username and as the phone; the code and password values
     * are trimmed by their getters.
     */
    private void requstRegist() {

        try {
            JSONObject obj = new JSONObject();
            obj.put("cmd", "register_from_phone");
            obj.put("from_username", getPhone());
            obj.put("phone_code", getCode());
            obj.put("password", getPassword());
            obj.put("type", "phone");
            obj.put("phone", getPhone());
            DataSendToServer.sendToServer(obj);
        } catch (Exception e) {
        }

    }

    @Override
    public void onDataCallback(JSONObject jsobj) {

        // getString throws if "cmd" or "result" is missing, and any exception in this method ends
        // handling without changing the UI.
        super.onDataCallback(jsobj);
        try {

            String cmd = jsobj.getString("cmd");
            String result = jsobj.getString("result");

            switch (cmd) {

                case "get_code_to_register":  //获取验证码
                    // Re-enabled on every code reply so the user can retry after a failure; the
                    // success branch disables it again until the countdown ends.
                    rlCode.setClickable(true);
                    // A result not listed here leaves codeState at -1, which no case below
                    // handles, so nothing is shown beyond the row becoming clickable.
                    byte codeState = -1;
                    switch (result) {
                        case "success":
                            codeState = 0;
                            break;
                        case "phone_registered":  //已注册过
                            codeState = 1;
                            break;

                        case "phone_not_found":  //未找到手机号
                            codeState = 2;
                            break;
                    }
                    switch (codeState) {
                        // Success reveals the code input, the countdown button and the
                        // cannot-receive link, hides the get-code text, focuses the code field and
                        // starts the 60-second countdown.
                        case 0:  //已成功发送验证码
                            rlCode.setClickable(false);
                            cetCode.setVisibility(View.VISIBLE);
                            btnGetCode.setVisibility(View.VISIBLE);
                            tvGetCode.setVisibility(View.GONE);
                            tvCanNotReceptCode.setVisibility(View.VISIBLE);
                            cetCode.requestFocus();
                            codeButtonRefresh();
                            showToast(getString(R.string.text_send_code_success));
                            break;
                        case 1:  //已注册过
                            showToast(getString(R.string.text_regist_ed));
                            break;
                        case 2:  //未找到手机号
                            showToast(getResources().getString(R.string.text_hint_phone_not_regist));
                            break;
                    }

                    break;
                case "register_from_phone":  //注册请求
                    // Any unlisted result maps to -1, which the next switch ignores, so the user
                    // sees no message.
                    byte registState = 0;
                    switch (result) {
                        case "success":
                            registState = 0;
                            break;
                        case "username_registered":  //已注册过
                            registState = 1;
                            break;
                        case "phonecode_error": //验证码错误
                            registState = 2;
                            break;
                        default:
                            registState = -1;
                            break;
                    }
                    switch (registState) {
                        case 0:
                            // The stored account and password come from the server reply, not from
                            // the input fields; if either key is missing, getString throws before
                            // the toast, and the screen stays open.
                            ATApplication.setAccount(jsobj.getString("phone"));
                            ATApplication.setPassword(jsobj.getString("password"));
                            showToast(getResources().getString(R.string.text_hint_regist_success));
                            finish();
                            break;
                        case 1:
                            showToast(getResources().getString(R.string.text_regist_ed));
                            break;
                        case 2:
                            showToast(getResources().getString(R.string.text_hint_code_error));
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
        // Drops pending countdown ticks so the handler does not update views of a destroyed
        // activity.
        handlertime.removeCallbacksAndMessages(null);
    }
}
