/*
 * Lists strings, each row showing one string with a dustbin image. setList replaces the contents
 * and refreshes all rows. Tapping a row's image reports the view and the row's position to the
 * listener registered through setOnItemClickListener.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanInfoRVAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Holds copies of the caller's strings; setList clears it and copies in a new set.
     */
    private List<String> infoList = new ArrayList<>();
    /**
     * onClick calls this without a null check, so it must be set before any dustbin image is
     * tapped.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    public ScanInfoRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tv_scan_info_new, parent, false);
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
        private ImageView mImgScanDustbin;

        public ScanInfoHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mImgScanDustbin = itemView.findViewById(R.id.img_scan_dustbin);
        }

        public void setData(int position) {
            mTvInfo.setText(infoList.get(position));
            // A new listener is attached on each bind and captures that bind's position. Because
            // setList rebinds every row, the position matches the shown string.
            mImgScanDustbin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            });
        }
    }


    /**
     * Replaces rather than appends; a null list throws NullPointerException from addAll.
     */
    public void setList(List<String> list) {
        infoList.clear();
        infoList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
