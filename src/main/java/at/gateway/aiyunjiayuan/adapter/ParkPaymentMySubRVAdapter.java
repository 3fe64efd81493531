/*
 * Shows the cars in a CarBean list in a RecyclerView, leaving out the first entry, with each row's
 * name and plate number. Taps are passed to an OnItemClickPositionListener. The row count is one
 * less than the list size, and every row position is shifted by one both when reading the list and
 * when reporting a click. As a result, the positions the listener receives index the full list,
 * not the rows.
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
import at.gateway.aiyunjiayuan.bean.CarBean;
import at.gateway.aiyunjiayuan.inter.OnItemClickPositionListener;

import java.util.List;

public class ParkPaymentMySubRVAdapter extends RecyclerView.Adapter{

    public OnItemClickPositionListener onItemClickPositionListener;

    /**
     * Keeps a reference to the given list rather than a copy, so later changes to that list show
     * up on the next refresh. The context argument is not stored.
     */
    public ParkPaymentMySubRVAdapter(Context context, List<CarBean> list) {
        this.list = list;
    }

    private List<CarBean> list;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_park_payment_sub_my, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // One less than the list size because element 0 is never shown. A list of three cars
        // yields two rows.
        return list.size()-1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder=(ViewHolder)holder;
        viewHolder.setData(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlContent;
        private TextView tvLincese;
        private TextView tvParkName;

        public ViewHolder(View itemView){
            super(itemView);
            rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            tvLincese = (TextView) itemView.findViewById(R.id.tv_lincese);
            tvParkName = (TextView) itemView.findViewById(R.id.tv_park_name);
            AutoUtils.autoSize(itemView);
        }

        public void setData(int position){
            // Reports position+1 so the listener gets the index in the full list: tapping row 0
            // reports 1. The listener field is read at tap time, so setOnItemClickPositionListener
            // must have been called before any row is tapped.
            rlContent.setOnClickListener(view-> onItemClickPositionListener.onItemClick(position+1));

            // Row p shows list element p+1, matching the shortened count in getItemCount. Row 1 of
            // a three-car list shows element 2.
            tvParkName.setText(list.get(position+1).getName());
            tvLincese.setText(list.get(position+1).getCarNo());
        }
    }

    public void setOnItemClickPositionListener(OnItemClickPositionListener onItemClickPositionListener) {
        this.onItemClickPositionListener = onItemClickPositionListener;
    }

}
