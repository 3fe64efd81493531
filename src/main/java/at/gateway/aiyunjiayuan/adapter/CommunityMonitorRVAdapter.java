/*
 * Lists community cameras with their name, remark and validity dates, and opens the monitor screen
 * when a row is tapped. setList copies the beans into the adapter's own list and refreshes.
 * Binding sets every text view and installs a click handler. That handler starts
 * MonitorScreenActivity, passing the visit URL from ATApplication and the tapped bean itself as a
 * Parcelable extra.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.VillageCameraBean;
import at.gateway.aiyunjiayuan.ui.activity.MonitorScreenActivity;

import java.util.ArrayList;
import java.util.List;

public class CommunityMonitorRVAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Copy owned by the adapter and refilled only by setList.
     */
    private List<VillageCameraBean> list = new ArrayList<>();

    public CommunityMonitorRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_community_monitor, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<VillageCameraBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvBeginTime;
        private TextView tvEndTime;
        private TextView tvAuthorizeReason;
        private LinearLayout llContent;

        public ViewHolder(View itemView) {
            super(itemView);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvBeginTime = (TextView) itemView.findViewById(R.id.tv_begin_time);
            tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
            tvAuthorizeReason = (TextView) itemView.findViewById(R.id.tv_authorize_reason);
            AutoUtils.autoSize(itemView);
        }

        /**
         * Every bind sets all four text views, and each date is set on both of its branches below,
         * so a recycled row never keeps the previous camera's text.
         */
        public void setData(int position) {
            tvName.setText(list.get(position).getName());
            tvAuthorizeReason.setText(list.get(position).getRemark());
            // The cast needs each VillageCameraBean to implement Parcelable, or the tap throws
            // ClassCastException. The lambda captures this bind's position.
            llContent.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, MonitorScreenActivity.class)
                    .putExtra("villageUrl", ATApplication.getVisitUrl())
                    .putExtra("cameraBean", (Parcelable) list.get(position))));
            // show only the date part of longer date-time strings
            if (!TextUtils.isEmpty(list.get(position).getBegin_date()) && list.get(position).getBegin_date().length() > 10) {
                // A 19-character value is cut to its first 10 characters.
                tvBeginTime.setText(list.get(position).getBegin_date().substring(0, 10));
            } else {
                // Values of ten characters or fewer, as well as empty or null values, are set
                // unchanged, so substring never runs past the end.
                tvBeginTime.setText(list.get(position).getBegin_date());
            }
            // The end date follows the same ten-character rule as the begin date.
            if (!TextUtils.isEmpty(list.get(position).getEnd_date()) && list.get(position).getEnd_date().length() > 10) {
                tvEndTime.setText(list.get(position).getEnd_date().substring(0, 10));
            } else {
                tvEndTime.setText(list.get(position).getEnd_date());
            }
        }
    }
}
