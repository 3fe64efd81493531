/*
 * Shows each gateway sub-device kind with its name and a picture that Glide loads from img_url.
 * setLists copies the kinds into the adapter's own list and redraws. Each holder's setData binds
 * by position and hands the tapped sub-device and its position to the listener.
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
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import com.bumptech.glide.Glide;
import com.jd.smartcloudmobilesdk.gateway.GatewaySubDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of sub-device a gateway takes; a tap passes the kind to the listener.
 */
public class GatewayRVAdapter extends RecyclerView.Adapter {
    private final Activity mContext;
    private final List<GatewaySubDevice> list = new ArrayList<>();
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public GatewayRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rv_gateway_sub_device, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Copies the given kinds, so the caller may reuse or change its list afterwards.
     */
    public void setLists(List<GatewaySubDevice> lists) {
        list.clear();
        list.addAll(lists);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgDevice;
        private final TextView tvName;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            imgDevice = itemView.findViewById(R.id.img_device);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        private void setData(int position) {
            GatewaySubDevice subDevice = list.get(position);
            tvName.setText(subDevice.name);
            // Glide ties the load to the activity and replaces any earlier request on this reused
            // view.
            Glide.with(mContext).load(subDevice.img_url).into(imgDevice);
            // The listener is called without a null check, so setOnItemClickListener must be
            // called before any row can be tapped.
            itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, subDevice, position));
        }
    }
}
