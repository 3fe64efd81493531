/*
 * Shows the resident's property bills in an expandable list, totals the selected ones and starts
 * payment in a web view. Bills due now are fetched first. If none remain, prepaid items are
 * fetched and shown instead, and the `current` flag records which of the two modes is showing.
 * Selection changes arrive as EventBus events carrying "group-child" keys, which are resolved
 * against `mBillList` to build the total and the request payloads. Due bills are paid directly by
 * their codes. Prepaid items are first submitted as a temporary bill list, and the server's id
 * from that reply is passed on to the payment page.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.CurrentPropertyPayEPLAdapter;
import at.gateway.aiyunjiayuan.basepopup.SelectPayWayPopup;
import at.gateway.aiyunjiayuan.bean.BillListBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventList;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.activity.PaymentWebviewActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentPropertyPayFragment extends ATFragment implements View.OnClickListener {
    /**
     * Request code for the payment page; `onActivityResult` matches it to reload the bill list.
     */
    private final int REQUEST_CODE_REFRESH_CURRENT = 101;
    private Activity mContext;
    private Dialog mDialog;
    private TextView tvChargesNotes;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llContent;
    private LinearLayout llPayment;
    private ExpandableListView mElvNeighbor;
    private TextView mTvNoCar;
    private TextView mTvPropertyTip;
    private TextView mTvAllCount;
    private CheckBox mCbSelectAll;
    private Gson gson = new Gson();
    /**
     * Number of individual bills across all groups; a selection of exactly this size ticks the
     * select-all box.
     */
    private int allBillCount = 0;
    /**
     * True while due bills are shown and paid directly by code; false while prepaid items are
     * shown, which must first be submitted through `sqAddTempBillList`.
     */
    private boolean current = true;
    /**
     * Sum of the selected bill amounts, kept as BigDecimal so adding decimal strings does not
     * drift; it is reset to zero on every selection event, select-all click and list reload.
     */
    private BigDecimal allBillCountMoneyBig = new BigDecimal("0");
    /**
     * Outer index is the group and inner index the bill, matching the "group-child" keys in
     * selection events; in prepaid mode each inner list of the response becomes its own group
     * here.
     */
    private List<List<BillListBean>> mBillList = new ArrayList<>();
    private CurrentPropertyPayEPLAdapter mCurrentPropertyPayEPLAdapter;
    private SelectPayWayPopup mSelectPayWayPopup;
    /*--------payment-------*/
    private JSONArray mCodeJsonArray = new JSONArray();
    /**
     * Per-type entries for prepaid items, rebuilt from the selection in `onEvent` and sent by
     * `sqAddTempBillList`.
     */
    private JSONArray park_rent_fee = new JSONArray();
    private JSONArray park_service_fee = new JSONArray();
    private JSONArray service_fee = new JSONArray();
    private JSONArray order = new JSONArray();

    /**
     * Initial payment method; it is replaced by whatever the pay-way popup returns.
     */
    private String pay_way = "wx";
    /**
     * Scratch values for the `onEvent` loop. For a bill type not matched there, `code` keeps the
     * value left by the previous item or event.
     */
    private String code;
    private String month;
    /*--------payment-------*/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // Registration here is paired with the unregister in `onDestroy`, so events reach this
        // fragment only between those two callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_current_property_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The loading dialog stays up until `onDataCallback` dismisses it after the first server
        // reply.
        showLoadingDialog(getString(R.string.loading));
        findView(view);
        // `init` installs an item listener that reads `mDialog` and `tvChargesNotes` only when an
        // item is clicked, and `initDialog` has set both by then.
        init();
        initDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventList eventList) {
        // Events flagged by either payment tab are handled, so a selection made under the advance
        // flag also recomputes this fragment's total.
        if ("CurrentPropertyPayFragment".equals(eventList.getFlag()) || "AdvancePropertyPayFragment".equals(eventList.getFlag())) {
            if (current) {
                mCodeJsonArray = new JSONArray();
                // Each list entry is a "group-child" key such as "1-2", which means bill 2 of
                // group 1 in `mBillList`; the select-all box is ticked only when every bill is
                // selected.
                mCbSelectAll.setChecked(eventList.getList().size() == allBillCount);
                allBillCountMoneyBig = new BigDecimal("0");//初始金额
                for (String s : eventList.getList()) {
                    // `getBill_amount` must be a decimal string for the BigDecimal constructor.
                    // For example, keys "0-0" (12.50) and "1-0" (30) give a total of 42.50.
                    allBillCountMoneyBig = allBillCountMoneyBig.add(new BigDecimal(mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_amount()));
                    mCodeJsonArray.put(mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getCode());
                }
                // The display goes through float and "%.2f", so 42.5 is shown as "¥42.50".
                mTvAllCount.setText("¥" + String.format("%.2f", allBillCountMoneyBig.floatValue()));
            } else {
                mCbSelectAll.setChecked(eventList.getList().size() == allBillCount);
                allBillCountMoneyBig = new BigDecimal("0");//初始金额
                park_rent_fee = new JSONArray();
                park_service_fee = new JSONArray();
                service_fee = new JSONArray();
                for (String s : eventList.getList()) {
                    // Each item's JSON receives its own month, because `month` is written into the
                    // object in the same iteration.
                    month = mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_month();
                    allBillCountMoneyBig = allBillCountMoneyBig.add(new BigDecimal(mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_amount()));

                    //code:房屋(103)编码、车位(105)编码或账单来源(101)编码
                    if ("103".equals(mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_type())) {
                        code = mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBuilding_code();
                    } else if ("105".equals(mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_type())) {
                        code = mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getParking_lot_code();
                    } else if ("101".equals(mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_type())) {
                        code = mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_source_code();
                    }
                    String bill_related_id = "";
                    // A related id that is empty or the literal text "null" is sent as an empty
                    // string.
                    if (!TextUtils.isEmpty(mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_related_id()) && !"null".equals(mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_related_id())) {
                        bill_related_id = mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_related_id();
                    }
                    JSONObject mJSONObject = new JSONObject();
                    try {
                        mJSONObject.put("code", code);
                        mJSONObject.put("bill_source_code", mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_source_code());
                        mJSONObject.put("mount", mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_amount());
                        mJSONObject.put("month", month);
                        mJSONObject.put("starDate", mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_start_date());
                        mJSONObject.put("endDate", mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_end_date());
                        mJSONObject.put("bill_related_id", bill_related_id);
                        mJSONObject.put("remark", mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getRemark());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Types 101, 103 and 105 go to the rent, service and parking-service arrays. A
                    // 999 or any other type is added to the total but put into none of the arrays.
                    switch (mBillList.get(Integer.parseInt(s.split("-")[0])).get(Integer.parseInt(s.split("-")[1])).getBill_type()) {
                        case "101"://停车费
                            park_rent_fee.put(mJSONObject);
                            break;
                        case "103"://服务费
                            service_fee.put(mJSONObject);
                            break;
                        case "105"://车位服务费
                            park_service_fee.put(mJSONObject);
                            break;
                        case "999":
                            break;
                    }
                }
                mTvAllCount.setText("¥" + String.format("%.2f", allBillCountMoneyBig.floatValue()));
            }
        }
    }

    /*--------请求数据-------*/
    //查询费用信息
    public void getBillListMsg() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_bill_list_msg");
            jsonO.put("person_code", ATApplication.getPerson_code());
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    //待支付账单列表新增提交
    public void sqAddTempBillList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_add_temp_bill_list");
            jsonO.put("person_code", ATApplication.getPerson_code());
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("park_rent_fee", park_rent_fee.toString());
            jsonO.put("park_service_fee", park_service_fee.toString());
            jsonO.put("service_fee", service_fee.toString());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    //查询预缴信息
    public void getPrepayListMsg() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_prepay_list_msg");
            jsonO.put("person_code", ATApplication.getPerson_code());
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /*--------获取数据-------*/
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "get_bill_list_msg"://当前费用
                    if ("success".equals(result)) {
                        mBillList.clear();
                        allBillCount = 0;
                        // Empty JSON objects are turned into empty arrays before parsing, so an
                        // empty group parses as an empty list. The whole list object is replaced
                        // rather than refilled.
                        mBillList = gson.fromJson(jsonObject.getString("list").replace("{}", "[]"), new TypeToken<List<List<BillListBean>>>() {
                        }.getType());
                        for (int i = 0; i < mBillList.size(); i++) {
                            if (mBillList.get(i).size() == 0) {
                                // Decrementing `i` after the removal makes the next pass look at
                                // the element that shifted into this slot, so runs of empty groups
                                // are all removed.
                                mBillList.remove(i--);
                            } else {
                                allBillCount += mBillList.get(i).size();
                            }
                        }
                        // Any remaining group means due bills exist. Otherwise the tip text
                        // changes and the prepaid list is requested, while `current` stays false
                        // so that reply will be accepted.
                        current = mBillList.size() > 0;
                        if (!current) {
                            mContext.runOnUiThread(() -> mTvPropertyTip.setText(R.string.property_pay_fee_tip2));
                            //查询预缴
                            getPrepayListMsg();
                        } else {
                            mContext.runOnUiThread(() -> {
                                mTvPropertyTip.setText(R.string.property_pay_fee_tip1);
                                allBillCountMoneyBig = new BigDecimal("0");
                                // A reload always clears the selection state, which drops any
                                // earlier selection after `onResume` or a refresh.
                                mCbSelectAll.setChecked(false);
                                mTvAllCount.setText("¥" + String.format("%.2f", allBillCountMoneyBig.floatValue()));
                                mCurrentPropertyPayEPLAdapter.setList(mBillList, "", current);
                                //默认全部展开
                                for (int i = 0; i < mBillList.size(); i++) {
                                    mElvNeighbor.expandGroup(i);
                                }
                                llPayment.setVisibility(View.VISIBLE);
                                mElvNeighbor.setVisibility(View.VISIBLE);
                                llContent.setVisibility(View.GONE);
                            });
                        }
                    }
                    // The refresh indicator is closed whether or not the reply succeeded.
                    mSmartRefreshLayout.finishRefresh();
                    break;
                case "get_prepay_list_msg"://预缴费用
                    // only once this tab found no bills due and asked: the advance tab asks the same
                    if ("success".equals(result) && !current) {
                        mBillList.clear();
                        allBillCount = 0;
                        // The prepaid reply nests one level deeper. For example, [[[a,b],[c]], [],
                        // [[d]]] drops the empty entry, yields groups [a,b], [c] and [d], and
                        // gives a count of 4.
                        List<List<List<BillListBean>>> mAllBillList = gson.fromJson(jsonObject.getString("list").replace("{}", "[]"), new TypeToken<List<List<List<BillListBean>>>>() {
                        }.getType());
                        for (int i = 0; i < mAllBillList.size(); i++) {
                            if (mAllBillList.get(i).size() == 0) {
                                mAllBillList.remove(i--);
                            } else {
                                mBillList.addAll(mAllBillList.get(i));
                                for (int j = 0; j < mAllBillList.get(i).size(); j++) {
                                    allBillCount += mAllBillList.get(i).get(j).size();
                                }
                            }
                        }
                        // If no prepaid items exist either, the flag goes back to true and the
                        // empty-content view is shown instead of the list.
                        current = mBillList.size() == 0;
                        mContext.runOnUiThread(() -> {
                            allBillCountMoneyBig = new BigDecimal("0");
                            mCbSelectAll.setChecked(false);
                            mTvAllCount.setText("¥" + String.format("%.2f", allBillCountMoneyBig.floatValue()));
                            mCurrentPropertyPayEPLAdapter.setList(mBillList, "", current);
                            if (current) {
                                llPayment.setVisibility(View.GONE);
                                mElvNeighbor.setVisibility(View.GONE);
                                llContent.setVisibility(View.VISIBLE);
                            } else {
                                //默认全部展开
                                for (int i = 0; i < mBillList.size(); i++) {
                                    mElvNeighbor.expandGroup(i);
                                }
                                llPayment.setVisibility(View.VISIBLE);
                                mElvNeighbor.setVisibility(View.VISIBLE);
                                llContent.setVisibility(View.GONE);
                            }
                        });
                    }
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
                case "sq_add_temp_bill_list"://待支付账单提交结果
                    if ("success".equals(result)) {
                        // The id returned for the submitted temporary bill list becomes the prepay
                        // id for the payment page.
                        String prepay_id = jsonObject.getString("id");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("if_prepay", "true");
                            json.put("prepay_id", prepay_id);
                            // The total sent is the one computed when the prepaid items were
                            // selected, formatted like the display, so 30.5 becomes "30.50".
                            json.put("total_amount", String.format("%.2f", allBillCountMoneyBig.floatValue()));
                            json.put("order", order);
                            json.put("person_code", ATApplication.getPerson_code());
                            json.put("village_id", ATApplication.getVisiteId());
                            json.put("pay_way", pay_way);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This launch goes through the host activity with the refresh request
                        // code.
                        mContext.startActivityForResult(new Intent(mContext, PaymentWebviewActivity.class)
                                .putExtra("json", json.toString())
                                .putExtra("weburl", "https://pay.example/pay/index.php/NewPaycontrol/pay_wait"), REQUEST_CODE_REFRESH_CURRENT);
                    }
                    justDissmissDialog();
                    break;
            }
            // Every reply dismisses the loading dialog. A reply without "result" or "cmd" throws
            // at `getString`, which jumps to the catch and skips this line.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.SmartRefreshLayout);
        llContent = view.findViewById(R.id.ll_content);
        llPayment = view.findViewById(R.id.ll_payment);
        mElvNeighbor = view.findViewById(R.id.elv_neighbor);
        mTvNoCar = view.findViewById(R.id.tv_no_car);
        mTvPropertyTip = view.findViewById(R.id.tv_property_tip);
        mTvAllCount = view.findViewById(R.id.tv_all_count);
        mCbSelectAll = view.findViewById(R.id.cb_select_all);
        mCbSelectAll.setOnClickListener(this);
        view.findViewById(R.id.tv_payment).setOnClickListener(this);
    }

    private void init() {
        mTvNoCar.setText(getString(R.string.no_property_fee));
        // The chosen method is stored first, so both payment paths send it. Due bills open the
        // payment page at once with their codes and no prepay id. Prepaid items show the loader
        // and submit the temporary list, and the page then opens from the `sq_add_temp_bill_list`
        // reply.
        mSelectPayWayPopup = new SelectPayWayPopup(mContext, result -> {
            pay_way = result;
            if (current) {
                JSONObject json = new JSONObject();
                try {
                    json.put("if_prepay", "false");
                    json.put("prepay_id", "");
                    json.put("total_amount", String.format("%.2f", allBillCountMoneyBig.floatValue()));
                    json.put("order", mCodeJsonArray);
                    json.put("person_code", ATApplication.getPerson_code());
                    json.put("village_id", ATApplication.getVisiteId());
                    json.put("pay_way", pay_way);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mContext.startActivityForResult(new Intent(mContext, PaymentWebviewActivity.class)
                        .putExtra("json", json.toString())
                        .putExtra("weburl", "https://pay.example/pay/index.php/NewPaycontrol/pay_wait"), REQUEST_CODE_REFRESH_CURRENT);
            } else {
                showLoadingDialog(getString(R.string.loading));
                sqAddTempBillList();
            }
        });
        mSmartRefreshLayout.setEnableLoadMore(false);
        // A pull refetches the due bills, which restarts the due-then-prepaid sequence.
        // `finishRefresh(2000)` closes the indicator after two seconds even if no reply arrives.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshLayout.finishRefresh(2000);
            getBillListMsg();
        });
        mCurrentPropertyPayEPLAdapter = new CurrentPropertyPayEPLAdapter(mContext, current);
        mElvNeighbor.setAdapter(mCurrentPropertyPayEPLAdapter);
        //默认全部展开
        for (int i = 0, count = mElvNeighbor.getCount(); i < count; i++) {
            mElvNeighbor.expandGroup(i);
        }
        // A remark click fills and shows the charges-notes dialog, and a group click toggles that
        // group's expansion.
        mCurrentPropertyPayEPLAdapter.setOnItemClickListener(new CurrentPropertyPayEPLAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(String remark) {
                tvChargesNotes.setText(remark);
                mDialog.show();
            }

            @Override
            public void onItemClick(int groupPosition, boolean isExpanded) {
                if (isExpanded) {
                    mElvNeighbor.collapseGroup(groupPosition);
                } else {
                    mElvNeighbor.expandGroup(groupPosition);
                }
            }
        });
        // The total starts at "¥0.00" before any reply or selection.
        mTvAllCount.setText("¥" + String.format("%.2f", 0f));
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.nameDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tips, null, false);
        tvChargesNotes = view.findViewById(R.id.tv_charges_notes);
        ((TextView) view.findViewById(R.id.tv_tip)).setText(mContext.getString(R.string.charges_notes));
        view.findViewById(R.id.img_close).setOnClickListener((v) -> mDialog.dismiss());
        mDialog.setContentView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen, including coming back from the payment page, reloads the
        // due bills and resets the selection.
        getBillListMsg();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_select_all:
                // The select-all click rebuilds the total and the code list from every bill in
                // `mBillList`. The per-type prepaid arrays are built only in `onEvent`.
                allBillCountMoneyBig = new BigDecimal("0");
                mCodeJsonArray = new JSONArray();
                if (mCbSelectAll.isChecked()) {
                    for (List<BillListBean> bll : mBillList) {
                        for (BillListBean bb : bll) {
                            allBillCountMoneyBig = allBillCountMoneyBig.add(new BigDecimal(bb.getBill_amount()));
                            mCodeJsonArray.put(bb.getCode());
                        }
                    }
                    mCurrentPropertyPayEPLAdapter.setAllCheck(true);
                } else {
                    mCurrentPropertyPayEPLAdapter.setAllCheck(false);
                }
                mTvAllCount.setText("¥" + String.format("%.2f", allBillCountMoneyBig.floatValue()));
                break;
            case R.id.tv_payment:
                // Both checks must see zero, so a total such as 0.40 (`intValue` 0, `floatValue`
                // 0.4) still opens the pay-way popup.
                if (allBillCountMoneyBig.intValue() == 0 && allBillCountMoneyBig.floatValue() == 0f) {
                    showToast(getString(R.string.select_payment_items));
                } else {
                    mSelectPayWayPopup.showPopupWindow();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_REFRESH_CURRENT:
                // `autoRefresh` triggers the refresh listener, which requests the due bills again.
                mSmartRefreshLayout.autoRefresh();
                break;
        }
    }
}
