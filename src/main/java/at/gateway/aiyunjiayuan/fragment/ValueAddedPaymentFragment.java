/*
 * Lists the current person's value-added service bills, lets the user tick some or all of them,
 * and starts payment for the ticked ones. The list is requested from the village server in
 * onResume and on pull-to-refresh, and onDataCallback swaps it in and resets the total. The item
 * listener and the select-all checkbox both rebuild allBillCountMoney and mCodeJsonArray from
 * scratch. The pay button and the pay-way popup read those fields to build the order sent to
 * PaymentWebviewActivity. The loading dialog opened in onViewCreated is closed by the bill-list
 * reply.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.ValueAddedPayRVAdapter;
import at.gateway.aiyunjiayuan.basepopup.SelectPayWayPopup;
import at.gateway.aiyunjiayuan.bean.ValueAddBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.activity.PaymentWebviewActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增值服务缴费
 */

public class ValueAddedPaymentFragment extends ATFragment implements View.OnClickListener {
    private Activity mContext;
    private RecyclerView mRecyclerView;
    private CheckBox mCbSelectAll;
    private TextView mTvAllCount;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ImageView mImgAlipay, mImgWechat;
    private ValueAddedPayRVAdapter mValueAddedPayRVAdapter;
    private SelectPayWayPopup mSelectPayWayPopup;
    private RelativeLayout rlPayment;
    private MyTitleBar myTitleBar;
    /**
     * Request code for the payment page. When that page returns, onResume fetches the bills again,
     * which also resets the displayed total.
     */
    private final int REQUEST_CODE_REFRESH = 101;
    private Gson gson = new Gson();
    private TextView mTvNoCar;

    private LinearLayout llContent;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_value_added_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The dialog stays up until the get_service_bill_list reply. The request itself is sent
        // from onResume, which runs after view creation.
        showLoadingDialog(getString(R.string.loading));
        findView(view);
        init();
    }

    private void findView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        rlPayment = view.findViewById(R.id.rl_payment);
        mTvNoCar = view.findViewById(R.id.tv_no_car);
        mTvAllCount = view.findViewById(R.id.tv_all_count);
        mCbSelectAll = view.findViewById(R.id.cb_select_all);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        llContent = view.findViewById(R.id.ll_content);
        mTvNoCar = view.findViewById(R.id.tv_no_car);

        mCbSelectAll.setOnClickListener(this);
        view.findViewById(R.id.tv_payment).setOnClickListener(this);
    }

    private void init() {

        mTvNoCar.setText(getString(R.string.no_property_fee));

        // Runs when a pay way is picked in the popup. The selection is checked again, then the
        // order JSON is built. total_amount is formatted to two decimals, so 20.0 becomes "20.00",
        // and order carries the ticked bill codes.
        mSelectPayWayPopup = new SelectPayWayPopup(mContext, s -> {
            pay_way = s;
            if (allBillCountMoney == 0) {
                showToast(getString(R.string.select_payment_items));
            } else if (TextUtils.isEmpty(pay_way)) {
                showToast(getString(R.string.select_pay_way));
            } else {
                JSONObject json = new JSONObject();
                try {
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
                // The payment page is opened for a result with REQUEST_CODE_REFRESH; the order
                // JSON and the page address travel as extras.
                startActivityForResult(new Intent(mContext, PaymentWebviewActivity.class)
                        .putExtra("json", json.toString())
                        .putExtra("weburl", "https://pay.example/pay/index.php/NewPaycontrol/pay_wait"), REQUEST_CODE_REFRESH);
            }

        });

        // Load-more is off; each reply replaces the whole list.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // finishRefresh(2000) ends the refresh animation after 2000 ms. The finishRefresh()
            // call in the reply can end it earlier.
            refreshLayout.finishRefresh(2000);
            getServiceBillMsg();
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mValueAddedPayRVAdapter = new ValueAddedPayRVAdapter(mContext);
        mRecyclerView.setAdapter(mValueAddedPayRVAdapter);
        // integers holds the ticked positions. The total and code array are rebuilt from them, so
        // unticking is covered too. Each bill_amount must parse as a float, or this throws.
        // Example: ticking bills of 12.50 and 7.50 out of three sets the total to 20.0 and leaves
        // select-all unchecked.
        mValueAddedPayRVAdapter.setOnItemClickListener(integers -> {
            mCodeJsonArray = new JSONArray();

            // Select-all follows the selection and is checked only when every bill is ticked.
            mCbSelectAll.setChecked(integers.size() == mValueAddBeanList.size());

            allBillCountMoney = 0;
            for (int position : integers) {
                allBillCountMoney += Float.parseFloat(mValueAddBeanList.get(position).getBill_amount());
                mCodeJsonArray.put(mValueAddBeanList.get(position).getCode());
            }
            mTvAllCount.setText(generateCenterSpannableText(allBillCountMoney));
        });
        // Before any selection or reply, the total shows a plain amount without the prefix and
        // colours.
        mTvAllCount.setText("¥" + String.format("%.2f", 0f));
    }

    private void getServiceBillMsg() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_service_bill_list");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("person_code", ATApplication.getPerson_code());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Shared selection state: the current bills, the chosen pay way ("wx" until the popup sets it)
     * and the running total of ticked amounts.
     */
    private List<ValueAddBean> mValueAddBeanList = new ArrayList<>();
    private String pay_way = "wx";
    private float allBillCountMoney = 0;

    private SpannableString generateCenterSpannableText(float money) {
        // The colour split is fixed at index 3. The first span therefore lines up with the
        // R.string.total_ prefix only when that prefix is three characters long; the second colour
        // covers the rest, including the amount.
        SpannableString s = new SpannableString(getString(R.string.total_) + String.format("%.2f", money));
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF505050")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF37ACFF")), 3, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, so returning from the payment page shows the current bill list.
        getServiceBillMsg();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Both result and cmd must be present; otherwise the JSONException is printed and the
            // rest of the handling is skipped.
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "get_service_bill_list":
                    if (result.equals("success")) {
                        // The old list is cleared, then the field points at the newly parsed list.
                        // Parsing happens on the calling thread, and the views are updated on the
                        // UI thread.
                        mValueAddBeanList.clear();
                        mValueAddBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<ValueAddBean>>() {
                        }.getType());
                        mContext.runOnUiThread(() -> {
                            // A new list resets the displayed total to zero. With bills the
                            // payment bar shows; with none, the empty-state content shows instead.
                            allBillCountMoney = 0;
                            mTvAllCount.setText(generateCenterSpannableText(allBillCountMoney));
                            mValueAddedPayRVAdapter.setLists(mValueAddBeanList);
                            if (mValueAddBeanList.size() > 0) {
                                rlPayment.setVisibility(View.VISIBLE);
                                llContent.setVisibility(View.GONE);
                            } else {
                                rlPayment.setVisibility(View.GONE);
                                llContent.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // The refresh and the loading dialog end after any reply to this command,
                    // whether it succeeded or not.
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes of the ticked bills, in the order their positions arrive, sent as the order array. The
     * array is replaced, not cleared, on each recomputation.
     */
    private JSONArray mCodeJsonArray = new JSONArray();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_select_all:
                // When checked, the total and codes are rebuilt over every bill. When unchecked,
                // the total becomes 0 and the code array is empty. Either way the adapter is told
                // to tick or untick all rows.
                allBillCountMoney = 0;
                mCodeJsonArray = new JSONArray();
                if (mCbSelectAll.isChecked()) {
                    for (ValueAddBean valueAddBean : mValueAddBeanList) {
                        allBillCountMoney += Float.parseFloat(valueAddBean.getBill_amount());
                        mCodeJsonArray.put(valueAddBean.getCode());
                    }
                    mValueAddedPayRVAdapter.setAllCheck(true);
                } else {
                    mValueAddedPayRVAdapter.setAllCheck(false);
                }
                mTvAllCount.setText(generateCenterSpannableText(allBillCountMoney));
                break;
            case R.id.tv_payment:
                // A zero total blocks payment, whether nothing is ticked or the ticked amounts sum
                // to 0. pay_way starts as "wx", so once something is ticked the popup normally
                // opens.
                if (allBillCountMoney == 0) {
                    showToast(getString(R.string.select_payment_items));
                } else if (TextUtils.isEmpty(pay_way)) {
                    showToast(getString(R.string.select_pay_way));
                } else {
                    mSelectPayWayPopup.showPopupWindow();
                }
                break;
        }
    }

}
