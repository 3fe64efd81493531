/*
 * Shows a grid of named service tiles from a list the adapter copies in through setLists, and
 * reports a tapped tile to one listener with its bean and position. The listener is looked up at
 * tap time, so it may be set before or after the list.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.PaymentBean;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The service grid of a tab: one tile a service, named; a tap reports the tile.
 */
public class OnlinePropertyRVAdapter extends RecyclerView.Adapter<OnlinePropertyRVAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Replaced as a whole by setLists; the caller's list is copied into it, not kept.
     */
    private List<PaymentBean> list = new ArrayList<>();
    private OnRecyclerViewItemClickListener<PaymentBean> listener;

    public OnlinePropertyRVAdapter(Context context) {
        this.mContext = context;
    }

    public void setLists(List<PaymentBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<PaymentBean> listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_online_property, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, a tap does nothing.
            if (listener != null) {
                // The bean is read at tap time from the current list, at the position captured
                // when the row was bound.
                listener.onItemClick(v, list.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
