/*
 * Backs a RecyclerView list of goods-pass applications still waiting for review. Each row shows
 * only the move-away text, carry time, building info and owner name. Pages arrive through setList
 * into one shared backing list. A row click opens the detail screen for a result, which returns to
 * the Activity given to the constructor.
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

/**
 * 待审核
 */
public class GoodsPassNoManageRVAdapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity, since the click handler calls startActivityForResult on it.
     */
    private Activity mContext;
    private List<PassBean> list = new ArrayList<>();

    public GoodsPassNoManageRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_goods_pass_wait, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The cast holds because onCreateViewHolder only returns this class's ViewHolder.
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llContent;
        private TextView mTvReason;
        private TextView mTvRoomNumber;
        private TextView mTvMovingTime;
        private TextView mTvPerson;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            mTvReason = (TextView) itemView.findViewById(R.id.tv_reason);
            mTvRoomNumber = (TextView) itemView.findViewById(R.id.tv_room_number);
            mTvMovingTime = (TextView) itemView.findViewById(R.id.tv_moving_time);
            mTvPerson = (TextView) itemView.findViewById(R.id.tv_person);
        }

        /**
         * Every field here is set on each bind, so no text from an earlier row survives recycling.
         * The click lambda reads list at tap time using the captured position, and sends the bean
         * id as "code" with REQUEST_CODE_DETAIL.
         */
        public void setData(final int position) {
            mTvReason.setText(list.get(position).getMove_away());
            mTvMovingTime.setText(list.get(position).getCarry_time());
            mTvRoomNumber.setText(list.get(position).getBuilding_info());
            mTvPerson.setText(list.get(position).getOwner_name());

            //点击监听
            llContent.setOnClickListener(v -> mContext.startActivityForResult(new Intent(mContext, GoodsPassManageDetailActivity.class)
                    .putExtra("code", list.get(position).getId()), GoodsPassManagementActivity.REQUEST_CODE_DETAIL));
        }
    }

    /**
     * Page 0 replaces the list and later pages append. For example, 10 then 10 gives 20 rows, and
     * an empty page 0 clears the list. notifyDataSetChanged forces a full rebind.
     */
    public void setList(List<PassBean> mList, int pageNum) {
        if (pageNum == 0)
            list.clear();
        list.addAll(mList);
        notifyDataSetChanged();
    }

}
