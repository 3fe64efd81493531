/*
 * Shows one name per declared person and keeps the index of the highlighted row in select. A tap
 * stores the tapped position and rebinds every row, so only that row takes the highlight colour.
 * It then reports the bean and position to the listener.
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
import at.gateway.aiyunjiayuan.bean.PreventEpidemicBean;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * The declared persons of the household in a row; the one picked (the first at start) is
 * highlighted and handed to the listener, whose calendar then shows that person's clock-ins.
 */
public class ClockInPersonRVAdapter extends RecyclerView.Adapter<ClockInPersonRVAdapter.ViewHolder> {
    private final Activity mContext;
    private final List<PreventEpidemicBean> list;
    /**
     * Starts at 0, so the first row is highlighted before any tap; the value is not checked
     * against the list size.
     */
    private int select;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public ClockInPersonRVAdapter(Activity context, List<PreventEpidemicBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rv_clock_in_person, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        // Each bind sets the colour in both cases, so a recycled holder never keeps an old
        // highlight.
        holder.tvName.setTextColor(mContext.getResources().getColor(position == select ? R.color._5F7EE1 : R.color._515669));
        holder.itemView.setOnClickListener(v -> {
            // position is the value captured at bind time; notifyDataSetChanged below rebinds all
            // rows, which refreshes the captured values.
            select = position;
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, list.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter may be created before the data is known.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            AutoUtils.autoSize(itemView);
        }
    }
}
