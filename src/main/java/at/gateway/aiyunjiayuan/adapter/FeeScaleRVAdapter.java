/*
 * Binds each fee bean's name, service kind, fee and remark into one row, and forwards taps, with
 * the bean and position, to an optional listener.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.FeeScaleBean;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费标准: the village's service fees, one row each (name, kind of service, fee, remark).
 */
public class FeeScaleRVAdapter extends RecyclerView.Adapter<FeeScaleRVAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Starts empty, so getItemCount works before setLists; after setLists it is the caller's own
     * list.
     */
    private List<FeeScaleBean> list = new ArrayList<>();
    private OnRecyclerViewItemClickListener<FeeScaleBean> mOnItemClickListener;

    public FeeScaleRVAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list, not a copy, so changes the caller makes to it appear at the next
     * redraw. The list must not be null, since getItemCount calls size on it.
     */
    public void setLists(List<FeeScaleBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<FeeScaleBean> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rv_fee_scale, parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FeeScaleBean bean = list.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvType.setText(bean.getService_type_msg());
        holder.tvFee.setText(bean.getFee_standard());
        holder.tvRemark.setText(bean.getService_remark());
        // The bean and position are captured when the row is bound; each setLists rebinds, so they
        // follow the current list.
        holder.itemView.setOnClickListener(v -> {
            // A tap before a listener is set is ignored.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, bean, position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvType;
        final TextView tvFee;
        final TextView tvRemark;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvType = itemView.findViewById(R.id.tv_type);
            tvFee = itemView.findViewById(R.id.tv_fee);
            tvRemark = itemView.findViewById(R.id.tv_remark);
            // Scales the row's views once, when the holder is created.
            AutoUtils.autoSize(itemView);
        }
    }
}
