/*
 * Lists the info text of ScanInfoBean entries, one per row. setList replaces the contents and
 * redraws every row, and each bind shows the entry's getInfo value. The rows have no click
 * handling.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.ScanInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ScanResultInfoRVAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Holds copies of the caller's beans; only setList changes it.
     */
    private List<ScanInfoBean> infoList = new ArrayList<>();


    public ScanResultInfoRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_scan_info, parent, false);
        ScanInfoHolder scanInfoHolder = new ScanInfoHolder(view);
        return scanInfoHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScanInfoHolder scanInfoHolder = (ScanInfoHolder) holder;
        scanInfoHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public class ScanInfoHolder extends RecyclerView.ViewHolder {
        private TextView mTvInfo;

        public ScanInfoHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mTvInfo = itemView.findViewById(R.id.tv_info);
        }

        public void setData(int position) {
            // Each bind reads the bean at the position and sets only its info text.
            mTvInfo.setText(infoList.get(position).getInfo());
        }
    }


    /**
     * Clears before copying, so each call fully replaces the shown entries; a null list throws
     * NullPointerException.
     */
    public void setList(List<ScanInfoBean> list) {
        infoList.clear();
        infoList.addAll(list);
        notifyDataSetChanged();
    }
}
