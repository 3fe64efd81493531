/*
 * Form for a goods-release application. The applicant name and room come from stored app data, the
 * user enters a reason and a description, and picks a date from a year-month-day wheel. Submit
 * checks the fields in turn, then opens a dialog asking for the last four digits of an ID number.
 * Confirming that dialog stores the digits in pwd, shows a loading dialog and sends the
 * sq_add_article_pass command. The server's reply reaches onDataCallback, which matches it by cmd,
 * reports the result and closes the loading dialog. On success the screen finishes with RESULT_OK.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.customview.VerificationCodeView;
import at.smarthome.base.db.VillageInfoBean;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请
 */

public class GoodsPassApplyActivity extends ATActivityBase implements OnDateSetListener {

    /**
     * Built in init; the moving-time row shows it on click, so init must have run before any
     * click.
     */
    private TimePickerDialog mDialogAll;
    /**
     * Formats the picked date as year-month-day for both the label and the request.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private Activity mContext;
    private TextView mTvApplyPerson;
    private TextView mTvRoomNumber;
    private EditText mEtReason;
    private TextView mTvMovingTime;
    private EditText mEtGoodsDescribe;
    private MyTitleBar myTitleBar;
    /**
     * Taken from the stored village_info JSON; it stays null when that value is empty. Android's
     * JSONObject.put drops a key whose value is null, so the request then has no building_code.
     */
    private String building_code;
    private Dialog dialog;
    /**
     * Digits typed in the ID dialog; set just before sqAddArticlePass reads it.
     */
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pass_apply);
        mContext = this;
        findView();
        init();
    }

    /**
     * 发送物品放行申请
     */
    public void sqAddArticlePass() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_add_article_pass");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("building_code", building_code);
            jsonO.put("move_away", mEtReason.getText().toString());
            // Sends the label text, which by this point is the date formatted by sf.
            jsonO.put("carry_time", mTvMovingTime.getText().toString());
            jsonO.put("describe", mEtGoodsDescribe.getText().toString());
            jsonO.put("id_number",pwd);
            // Sending is asynchronous; the outcome only arrives later through onDataCallback.
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * 网络请求返回
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A reply missing result or cmd throws here and ends in the catch below.
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_add_article_pass":
                    if ("success".equals(result)) {
                        showToast(getString(R.string.goods_pass_apply_success));
                        // RESULT_OK tells the launching screen that a new application was stored.
                        setResult(RESULT_OK);
                        finish();
                    } else if("id_number_fail".equals(result)) {
                        showToast(getString(R.string.error_certificate_number));
                    } else {
                        // Any other result string is shown to the user as it is.
                        showToast(result);
                    }
                    break;
            }
            // Runs after the switch for every reply with both keys, whatever its cmd, closing the
            // loading dialog.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取控件
     */
    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTvApplyPerson = (TextView) findViewById(R.id.tv_apply_person);
        mTvRoomNumber = (TextView) findViewById(R.id.tv_room_number);
        mEtReason = (EditText) findViewById(R.id.et_reason);
        mTvMovingTime = (TextView) findViewById(R.id.tv_moving_time);
        mEtGoodsDescribe = (EditText) findViewById(R.id.et_goods_describe);
        findViewById(R.id.ll_moving_time).setOnClickListener(v -> mDialogAll.show(getSupportFragmentManager(), "visite_time"));
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Checks run in order: reason, then description, then date; only the first failure is
            // reported. The date counts as unpicked while the label still equals the
            // select_moving_time_ prompt.
            if (TextUtils.isEmpty(mEtReason.getText().toString())) {
                showToast(getString(R.string.input_moving_away_reason));
            } else if (TextUtils.isEmpty(mEtGoodsDescribe.getText().toString())) {
                showToast(getString(R.string.input_goods_describe));
            } else if (getString(R.string.select_moving_time_).equals(mTvMovingTime.getText().toString())) {
                showToast(getString(R.string.select_moving_time_));
            } else {
                // Submit never sends directly; only the ID-digits dialog triggers the request.
                dialog.show();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void init() {
        myTitleBar.showRightButton(false);
        mTvApplyPerson.setText(ATApplication.getUserName());
        // SPUtils returns the "" default when nothing is stored, which skips the parse.
        String village_info = (String) SPUtils.get(mContext,     "village_info", "");
        if (!TextUtils.isEmpty(village_info)){
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info,VillageInfoBean.class);
            building_code = mVillageInfoBean.getBuilding_code();
        }
        mTvRoomNumber.setText((String) SPUtils.get(mContext, "building_info", ""));
        initDialog();
        // Ten 365-day years in milliseconds, 315,360,000,000, ignoring leap days. The leading 10L
        // makes the product long; in int arithmetic it would overflow.
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        //年-月-日选择器
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId(getString(R.string.cancel))
                .setSureStringId(getString(R.string.sure))
                .setTitleStringId("")
                .setYearText(getString(R.string.year))
                .setMonthText(getString(R.string.month))
                .setDayText(getString(R.string.day))
                .setType(Type.YEAR_MONTH_DAY)
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color._5F7EE1))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        dialog = new Dialog(this, R.style.nameDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_password,null, false);
        VerificationCodeView mVerificationCodeView = (VerificationCodeView)view.findViewById(R.id.VerificationCodeView);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // Fewer than four characters is rejected, and the dialog stays open.
            if (mVerificationCodeView.getInputContent().length()<4){
                showToast("请输入证件号码后四位");
            } else {
                pwd= mVerificationCodeView.getInputContent();
                // The loading dialog shown here is closed by justDissmissDialog when the reply
                // arrives.
                showLoadingDialog(getString(R.string.loading));
                sqAddArticlePass();
                dialog.dismiss();
            }

        });
        dialog.setContentView(view);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        java.util.Date d = new Date(millseconds);
        // Overwrites the prompt text, and this new text is what the submit check compares against
        // the prompt.
        mTvMovingTime.setText(sf.format(d));
        mTvMovingTime.setTextColor(getResources().getColor(R.color._C5C7CD));
    }
}
