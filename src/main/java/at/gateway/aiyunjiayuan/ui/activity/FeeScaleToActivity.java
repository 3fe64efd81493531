/*
 * Lets a worker confirm or change the amount for one fee standard and submit it as a new service
 * bill on a work order. All displayed values come from Intent extras set by the fee list screen,
 * and create_time is stamped once when the screen opens. Submitting shows a 10-second loading
 * dialog and sends sq_add_service_bill_list to the village server. A success reply sets isChange,
 * opens OrderDetailActivity with a refresh flag and posts an EventBus event named
 * "OrderDetailActivity". The dialog's dismiss callback reads isChange to show a timeout toast only
 * when no success arrived.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventClassName;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.inter.OnDismissListener;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.CashierInputFilter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeScaleToActivity extends ATActivityBase implements View.OnClickListener{

    private Activity mContext;
    private MyTitleBar myTitleBar;
    private EditText mEtFeeStandard;
    private Button mBtnSubmit;
    private String work_code;
    private String service_type_msg;
    private String service_remark;
    private String fee_standard;
    private String service_type;
    private TextView mTvAcceptName;
    private TextView mTvWorkName;
    private TextView mTvServiceType;
    private TextView mTvServiceTypeMsg;
    private TextView mTvServiceRemark;
    private String work_person_code;
    private String create_time;
    /**
     * Formats local time with seconds, giving a 19-character timestamp for create_time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());
    private String work_name;
    private String accept_name;
    /**
     * Stays false until a success reply is handled. The loading dialog's dismiss callback uses it
     * to decide whether to report a timeout.
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_scale_to);
        mContext = this;
        work_code = getIntent().getStringExtra("work_code");
        service_type_msg = getIntent().getStringExtra("service_type_msg");
        service_remark = getIntent().getStringExtra("service_remark");
        // The default amount. It fills the input, and the recover button restores it.
        fee_standard = getIntent().getStringExtra("fee_standard");
        service_type = getIntent().getStringExtra("service_type");
        work_person_code = getIntent().getStringExtra("work_person_code");
        work_name = getIntent().getStringExtra("work_name");
        accept_name = getIntent().getStringExtra("accept_name");
        // The time is taken when the screen opens, not at submit, so a bill submitted later still
        // carries the opening time.
        create_time = sdf.format(new Date(System.currentTimeMillis()));
        findView();
        init();
    }

    public void sqAddServiceBillList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_add_service_bill_list");//新增服务单接口
            jsonO.put("village_id", ATApplication.getVisiteId());//小区ID
            jsonO.put("work_code", work_code);//工单编号
            // The amount is sent as the text typed, as a string, not parsed into a number.
            jsonO.put("bill_amount", mEtFeeStandard.getText().toString());//账单价格
            jsonO.put("person_code", work_person_code);//点击选项的用户编号
            jsonO.put("service_type", service_type);//服务单类别ID
            jsonO.put("service_type_msg", service_type_msg);//服务单类别
            jsonO.put("service_remark", service_remark);//服务单收费标准选项
            jsonO.put("create_time", create_time);//创建日期
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ",e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_add_service_bill_list":
                    if (result.equals("success")) {
                        // Set before anything else, so a dialog dismissal after this point shows
                        // no timeout toast.
                        isChange = true;
                        showToast(getString(R.string.generated_bills_success));
                        // The refresh extra is set to true for the order detail screen.
                        startActivity(new Intent(mContext, OrderDetailActivity.class)
                                .putExtra("work_code",work_code)
                                .putExtra("refresh",true));
                        // Posted after starting OrderDetailActivity, so any EventBus subscribers
                        // for that name are told a bill was added.
                        EventBus.getDefault().post(new EventClassName("OrderDetailActivity"));
                    }
                    break;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTvAcceptName = (TextView) findViewById(R.id.tv_accept_name);
        mTvWorkName = (TextView) findViewById(R.id.tv_work_name);
        mTvServiceType = (TextView) findViewById(R.id.tv_service_type);
        mTvServiceTypeMsg = (TextView) findViewById(R.id.tv_service_type_msg);
        mTvServiceRemark = (TextView) findViewById(R.id.tv_service_remark);
        mEtFeeStandard = (EditText) findViewById(R.id.et_fee_standard);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        // Both the submit button and the recover text are routed to onClick, which tells them
        // apart by view id.
        mBtnSubmit.setOnClickListener(this);
        findViewById(R.id.tv_recover).setOnClickListener(this);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        mTvAcceptName.setText(accept_name);
        mTvWorkName.setText(work_name);
        if(!TextUtils.isEmpty(service_type_msg)){
            // For example, "A-B" shows A as the type and reveals the detail view with B. With more
            // dashes, only the first two parts are shown. Without a dash, the whole text goes in
            // the type view and the detail view is not touched.
            if(service_type_msg.contains("-")){
                mTvServiceType.setText(service_type_msg.split("-")[0]);
                mTvServiceTypeMsg.setVisibility(View.VISIBLE);
                mTvServiceTypeMsg.setText(service_type_msg.split("-")[1]);
            }else{
                mTvServiceType.setText(service_type_msg);
            }
        }
        mTvServiceRemark.setText(service_remark);
        mEtFeeStandard.setText(fee_standard);
        //金额输入过滤
        InputFilter[] filters = {new CashierInputFilter()};
        mEtFeeStandard.setFilters(filters);
        // The cursor is placed after the preset amount so typing appends to it.
        mEtFeeStandard.setSelection(fee_standard.length());
        mEtFeeStandard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty amount switches the button to the other background and makes it
                // unclickable. Any text brings back the active style.
                if (!TextUtils.isEmpty(mEtFeeStandard.getText())) {
                    mBtnSubmit.setBackground(getResources().getDrawable(R.drawable.selector_72px_8aa8ed5f7ee0_to_6881ba4663bc));
                    mBtnSubmit.setClickable(true);
                } else {
                    mBtnSubmit.setBackground(getResources().getDrawable(R.drawable.shape_12px_37acff));
                    mBtnSubmit.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit:
                // The dialog lasts at most 10000 ms. Its dismiss callback shows the timeout toast
                // only while isChange is still false.
                showLoadingDialog(getString(R.string.loading), 10000, new OnDismissListener() {
                    @Override
                    public void dialogDismiss() {
                        if(!isChange){
                            showToast(getString(R.string.network_connection_timeout));
                        }
                    }
                });
                sqAddServiceBillList();
                break;
            case R.id.tv_recover:
                //恢复默认值
                mEtFeeStandard.setText(fee_standard);
                mEtFeeStandard.setSelection(fee_standard.length());
                mBtnSubmit.setBackground(getResources().getDrawable(R.drawable.selector_72px_8aa8ed5f7ee0_to_6881ba4663bc));
                mBtnSubmit.setClickable(true);
                break;
        }
    }
}
