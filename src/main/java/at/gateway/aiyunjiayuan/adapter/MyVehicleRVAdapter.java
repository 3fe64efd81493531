/*
 * Lists VehicleBean items, each row showing the licence, a rent-type title and the lease period.
 * setList replaces the adapter's own copy and refreshes; setData rebinds the row's click to the
 * listener from setOnItemClickListener with the current position. The title text is found by
 * formatting a string and using the result as a resource name, and the period shows only when both
 * dates are long enough to cut.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.VehicleBean;
import at.gateway.aiyunjiayuan.inter.OnItemClickPositionListener;
import at.gateway.aiyunjiayuan.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MyVehicleRVAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Owned copy, replaced wholesale by setList.
     */
    private List<VehicleBean> list = new ArrayList<>();
    private OnItemClickPositionListener mItemClickListener;

    public MyVehicleRVAdapter(Activity context) {
        mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_my_vehicle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlContent;
        private TextView tvName;
        private TextView tvTimeTitle;
        private TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            mRlContent = itemView.findViewById(R.id.rl_content);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvTimeTitle = itemView.findViewById(R.id.tv_time_title);

            AutoUtils.autoSize(itemView);
        }

        public void setData(final int position) {
            // Calls the listener without a null check, so setOnItemClickListener must be called
            // before any row can be tapped.
            mRlContent.setOnClickListener(v -> mItemClickListener.onItemClick(position));
            tvName.setText(list.get(position).getLicence());
            // lease_time10 is formatted with the rent type, the resulting text is used as a string
            // resource name via ResourceUtils, and the id it finds is shown.
            tvTimeTitle.setText(ResourceUtils.getResIdByName(String.format(mContext.getString(R.string.lease_time10), list.get(position).getRent_type()), ResourceUtils.ResourceType.STRING));
            // Both dates need more than 10 characters; a missing date or one of exactly 10
            // characters shows the unknown text instead of a range.
            if (TextUtils.isEmpty(list.get(position).getBegin_date()) || list.get(position).getBegin_date().length() <= 10
                    || TextUtils.isEmpty(list.get(position).getEnd_date()) || list.get(position).getEnd_date().length() <= 10) {
                tvTime.setText(mContext.getString(R.string.unknow));
            } else {
                // Only the first 10 characters of each date are kept, so any time part after them
                // is dropped.
                tvTime.setText(String.format(mContext.getString(R.string._to_), list.get(position).getBegin_date().substring(0, 10), list.get(position).getEnd_date().substring(0, 10)));
            }
        }
    }

    /**
     * The argument must be non-null, since addAll on null throws.
     */
    public void setList(List<VehicleBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickPositionListener listener){
        this.mItemClickListener=listener;
    }
}
