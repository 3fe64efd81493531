/*
 * Shows the current person's payment records of paid_type "101" in a paged list and offers a
 * dialog for delay requests. Paging works as in PayRecordFragment: autoRefresh starts at offset 0,
 * and load-more steps by 10. On view creation it also sends "sq_get_card_delay_list". That reply
 * fills the dialog's list, shows or hides the llDelay entry, and sets the confirm button's text.
 * Tapping llDelay opens the dialog, and confirming sends "sq_card_delay" when delay entries exist.
 * On success the delay list is requested again. All three replies meet in onDataCallback and are
 * told apart by "cmd".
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
import at.gateway.aiyunjiayuan.adapter.PaymentRecordRVAdapter;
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

public class PayRecordValueAddFragment extends ATFragment {
    private LinearLayout llContent;
    private TextView mTvNoCar;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRvHistoryProblem;
    private PaymentRecordRVAdapter mPaymentRecordRVAdapter;
    private Gson gson = new Gson();
    private int offset;
    /**
     * Holds the CardDelayBean entries from the last delay-list reply. The confirm button checks
     * its size to choose between sending the request and closing the dialog.
     */
    private List<CardDelayBean> mPaymentRecordList = new ArrayList<>();
    private Dialog mDialogMonthCard;
    private LinearLayout llDelay;
    private InnerLVAdapter mAdapter;
    private TextView mTvSure;
    private TextView mTvNone;
    /**
     * Set in onAttach, so it is available before onViewCreated builds the dialog and the adapters.
     */
    private Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitorstate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findView(view);
        init();
        // Sent after init so that mAdapter, mTvSure and mTvNone exist when the reply arrives. By
        // then autoRefresh has started a "get_paid_list" request too, so two replies can come back
        // in either order.
        sqGetCardDelayList();
    }

    private void findView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.SmartRefreshLayout);
        mRvHistoryProblem = (RecyclerView) view.findViewById(R.id.recyclerView);
        llContent = view.findViewById(R.id.ll_content);
        mTvNoCar = view.findViewById(R.id.tv_no_car);
        llDelay = (LinearLayout) view.findViewById(R.id.ll_delay);
    }

    private void init() {
        // Must run before the llDelay listener and before any reply, since both use
        // mDialogMonthCard and the views created here.
        initMonthCardDialog();
        llDelay.setOnClickListener(view -> mDialogMonthCard.show());
        mTvNoCar.setText(getString(R.string.have_no_delay_pay));
        mRvHistoryProblem.setLayoutManager(new LinearLayoutManager(mContext));
        mPaymentRecordRVAdapter = new PaymentRecordRVAdapter(mContext);
        mRvHistoryProblem.setAdapter(mPaymentRecordRVAdapter);

        mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                offset += 10;
                getPaidList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                offset = 0;
                getPaidList();
            }
        });
        mSmartRefreshLayout.autoRefresh();
    }

    private void initMonthCardDialog() {
        mDialogMonthCard = new Dialog(mContext, R.style.nameDialog);
        // Inflated without a parent because the dialog gets the view through setContentView below.
        View diaview = LayoutInflater.from(mContext).inflate(R.layout.dialog_month_card, null, false);
        ListView listView = (ListView) diaview.findViewById(R.id.listView);
        mAdapter = new InnerLVAdapter(mContext);
        listView.setAdapter(mAdapter);
        mTvSure = (TextView) diaview.findViewById(R.id.tv_sure);
        mTvNone = (TextView) diaview.findViewById(R.id.tv_none);
        // The confirm button sends the delay request when delay entries exist, and otherwise only
        // closes the dialog. Its text changes with whether delay entries
        // exist.
        mTvSure.setOnClickListener(view -> {
            if (mPaymentRecordList.size() > 0) {
                sqCardDelay();
            } else {
                mDialogMonthCard.dismiss();
            }
        });
        mDialogMonthCard.setContentView(diaview);
    }

    /**
     * 功能描述: 增值续期申请
     */
    private void sqCardDelay() {
        // Sends only the command and the village id. The "sq_card_delay" branch of onDataCallback
        // shows the outcome and closes the dialog.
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
     * 功能描述: 增值续期记录
     */
    private void sqGetCardDelayList() {
        // Called on view creation and again after a successful delay request, so the dialog
        // reflects the current entries.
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
     * 功能描述: 获取用户支付记录
     */
    private void getPaidList() {
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("cmd", "get_paid_list");
            jsonO.put("person_code", ATApplication.getPerson_code());
            jsonO.put("village_id", ATApplication.getVisiteId());
            // Sent as a string. PayRecordFragment sends "103" in the same field and is otherwise
            // the same request.
            jsonO.put("paid_type", "101");
            jsonO.put("offset", offset);
            jsonO.put("total", 10);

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
                case "get_paid_list":
                    if (result.equals("success")) {
                        // This local variable has the same name as the field but hides it, so a
                        // payment page never touches the delay entries read by the confirm button.
                        List<PaymentRecordBean> mPaymentRecordList = gson
                                .fromJson(jsonObject.getString("list"), new TypeToken<List<PaymentRecordBean>>() {
                                }.getType());
                        mPaymentRecordRVAdapter.setList(mPaymentRecordList, offset);
                        if (mPaymentRecordList.size() > 0) {
                            llContent.setVisibility(View.GONE);
                            mSmartRefreshLayout.setNoMoreData(false);
                        } else {
                            // Same rollback as in PayRecordFragment: an empty load-more page moves
                            // offset back by 10 so the next load-more asks for the same page
                            // again.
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
                case "sq_get_card_delay_list":
                    if (result.equals("success")) {

                        // Replaces the field with the new list, which the confirm button's click
                        // handler reads on its next tap.
                        mPaymentRecordList = gson
                                .fromJson(jsonObject.getString("list"), new TypeToken<List<CardDelayBean>>() {
                                }.getType());
                        // With entries, the llDelay entry shows, the "none" text is hidden but
                        // keeps its space, and the button offers the delay. Without entries,
                        // llDelay is removed from the layout, the "none" text shows, and the
                        // button only closes the dialog.
                        if (mPaymentRecordList.size() > 0) {
                            mTvNone.setVisibility(View.INVISIBLE);
                            llDelay.setVisibility(View.VISIBLE);
                            mTvSure.setText(getString(R.string.manual_delay1));
                        } else {
                            mTvNone.setVisibility(View.VISIBLE);
                            llDelay.setVisibility(View.GONE);
                            mTvSure.setText(getString(R.string.close));
                        }
                        // The dialog adapter copies the entries into its own list, so later
                        // reassignment of the field does not change what it shows.
                        mAdapter.setItemList(mPaymentRecordList);
                    }
                    // Also stops the refresh header and footer, since this reply may arrive while
                    // a paged load is still in progress.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    justDissmissDialog();
                    break;
                case "sq_card_delay":
                    if (result.equals("success")) {
                        showToast(getString(R.string.manual_delay_success));
                        // Requests the delay list again so the dialog and llDelay reflect the
                        // state after the request.
                        sqGetCardDelayList();
                    } else {
                        showToast(getString(R.string.manual_delay_failed));
                    }
                    // The dialog closes on both success and failure, after the toast.
                    mDialogMonthCard.dismiss();
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds its own copy of the delay entries for the dialog's ListView. It is static, so it uses
     * only the context passed in and none of the fragment's fields.
     */
    private static class InnerLVAdapter extends BaseAdapter {
        private List<CardDelayBean> mItemList = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;
        private int mPosition;

        private InnerLVAdapter(Context mContext) {
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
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
            // The position serves as the id, so ids are not stable when the list changes.
            return position;
        }

        /**
         * Clears and then refills its own list rather than keeping the caller's list, then tells
         * the ListView to redraw.
         */
        private void setItemList(List<CardDelayBean> mItemList) {
            this.mItemList.clear();
            this.mItemList.addAll(mItemList);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated only when no recycled view is given. Its ViewHolder is stored
            // as the tag so a reused row skips findViewById.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_card_delay, parent, false);
                vh.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Each row reads the licence, a space, the start date, "到" and then the end date, all
            // taken from the entry at this position.
            vh.mTvName.setText(mItemList.get(position).getLicence() + " " + mItemList.get(position).getBill_start_date() +
                    "到" + mItemList.get(position).getBill_end_date());
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        class ViewHolder {
            private TextView mTvName;
        }
    }
}
