/*
 * Backs a RecyclerView list of goods-pass applications that have been released. Each row shows the
 * move-away text, carry time, a shortened release time, the releaser's name, the applicant's name
 * and building info. Pages arrive through setList, which replaces or extends the single backing
 * list that getItemCount and every bind use. A row click opens the detail screen with plain
 * startActivity, so no result flows back from it.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.PassBean;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassManageDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品放行 -> 己放行
 */
public class GoodsPassManageRVAdapter extends RecyclerView.Adapter {

    /**
     * A plain Context is enough here, because the row click only calls startActivity and never
     * asks for a result.
     */
    private Context mContext;
    private List<PassBean> list = new ArrayList<>();

    public GoodsPassManageRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_goods_passed, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The cast is valid because onCreateViewHolder creates only this adapter's ViewHolder.
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llContent;
        private TextView mTvRoomNumber;
        private TextView mTvApplyPerson;
        private TextView mTvMovingTime;
        private TextView mTvReason;
        private TextView mTvPerson;
        private TextView mTvPassTime;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            mTvRoomNumber = (TextView) itemView.findViewById(R.id.tv_room_number);
            mTvApplyPerson = (TextView) itemView.findViewById(R.id.tv_apply_person);
            mTvMovingTime = (TextView) itemView.findViewById(R.id.tv_moving_time);
            mTvReason = (TextView) itemView.findViewById(R.id.tv_reason);
            mTvPerson = (TextView) itemView.findViewById(R.id.tv_person);
            mTvPassTime = (TextView) itemView.findViewById(R.id.tv_pass_time);
        }

        /**
         * Binds the bean at position. The click lambda captures position and reads list when
         * tapped, passing that bean's id as the "code" extra to the detail screen.
         */
        public void setData(final int position) {
            mTvReason.setText(list.get(position).getMove_away());
            mTvMovingTime.setText(list.get(position).getCarry_time());
            // An empty or null release time leaves mTvPassTime showing its previous text. A
            // non-empty value must have at least 16 characters, or substring throws; for example,
            // 19 characters are cut to the first 16.
            if (!TextUtils.isEmpty(list.get(position).getRelease_time())) {
                mTvPassTime.setText(list.get(position).getRelease_time().substring(0, 16));
            }
            mTvPerson.setText(list.get(position).getRelease_name());
            mTvApplyPerson.setText(list.get(position).getOwner_name());
            mTvRoomNumber.setText(list.get(position).getBuilding_info());

            llContent.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, GoodsPassManageDetailActivity.class)
                    .putExtra("code", list.get(position).getId())));
        }
    }

    /**
     * pageNum 0 clears before adding, and any other page appends. For example, 10 beans on page 0
     * and then 5 on page 1 give 15 rows. notifyDataSetChanged rebinds everything afterwards.
     */
    public void setList(List<PassBean> mList, int pageNum) {
        if (pageNum == 0)
            list.clear();
        list.addAll(mList);
        notifyDataSetChanged();
    }

}
