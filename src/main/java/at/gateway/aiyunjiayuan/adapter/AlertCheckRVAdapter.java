/*
 * Lists alarm records in a RecyclerView and opens a detail screen when one is tapped. setLists
 * either resets or extends the backing list and then redraws every row. Each holder binds the
 * alarm's system, type, device and time text. A tap starts AlertDetailActivity with the bean as a
 * Parcelable extra under the key "AlertCheckBean".
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.AlertCheckBean;
import at.gateway.aiyunjiayuan.ui.activity.AlertDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AlertCheckRVAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Backing rows, which setLists replaces on offset 0 and extends otherwise.
     */
    private List<AlertCheckBean> list = new ArrayList<AlertCheckBean>();

    public AlertCheckRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_rv_alert_check, parent, false);
        // All rows share one layout, so viewType is not consulted.
        AlertCheckHolder alertCheckHolder = new AlertCheckHolder(view);
        return alertCheckHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlertCheckHolder alertCheckHolder = (AlertCheckHolder) holder;
        alertCheckHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * offset 0 marks a fresh load and clears the old rows first. Any other offset appends, and the
     * whole list is redrawn in both cases.
     */
    public void setLists(List<AlertCheckBean> list, int offset) {
        if (offset == 0)
            this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class AlertCheckHolder extends RecyclerView.ViewHolder {

        private TextView mTvAlertName;
        private TextView mTvAlertType;
        private RelativeLayout mRlContent;
        private TextView mTvAddress;
        private TextView mTvAlertTime;

        public AlertCheckHolder(View itemView) {
            super(itemView);
            mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            mTvAlertName = (TextView) itemView.findViewById(R.id.tv_alert_name);
            mTvAlertType = (TextView) itemView.findViewById(R.id.tv_alert_type);
            mTvAddress = (TextView) itemView.findViewById(R.id.tv_alert_address);
            mTvAlertTime = (TextView) itemView.findViewById(R.id.tv_alert_time);
            AutoUtils.autoSize(itemView);
        }

        /**
         * The click listener reads list.get(position) when the row is tapped, using the position
         * captured at this bind. A full refresh rebinds every row, which replaces the listener.
         */
        public void setData(final int position) {
            mTvAlertName.setText(list.get(position).getAlarm_sys());
            mTvAlertType.setText(list.get(position).getAlarm_type());
            mTvAddress.setText(list.get(position).getAlarm_device());
            mTvAlertTime.setText(list.get(position).getAlarm_time());
            mRlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean goes out as a Parcelable extra keyed "AlertCheckBean". The cast
                    // fails at runtime if the bean type does not implement Parcelable.
                    mContext.startActivity(new Intent(mContext, AlertDetailActivity.class).putExtra("AlertCheckBean", (Parcelable) list.get(position)));
                }
            });
        }
    }
}
