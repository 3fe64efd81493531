/*
 * Lists door locks with their online state. A state of "0" shows an offline label in the _E85D3E
 * colour, the offline icon and how long the lock has been offline. Any other state shows online,
 * the _A5ACB8 colour and an empty time. setList replaces the adapter's own copy and redraws every
 * row. The inner holder reads that copy by position.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.DoorStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * disc：门锁 --门锁状态
 */
public class DoorStatusRVAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own copy, filled only through setList.
     */
    private List<DoorStatusBean> list = new ArrayList<>();

    private Activity mContext;

    public DoorStatusRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_door_status, parent, false);
        return new OpenDoorRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OpenDoorRecordHolder openDoorRecordHolder = (OpenDoorRecordHolder) holder;

        openDoorRecordHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Copies the given entries rather than keeping the caller's list; ArrayList.addAll throws on a
     * null argument.
     */
    public void setList(List<DoorStatusBean> doorOpenRecordList) {
        list.clear();

        list.addAll(doorOpenRecordList);

        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so it can read the adapter's list and mContext directly.
     */
    public class OpenDoorRecordHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvStatus;
        private ImageView imgStatus;
        private TextView tvStatusTime;

        public OpenDoorRecordHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            imgStatus = (ImageView) itemView.findViewById(R.id.img_status);
            tvStatusTime = (TextView) itemView.findViewById(R.id.tv_status_time);
        }

        public void setData(int position) {

            tvName.setText(list.get(position).getName());

            // State is compared as a string, so any value other than "0", including null, is
            // treated as online.
            if("0".equals(list.get(position).getState())){
                tvStatus.setText("离线");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color._E85D3E));
                imgStatus.setImageResource(R.drawable.outline);
                // The timeout string must parse as a long, otherwise Long.parseLong throws
                // NumberFormatException.
                tvStatusTime.setText(getTime(Long.parseLong(list.get(position).getTimeout())));

            }else {
                tvStatus.setText("在线");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color._A5ACB8));
                imgStatus.setImageResource(R.drawable.online);
                // Clears the time text so a recycled offline row shows no stale duration.
                tvStatusTime.setText("");
            }
        }
    }

    /**
     * Treats time as minutes and builds days, hours and minutes, skipping any part that is zero.
     * For example 1505 gives 1 day, 65/60 = 1 hour and 5 minutes, so "1天1时5分". 120 gives "2时", and
     * 0 gives an empty string.
     */
    private String getTime(long time){
        String longDay = time / 1440 + "";
        String longHours = time % 1440 / 60 + "";
        String longMinutes = time % 60 +"";

        String all = "";

        if(!"0".equals(longDay)){
            all = all + longDay +"天";
        }

        if(!"0".equals(longHours)){
            all = all + longHours +"时";
        }

        if(!"0".equals(longMinutes)){
            all = all + longMinutes +"分";
        }

        return all;
    }

}
