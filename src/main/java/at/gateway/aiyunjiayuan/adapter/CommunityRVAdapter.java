/*
 * Shows community activity rows, and a tap on any row opens ActivityDetailActivity. setLists
 * clears the adapter's list when offset is 0 and appends otherwise, then refreshes all rows.
 * Binding only installs the click handler on each row.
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
import at.gateway.aiyunjiayuan.bean.AlertCheckBean;
import at.gateway.aiyunjiayuan.ui.activity.ActivityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CommunityRVAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Filled by setLists and grows across calls made with a nonzero offset.
     */
    private List<AlertCheckBean> list = new ArrayList<>();

    public CommunityRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_community, parent, false);
        AlertCheckHolder holder = new AlertCheckHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlertCheckHolder alertCheckHolder = (AlertCheckHolder) holder;
        alertCheckHolder.setData(position);
    }


    @Override
    public int getItemCount() {
        return 5;
    }

    public class AlertCheckHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlContent;
        private TextView mTvActivityName, mTvActivityType, mTvActivityUser, mTvBeginTime, mTvEndTime;

        public AlertCheckHolder(View itemView) {
            super(itemView);
            mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            mTvActivityName = (TextView) itemView.findViewById(R.id.tv_activity_name);
            mTvActivityType = (TextView) itemView.findViewById(R.id.tv_activity_type);
            mTvActivityUser = (TextView) itemView.findViewById(R.id.tv_activity_user);
            mTvBeginTime = (TextView) itemView.findViewById(R.id.tv_begin_time);
            mTvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
            AutoUtils.autoSize(itemView);
        }

        public void setData(final int position) {
            // The handler passes no extras, so every row opens the detail screen in the same way.
            mRlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityDetailActivity.class);
                    // Starting the activity straight from mContext works because the constructor
                    // takes an Activity, so no new-task flag is needed.
                    mContext.startActivity(intent);
                }
            });
        }
    }
    /**
     * With offset 0 and 10 items the list holds 10. A following call with offset 10 and 10 more
     * items leaves 20. Any nonzero offset appends, and its value is never used as an index.
     */
    public void setLists(List<AlertCheckBean> list,int offset) {
        if (offset==0){
        this.list.clear();

        }

        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
