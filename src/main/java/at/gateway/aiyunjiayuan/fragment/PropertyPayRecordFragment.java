/*
 * Shows the user's property payment records in a paged list and lets the user extend monthly cards
 * by hand through a dialog. On start, onViewCreated sets up the views, builds the dialog and
 * requests the cards that can be extended ("sq_get_card_delay_list"). init's autoRefresh loads
 * paid records ("get_paid_list") 10 at a time from the shared offset. Replies to all three
 * commands come back through onDataCallback, which branches on cmd: paid records fill the
 * RecyclerView adapter, the card list fills the dialog's ListView and shows or hides the delay
 * entry, and a delay result shows a toast and reloads the card list. The card-list field links the
 * reply handler to the dialog's confirm button, which sends the delay request only when that list
 * is not empty.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.PropertyPaymentRecordRVAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.CardDelayBean;
import at.gateway.aiyunjiayuan.bean.PaymentRecordBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费记录
 */

public class PropertyPayRecordFragment extends ATFragment {
    private Activity mContext;
    private Gson gson = new Gson();
    private RecyclerView mRvHistoryProblem;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llContent;
    private LinearLayout llDelay;
    /**
     * Start index of the paid-record page last requested, in steps of 10. Only the paid-record
     * path uses it; the card-list and delay requests carry no offset.
     */
    private int offset;
    private InnerLVAdapter mAdapter;
    private PropertyPaymentRecordRVAdapter mPaymentRecordRVAdapter;
    /**
     * Latest cards from the "sq_get_card_delay_list" reply, replaced as a whole on each successful
     * reply. It stays empty until the first reply, so until then the confirm button only closes
     * the dialog.
     */
    private List<CardDelayBean> mPaymentRecordList = new ArrayList<>();
    /**
     * Built once in init and reused. It is opened from llDelay and dismissed after any delay
     * reply.
     */
    private Dialog mDialogMonthCard;
    private TextView mTvSure;
    private TextView mTvNone;
    private TextView mTvNoCar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_visitorstate, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // findView must run before init, which sets listeners and text on the found views.
        // mContext is set before init because the dialog and both adapters are built with it.
        findView(view);
        mContext = getActivity();
        init();
        // The card-list request runs alongside the paid-list refresh started in init. The replies
        // may arrive in either order, since each branch of onDataCallback touches only its own
        // views.
        sqGetCardDelayList();
    }

    private void findView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.SmartRefreshLayout);
        mRvHistoryProblem = (RecyclerView) view.findViewById(R.id.recyclerView);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mTvNoCar = (TextView) view.findViewById(R.id.tv_no_car);
        llDelay = (LinearLayout) view.findViewById(R.id.ll_delay);
    }

    private void init() {
        initMonthCardDialog();
        // Tapping the delay entry opens the prepared dialog. The entry's visibility is later set
        // by the card-list reply.
        llDelay.setOnClickListener(v -> mDialogMonthCard.show());

        // The empty-state text is fixed here and shown by the paid-list reply only when the first
        // page is empty.
        mTvNoCar.setText(getString(R.string.have_no_delay_pay));

        mRvHistoryProblem.setLayoutManager(new LinearLayoutManager(mContext));

        mPaymentRecordRVAdapter = new PropertyPaymentRecordRVAdapter(mContext);
        mRvHistoryProblem.setAdapter(mPaymentRecordRVAdapter);
        mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                // Advances to the next page of 10 before sending.
                offset += 10;
                getPaidList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // A refresh restarts the paid-record list from its first page.
                offset = 0;
                getPaidList();
            }
        });
        // autoRefresh runs onRefresh above, which resets offset to 0 and requests the first page
        // of paid records.
        mSmartRefreshLayout.autoRefresh();
    }

    private void initMonthCardDialog() {
        mDialogMonthCard = new Dialog(mContext, R.style.nameDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_month_card, null, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // The adapter starts empty; the card-list reply fills it later through setItemList.
        mAdapter = new InnerLVAdapter(mContext);
        listView.setAdapter(mAdapter);

        mTvSure = (TextView) view.findViewById(R.id.tv_sure);
        mTvNone = (TextView) view.findViewById(R.id.tv_none);

        // With monthly cards the confirm button sends the manual delay request; otherwise it only
        // closes the dialog.
        mTvSure.setOnClickListener(v -> {
            if (mPaymentRecordList.size() > 0) {
                sqCardDelay();
            } else {
                mDialogMonthCard.dismiss();
            }
        });

        // The dialog is built once and reused; later card-list replies only swap the adapter's
        // items and the button text.
        mDialogMonthCard.setContentView(view);
    }

    //手动延期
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

    //获取有效包月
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
     * Requests one page of paid records for the current person and village, with paid_type fixed
     * to "101". The page size of 10 matches the offset step used by refresh and load-more.
     */
    private void getPaidList() {
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("cmd", "get_paid_list");
            jsonO.put("person_code", ATApplication.getPerson_code());
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("paid_type", "101");
            jsonO.put("offset", offset);
            jsonO.put("total", 10);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on cmd for the three requests this fragment sends. Each branch closes the loading
     * dialog, and the two list branches also close the refresh and load-more indicators. A missing
     * key throws JSONException, which is caught and printed.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                case "get_paid_list":
                    if (result.equals("success")) {
                        // This local list shares its name with the card-list field but has its own
                        // type; this branch never touches the field.
                        List<PaymentRecordBean> mPaymentRecordList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<PaymentRecordBean>>() {
                        }.getType());
                        // The adapter receives the page together with the offset that requested
                        // it.
                        mPaymentRecordRVAdapter.setList(mPaymentRecordList, offset);
                        if (mPaymentRecordList.size() > 0) {
                            llContent.setVisibility(View.GONE);
                            mSmartRefreshLayout.setNoMoreData(false);
                        } else {
                            // On an empty later page, for example offset 30, offset drops back to
                            // 20, so the next load-more asks for 30 again. On an empty first page
                            // the empty-state view is shown instead.
                            if (offset != 0) {
                                offset -= 10;
                            } else {
                                llContent.setVisibility(View.VISIBLE);
                            }
                            mSmartRefreshLayout.setNoMoreData(true);
                        }
                    }
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    justDissmissDialog();
                    break;
                case "sq_card_delay"://手动延期
                    if (result.equals("success")) {
                        showToast(getString(R.string.manual_delay_success));
                        // After a successful delay the card list is fetched again, so the dialog
                        // and the delay entry follow the new state.
                        sqGetCardDelayList();//手动延期刷新数据
                    } else {
                        showToast(getString(R.string.manual_delay_failed));
                    }
                    // The dialog closes after both success and failure.
                    mDialogMonthCard.dismiss();
                    justDissmissDialog();
                    break;
                case "sq_get_card_delay_list":
                    if (result.equals("success")) {
                        // Replaces the field, so the confirm button's size check uses this reply's
                        // list from now on.
                        this.mPaymentRecordList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<CardDelayBean>>() {
                        }.getType());
                        // A non-empty list hides the "none" text, shows the delay entry and labels
                        // confirm as manual delay. An empty list does the opposite and labels
                        // confirm as close, which matches the two paths in the confirm listener.
                        if (this.mPaymentRecordList.size() > 0) {
                            mTvNone.setVisibility(View.INVISIBLE);
                            llDelay.setVisibility(View.VISIBLE);
                            mTvSure.setText(getString(R.string.manual_delay1));
                        } else {
                            mTvNone.setVisibility(View.VISIBLE);
                            llDelay.setVisibility(View.GONE);
                            mTvSure.setText(getString(R.string.close));
                        }
                        // Copies the cards into the dialog adapter's own list.
                        mAdapter.setItemList(this.mPaymentRecordList);
                    }
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adapter for the dialog's ListView of delayable cards. It keeps its own list, filled only by
     * setItemList, and uses the row position as the item id.
     */
    private static class InnerLVAdapter extends BaseAdapter {
        private List<CardDelayBean> mItemList = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;
        private int mPosition;

        private InnerLVAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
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
         * Clears the list and copies the new items in, so the rows change only through this call.
         * notifyDataSetChanged then redraws the ListView.
         */
        private void setItemList(List<CardDelayBean> itemList) {
            mItemList.clear();
            mItemList.addAll(itemList);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            // A new row is inflated and its holder stored as the tag. A recycled row reuses the
            // holder from its tag and skips findViewById.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_card_delay, parent, false);
                vh.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Each row reads licence, a space, the bill start date, "到" and the bill end date.
            vh.mTvName.setText(mItemList.get(position).getLicence() + " " + mItemList.get(position).getBill_start_date() + "到" + mItemList.get(position).getBill_end_date());

            // Runs on every bind, for both new and recycled rows.
            AutoUtils.autoSize(convertView);

            return convertView;
        }

        class ViewHolder {
            private TextView mTvName;
        }
    }
}
