package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.ChildItem;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * The values a stream can take; the one chosen before (selected) is checked, none while nothing was
 * chosen, and a tap checks a row and passes it to the listener.
 */
public class LinkageStatusChooseRVAdapter extends RecyclerView.Adapter {
    private final Activity mContext;
    private final List<ChildItem> list;
    private int checked;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public LinkageStatusChooseRVAdapter(Activity context, List<ChildItem> list, int position) {
        mContext = context;
        this.list = list;
        this.checked = -1; // no row until one is restored or tapped: the caller's position is not a choice
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                checked = i;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_linkage_status_choose, parent, false);
        AutoUtils.autoSize(view);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildItem item = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(item.getChildName());
        holder.itemView.findViewById(R.id.img_check).setVisibility(position == checked ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            checked = position;
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
