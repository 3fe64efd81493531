/*
 * Shows the unpaid parking bills for one car at one car park and starts paying all of them at
 * once. onCreate reads the plate and park code from the Intent, wires the views and sends
 * get_pay_byCarNo_list. The reply arrives in onDataCallback, which fills the list, the plate and
 * park labels, the summed total and the array of bill codes. onClick later packs those two values,
 * allBillCountMoney and mCodeJsonArray, into the payment JSON for PaymentWebviewActivity, together
 * with the chosen pay_way. When that page returns, this screen closes.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.ParkPaymentDetailRVAdapter;
import at.gateway.aiyunjiayuan.bean.PaymentRecordDetailBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.db.VillageInfoBean;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkPaymentDetailActivity extends ATActivityBase implements View.OnClickListener {

    private MyTitleBar myTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Request code for the payment page; onActivityResult closes this screen when a result with
     * this code comes back.
     */
    private final int REQUEST_CODE_REFRESH = 101;
    private Activity mContext;
    private LinearLayout llContent;
    private TextView mTvCarNo, mTvAllAmouth, mTvAllCount;
    private RecyclerView mRvParkPayment;
    private ParkPaymentDetailRVAdapter mParkPaymentDetailRVAdapter;
    private ImageView mImgWechat, mImgAlipay;
    /**
     * Plate and car-park code from the Intent extras "carNo" and "park_code"; both go into every
     * bill query unchanged.
     */
    private String car_no, park_code;
    private TextView mTvParkName;
    /**
     * Chosen payment method, "wx" or "ali", starting on "wx". The two option rows toggle it, and
     * it is sent as pay_way.
     */
    private String pay_way = "wx";
    /**
     * Village name read from preferences in init and used as the prefix of the park-name label; it
     * stays empty when nothing is stored.
     */
    private String mVillageName = "";
    /**
     * Codes of the bills in the last non-empty reply, in list order. They are sent as the "order"
     * array so the payment covers exactly those bills.
     */
    private JSONArray mCodeJsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_detail_payment);

        mContext = this;

        car_no = getIntent().getStringExtra("carNo");
        park_code = getIntent().getStringExtra("park_code");

        this.findView();

        this.init();

        this.showLoadingDialog(getString(R.string.loading));
        this.getPayByCarNoList();
    }

    /**
     * Asks the village server for this car's bills, and onDataCallback handles the reply under the
     * same cmd. If building or sending the request throws, the loading dialog is dismissed here so
     * it does not stay on screen.
     */
    private void getPayByCarNoList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_pay_byCarNo_list");
            jsonO.put("carNo", car_no);
            jsonO.put("parkCode", park_code);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            this.justDissmissDialog();
        }
    }

    @Override
    public void onDataCallback(final JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Both result and cmd are read with getString, so a reply missing either key throws
            // JSONException and is only printed by the catch below.
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "get_pay_byCarNo_list":
                    if ("success".equals(result)) {
                        // The server sends an empty list as {}, which is read as no bills.
                        final List<PaymentRecordDetailBean> mCarList = gson.fromJson("{}".equals(jsonObject.getString("list"))
                                        ? "[]" : jsonObject.getString("list"),
                                new TypeToken<List<PaymentRecordDetailBean>>() {
                                }.getType());
                        if (mCarList.size() > 0) {
                            runOnUiThread(() -> {
                                // Total and codes are rebuilt from scratch on each reply, so a
                                // refresh does not add the same bills twice.
                                allBillCountMoney = 0;
                                mCodeJsonArray = new JSONArray();
                                llContent.setVisibility(View.VISIBLE);
                                // Only the first bill's plate is shown. A plate that is empty, has
                                // no dash or is shorter than five characters is shown as received.
                                // Otherwise the first character after the dash moves in front of
                                // it, e.g. "AB-C1234" becomes "AB" + "C" + "-" + "1234" =
                                // "ABC-1234".
                                if (TextUtils.isEmpty(mCarList.get(0).getCar_lisence()) || !mCarList.get(0)
                                        .getCar_lisence().contains("-") ||
                                        mCarList.get(0).getCar_lisence().length() < 5) {
                                    mTvCarNo.setText(mCarList.get(0).getCar_lisence());
                                } else {
                                    mTvCarNo.setText(mCarList.get(0).getCar_lisence().split("-")[0] +
                                            mCarList.get(0).getCar_lisence().split("-")[1].substring(0, 1) + "-" + mCarList.get
                                            (0).getCar_lisence().split("-")[1].substring(1, mCarList.get(0).getCar_lisence()
                                            .split("-")[1].length()));
                                }
                                // Each bill_amount string is parsed as a float and summed, e.g.
                                // "10.5" and "4.25" give 14.75, shown as "¥14.75" in the amount
                                // label and "14.75" in the count label.
                                for (PaymentRecordDetailBean paymentRecordDetailBean : mCarList) {
                                    allBillCountMoney += Float.parseFloat(paymentRecordDetailBean.getBill_amount());
                                    mCodeJsonArray.put(paymentRecordDetailBean.getCode());
                                }
                                mTvAllAmouth.setText("¥" + String.format("%.2f", allBillCountMoney));
                                // Park name comes from the first bill only, joined to the village
                                // name with two spaces.
                                mTvParkName.setText(mVillageName + "  " + mCarList.get(0).getParkname());
                                mTvAllCount.setText(String.valueOf(allBillCountMoney));
                                mParkPaymentDetailRVAdapter.setLists(mCarList);
                            });
                        } else {
                            // With no bills the total drops to 0, so the pay button shows the
                            // select-items toast instead of opening the payment page.
                            runOnUiThread(() -> {
                                allBillCountMoney = 0;
                                mCodeJsonArray = new JSONArray();
                                mParkPaymentDetailRVAdapter.setLists(mCarList);
                            });
                        }
                    }
                    // These run for every get_pay_byCarNo_list reply whether or not result is
                    // success, so the spinner and the pull-to-refresh indicator stop.
                    this.mSmartRefreshLayout.finishRefresh();
                    this.justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) this.findViewById(R.id.titlebar);
        mSmartRefreshLayout = (SmartRefreshLayout) this.findViewById(R.id.SmartRefreshLayout);
        llContent = (LinearLayout) this.findViewById(R.id.ll_content);
        mTvCarNo = (TextView) this.findViewById(R.id.tv_car_no);
        mTvAllAmouth = (TextView) this.findViewById(R.id.tv_all_amouth);
        mTvParkName = (TextView) this.findViewById(R.id.tv_parkname);
        mRvParkPayment = (RecyclerView) this.findViewById(R.id.rv_park_payment);
        mTvAllCount = (TextView) this.findViewById(R.id.tv_all_count);
        mImgWechat = (ImageView) this.findViewById(R.id.img_wechat);
        mImgAlipay = (ImageView) this.findViewById(R.id.img_alipay);

        myTitleBar.setTitleBarClickBackListener(this::finish);

        this.findViewById(R.id.tv_payment).setOnClickListener(this);
        this.findViewById(R.id.ll_wechat).setOnClickListener(this);
        this.findViewById(R.id.ll_alipay).setOnClickListener(this);
    }

    private void init() {
        // Village info is stored in preferences as a JSON string and is parsed only when present.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            mVillageName = mVillageInfoBean.getName();
        }
        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.setRightButtonText(getString(R.string.park_pay_record));
        // The right title button opens the parking payment history, passing the same "102" type
        // that PaymentRecordActivity switches on.
        myTitleBar.setClickListener(() -> startActivity(new Intent(mContext, PaymentRecordActivity.class)
                .putExtra("paid_type", "102")));// 102 车辆缴费

        // Only pull-to-refresh is used, since the bill query carries no paging fields.
        mSmartRefreshLayout.setEnableLoadMore(false);
        this.mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Schedules the refresh indicator to close after 2000 ms even without a reply;
            // onDataCallback closes it sooner when one arrives.
            refreshLayout.finishRefresh(2000);
            getPayByCarNoList();
        });

        mRvParkPayment.setLayoutManager(new LinearLayoutManager(mContext));
        mParkPaymentDetailRVAdapter = new ParkPaymentDetailRVAdapter(mContext);
        mRvParkPayment.setAdapter(mParkPaymentDetailRVAdapter);

    }

    /**
     * Sum of the listed bill amounts, written inside onDataCallback's UI-thread runnables and read
     * by onClick.
     */
    private float allBillCountMoney = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat://微信
                pay_way = "wx";
                mImgWechat.setVisibility(View.VISIBLE);
                mImgAlipay.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_alipay://支付宝
                pay_way = "ali";
                mImgWechat.setVisibility(View.INVISIBLE);
                mImgAlipay.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_payment://确定
                // A total of 0, the start value and the value after an empty reply, blocks
                // payment.
                if (allBillCountMoney == 0) {
                    showToast(getString(R.string.select_payment_items));
                    return;
                }
                if (TextUtils.isEmpty(pay_way)) {
                    showToast(getString(R.string.select_pay_way));
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    // Payload for the web payment page: not a prepayment, the two-decimal total,
                    // the bill codes, the payer's person code, the village and the payment method.
                    json.put("if_prepay", "false");
                    json.put("prepay_id", "");
                    json.put("total_amount", String.format("%.2f", allBillCountMoney));
                    json.put("order", mCodeJsonArray);
                    json.put("person_code", ATApplication.getPerson_code());
                    json.put("village_id", ATApplication.getVisiteId());
                    json.put("pay_way", pay_way);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result comes back to onActivityResult under REQUEST_CODE_REFRESH.
                startActivityForResult(new Intent(mContext, PaymentWebviewActivity.class)
                        .putExtra("json", json.toString())
                        .putExtra("weburl", "https://pay.property.example/pay/index.php/NewPaycontrol/pay_wait"), REQUEST_CODE_REFRESH);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the payment page closes this screen; neither resultCode nor data is
        // checked.
        switch (requestCode) {
            case REQUEST_CODE_REFRESH:
                finish();
                break;
        }
    }

}
