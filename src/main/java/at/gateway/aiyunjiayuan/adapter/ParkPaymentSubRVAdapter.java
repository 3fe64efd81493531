/*
 * Lists a visitor's cars after the first one, each with licence, name and formatted visit time,
 * from a list shared with the caller rather than copied. Row positions are one less than list
 * indexes, both when binding and in what a tap reports, so the listener must add one to find the
 * car in the list.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.VisitorCarBean;
import at.gateway.aiyunjiayuan.inter.OnItemClickPositionListener;

import java.util.List;

/**
 * The visitors' cars after the first one (which the card itself shows): row p shows list element
 * p + 1, and a tap reports the row position.
 */
public class ParkPaymentSubRVAdapter extends RecyclerView.Adapter<ParkPaymentSubRVAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The caller's own list; changes to it show here once the adapter is notified.
     */
    private final List<VisitorCarBean> list;
    private OnItemClickPositionListener onItemClickPositionListener;

    public ParkPaymentSubRVAdapter(Context context, List<VisitorCarBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_park_payment_sub, parent, false));
    }

    @Override
    public int getItemCount() {
        // The first car is left out, and max keeps an empty list at zero rows instead of -1.
        // Example: three cars give two rows, while one car or none gives zero.
        return Math.max(0, list.size() - 1);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Row 0 shows element 1, row 1 shows element 2, and so on.
        VisitorCarBean car = list.get(position + 1);
        holder.tvLincese.setText(car.getLicence());
        holder.tvName.setText(car.getName());
        // The visit-time string resource is a format with one slot, filled with the car's time.
        holder.tvTime.setText(String.format(mContext.getString(R.string.visite_time__), car.getTime()));
        // Reports the row position, not the list index.
        holder.rlContent.setOnClickListener(v -> onItemClickPositionListener.onItemClick(position));
    }

    public void setOnItemClickPositionListener(OnItemClickPositionListener listener) {
        onItemClickPositionListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout rlContent;
        final TextView tvLincese;
        final TextView tvName;
        final TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            rlContent = itemView.findViewById(R.id.rl_content);
            tvLincese = itemView.findViewById(R.id.tv_lincese);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            // Scales the inflated row's sizes once, when the holder is made.
            AutoUtils.autoSize(itemView);
        }
    }
}
