/*
 * Lists VIP records with a name, a begin date, and a valid or expired label, and forwards row taps
 * to a listener set from outside. setLists replaces the adapter's own copy of the records and
 * redraws. Each bind reads the record at its position and computes the label through isOutOfDate
 * against the current clock.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.VipRecordBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VipRecordRVAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<VipRecordBean> list = new ArrayList<>();
    /**
     * Parses end dates in this pattern using the default locale and time zone. SimpleDateFormat is
     * not thread-safe, so this shared instance must not be used from several threads at once.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Stays null until setOnItemClickListener is called. Rows invoke it on tap, so it must be set
     * before the user can tap a row.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public VipRecordRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_vip_record, parent, false);
        NoticeCenterHolder noticeCenterHolder = new NoticeCenterHolder(view);
        return noticeCenterHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoticeCenterHolder noticeCenterHolder = (NoticeCenterHolder) holder;
        noticeCenterHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class NoticeCenterHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlContent;
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvValid;

        public NoticeCenterHolder(View itemView) {
            super(itemView);
            mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvValid = (TextView) itemView.findViewById(R.id.tv_valid);
            AutoUtils.autoSize(itemView);
        }

        /**
         * The click listener is replaced at every bind and captures the position current at that
         * bind.
         */
        public void setData(final int position) {
            mTvName.setText(list.get(position).getName());
            mTvTime.setText(list.get(position).getBegin_date());
            mTvValid.setText(isOutOfDate(list.get(position).getEnd_date()));
            mRlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            });
        }
    }

    /**
     * Puts the given records in place of the old ones and redraws every row. An empty list clears
     * the view.
     */
    public void setLists(List<VipRecordBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Returns the expired label when the current time is later than the parsed end time, and the
     * valid label otherwise. An end date that fails to parse leaves end_time at 0, so that record
     * is reported as expired. An end time exactly equal to the current time still counts as valid.
     */
    public String isOutOfDate(String end_date) {
        long end_time = 0;
        try {
            Date date = sdf.parse(end_date);
            end_time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (System.currentTimeMillis() > end_time) {
            return mContext.getString(R.string.expired1);
        }
        return mContext.getString(R.string.valid);
    }

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
