/*
 * Shows pass records in a RecyclerView, one row per PassBean with its move-away text, carry time,
 * building info and owner name. The hosting screen feeds pages through setList, where offset 0
 * replaces the rows and any other offset appends to them. Each bind reads the item at its position
 * and sets the row's click to launch GoodsPassManageDetailActivity for result, passing the item's
 * id as "code". The result then returns to the constructor's Activity under
 * GoodsPassManagementActivity.REQUEST_CODE_DETAIL.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.PassBean;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassManageDetailActivity;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassManagementActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsPassWaitRVAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: setList copies the caller's elements in, so later changes to the
     * caller's list are not seen until setList is called again.
     */
    private List<PassBean> list = new ArrayList<>();
    /**
     * Held as an Activity rather than a Context because the row click needs
     * startActivityForResult.
     */
    private Activity mContext;

    public GoodsPassWaitRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_goods_pass_wait, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder gridVh = (ViewHolder) holder;
        gridVh.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Paging rule: offset 0 starts over, any other value appends. For example, (10 items, offset
     * 0) gives 10 rows, then (10 items, offset 10) gives 20 rows. A null mList makes addAll throw.
     */
    public void setList(List<PassBean> mList, int offset) {
        if (offset == 0)
            list.clear();
        list.addAll(mList);
        // A full refresh is used because the clear path and the append path both change the row
        // set.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvReason;
        private TextView mTvRoomNumber;
        private TextView mTvMovingTime;
        private TextView mTvPerson;
        private LinearLayout llContent;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            llContent = itemView.findViewById(R.id.ll_content);
            mTvReason = itemView.findViewById(R.id.tv_reason);
            mTvRoomNumber = itemView.findViewById(R.id.tv_room_number);
            mTvMovingTime = itemView.findViewById(R.id.tv_moving_time);
            mTvPerson = itemView.findViewById(R.id.tv_person);

        }

        /**
         * The lambda captures the bind-time position; setList always calls notifyDataSetChanged,
         * which rebinds the rows, so the captured index stays in step with the list.
         */
        public void setData(final int position) {
            mTvReason.setText(list.get(position).getMove_away());
            mTvMovingTime.setText(list.get(position).getCarry_time());
            mTvRoomNumber.setText(list.get(position).getBuilding_info());
            mTvPerson.setText(list.get(position).getOwner_name());
            llContent.setOnClickListener(view -> mContext.startActivityForResult(new Intent(mContext, GoodsPassManageDetailActivity.class)
                    .putExtra("code", list.get(position).getId()), GoodsPassManagementActivity.REQUEST_CODE_DETAIL));
        }
    }
}
