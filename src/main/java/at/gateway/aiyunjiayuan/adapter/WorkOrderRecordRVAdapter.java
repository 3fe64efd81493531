/*
 * Lists work-order records, each row showing the worker name, the kind remark, a type label, and
 * either the creation time or a suspended state. Tapping a row opens the detail screen. setLists
 * replaces or extends the backing list and redraws, and each inner ViewHolder reads that same
 * outer list by position when bound.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.OrderCenterBean;
import at.gateway.aiyunjiayuan.ui.activity.WorkOrderDetailActivity;
import at.gateway.aiyunjiayuan.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderRecordRVAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Shared with the inner ViewHolder class, which indexes into it directly on every bind.
     */
    private List<OrderCenterBean> list = new ArrayList<>();

    public WorkOrderRecordRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_work_order_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Offset 0 starts over with a fresh page and any other offset appends; the whole list is then
     * redrawn.
     */
    public void setLists(List<OrderCenterBean> list, int offset) {
        if (offset == 0) {
            this.list.clear();
        }
        this.list.addAll(list);

        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlContent;
        private TextView mTvSponsorName;
        private TextView mTvKeyword;
        private TextView mTvType;
        private TextView tvTitle;
        private TextView mTvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            mTvSponsorName = (TextView) itemView.findViewById(R.id.tv_sponsor_name);
            mTvKeyword = (TextView) itemView.findViewById(R.id.tv_keyword);
            mTvType = (TextView) itemView.findViewById(R.id.tv_type);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            // Rescales the row's dimensions through AutoUtils once its child views have been
            // found.
            AutoUtils.autoSize(itemView);
        }

        public void setData(final int position) {
            mTvSponsorName.setText(list.get(position).getWork_name());
            mTvKeyword.setText(list.get(position).getOrder_kind_remark());
            // The type label is read from SPUtils under "order_type" followed by the order type,
            // so type 2 reads key "order_type2". If nothing is stored there it falls back to the
            // online-consult string. Concatenating "" turns whatever is returned into a String.
            mTvType.setText(SPUtils.get(mContext, "order_type" + list.get(position).getOrder_type(), mContext.getString(R.string.online_consult)) + "");
            // Work state 107 replaces the time with a suspended label and retitles the row with
            // the state label.
            if (list.get(position).getWork_state() == 107) {
                mTvTime.setText(mContext.getString(R.string.suspend_order));
                tvTitle.setText(mContext.getString(R.string.state_));
            } else {
                // Only the first 16 characters of create_time are shown, so the value must be at
                // least 16 characters long or substring throws.
                mTvTime.setText(list.get(position).getCreate_time().substring(0, 16));
                tvTitle.setText(mContext.getString(R.string.voice_gateway_time));
            }

            // The tap reads the code at the bound position when it happens and passes it to
            // WorkOrderDetailActivity as the "work_code" extra.
            mRlContent.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, WorkOrderDetailActivity.class)
                    .putExtra("work_code", list.get(position).getCode())));
        }
    }
}
