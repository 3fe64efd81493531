/*
 * Lists a resident's prepayable bills from the village server, lets the user pick bills and how
 * many months ahead to prepay for a bill, and submits the selection for payment. Loading starts in
 * onResume and on pull-to-refresh through getPrepayListMsg, whose reply in onDataCallback fills
 * mBillList and the expandable list. EventBus events drive selection: EventList rebuilds the
 * running total and the per-type fee arrays, and EventString opens the month-picker dialog built
 * in initDialog. The pay button sends those arrays through sqAddTempBillList, and the success
 * reply opens PaymentWebviewActivity, whose result triggers a reload.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.CurrentPropertyPayEPLAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.BillListBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventList;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.activity.PaymentWebviewActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the select-all box, the pay button and both payment-method
 * rows share one onClick.
 */
public class AdvancePropertyPayFragment extends ATFragment implements View.OnClickListener {
    private Activity mContext;
    /**
     * Request code passed to startActivityForResult for the payment page; onActivityResult matches
     * it to trigger an automatic refresh.
     */
    private final int REQUEST_CODE_REFRESH_ADVANCE = 102;

    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llContent;
    private RelativeLayout mRlPayment;
    private CheckBox mCbSelectAll;
    private TextView mTvAllCount;
    private TextView mTvNoCar, tvChargesNotes;
    private ExpandableListView mElvNeighbor;
    /**
     * Per-bill code copied into each fee entry; it is reassigned per selected bill in
     * onEvent(EventList) and keeps its previous value for bill types other than 101, 103 and 105.
     */
    private String code;
    private Gson gson = new Gson();
    /**
     * Twelve consecutive yyyy-MM strings starting with next month, filled in initDialog; the
     * picker list is rebuilt from it on each EventString.
     */
    private List<String> mMonthList = new ArrayList<>();
    /**
     * Months to hide from the picker for the bill being edited, rebuilt on each EventString.
     */
    private List<String> mDoneMouthList = new ArrayList<>();
    /**
     * Copy of mMonthList minus mDoneMouthList; this is what the dialog shows and what its click
     * handler indexes into.
     */
    private List<String> mTempMouthList = new ArrayList<>();
    private CurrentPropertyPayEPLAdapter mCurrentPropertyPayEPLAdapter;

    /**
     * Group and child index of the bill whose month picker is open; -1 until the first EventString
     * sets them, after which the dialog click handler writes the chosen months back to that bill.
     */
    private int calendar_group_position = -1;
    private int calendar_child_position = -1;
    /**
     * Index of the last month shown as checked when the picker opens.
     */
    private int current_calendar_position = 0;
    /**
     * Number of bills across all groups, summed in the get_prepay_list_msg reply and compared with
     * the selection size to drive the select-all box.
     */
    private int allBillCount = 0;
    /**
     * Sum of selected bill amounts; each amount string becomes a BigDecimal so the addition itself
     * does not round, and it is converted to float only for display and the submitted total.
     */
    private BigDecimal allBillCountMoneyBig = new BigDecimal("0");

    /**
     * Groups of bills; mBillList.get(g).get(c) is the bill that selection strings of the form
     * "g-c" refer to.
     */
    private List<List<BillListBean>> mBillList = new ArrayList<>();
    private Dialog dialog, mDialog;
    private Date date = new Date();
    /**
     * Month-only format; strings made with it are fixed width with zero-padded months, so the
     * string comparisons in onEvent(EventString) order them chronologically.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
    private String mCurrentDate;
    private String bill_related_id;
    private InnerLVAdapter mInnerLVAdapter;
    private String end_date;

    private ImageView mImgWechat;
    private ImageView mImgAlipay;
    private String month;
    /**
     * Payment method sent with the payment request; onClick switches it between "wx" and "ali",
     * and the pay button will not submit while it is empty.
     */
    private String pay_way = "wx";
    /**
     * Selected bills as JSON objects split by bill type: park_rent_fee holds type 101,
     * park_service_fee type 105 and service_fee type 103; all three are rebuilt on every EventList
     * and sent by sqAddTempBillList.
     */
    private JSONArray park_rent_fee = new JSONArray();
    private JSONArray park_service_fee = new JSONArray();
    private JSONArray service_fee = new JSONArray();
    private JSONArray order = new JSONArray();
    private String bill_month_latest;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
        // Registration here is paired with unregister in onDestroy; between the two, both onEvent
        // methods receive events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_current_property_pay, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The loading dialog stays up until onDataCallback dismisses it after a server reply.
        showLoadingDialog(getString(R.string.loading));
        findView(view);
        // init must follow findView because it uses the views looked up there; initDialog creates
        // mInnerLVAdapter and dialog, which onEvent(EventString) relies on.
        init();
        initDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventList eventList) {
        // Only events flagged for this fragment are handled; each list item is a "group-child"
        // string such as "1-0", meaning mBillList.get(1).get(0).
        if ("AdvancePropertyPayFragment".equals(eventList.getFlag())) {
            // The box is checked only when every loaded bill is selected, for example 3 selected
            // out of an allBillCount of 3.
            mCbSelectAll.setChecked(eventList.getList().size() == allBillCount);
            // Total and fee arrays are rebuilt from scratch on every event, so the event has to
            // carry the whole current selection, not just the latest change.
            allBillCountMoneyBig = new BigDecimal("0");
            park_rent_fee = new JSONArray();
            park_service_fee = new JSONArray();
            service_fee = new JSONArray();
            for (String item : eventList.getList()) {
                // Within an iteration month is the current bill's month; after the loop it keeps
                // the last processed bill's value.
                month = mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_month();
                allBillCountMoneyBig = allBillCountMoneyBig.add(new BigDecimal(mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_amount()));
                // The code field comes from a different bill property per type: building code for
                // 103, parking lot code for 105, bill source code for 101.
                if ("103".equals(mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_type()))
                    code = mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBuilding_code();
                else if ("105".equals(mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_type()))
                    code = mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getParking_lot_code();
                else if ("101".equals(mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_type()))
                    code = mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_source_code();
                // An empty related id or the literal text "null" is sent as an empty string.
                if (!TextUtils.isEmpty(mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_related_id()) && !"null".equals(mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_related_id()))
                    bill_related_id = mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_related_id();
                else bill_related_id = "";
                JSONObject mJSONObject = new JSONObject();
                try {
                    mJSONObject.put("code", code);
                    mJSONObject.put("bill_source_code", mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_source_code());
                    mJSONObject.put("mount", mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_amount());
                    mJSONObject.put("month", month);
                    mJSONObject.put("starDate", mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_start_date());
                    mJSONObject.put("endDate", mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_end_date());
                    mJSONObject.put("bill_related_id", bill_related_id);
                    mJSONObject.put("remark", mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getRemark());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Type 999 and any other type still count toward the total above but go into none
                // of the three arrays.
                switch (mBillList.get(Integer.parseInt(item.split("-")[0])).get(Integer.parseInt(item.split("-")[1])).getBill_type()) {
                    case "101":
                        park_rent_fee.put(mJSONObject);
                        break;
                    case "103":
                        service_fee.put(mJSONObject);
                        break;
                    case "105":
                        park_service_fee.put( mJSONObject);
                        break;
                    case "999":

                        break;
                    default:
                        break;
                }
            }
            // Example: selected amounts "100.5" and "20" give 120.5, shown as the total prefix
            // followed by 120.50.
            mTvAllCount.setText(generateCenterSpannableText(allBillCountMoneyBig.floatValue()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString) {
        // The string holds fields split by a full-width comma: group index, child index, then the
        // bill's month selection, either one or more months or a single "start至end" range.
        if ("AdvancePropertyPayFragment".equals(eventString.getClassName())) {
            mDoneMouthList.clear();
            mTempMouthList.clear();
            // The picker list starts as all twelve months and is trimmed below.
            mTempMouthList.addAll(mMonthList);
            String[] extras = eventString.getString().split("，");
            calendar_group_position = Integer.parseInt(extras[0]);
            calendar_child_position = Integer.parseInt(extras[1]);
            // When the bill has an end date, every month in mMonthList after that end month is
            // hidden; if the end month is not in the list, this step hides nothing.
            end_date = mBillList.get(calendar_group_position).get(calendar_child_position).getEnd_date();
            if (!TextUtils.isEmpty(end_date) && !"null".equals(end_date)) {
                end_date = end_date.substring(0, 7);
                boolean judge = false;
                for (int i = 0; i < mMonthList.size(); i++) {
                    if (judge) {
                        mDoneMouthList.add(mMonthList.get(i));
                    } else if (end_date.equals(mMonthList.get(i))) {
                        judge = true;
                    }
                }
            }
            // mCurrentDate starts at next month, and each month from there up to but excluding the
            // selection's first month is hidden as well, so the picker begins at the currently
            // chosen first month.
            mCurrentDate = sDateFormat.format(date);
            mCurrentDate = dateFormat(mCurrentDate);
            if (extras[2].contains("至")) {
                // This loop ends once mCurrentDate reaches or passes the start month; a start in
                // the past leaves nothing to mark.
                while (mCurrentDate.compareTo(extras[2].split("至")[0]) < 0) {
                    mDoneMouthList.add(mCurrentDate);
                    mCurrentDate = dateFormat(mCurrentDate);
                }
                // The checked position becomes the index of the range's end month in the trimmed
                // list; if that month is absent, the previous current_calendar_position is kept.
                mTempMouthList.removeAll(mDoneMouthList);
                for (int i = 0; i < mTempMouthList.size(); i++) {
                    if (extras[2].split("至")[1].equals(mTempMouthList.get(i))) {
                        current_calendar_position = i;
                        break;
                    }
                }
            } else {
                while (mCurrentDate.compareTo(extras[2]) < 0) {
                    mDoneMouthList.add(mCurrentDate);
                    mCurrentDate = dateFormat(mCurrentDate);
                }
                mTempMouthList.removeAll(mDoneMouthList);
                // Without a range the months follow the two index fields, so extras.length - 3 is
                // the index of the last chosen month; for example four fields give position 1,
                // checking the first two rows.
                current_calendar_position = extras.length - 3;
            }
            mInnerLVAdapter.setPosition(current_calendar_position);
            mInnerLVAdapter.setItemList(mTempMouthList);
            // The dialog's click handler later reads mTempMouthList and the two calendar positions
            // set above.
            dialog.show();
        }
    }

    /**
     * Sends the three per-type fee arrays as JSON text inside string fields; the reply arrives in
     * onDataCallback under cmd sq_add_temp_bill_list.
     */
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
        } catch (Exception e){
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Requests the prepayable bill list; called from onResume and from pull-to-refresh, with the
     * reply handled by the get_prepay_list_msg case in onDataCallback.
     */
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

    @Override
    public void onDataCallback(JSONObject jsonDATA) {
        super.onDataCallback(jsonDATA);
        try {
            // The local named cmd holds the result status, while the switch below uses the reply's
            // cmd field; a reply missing either field throws JSONException and skips all handling
            // below, including the dialog dismissal.
            String cmd = jsonDATA.getString("result");
            Log.e("onDataCallback: ", jsonDATA.toString());
            switch (jsonDATA.getString("cmd")) {
                case "sq_add_temp_bill_list":
                    if ("success".equals(cmd)) {
                        // The returned id is passed to the payment page as prepay_id.
                        String prepay_id = jsonDATA.getString("id");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("if_prepay", "true");
                            json.put("prepay_id", prepay_id);
                            // The total is formatted to two decimals from its float value, e.g.
                            // 120.5 becomes "120.50".
                            json.put("total_amount", String.format("%.2f", allBillCountMoneyBig.floatValue()));
                            json.put("order", order);
                            json.put("person_code", ATApplication.getPerson_code());
                            json.put("village_id", ATApplication.getVisiteId());
                            json.put("pay_way", pay_way);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The request code brings control back to onActivityResult, which reloads
                        // the list after payment.
                        mContext.startActivityForResult(new Intent(mContext, PaymentWebviewActivity.class).putExtra("json", json.toString()).putExtra("weburl", "https://pay.example/pay/index.php/NewPaycontrol/pay_wait"), REQUEST_CODE_REFRESH_ADVANCE);
                    }
                    justDissmissDialog();
                    break;
                case "get_prepay_list_msg":
                    if ("success".equals(cmd)) {
                        mBillList.clear();
                        allBillCount = 0;
                        // Empty JSON objects are rewritten to empty arrays so Gson can parse every
                        // level as a list; the reply nests a list of blocks, each a list of
                        // groups, each a list of bills.
                        List<List<List<BillListBean>>> mAllBillList = gson.fromJson(jsonDATA.getString("list").replace("{}", "[]"), new TypeToken<List<List<List<BillListBean>>>>() {
                        }.getType());
                        // Empty blocks are removed and i is stepped back so the element shifted
                        // into slot i is not skipped; other blocks add their groups to mBillList
                        // and their bill counts to allBillCount. Example: blocks [], [[a, b], [c]]
                        // leave two groups and a count of 3.
                        for (int i = 0; i < mAllBillList.size(); i++) {
                            if (mAllBillList.get(i).size() == 0) {
                                mAllBillList.remove(i);
                                i--;
                            } else {
                                mBillList.addAll(mAllBillList.get(i));
                                for (int j = 0; j < mAllBillList.get(i).size(); j++) {
                                    allBillCount = allBillCount + mAllBillList.get(i).get(j).size();
                                }
                            }
                        }
                        // Parsing runs on the calling thread and view updates are posted to the UI
                        // thread; the total and select-all box are reset because setList is given
                        // an empty selection key.
                        mContext.runOnUiThread(() -> {
                            allBillCountMoneyBig = new BigDecimal("0");
                            mCbSelectAll.setChecked(false);
                            mTvAllCount.setText(generateCenterSpannableText(allBillCountMoneyBig.floatValue()));
                            mCurrentPropertyPayEPLAdapter.setList(mBillList, "", false);
                            // With bills, every group is expanded and the payment bar shown;
                            // otherwise the empty-state layout replaces the list.
                            if (mBillList.size() > 0) {
                                for (int i = 0; i < mBillList.size(); i++) {
                                    mElvNeighbor.expandGroup(i);
                                }
                                mRlPayment.setVisibility(View.VISIBLE);
                                mElvNeighbor.setVisibility(View.VISIBLE);
                                llContent.setVisibility(View.GONE);
                            } else {
                                mRlPayment.setVisibility(View.GONE);
                                mElvNeighbor.setVisibility(View.GONE);
                                llContent.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // Refresh and load-more indicators are finished whether or not the request
                    // succeeded.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
                default:
                    break;
            }
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_inner_list, null, false);
        ListView lvInner = (ListView) view.findViewById(R.id.lv_hour);

        TextView mTvDialogTitle = (TextView) view.findViewById(R.id.tv_name);
        mTvDialogTitle.setText(getString(R.string.advance_payment_month));

        mInnerLVAdapter = new InnerLVAdapter(mContext);
        lvInner.setAdapter(mInnerLVAdapter);
        // Next twelve months, starting from the month after the current one
        mCurrentDate = sDateFormat.format(date);
        for (int i = 1; i < 13; i++) {
            mCurrentDate = dateFormat(mCurrentDate);
            mMonthList.add(mCurrentDate);
        }
        mInnerLVAdapter.setPosition(0);
        mInnerLVAdapter.setItemList(mMonthList);
        // A click on row position selects the first position + 1 visible months: rows 0 to 2 store
        // them as a list joined by a full-width comma, later rows as "first至last", e.g. position 4
        // gives the first month 至 the fifth month.
        lvInner.setOnItemClickListener((parent, v, position, id) -> {
            String month = "";
            if (position < 3) {
                for (int i = 0; i <= position; i++) {
                    month += mTempMouthList.get(i) + "，";
                }
                month = month.substring(0, month.length() - 1);
            } else
                month = mTempMouthList.get(0) + "至" + mTempMouthList.get(position);
            // Only a single month is shorter than 10 characters (a yyyy-MM string has 7, two
            // joined have 15), and that single month is stored one month earlier through
            // dateFormat1.
            if (month.length() < 10)
                month = dateFormat1(month);
            // The choice is written onto the bill picked by the last EventString, and the adapter
            // is refreshed with that bill's "group-child" key.
            mBillList.get(calendar_group_position).get(calendar_child_position).setBill_month_latest(month);
            mCurrentPropertyPayEPLAdapter.setList(mBillList, calendar_group_position + "-" + calendar_child_position, false);
            dialog.dismiss();
        });
        dialog.setContentView(view);

        // This second dialog shows a bill's remark text; the adapter's remark callback in init
        // fills tvChargesNotes and shows it.
        mDialog = new Dialog(mContext, R.style.nameDialog);
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.dialog_tips, null, false);
        tvChargesNotes = (TextView) view1.findViewById(R.id.tv_charges_notes);
        ((TextView) view1.findViewById(R.id.tv_tip)).setText(mContext.getString(R.string.charges_notes));
        view1.findViewById(R.id.img_close).setOnClickListener(v -> mDialog.dismiss());
        mDialog.setContentView(view1);
    }

    private void findView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.SmartRefreshLayout);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mRlPayment = (RelativeLayout) view.findViewById(R.id.rl_payment);
        mElvNeighbor = (ExpandableListView) view.findViewById(R.id.elv_neighbor);
        mTvNoCar = (TextView) view.findViewById(R.id.tv_no_car);
        mTvAllCount = (TextView) view.findViewById(R.id.tv_all_count);
        mImgWechat = (ImageView) view.findViewById(R.id.img_wechat);
        mImgAlipay = (ImageView) view.findViewById(R.id.img_alipay);
        mCbSelectAll = (CheckBox) view.findViewById(R.id.cb_select_all);
        // Select-all, the pay button and both payment-method rows all go through onClick.
        mCbSelectAll.setOnClickListener(this);
        view.findViewById(R.id.tv_payment).setOnClickListener(this);
        view.findViewById(R.id.ll_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_alipay).setOnClickListener(this);
    }

    private void init() {
        mTvNoCar.setText(getString(R.string.no_property_fee1));
        // Only pull-to-refresh is used, since the whole list comes in one request.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The header is told to finish after 2000 ms; the reply handler also finishes it.
            refreshLayout.finishRefresh(2000);
            mSmartRefreshLayout.setNoMoreData(false);
            getPrepayListMsg();
        });

        mCurrentPropertyPayEPLAdapter = new CurrentPropertyPayEPLAdapter(mContext, false);
        mElvNeighbor.setAdapter(mCurrentPropertyPayEPLAdapter);
        // The adapter has no data yet here; groups from the server are expanded in onDataCallback.
        int groupCount = mElvNeighbor.getCount();
        for (int i = 0; i < groupCount; i++) {
            mElvNeighbor.expandGroup(i);
        }
        mCurrentPropertyPayEPLAdapter.setOnItemClickListener(new CurrentPropertyPayEPLAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(String remark) {
                tvChargesNotes.setText(remark);
                mDialog.show();
            }

            @Override
            public void onItemClick(int position, boolean check) {
                // check true collapses the tapped group, false expands it.
                if (check) mElvNeighbor.collapseGroup(position);
                else mElvNeighbor.expandGroup(position);
            }
        });
        mTvAllCount.setText(generateCenterSpannableText(0.00f));
    }

    /**
     * Parses a yyyy-MM string and returns the previous month in the same format; January rolls
     * back to December of the prior year.
     */
    public String dateFormat1(String datetime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        java.util.Date date = null;
        try {
            date = sdf.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        cl.add(Calendar.MONTH, -1);
        date = cl.getTime();
        return sdf.format(date);
    }

    /**
     * Returns the month after a yyyy-MM string, e.g. a December input gives January of the next
     * year; initDialog and onEvent(EventString) step through months with it.
     */
    public String dateFormat(String datetime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        java.util.Date date = null;
        try {
            date = sdf.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        cl.add(Calendar.MONTH, 1);
        date = cl.getTime();
        return sdf.format(date);
    }

    /**
     * Builds the total label from R.string.total_ plus the amount with two decimals; the color
     * boundary is fixed at index 4, so the first four characters get one color and the rest
     * another.
     */
    private SpannableString generateCenterSpannableText(float money) {
        SpannableString s = new SpannableString(getString(R.string.total_) + String.format("%.2f", money));
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF505050")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF37ACFF")), 4, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, and the reply resets the total and select-all box, so returning
        // to this screen clears the selection.
        getPrepayListMsg();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so events stop reaching this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_select_all:
                // Checking sums every loaded bill; unchecking leaves the total at zero.
                // setAllCheck updates the rows' check state in both cases.
                allBillCountMoneyBig = new BigDecimal("0");
                if (mCbSelectAll.isChecked()) {
                    for (List<BillListBean> mBillChildList : mBillList) {
                        for (BillListBean billListBean : mBillChildList) {
                            allBillCountMoneyBig = allBillCountMoneyBig.add(new BigDecimal(billListBean.getBill_amount()));
                        }
                    }
                    mCurrentPropertyPayEPLAdapter.setAllCheck(true);
                } else {
                    mCurrentPropertyPayEPLAdapter.setAllCheck(false);
                }
                mTvAllCount.setText(generateCenterSpannableText(allBillCountMoneyBig.floatValue()));
                break;
            case R.id.ll_alipay:
                pay_way = "ali";
                mImgWechat.setVisibility(View.INVISIBLE);
                mImgAlipay.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_wechat:
                pay_way = "wx";
                mImgWechat.setVisibility(View.VISIBLE);
                mImgAlipay.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_payment:
                /**
                 * 点击缴费按钮时，判断用户是否选择了缴费条目
                 */
                if (allBillCountMoneyBig.intValue() == 0 && allBillCountMoneyBig.floatValue() == 0.00f) {
                    showToast(getString(R.string.select_payment_items));
                } else if (TextUtils.isEmpty(pay_way)) {
                    showToast(getString(R.string.select_pay_way));
                } else {
                    // The loading dialog is dismissed when the sq_add_temp_bill_list reply
                    // arrives.
                    showLoadingDialog(getString(R.string.loading));
                    sqAddTempBillList();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_REFRESH_ADVANCE:
                // autoRefresh runs the refresh listener set in init, which calls getPrepayListMsg
                // again.
                mSmartRefreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * Month rows for the picker; rows at or before mPosition are drawn checked, so the checked
     * months form a run starting from the top.
     */
    private static class InnerLVAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mItemList = new ArrayList<>();
        private LayoutInflater mInflater;
        private int mPosition = 0;

        private InnerLVAdapter(Context context) {
            super();
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public String getItem(int position) {
            return mItemList.get(position);
        }

        /**
         * Copies the given list, so later changes to the caller's list do not alter the rows until
         * the next call.
         */
        private void setItemList(List<String> itemList) {
            mItemList.clear();
            mItemList.addAll(itemList);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Row views are recycled through the ViewHolder tag, so each branch of the check state
            // has to set both image and text color.
            if (convertView == null) {
                vh = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_date_list, parent, false);
                vh.mRlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                vh.mTvParkName = (TextView) convertView.findViewById(R.id.tv_park_name);
                vh.mImgCheck = (ImageView) convertView.findViewById(R.id.img_check);

                convertView.setTag(vh);
            } else vh = (ViewHolder) convertView.getTag();

                vh.mTvParkName.setText(mItemList.get(position));
                // Every month up to the selected position is shown as checked
                if (mPosition >= position) {
                    vh.mImgCheck.setImageResource(R.drawable.me_ico_xuanzhong);
                    vh.mTvParkName.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                } else {
                    vh.mImgCheck.setImageResource(R.drawable.online_chose_light);
                    vh.mTvParkName.setTextColor(mContext.getResources().getColor(R.color._162136));
                }
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        /**
         * Sets the last checked row and redraws the list.
         */
        public void setPosition(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        class ViewHolder {
            public RelativeLayout mRlContent;
            private TextView mTvParkName;
            private ImageView mImgCheck;
        }
    }
}
