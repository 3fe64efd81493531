/*
 * Lists the user's past payments of one type, page by page, and for property payments also handles
 * month-card delays. The type comes from the "paid_type" extra. init picks the title and
 * empty-state text for "101", "102" or "103". Only "101" shows the card-delay entry, builds its
 * dialog and asks for pending delays. Paging keeps a single offset, moved in steps of 10 by
 * pull-to-refresh and load-more before each get_paid_list. All server replies come back through
 * onDataCallback, routed by cmd, which updates the list, the delay dialog and the unread mark and
 * stops the indicators.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.PaymentRecordRVAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.CardDelayBean;
import at.gateway.aiyunjiayuan.bean.PaymentRecordBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRecordActivity extends ATActivityBase {

    private MyTitleBar myTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    private Activity mContext;
    private PaymentRecordRVAdapter mPaymentRecordRVAdapter;
    private RecyclerView mRvPaymentRecord;
    /**
     * Start index of the next get_paid_list page. A page is 10 records, so the offset moves in
     * steps of 10 and goes back to 0 on refresh.
     */
    private int offset = 0;
    /**
     * Payment type from the Intent. init handles "101", "102" and "103", and the same value is
     * sent as paid_type.
     */
    private String paid_type = "";
    private TextView mTvNoCar;
    private LinearLayout llContent;
    /**
     * Month-card delay dialog. initMonthCardDialog builds it only for type "101", together with
     * mListView, mAdapter, mTvSure and mTvNone.
     */
    private Dialog mDialogMonthCard;
    private ListView mListView;
    private InnerLVAdapter mAdapter;
    private TextView mTvSure, mTvNone;
    private boolean success;
    /**
     * Pending card delays from the last sq_get_card_delay_list reply. The dialog button checks its
     * size to choose between requesting a delay and closing.
     */
    private List<CardDelayBean> mPaymentRecordList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_record);
        mContext = this;

        paid_type = this.getIntent().getStringExtra("paid_type");// 102 车辆缴费

        this.findView();

        this.init();

        this.showLoadingDialog(getString(R.string.loading));
        this.getPaidList();

    }

    /**
     * Asks the server to apply the card delay for the current village. It is sent only from the
     * dialog button while delays are listed, which lets the reply handler dismiss that dialog.
     */
    private void sqCardDelay() {
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("cmd", "sq_card_delay");
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the pending delays for the village. init sends it for type "101", and it is sent
     * again after a successful delay so the dialog and the unread mark refresh.
     */
    private void sqGetCardDelayList() {
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("cmd", "sq_get_card_delay_list");
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of at most 10 records starting at offset; the reply lands in
     * onDataCallback under get_paid_list.
     */
    private void getPaidList() {
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("cmd", "get_paid_list");
            jsonO.put("person_code", ATApplication.getPerson_code());
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("paid_type", paid_type);// 车辆缴费102、物业缴费101
            jsonO.put("offset", offset);
            jsonO.put("total", 10);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(final JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "get_paid_list":
                    if (result.equals("success")) {
                        // This local list shadows the field of the same name, so paging leaves the
                        // delay list untouched.
                        final List<PaymentRecordBean> mPaymentRecordList = gson.fromJson(jsonObject
                                        .getString("list"),
                                new TypeToken<List<PaymentRecordBean>>() {
                                }.getType());
                        mPaymentRecordRVAdapter.setList(mPaymentRecordList, offset);
                        if (mPaymentRecordList.size() > 0) {
                            llContent.setVisibility(View.GONE);
                            mSmartRefreshLayout.setNoMoreData(false);
                        } else {
                            // An empty page after load-more steps offset back, so the next
                            // load-more asks for the same page again: at offset 20 it returns to
                            // 10, and the next load-more tries 20. Only an empty first page shows
                            // the empty-state view.
                            if (offset != 0) {
                                offset -= 10;
                            } else {
                                llContent.setVisibility(View.VISIBLE);
                            }
                            // Either way no-more-data is set, so load-more stops until a refresh
                            // clears it.
                            mSmartRefreshLayout.setNoMoreData(true);
                        }
                    }
                    // Both indicators and the loading dialog stop for every get_paid_list reply,
                    // whether or not it succeeded.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    this.justDissmissDialog();
                    break;
                case "sq_get_card_delay_list":
                    if (result.equals("success")) {
                        // Here the field itself is assigned, unlike the shadowing local above,
                        // because the dialog button reads it later.
                        mPaymentRecordList = gson.fromJson(jsonObject.getString
                                        ("list"),
                                new TypeToken<List<CardDelayBean>>() {
                                }.getType());
                        if (success) {

                        }
                        // With delays pending, the title shows the unread mark and the button
                        // offers a manual delay. With none, the "none" label shows and the button
                        // only closes the dialog.
                        if (mPaymentRecordList.size() > 0) {
                            myTitleBar.showImgUnread(true);
                            mTvNone.setVisibility(View.INVISIBLE);
                            mTvSure.setText(getString(R.string.manual_delay));
                        } else {
                            myTitleBar.showImgUnread(false);
                            mTvNone.setVisibility(View.VISIBLE);
                            mTvSure.setText(getString(R.string.close));
                        }
                        mAdapter.setItemList(mPaymentRecordList);
                    }
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    this.justDissmissDialog();
                    break;
                case "sq_card_delay":
                    if (result.equals("success")) {
                        showToast(getString(R.string.manual_delay_success));
                        // Refetching the delay list after success updates the dialog contents and
                        // the unread mark.
                        sqGetCardDelayList();
                    } else {
                        showToast(getString(R.string.manual_delay_failed));
                    }
                    // The dialog closes on success and failure alike.
                    mDialogMonthCard.dismiss();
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
        mRvPaymentRecord = (RecyclerView) this.findViewById(R.id.rv_payment_record);
        llContent = (LinearLayout) this.findViewById(R.id.ll_content);
        mTvNoCar = (TextView) this.findViewById(R.id.tv_no_car);
    }

    private void init() {
        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.showRightButton(false);
        // Any other value sets no title or empty-state text here.
        switch (paid_type) {
            case "101":// 物业缴费
                myTitleBar.setTitle(getString(R.string.property_pay_record));
                myTitleBar.showRlCardDelay();
                sqGetCardDelayList();
                mTvNoCar.setText(getString(R.string.have_no_delay_pay));
                // The title bar's month-card entry only shows the dialog; the delay-list replies
                // fill its contents.
                myTitleBar.setMonthCardClickInterListener(() -> mDialogMonthCard.show());
                initMonthCardDialog();
                break;
            case "102":// 车辆缴费
                myTitleBar.setTitle(getString(R.string.park_pay_record));
                mTvNoCar.setText(getString(R.string.no_park_pay_record));
                break;
            case "103":// 增值缴费
                myTitleBar.setTitle(getString(R.string.added_pay_record));
                mTvNoCar.setText(getString(R.string.no_added_pay_record));
                break;
        }

        mRvPaymentRecord.setLayoutManager(new LinearLayoutManager(mContext));
        mPaymentRecordRVAdapter = new PaymentRecordRVAdapter(mContext);
        mRvPaymentRecord.setAdapter(mPaymentRecordRVAdapter);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Each scheduled finish closes the indicator after 2000 ms at the latest; the
                // reply handler finishes it earlier when a reply arrives.
                refreshlayout.finishLoadMore(2000);
                // Offset moves to the next page before the request, and onDataCallback moves it
                // back if that page is empty.
                offset += 10;
                getPaidList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
                // Refresh restarts at the first page and turns load-more back on after an earlier
                // empty page switched it off.
                offset = 0;
                mSmartRefreshLayout.setNoMoreData(false);
                getPaidList();
            }
        });
    }

    private void initMonthCardDialog() {
        mDialogMonthCard = new Dialog(this, R.style.nameDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_month_card, null, false);
        mListView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new InnerLVAdapter(mContext);
        mListView.setAdapter(mAdapter);

        mTvSure = (TextView) view.findViewById(R.id.tv_sure);
        mTvNone = (TextView) view.findViewById(R.id.tv_none);

        mTvSure.setOnClickListener(v -> {
            // Follows the button text set in onDataCallback: with delays pending it sends
            // sq_card_delay under a loading dialog, otherwise it only closes the dialog.
            if (mPaymentRecordList.size() > 0) {
                showLoadingDialog(getString(R.string.loading));
                sqCardDelay();
            } else {
                mDialogMonthCard.dismiss();
            }
        });

        mDialogMonthCard.setContentView(view);
    }

    /**
     * List adapter for the delay dialog, with one text row per pending card delay.
     */
    private static class InnerLVAdapter extends BaseAdapter {
        private int mPosition;
        private List<CardDelayBean> mItemList = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;

        private InnerLVAdapter(Context mContext) {
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public CardDelayBean getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Copies the given entries into the adapter's own list, so changes to the caller's list do
         * not reach the rows until this is called again.
         */
        private void setItemList(List<CardDelayBean> list) {
            mItemList.clear();
            mItemList.addAll(list);
            this.notifyDataSetChanged();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;

            // Rows are recycled: a new row is inflated only when none is given, and its holder is
            // kept in the view tag for reuse.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_card_delay, parent, false);
                vh.mTvName = (TextView) convertView.findViewById(R.id.tv_name);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Row text is the plate, a space, the bill start date, the literal "到" and the end
            // date.
            vh.mTvName.setText(mItemList.get(position).getLicence() + " " + mItemList.get(position)
                    .getBill_start_date() + "到" + mItemList.get(position).getBill_end_date());

            // Scaling is applied on every bind, including recycled rows.
            AutoUtils.autoSize(convertView);

            return convertView;
        }

        class ViewHolder {
            private TextView mTvName;

        }
    }
}
