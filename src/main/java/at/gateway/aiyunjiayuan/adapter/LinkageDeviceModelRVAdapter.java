/*
 * Shows each stream's name in one row layout and passes the tapped stream and its bound position
 * to the listener. setLists copies the streams into the adapter's own list and redraws.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.Stream;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The streams (properties) of a device; a tap passes the stream to the listener.
 */
public class LinkageDeviceModelRVAdapter extends RecyclerView.Adapter {
    private final Activity mContext;
    private final List<Stream> list = new ArrayList<>();
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public LinkageDeviceModelRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_linkage_device_model, parent, false);
        AutoUtils.autoSize(view);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass serves as the
        // holder; the name view is then looked up on every bind instead of once.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The stream and position are captured on each bind; the redraw after each setLists
        // rebinds them.
        Stream stream = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(stream.getStream_name());
        // No null check here, so setOnItemClickListener must be called before a row can be tapped.
        holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, stream, position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** A null list shows nothing. */
    public void setLists(List<Stream> lists) {
        // The caller's list is copied, so later changes to it are not shown until the next
        // setLists.
        list.clear();
        if (lists != null) {
            list.addAll(lists);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
