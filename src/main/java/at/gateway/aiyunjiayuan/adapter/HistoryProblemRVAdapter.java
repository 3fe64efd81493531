/*
 * Lists work orders from HistoryProblemBean items, one row each, with a status label whose text
 * and colour are chosen from the order's numeric work state. setLists pages data in, where offset
 * 0 replaces the rows and any other offset appends. Tapping a row opens HistoryProblemActivity
 * with the order's code as "work_code". notice() lets a caller redraw every row without touching
 * the data.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.HistoryProblemBean;
import at.gateway.aiyunjiayuan.ui.activity.HistoryProblemActivity;

import java.util.ArrayList;
import java.util.List;

public class HistoryProblemRVAdapter extends RecyclerView.Adapter {

    private Dialog callDialog;

    private List<HistoryProblemBean> historyProblemBeanlist = new ArrayList<>();
    /**
     * Typed as Context although the constructor takes an Activity; only startActivity, string and
     * colour lookups are used through it.
     */
    private Context mContext;

    public HistoryProblemRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_history_problem, parent, false);
        RecyclerView.ViewHolder holder = new PropertyRecordHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PropertyRecordHolder mPropertyRecordHolder = (PropertyRecordHolder) holder;
        mPropertyRecordHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return historyProblemBeanlist.size();
    }

    /**
     * Offset 0 clears before adding, so the first page replaces stale rows. For example, offset 0
     * with 20 items leaves 20 rows, and offset 20 with 5 more leaves 25. A null lists argument
     * makes addAll throw.
     */
    public void setLists(List<HistoryProblemBean> lists, int offset) {
        if (offset == 0) {
            this.historyProblemBeanlist.clear();
        }
        historyProblemBeanlist.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows from the current list; use it after items were changed elsewhere without
     * going through setLists.
     */
    public void notice() {
        notifyDataSetChanged();
    }


    public class PropertyRecordHolder extends RecyclerView.ViewHolder {

        private LinearLayout llContent;
        private TextView tvSummary;
        private TextView tvSponsor;
        private TextView tvDay;
        private TextView tvModule;
        private TextView tvDeal;
        private TextView tvDetail;

        private PropertyRecordHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            llContent = itemView.findViewById(R.id.ll_content);
            tvSummary = itemView.findViewById(R.id.tv_summary);
            tvSponsor = itemView.findViewById(R.id.tv_sponsor);
            tvDay = itemView.findViewById(R.id.tv_date);
            tvModule = itemView.findViewById(R.id.tv_module);
            tvDeal = itemView.findViewById(R.id.tv_deal);
            tvDetail = itemView.findViewById(R.id.tv_detail);
        }

        /**
         * Fills one row and rewires its click for this position. Every view that a state branch
         * touches must be set in each branch, because holders are recycled between rows.
         */
        public void setData(final int position) {
            llContent.setOnClickListener(view -> {
                // The code is read at click time from the list, so it reflects whatever item sits
                // at the captured position when tapped.
                String work_code = historyProblemBeanlist.get(position).getCode();
                mContext.startActivity(new Intent(mContext, HistoryProblemActivity.class)
                        .putExtra("work_code", work_code));
            });
            // Keeps the first 16 characters, so a "yyyy-MM-dd HH:mm:ss" value shows as "yyyy-MM-dd
            // HH:mm". A create_time shorter than 16 characters makes substring throw
            // StringIndexOutOfBoundsException.
            tvDay.setText(historyProblemBeanlist.get(position).getCreate_time().substring(0, 16));
            tvSummary.setText(historyProblemBeanlist.get(position).getOrder_kind_remark());
            // create_person_s is a format string whose single placeholder receives the work name.
            tvSponsor.setText(String.format(mContext.getString(R.string.create_person_s),
                    historyProblemBeanlist.get(position).getWork_name()));
            tvDetail.setText(historyProblemBeanlist.get(position).getOrder_detail());
            // State mapping: 101 is pending with the handler line hidden; 102–104 are in hand; 105
            // is confirming; 106 is finished; 107 is suspended. A state matching no case changes
            // nothing here, so the status and handler views keep what the holder showed for its
            // previous row.
            switch (historyProblemBeanlist.get(position).getWork_state()) {
                case 101:
                    tvModule.setVisibility(View.GONE);
                    tvDeal.setText(mContext.getString(R.string.pending));
                    tvDeal.setTextColor(mContext.getResources().getColor(R.color._F7895E));
                    break;
                case 102:
                case 103:
                case 104:
                    tvModule.setVisibility(View.VISIBLE);
                    // handler_ is formatted with the accept name; states 102 through 106 all show
                    // this handler line.
                    tvModule.setText(String.format(mContext.getString(R.string.handler_),
                            historyProblemBeanlist.get(position).getAccept_name()));
                    tvDeal.setText(mContext.getString(R.string.in_hand));
                    tvDeal.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                    break;
                case 105:
                    tvModule.setVisibility(View.VISIBLE);
                    tvModule.setText(String.format(mContext.getString(R.string.handler_),
                            historyProblemBeanlist.get(position).getAccept_name()));
                    tvDeal.setText(mContext.getString(R.string.confirming));
                    tvDeal.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                    break;
                case 106:
                    tvModule.setVisibility(View.VISIBLE);
                    tvModule.setText(String.format(mContext.getString(R.string.handler_),
                            historyProblemBeanlist.get(position).getAccept_name()));
                    // A null or empty comment score means the order has not been rated yet, so the
                    // label invites an evaluation. Any other score shows it as done in the lighter
                    // colour.
                    if (TextUtils.isEmpty(historyProblemBeanlist.get(position).getComment_score())) {
                        tvDeal.setText(mContext.getString(R.string.go_to_evaluate));
                        tvDeal.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                    } else {
                        tvDeal.setText(mContext.getString(R.string.had_done));
                        tvDeal.setTextColor(mContext.getResources().getColor(R.color._9AAFF2));
                    }
                    break;
                case 107:
                    tvModule.setVisibility(View.GONE);
                    tvDeal.setText(mContext.getString(R.string.had_suspend));
                    tvDeal.setTextColor(mContext.getResources().getColor(R.color._9AAFF2));
                    break;
            }
        }


    }


}
