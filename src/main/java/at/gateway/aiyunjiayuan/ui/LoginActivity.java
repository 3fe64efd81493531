/*
 * Runs the account login screen and its two-step sign-in. The login button checks the network, the
 * agreement checkbox and the phone and password fields, then sends a village_login request to the
 * cloud server through DataSendToServer. The reply arrives in onDataCallback: if it names a bound
 * village with a visit URL, the village details go into ATApplication and a village_user_login
 * goes to that village's server; otherwise it clears the village state and opens
 * MyVillageActivity. A successful village_user_login reply stores the user's roles in SPUtils and
 * opens MainActivity. The last account and password are kept in preferences and put back into the
 * fields on the next launch.
 */
package at.gateway.aiyunjiayuan.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sip.atsipstack;
import android.sip.atsipstack2;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.UserPermisionBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.ui.activity.MyVillageActivity;
import at.gateway.aiyunjiayuan.utils.LoadingDialog;
import at.gateway.aiyunjiayuan.utils.NetWorkUtils;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.widget.NoUnderLineSpan;
import at.smarthome.ATHelp;
import at.smarthome.base.db.VillageInfoBean;
import at.smarthome.base.utils.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends ATActivityBase implements View.OnClickListener {
    private EditText numberPhomeEdt;
    private EditText passwordEdt;
    private TextView forgetPasswordTv;
    private TextView registTv;
    private Dialog dialog;
    private LoadingDialog loadingDialog;
    /**
     * What value the handler reacts to; the village_user_login success path also clears any
     * pending message with it.
     */
    private final int MSG_START_CHOOSE_VILLIAGE = 101;
    private RelativeLayout rlPhone;
    private RelativeLayout rlPassword;
    private TextView tvServiceAgreement;
    private CheckBox cbServiceAgreement;
    private Dialog mDialogRead;
    /**
     * Preference keys under which saveTempAccount stores the last account and password, and which
     * init reads back.
     */
    private final String tempNativeAccount = "tempAccount";
    private final String tempNativePass = "tempPass";
    private String tempAccount;
    private String tempPass;

    /**
     * Dismisses the re-login prompt when MSG_START_CHOOSE_VILLIAGE is handled; any other message
     * value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_CHOOSE_VILLIAGE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: findViews builds both dialogs, setListener installs the phone formatter,
        // and only then does init fill the fields, so a restored number is already shown with its
        // spaces.
        setContentView(R.layout.activity_login);
        findViews();
        setListener();
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        if (!"jinqi".equals("atte")) {
            // The layout flags let the content draw under the status bar, and the transparent
            // color lets it show through.
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void init() {
        // Both values default to an empty string when nothing has been saved yet.
        tempAccount = (String) SPUtils.get(this, tempNativeAccount, "");
        tempPass = (String) SPUtils.get(this, tempNativePass, "");
        numberPhomeEdt.setText(tempAccount);
        passwordEdt.setText(tempPass);
        // The agreement box starts unchecked on every launch, so the user must agree again before
        // the login button sends anything.
        cbServiceAgreement.setChecked(false);
        tvServiceAgreement.setText(getSpannableString(getString(R.string.login_agrees_to_the_service_agreement)));
        tvServiceAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // An intent extra of exactly "yes" shows the prompt built in initDialog; any other value
        // or a missing extra skips it.
        if ("yes".equals(getIntent().getStringExtra("some_login")))
            dialog.show();
    }

    /**
     * Builds the text inside the reading dialog from fixed character offsets, so the string
     * resource must have at least 12 characters or setSpan throws. Characters 0 to 4 are plain
     * text, 5 to 10 open WebViewActivity with type release_agreement, character 11 is a plain
     * separator, and 12 to the end open it with type privacy_policy.
     */
    private SpannableString getSpannableUrlString(String agreement) {
        SpannableString s = new SpannableString(agreement);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, WebViewActivity.class).putExtra("type", "release_agreement"));
            }
        }, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, WebViewActivity.class).putExtra("type", "privacy_policy"));
            }
        }, 12, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Link ranges lose their underline and get the second color; the other ranges keep the
        // first color.
        s.setSpan(new NoUnderLineSpan(), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new NoUnderLineSpan(), 12, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF515669")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF515669")), 11, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 12, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Same layout as getSpannableUrlString but shifted: characters 0 to 6 plain, 7 to 12 a link,
     * 13 a separator, 14 to the end a link. Both links show the reading dialog instead of a web
     * page, and the resource must be at least 14 characters long.
     */
    private SpannableString getSpannableString(String agreement) {
        SpannableString s = new SpannableString(agreement);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mDialogRead.show();
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mDialogRead.show();
            }
        }, 14, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new NoUnderLineSpan(), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new NoUnderLineSpan(), 14, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF515669")), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF515669")), 13, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 14, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the loading dialog when the screen leaves view, including when startMyVillage or
        // startActivity finishes it.
        dismissDialog();
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        dialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        TextView cancel = view.findViewById(R.id.dialog_cancel);
        cancel.setText(getString(R.string.quit_login));
        cancel.setOnClickListener(this);
        cancel.setVisibility(View.GONE);
        TextView tvSure = view.findViewById(R.id.dialog_sure);
        tvSure.setText(getString(R.string.login_again));
        tvSure.setOnClickListener(this);
        TextView content = view.findViewById(R.id.dialog_delete_room_content);
        content.setText(getString(R.string.some_one_login));
        dialog.setContentView(view);

        mDialogRead = new Dialog(this, R.style.nameDialog);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_gym_box_read, null, false);
        TextView tvServiceAgreement = view1.findViewById(R.id.tv_service_agreement);
        tvServiceAgreement.setText(getSpannableUrlString(getString(R.string.check_the_whole_service_agreement)));
        tvServiceAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        view1.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            mDialogRead.dismiss();
            cbServiceAgreement.setChecked(true);
        });
        view1.findViewById(R.id.tv_refuse).setOnClickListener(v -> {
            mDialogRead.dismiss();
            cbServiceAgreement.setChecked(false);
        });
        mDialogRead.setContentView(view1);
    }

    /**
     * Creates a new LoadingDialog only when there is none or the old one is hidden, so repeated
     * taps do not stack dialogs.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.showDialogAndMsg(getString(R.string.loading));
        }
    }

    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * Sent only after a successful village_user_login, with an empty device_token; any failure is
     * printed and login continues.
     */
    private void cleanIOSToken() {
        // Clears the iOS device token on the village server
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "set_ios_token");
            jsonT.put("device_token", "");
            jsonT.put("type", "zhihuigu");
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends to the cloud server, whose reply comes back through onDataCallback with cmd
     * village_login.
     */
    private void requestLogin(String numberPhone, String password) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "village_login");
            jsonO.put("from_username", numberPhone);
            jsonO.put("password", password);
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
        }
    }

    private String getnumberPhone() {
        // Removes every space, including the ones the phone formatter inserted, so "138 1234 5678"
        // becomes "13812345678".
        return numberPhomeEdt.getText().toString().trim().replace(" ", "");
    }

    /**
     * Returns the trimmed password, or an empty string after showing a toast when any check fails.
     * The length must be 6 to 16 characters, so "abc12" (5) and a 17-character value are rejected.
     * It then must pass isPassword and StringUtils.isDigitsAndAlphabetOnly, each with its own
     * message. Callers treat an empty result as invalid.
     */
    private String getPassword() {
        String password = passwordEdt.getText().toString().trim();
        if (password.length() <= 0) {
            showToast(getResources().getString(R.string.text_hint_import_password));
            password = "";
        } else if (password.length() > 16 || password.length() < 6) {
            showToast(getResources().getString(R.string.text_hint_import_password));
            password = "";
        } else if (!isPassword(password)) {
            showToast(getResources().getString(R.string.text_hint_password_not_china));
            password = "";
        } else if (!StringUtils.isDigitsAndAlphabetOnly(password)) {
            showToast(getResources().getString(R.string.password_security_level_low_msg));
            password = "";
        }
        return password;
    }

    private void startMyVillage() {
        // The is_from_login extra tells MyVillageActivity it was opened from here; finish removes
        // the login screen from the back stack.
        startActivity(new Intent(this, MyVillageActivity.class).putExtra("is_from_login", true));
        finish();
    }

    /**
     * Overload with no arguments that opens MainActivity and closes this screen; it differs from
     * the framework startActivity(Intent) calls elsewhere in this class.
     */
    private void startActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);  //跳转到主页面
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        // Dialogs are built before the views are looked up, so dialog and mDialogRead exist before
        // init or any click can use them.
        initDialog();
        numberPhomeEdt = findViewById(R.id.login_edt_number_phone);
        passwordEdt = findViewById(R.id.login_edt_password);
        forgetPasswordTv = findViewById(R.id.login_tv_forget_password);
        registTv = findViewById(R.id.login_tv_for_regist);
        rlPhone = findViewById(R.id.rl_phone);
        rlPassword = findViewById(R.id.rl_password);
        tvServiceAgreement = findViewById(R.id.tv_service_agreement);
        cbServiceAgreement = findViewById(R.id.cb_service_agreement);
        findViewById(R.id.login_btn_login).setOnClickListener(this);
    }

    private void setListener() {
        forgetPasswordTv.setOnClickListener(this);
        registTv.setOnClickListener(this);
        // Each field's background switches between two drawables as it gains or loses focus.
        numberPhomeEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rlPhone.setBackgroundResource(R.drawable.shape_81px_ffffff);
            } else {
                rlPhone.setBackgroundResource(R.drawable.shape_81px_90ffffff);
            }
        });
        passwordEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rlPassword.setBackgroundResource(R.drawable.shape_81px_ffffff);
            } else {
                rlPassword.setBackgroundResource(R.drawable.shape_81px_90ffffff);
            }
        });
        numberPhomeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Rebuilds the text so spaces appear only after the 3rd and 7th digit. A space
                // typed at any other position is dropped, and when the builder reaches length 4 or
                // 9 with a digit at the end, a space is inserted before that digit. Typing
                // 13812345678 gives "138 1", then "138 1234 5", then "138 1234 5678". The setText
                // call runs this listener again, but the rebuilt text then equals the input, so
                // the loop stops. The cursor is moved to the end.
                if (!TextUtils.isEmpty(s)) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                            continue;
                        } else {
                            sb.append(s.charAt(i));
                            if ((sb.length() == 4 || sb.length() == 9)) {
                                if (sb.charAt(sb.length() - 1) != ' ') {
                                    sb.insert(sb.length() - 1, ' ');
                                }
                            }
                        }
                    }
                    if (!sb.toString().equals(s.toString())) {
                        numberPhomeEdt.setText(sb.toString());
                        numberPhomeEdt.setSelection(sb.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /**
     * Saves the digits-only phone and the validated password, which is an empty string if
     * getPassword rejected it.
     */
    private void saveTempAccount() {
        SPUtils.put(this, tempNativeAccount, getnumberPhone());
        SPUtils.put(this, tempNativePass, getPassword());
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        // Any missing key, such as cmd or visit_url, throws JSONException and ends handling at the
        // catch with only a stack trace.
        try {
            String result = "";
            String visitUrl;
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }

            // Reply to requestLogin from the cloud server.
            if (jsonObject.getString("cmd").equals("village_login")) {
                if (result.equals("success")) {
                    // Both SIP stack calls run on every successful reply, here and again after
                    // village_user_login.
                    atsipstack.ConnectPublic(1);
                    atsipstack2.ReflashRegister();
                    String face_privilege = jsonObject.getString("face_privilege");// 照人脸开闸权限
                    SPUtils.put(this, "face_privilege", face_privilege);
                    String village_info = jsonObject.getString("village_info");// 基本小区信息
                    // An empty object, empty array or empty string means no bound village, and the
                    // code falls through to the reset below.
                    if (!"[]".equals(village_info) && !"{}".equals(village_info) && !TextUtils.isEmpty(village_info)) {
                        SPUtils.put(this, "village_info", village_info);
                        JSONObject mVillageInfoJsonObject = new JSONObject(village_info);
                        if (mVillageInfoJsonObject.has("village_account") && mVillageInfoJsonObject.has("village_id")) {
                            visitUrl = mVillageInfoJsonObject.getString("visit_url");
                            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info,VillageInfoBean.class);
                            // Only a non-empty visit_url leads to the village server. The account
                            // and id must also be present, otherwise the user is treated as having
                            // no village.
                            if (!TextUtils.isEmpty(visitUrl)) {
                                ATApplication.setVisitUrl(mVillageInfoBean.getVisit_url());
                                ATApplication.setVisiteId(mVillageInfoBean.getVillage_id());
                                ATApplication.setPersonCode(mVillageInfoBean.getPerson_code());
                                ATApplication.setDeviceSip(mVillageInfoBean.getDevice_sip());
                                // Signs in to the bound village's server with the key the cloud gave; its answer
                                // (village_user_login below) saves the roles and opens the main screen.
                                DataSendToServer.sendToVilliageServer(new JSONObject().put("cmd", "village_user_login")
                                        .put("from_username", getnumberPhone()).put("password", jsonObject.getString("key")));
                                return;
                            }
                        }
                    }
                    // No usable village: every village value in ATApplication is cleared and the
                    // role flags are reset. user_type 999 is the same default the
                    // village_user_login branch uses when no property type is found.
                    ATApplication.setVisitUrl("");
                    ATApplication.setVisiteId("");
                    ATApplication.setPersonCode("");
                    ATApplication.setUserName("");
                    ATApplication.setDeviceSip("");
                    SPUtils.put(this,"isProperty",false);
                    SPUtils.put(this,"isTenement",false);
                    SPUtils.put(this,"isHouseholder",false);
                    SPUtils.put(this,"user_type","999");
                    SPUtils.put(this,"parking_fee_url","");
                    SPUtils.put(this,"message_list","");
                    // The raw field text is used here with spaces removed, not the checked values
                    // from getnumberPhone and getPassword; initBusiness runs only when both fields
                    // are non-empty.
                    if (numberPhomeEdt.getText().toString().length() > 0 && passwordEdt.getText().toString().length() > 0) {
                        ATApplication.setAccount(numberPhomeEdt.getText().toString().replace(" ", ""));
                        ATApplication.setPassword(passwordEdt.getText().toString().replace(" ", ""));
                        ((ATApplication) getApplication()).initBusiness();
                    }
                    startMyVillage();
                } else if (result.equals("username_not_found") || result.equals("password_wrong")) {
                    dismissDialog();
                    passwordEdt.setText("");
                    SPUtils.put(this, tempNativePass, "");
                    showToast(getResources().getString(R.string.text_hint_login_error));
                }

            } else if ("village_user_login".equals(jsonObject.getString("cmd"))) {
                // Reply to the village_user_login sent above; the user's roles are worked out from
                // its list field.
                if (result.equals("success")) {
                    atsipstack.ConnectPublic(1);
                    atsipstack2.ReflashRegister();
                    cleanIOSToken();
                    handler.removeMessages(MSG_START_CHOOSE_VILLIAGE);
                    List<UserPermisionBean> mUserPermisionBean = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<UserPermisionBean>>() {
                    }.getType());
                    String type = "";
                    boolean isProperty = false;
                    boolean isTenement = false;
                    boolean isHouseholder = false;
                    // Only entries for the village set earlier through ATApplication.setVisiteId
                    // count. A property entry sets isProperty and adds its type to type, so two
                    // property entries of type 1 and 2 give "12". A tenement or merchant entry
                    // sets isTenement, and type 101 also sets isHouseholder.
                    if (mUserPermisionBean != null && mUserPermisionBean.size() > 0){
                        for (int i = 0; i < mUserPermisionBean.size(); i++) {
                            if (ATApplication.getVisiteId().equals(mUserPermisionBean.get(i).getVillage_id())){
                                if("property".equals(mUserPermisionBean.get(i).getIdentity())){
                                    isProperty = true;
                                    type += mUserPermisionBean.get(i).getType();
                                }else if("tenement".equals(mUserPermisionBean.get(i).getIdentity()) || "merchant".equals(mUserPermisionBean.get(i).getIdentity())){
                                    isTenement = true;
                                    if("101".equals(mUserPermisionBean.get(i).getType())){
                                        isHouseholder = true;
                                    }
                                }else if("merchant".equals(mUserPermisionBean.get(i).getIdentity())){
                                    isTenement = true;
                                }
                            }
                        }
                    }
                    // With no property entry the user_type stored below is 999, the same value as
                    // the no-village path.
                    if (TextUtils.isEmpty(type))
                        type = "999";
                    if (numberPhomeEdt.getText().toString().length() > 0 && passwordEdt.getText().toString().length() > 0) {
                        ATApplication.setAccount(numberPhomeEdt.getText().toString().replace(" ", ""));
                        ATApplication.setPassword(passwordEdt.getText().toString().replace(" ", ""));
                    }
                    SPUtils.put(this, "isProperty", isProperty);
                    SPUtils.put(this, "isTenement", isTenement);
                    SPUtils.put(this, "isHouseholder", isHouseholder);
                    SPUtils.put(this, "user_type", type);
                    // The app's versionName is stored alongside the roles; a lookup failure is
                    // printed and login still goes on.
                    try {
                        SPUtils.put(this, "version_name",
                                getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    startActivity();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500L);
        switch (v.getId()) {
            // Both buttons of the re-login prompt only close it; the sure button has no other
            // action.
            case R.id.dialog_cancel:
                if (dialog != null)
                    dialog.dismiss();
                break;
            case R.id.dialog_sure:
                if (dialog != null)
                    dialog.dismiss();
                break;
            case R.id.login_btn_login:
                // Checks run in order: network, agreement checkbox, then the fields. An unchecked
                // box opens the reading dialog, whose agree button checks it, and the user then
                // taps login again.
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    showToast(getString(R.string.net_work_wrong));
                    return;
                }
                if (!cbServiceAgreement.isChecked()) {
                    mDialogRead.show();
                    return;
                }
                // getPassword runs again for the condition, the save and the request, so its
                // checks and any toast are repeated; an empty phone or an invalid password sends
                // nothing.
                if (!TextUtils.isEmpty(getnumberPhone()) && !TextUtils.isEmpty(getPassword())) {
                    showLoadingDialog();
                    saveTempAccount();
                    requestLogin(getnumberPhone(), getPassword());
                }
                break;
            case R.id.login_tv_for_regist:
                startActivity(new Intent(this, RegistOneActivity.class));
                break;
            case R.id.login_tv_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
