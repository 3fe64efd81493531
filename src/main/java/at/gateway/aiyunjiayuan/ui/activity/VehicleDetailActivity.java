/*
 * Shows one parking-space record, either bought or rented, that arrives in the Intent as the
 * Parcelable "VehicleBean", and lets the owner of a rented space pay or extend the lease. onCreate
 * binds the views and builds the month popup. The first onResume draws the record from the Intent;
 * later resumes ask the village server for fresh data with sq_get_vehicle_pay_info. onDataCallback
 * handles the server replies: it either swaps in the new record and redraws on the UI thread, or,
 * after a successful extension, opens PropertyPaymentActivity and finishes. The months field,
 * filled by the popup, must be non-empty before an extension request is sent.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.basepopup.SelectRentMonthPopup;
import at.gateway.aiyunjiayuan.bean.VehicleBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;

import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车辆
 */

public class VehicleDetailActivity extends ATActivityBase implements View.OnClickListener {

    /**
     * Record on screen. It is null until the first onResume reads it from the Intent, and is later
     * replaced by the first entry of a successful sq_get_vehicle_pay_info reply.
     */
    private VehicleBean mVehicleBean;
    private Button btnPay;//立即缴费
    private TextView tvType;//车辆类型

    private TextView tvTip;//提示信息
    //公共
    private TextView tvNumberTitle;//购买编号（购买车位）;租赁编号（租赁车位）
    private TextView tvNumber;//bill_source_code
    private TextView tvParkingName;//车位（ park_lot_name）
    private TextView tvPersonTitle;//"购买人"（购买车位）;"租用人"（租赁车位）
    private TextView tvPerson;//person_name
    private TextView tvPlateNumber;//车牌号（licence）
    //续租
    private LinearLayout llRent;//续租区域
    private TextView tvStartTime;//租赁开始时间(begin_date)
    private TextView tvEndTime;//租赁结束时间(end_date)

    private TextView tvRent;

    private SelectRentMonthPopup mSelectRentMonthPopup;
    private TextView tvRentMonth;//续租月数
    /**
     * Month count picked in the popup and sent as "months". It stays null until the user picks a
     * value, and onClick refuses to send an extension while it is empty.
     */
    private String months;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        findView();
        init();
    }

    private void findView() {
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvNumberTitle = (TextView) findViewById(R.id.tv_number_title);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvParkingName = (TextView) findViewById(R.id.tv_parking_name);
        tvPersonTitle = (TextView) findViewById(R.id.tv_person_title);
        tvPerson = (TextView) findViewById(R.id.tv_person);
        tvPlateNumber = (TextView) findViewById(R.id.tv_plate_number);

        llRent = (LinearLayout) findViewById(R.id.ll_rent);
        tvRent = (TextView) findViewById(R.id.tv_rent);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvRentMonth = (TextView) findViewById(R.id.tv_rent_month);
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
        findViewById(R.id.btn_rent).setOnClickListener(this);
        findViewById(R.id.rl_rent_month).setOnClickListener(this);
    }

    private void init() {
       
        //租赁车辆续租月数
        mSelectRentMonthPopup = new SelectRentMonthPopup(this,(month)->{
            months = month;
            tvRentMonth.setText(months);
            tvRentMonth.setTextColor(getResources().getColor(R.color._162136));
        });
       
    }

    /**
     * Every call first hides the tip, the pay button and the renew area, so a redraw after a
     * refresh starts from the same state and only the branch below turns on what applies.
     */
    private void initData() {
        //显示不同信息区域
        tvTip.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);
        llRent.setVisibility(View.GONE);

        //公共信息
        tvNumber.setText(mVehicleBean.getBill_source_code());
        tvParkingName.setText(mVehicleBean.getPark_lot_name());
        tvPerson.setText(mVehicleBean.getPerson_name());
        tvPlateNumber.setText(mVehicleBean.getLicence());
        // substring(0,10) keeps the yyyy-MM-dd part of a "yyyy-MM-dd HH:mm:ss" value, so
        // begin_date and end_date must be at least ten characters long.
        tvStartTime.setText(mVehicleBean.getBegin_date().substring(0,10));
        tvEndTime.setText(mVehicleBean.getEnd_date().substring(0,10));
        // Only rent_type 1 counts as a bought space; any other value is drawn as a rented one.
        if (mVehicleBean.getRent_type() == 1) {//1（购买车位）
            tvType.setText(R.string.park_lot_type101);
            tvNumberTitle.setText(R.string.buyout_number_);
            tvPersonTitle.setText(R.string.buy_out_person_);
            //购置的车辆不需要提示信息跟缴费按钮
        } else {//租赁车位
            // Case order matters: an unpaid lease (pay_status 0) shows the pay button and
            // rent_tip2 even if it has expired. A paid but expired lease shows rent_tip1. Only a
            // paid, current lease shows the renew area.
            if (mVehicleBean.getPay_status() == 0) {
                btnPay.setVisibility(View.VISIBLE);
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(R.string.rent_tip2);
            } else if (ifOutOfDate(mVehicleBean.getEnd_date())) {
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(R.string.rent_tip1);
            } else {
                llRent.setVisibility(View.VISIBLE);
                // The fee standard is put into the rent_1 format string as its argument.
                tvRent.setText(String.format(getString(R.string.rent_1), mVehicleBean.getFee_standard()));
            }
            tvType.setText(R.string.park_lot_type102);
            tvNumberTitle.setText(R.string.rent_number_);
            tvPersonTitle.setText(R.string.renter_);

        }

        //如果不是车辆所属人则直接隐藏
        if (!ATApplication.getPerson_code().equals(mVehicleBean.getPerson_code())) {
            tvTip.setVisibility(View.GONE);
            llRent.setVisibility(View.GONE);
            btnPay.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A later resume, such as coming back from the payment screen, re-queries so that pay
        // status and dates are current; in that case the redraw happens in onDataCallback.
        if (mVehicleBean == null) {
            mVehicleBean = getIntent().getParcelableExtra("VehicleBean");
            initData();
        } else {
            //每次重新打开重新获取数据
            sqGetVehiclePayInfo();
        }
    }

    /**
     * Looks the record up by village id, licence and rent_type. The loading dialog is closed in
     * onDataCallback, or here if building or sending the request throws.
     */
    public void sqGetVehiclePayInfo() {
        showLoadingDialog(getString(R.string.loading));
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("cmd", "sq_get_vehicle_pay_info");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("licence", mVehicleBean.getLicence());//车牌号
            jsonO.put("rent_type", mVehicleBean.getRent_type());//rent_type值（1购买车位，其他为租赁车位）
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            justDissmissDialog();
        }
    }

    /**
     * Asks the server to extend the lease, identified by bill_source_code, by the chosen number of
     * months. onClick calls it only after checking that months is non-empty.
     */
    public void sqVehicleRentMonthlyDelay() {
        showLoadingDialog(getString(R.string.loading));
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("cmd", "sq_vehicle_rent_monthly_delay");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("months", months);//延长租用月数
            jsonO.put("bill_source_code", mVehicleBean.getBill_source_code());//账单号
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            justDissmissDialog();
        }
    }

    //租赁车位是否过期，过期显示提示信息
    private boolean ifOutOfDate(String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long returnMillis = 0;
        try {
            returnMillis = sdf.parse(endTime).getTime();
        } catch (ParseException e) {
            showToast(e.toString());
        }
        long diff = System.currentTimeMillis() - returnMillis;
        return diff > 0;
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                case "sq_get_vehicle_pay_info":
                    if ("success".equals(result)) {
                        // Only the first entry of the list is used; a null or empty list leaves
                        // the current record and views unchanged.
                        List<VehicleBean> mVehicleBeans = gson.fromJson(jsonObject.getString("list"),
                                new TypeToken<List<VehicleBean>>() {
                                }.getType());
                        if (mVehicleBeans != null && mVehicleBeans.size() > 0) {
                            mVehicleBean = mVehicleBeans.get(0);
                            // initData changes views, so it is posted with runOnUiThread.
                            runOnUiThread(()->{
                                initData();
                            });

                        }

                    }
                    break;
                case "sq_vehicle_rent_monthly_delay":
                    if ("success".equals(result)) {
                        // On success, the toast, the move to PropertyPaymentActivity and finish
                        // all run on the UI thread; otherwise the server's "message" is shown.
                        runOnUiThread(()->{
                            showToast(getString(R.string.rent_success));
                            startActivity(new Intent(this, PropertyPaymentActivity.class));
                            finish();
                        });

                    } else {
                        showToast(jsonObject.getString("message"));
                    }
                    break;
            }
            // Closes the loading dialog for either command, whatever the result.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay://立即缴费
                startActivity(new Intent(VehicleDetailActivity.this, PropertyPaymentActivity.class));
                break;
            case R.id.btn_rent://续租
                // Blocks the extension until a month count has been picked in the popup.
                if (TextUtils.isEmpty(months)) {
                    showToast(getString(R.string.rent_months_tip));
                } else {
                    sqVehicleRentMonthlyDelay();
                }

                break;
            case R.id.rl_rent_month:
                // Picking a value in the popup fills months and tvRentMonth through the callback
                // set in init.
                mSelectRentMonthPopup.showPopupWindow();
                break;
        }

    }

}
