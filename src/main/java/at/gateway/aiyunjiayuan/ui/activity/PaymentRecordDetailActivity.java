/*
 * Shows one paid bill in detail. onCreate reads the bill code and bill_type extras, wires the
 * views and pull-to-refresh, shows a loading dialog and sends a get_paid_list_msg request. Pulling
 * to refresh sends the same request again. The reply arrives in onDataCallback, which keeps the
 * first record of the returned list and has initView fill the screen on the UI thread. There
 * bill_type picks the labels, icon and visible rows, and getTimeExpend turns a visitor-parking
 * bill's enter and leave times into a day/hour/minute text.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.PaymentRecordDetailBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 交费记录详情
 */
public class PaymentRecordDetailActivity extends ATActivityBase {
    private Activity mContext;
    private MyTitleBar myTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Row containers whose visibility initView switches per bill type; the enter, leave and stay
     * rows are made visible only for bill type 102 when both times are present.
     */
    private LinearLayout mLlContent, mLlEnterTime, mLlLeaveTime, mLlStayTime, llCarOrHouse, llMonth;
    /**
     * Record taken from the first item of the server reply; initView reads every displayed field
     * from it, so it must be set before initView runs.
     */
    private PaymentRecordDetailBean mPaymentRecordDetailBean;
    private TextView mTvBillType, mTvBillCode, tvCarOrHouse, tvCarOrHouseDetail;
    private TextView mTvEnterTime, mTvLeaveTime, mTvStayTime;
    private TextView mTvTime, mTvPayer, mTvMonth, mTvPayWay, mTvAmount;
    private ImageView mImgType;
    private TextView tvChargesNotes;
    /**
     * Bill code from the launching intent; sent as the request key and shown after the log id
     * label.
     */
    private String code = "";
    /**
     * Bill type code from the launching intent, such as "101" or "106"; sent with the request and
     * switched on by initView to choose labels, icon and rows.
     */
    private String bill_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_record_detail);
        mContext = this;
        code = getIntent().getStringExtra("code");
        bill_type = getIntent().getStringExtra("bill_type");
        findView();
        init();
        // The dialog is dismissed in onDataCallback once a get_paid_list_msg reply is parsed,
        // whatever its result.
        showLoadingDialog(getString(R.string.loading));
        getPaidListMsg();
    }

    /**
     * Builds {cmd, code, bill_type} and hands it to DataSendToServer; nothing is returned here,
     * the answer comes back through onDataCallback. Used both at start and on each
     * pull-to-refresh.
     */
    private void getPaidListMsg() {
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("cmd", "get_paid_list_msg");
            jsonO.put("code", code);
            jsonO.put("bill_type", bill_type);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "get_paid_list_msg":
                    if (result.equals("success")) {
                        // The list field holds a JSON array string, parsed with the inherited gson
                        // into detail beans.
                        List<PaymentRecordDetailBean> mPaymentRecordList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<PaymentRecordDetailBean>>() {
                        }.getType());
                        // An empty list leaves the screen as it was; when several records come
                        // back only the first is shown.
                        if (mPaymentRecordList.size() > 0) {
                            mPaymentRecordDetailBean = mPaymentRecordList.get(0);
                            // initView touches views, so it is posted to the UI thread.
                            mContext.runOnUiThread(() -> initView());
                        }
                    }
                    // Reached for success and failure results alike, so the refresh spinner and
                    // loading dialog stop once a matching reply has been parsed.
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        mSmartRefreshLayout = findViewById(R.id.SmartRefreshLayout);
        mLlContent = findViewById(R.id.ll_content);
        mLlEnterTime = findViewById(R.id.ll_enter_time);
        mLlLeaveTime = findViewById(R.id.ll_leave_time);
        mLlStayTime = findViewById(R.id.ll_stay_time);
        llCarOrHouse = findViewById(R.id.ll_car_or_house);
        llMonth = findViewById(R.id.ll_month);
        mTvBillType = findViewById(R.id.tv_bill_type);
        mTvBillCode = findViewById(R.id.tv_bill_code);
        mTvEnterTime = findViewById(R.id.tv_enter_time);
        mTvLeaveTime = findViewById(R.id.tv_leave_time);
        mTvStayTime = findViewById(R.id.tv_stay_time);
        mImgType = findViewById(R.id.img_type);
        mTvMonth = findViewById(R.id.tv_month);
        mTvTime = findViewById(R.id.tv_time);
        mTvAmount = findViewById(R.id.tv_amount);
        mTvPayer = findViewById(R.id.tv_payer);
        mTvPayWay = findViewById(R.id.tv_pay_way);
        tvChargesNotes = findViewById(R.id.tv_charges_notes);
        tvCarOrHouse = findViewById(R.id.tv_car_or_house);
        tvCarOrHouseDetail = findViewById(R.id.tv_car_or_house_detail);
    }

    /**
     * Title bar is made transparent with its right button hidden; load-more is switched off, and
     * pull-to-refresh re-sends the request.
     */
    private void init() {
        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.showRightButton(false);

        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            getPaidListMsg();
        });

    }

    /**
     * Fills the screen from mPaymentRecordDetailBean after making the content area visible.
     * bill_type picks the type label, icon and the car-or-house pair: 101 and 105 show the parking
     * lot name, 103, 104 and 999 the building name, and 106 hides both the month and car-or-house
     * rows. An unknown type sets none of these but still fills the common fields below.
     */
    private void initView() {
        mLlContent.setVisibility(View.VISIBLE);

        switch (bill_type) {
            case "101":
                mTvBillType.setText(getString(R.string.car_rental));
                tvCarOrHouse.setText(getString(R.string.car_rental_));
                tvCarOrHouseDetail.setText(mPaymentRecordDetailBean.getPark_lot_name());
                mImgType.setImageResource(R.drawable.xswy_bg_cwzl);
                break;
            case "102":
                mTvBillType.setText(getString(R.string.temporary_visitor_parking));
                tvCarOrHouse.setText(getString(R.string.parking_number_));
                tvCarOrHouseDetail.setText(mPaymentRecordDetailBean.getPark_lot_name());
                // Enter, leave and stay rows appear only when both times exist, since the stay
                // time is computed from the pair.
                if (mPaymentRecordDetailBean.getBegin_date() != null && mPaymentRecordDetailBean.getEnd_date() != null) {
                    mLlEnterTime.setVisibility(View.VISIBLE);
                    mLlLeaveTime.setVisibility(View.VISIBLE);
                    mLlStayTime.setVisibility(View.VISIBLE);

                    mTvEnterTime.setText(mPaymentRecordDetailBean.getBegin_date());
                    mTvLeaveTime.setText(mPaymentRecordDetailBean.getEnd_date());
                    mTvStayTime.setText(getTimeExpend(mPaymentRecordDetailBean.getBegin_date(), mPaymentRecordDetailBean.getEnd_date()));
                }
                mImgType.setImageResource(R.drawable.xswy_bg_cwfwf);
                break;
            case "103":
                mTvBillType.setText(getString(R.string.property_fee_));
                mImgType.setImageResource(R.drawable.xswy_bg_wyf);
                tvCarOrHouse.setText(getString(R.string.my_house_));
                tvCarOrHouseDetail.setText(mPaymentRecordDetailBean.getBuilding_name());
                break;
            case "104":
                mTvBillType.setText(getString(R.string.pressurization_charge));
                tvCarOrHouse.setText(getString(R.string.my_house_));
                tvCarOrHouseDetail.setText(mPaymentRecordDetailBean.getBuilding_name());
                mImgType.setImageResource(R.drawable.xswy_bg_gsjyf);
                break;
            case "105":
                mTvBillType.setText(getString(R.string.parking_service_fee));
                tvCarOrHouse.setText(getString(R.string.service_parking_));
                tvCarOrHouseDetail.setText(mPaymentRecordDetailBean.getPark_lot_name());
                mImgType.setImageResource(R.drawable.xswy_bg_cwfwf);
                break;
            case "106":
                llMonth.setVisibility(View.GONE);
                llCarOrHouse.setVisibility(View.GONE);
                mTvBillType.setText(getString(R.string.service_pay));
                mImgType.setImageResource(R.drawable.xswy_bg_fwjf);
                break;
            case "999":
                mTvBillType.setText(getString(R.string.other_service_fee));
                mImgType.setImageResource(R.drawable.xswy_bg_wyf);
                tvCarOrHouse.setText(getString(R.string.my_house_));
                tvCarOrHouseDetail.setText(mPaymentRecordDetailBean.getBuilding_name());
                break;
        }

        // Fields from here on are filled for every bill type.
        tvChargesNotes.setText(mPaymentRecordDetailBean.getService_remark());

        mTvBillCode.setText(getString(R.string.log_id_number) + code);
        mTvPayer.setText(mPaymentRecordDetailBean.getPayer_name());
        // Bill types 102 and 104 leave the month field untouched.
        if (!"102".equals(bill_type) && !"104".equals(bill_type)) {
            String bill_month = mPaymentRecordDetailBean.getBill_month();
            if (!TextUtils.isEmpty(bill_month)) {
                // Keeps the first seven characters, so a value in yyyy-MM-dd form shows as
                // yyyy-MM.
                mTvMonth.setText(bill_month.substring(0, 7));
            }
        }
        mTvTime.setText(mPaymentRecordDetailBean.getPay_end_time());
        mTvAmount.setText("¥" + mPaymentRecordDetailBean.getBill_amount());

        // Maps the pay method code to a label: 201, 301 and 302 are WeChat Pay, 202 and 303
        // Alipay, 999 shows unpaid, any other code cash. An empty or null code leaves the field as
        // it was.
        if (!TextUtils.isEmpty(mPaymentRecordDetailBean.getPay_method())) {
            switch (mPaymentRecordDetailBean.getPay_method()) {
                case "201":
                case "301":
                case "302":
                    mTvPayWay.setText(getString(R.string.wechat_pay));
                    break;
                case "202":
                case "303":
                    mTvPayWay.setText(getString(R.string.alipay));
                    break;
                case "999":
                    mTvPayWay.setText("未缴费");
                    break;
                default:
                    mTvPayWay.setText(getString(R.string.cash_payment));
                    break;
            }
        }

    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string in the device time zone into epoch milliseconds; on a
     * parse error it shows the exception text in a toast and returns 0.
     */
    private long getTimeMillis(String strTime) {
        long returnMillis = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(strTime);
            returnMillis = d.getTime();
        } catch (ParseException e) {
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
        }

        return returnMillis;
    }


    /**
     * Splits the gap between two timestamps into whole days, hours and minutes and joins the
     * non-zero parts. E.g. a gap of 95,400,000 ms is 1 day with 9,000,000 left, that is 2 hours
     * with 1,800,000 left, that is 30 minutes, giving 1天2时30分. Seconds are dropped, so a gap under
     * one minute gives an empty string.
     */
    private String getTimeExpend(String startTime, String endTime) {
        String all = "";
        long longStart = getTimeMillis(startTime);//获取开始时间毫秒数
        long longEnd = getTimeMillis(endTime);//获取结束时间毫秒数
        long longExpend = longEnd - longStart;//两时间差（毫秒数）

        String longDay = "" + longExpend / (1000 * 60 * 60 * 24);//根据时间差来计算天数(这里一天是86400000毫秒)
        String longHours = "" + (longExpend % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);//根据时间差来计算小时数
        String longMinutes = "" + ((longExpend % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);//根据时间差来计算分钟数
        if (!"0".equals(longDay)) {
            all += longDay + "天";
        }
        if (!"0".equals(longHours)) {
            all += longHours + "时";
        }
        if (!"0".equals(longMinutes)) {
            all += longMinutes + "分";
        }
        return all;
    }

}
