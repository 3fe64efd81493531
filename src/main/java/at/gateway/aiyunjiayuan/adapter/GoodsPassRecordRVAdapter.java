/*
 * Backs a RecyclerView list of goods-pass records whose rows change shape by state. Each bind
 * always shows the carry time and move-away text. It then switches on the bean's state to set a
 * label, its colour and which detail groups appear: release person and time, reviewer and review
 * time, refusal reason. Pages arrive through setList into the single backing list. A row click
 * opens the detail screen for a result, which returns to the constructor's Activity, with the
 * extra "isProperty" set to false.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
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
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassManagementActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品放行 -> 通知记录
 */
public class GoodsPassRecordRVAdapter extends RecyclerView.Adapter {

    /**
     * An Activity is required here, because the click handler uses startActivityForResult and
     * getString and getResources resolve the label text and colours.
     */
    private Activity mContext;
    /**
     * Backing list, shared by getItemCount and setData, that starts empty and changes only in
     * setList.
     */
    private List<PassBean> list = new ArrayList<>();

    public GoodsPassRecordRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_goods_pass_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The cast is safe because onCreateViewHolder only creates this adapter's ViewHolder.
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llContent;
        private LinearLayout llPassPerson;
        private LinearLayout llPassTime;
        private LinearLayout llMovingAwayReason;
        private LinearLayout llChecker;
        private LinearLayout llCheckTime;
        private LinearLayout llRefuse;
        private TextView tvChecker;
        private TextView tvCheckTime;
        private TextView tvRefuseReason;
        private TextView mTvReason;
        private TextView mTvTime;
        private TextView mTvPassTime;
        private TextView mTvPerson;
        private TextView tvState;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            llPassPerson = (LinearLayout) itemView.findViewById(R.id.ll_pass_person);
            llPassTime = (LinearLayout) itemView.findViewById(R.id.ll_pass_time);
            llMovingAwayReason = (LinearLayout) itemView.findViewById(R.id.ll_moving_away_reason);
            llChecker = (LinearLayout) itemView.findViewById(R.id.ll_checker);
            llCheckTime = (LinearLayout) itemView.findViewById(R.id.ll_check_time);
            llRefuse = (LinearLayout) itemView.findViewById(R.id.ll_refuse);
            tvChecker = (TextView) itemView.findViewById(R.id.tv_checker);
            tvCheckTime = (TextView) itemView.findViewById(R.id.tv_check_time);
            tvRefuseReason = (TextView) itemView.findViewById(R.id.tv_refuse_reason);
            mTvReason = (TextView) itemView.findViewById(R.id.tv_reason);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvPassTime = (TextView) itemView.findViewById(R.id.tv_pass_time);
            mTvPerson = (TextView) itemView.findViewById(R.id.tv_person);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
        }

        /**
         * Binds in two stages. First come the two fields every state shows, then a state switch.
         * Each case sets all six optional groups to VISIBLE or GONE, so a recycled holder is fully
         * reset for states 0 to 3.
         */
        public void setData(final int position) {
            mTvTime.setText(list.get(position).getCarry_time());
            mTvReason.setText(list.get(position).getMove_away());
            // Only states 0 to 3 are handled. Any other value matches no case, so the label,
            // colour and group visibility stay as left by the holder's previous binding.
            switch (list.get(position).getState()) {
                // State 0 shows only the move-away reason group besides the always-present fields,
                // with the label in colour _5F7EE1.
                case 0:
                    tvState.setText(mContext.getString(R.string.wait_for_review));
                    tvState.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                    llMovingAwayReason.setVisibility(View.VISIBLE);
                    llChecker.setVisibility(View.GONE);
                    llCheckTime.setVisibility(View.GONE);
                    llRefuse.setVisibility(View.GONE);
                    llPassPerson.setVisibility(View.GONE);
                    llPassTime.setVisibility(View.GONE);
                    break;
                // State 1 fills and shows the release person and release time, and hides the
                // reviewer and refusal groups.
                case 1:
                    tvState.setText(mContext.getString(R.string.passed1));
                    tvState.setTextColor(mContext.getResources().getColor(R.color._A5ACB8));
                    // An empty or null release time leaves mTvPassTime unchanged. A non-empty
                    // value must be at least 16 characters, or substring throws; for example, 19
                    // characters become the first 16.
                    if (!TextUtils.isEmpty(list.get(position).getRelease_time())) {
                        mTvPassTime.setText(list.get(position).getRelease_time().substring(0, 16));
                    }
                    mTvPerson.setText(list.get(position).getRelease_name());
                    llMovingAwayReason.setVisibility(View.VISIBLE);
                    llChecker.setVisibility(View.GONE);
                    llCheckTime.setVisibility(View.GONE);
                    llRefuse.setVisibility(View.GONE);
                    llPassPerson.setVisibility(View.VISIBLE);
                    llPassTime.setVisibility(View.VISIBLE);
                    break;
                // State 2 fills the reviewer, review time and refusal reason. It is the only case
                // that hides the move-away reason group.
                case 2:
                    tvState.setText(mContext.getString(R.string.audit_refused));
                    tvState.setTextColor(mContext.getResources().getColor(R.color._A5ACB8));
                    tvChecker.setText(list.get(position).getExamine_name());
                    // Same 16-character trim as elsewhere. An empty or null review time keeps the
                    // earlier text of tvCheckTime.
                    if (!TextUtils.isEmpty(list.get(position).getExamine_time())) {
                        tvCheckTime.setText(list.get(position).getExamine_time().substring(0, 16));
                    }
                    tvRefuseReason.setText(list.get(position).getRefuse_reason());
                    llMovingAwayReason.setVisibility(View.GONE);
                    llChecker.setVisibility(View.VISIBLE);
                    llCheckTime.setVisibility(View.VISIBLE);
                    llRefuse.setVisibility(View.VISIBLE);
                    llPassPerson.setVisibility(View.GONE);
                    llPassTime.setVisibility(View.GONE);
                    break;
                // State 3 shows the reviewer, review time and move-away reason, with the label in
                // _5F7EE1 like state 0. States 1 and 2 use _A5ACB8.
                case 3:
                    tvState.setText(mContext.getString(R.string.audit_pass));
                    tvState.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                    tvChecker.setText(list.get(position).getExamine_name());
                    // The same rule applies: at least 16 characters are needed when the value is
                    // non-empty, and an empty value leaves the view untouched.
                    if (!TextUtils.isEmpty(list.get(position).getExamine_time())) {
                        tvCheckTime.setText(list.get(position).getExamine_time().substring(0, 16));
                    }
                    llMovingAwayReason.setVisibility(View.VISIBLE);
                    llChecker.setVisibility(View.VISIBLE);
                    llCheckTime.setVisibility(View.VISIBLE);
                    llRefuse.setVisibility(View.GONE);
                    llPassPerson.setVisibility(View.GONE);
                    llPassTime.setVisibility(View.GONE);
                    break;
            }

            // The lambda captures position and reads list when tapped. It sends "isProperty" false
            // and the bean id as "code", with REQUEST_CODE_DETAIL so the host can tell the result
            // apart.
            llContent.setOnClickListener(v -> mContext.startActivityForResult(new Intent(mContext, GoodsPassManageDetailActivity.class)
                    .putExtra("isProperty", false)
                    .putExtra("code", list.get(position).getId()), GoodsPassManagementActivity.REQUEST_CODE_DETAIL));
        }
    }

    /**
     * A pageNum of 0 swaps in the new page, and any other number appends. For example, page 0 with
     * 8 and page 1 with 8 give 16 rows. notifyDataSetChanged then rebinds all rows.
     */
    public void setList(List<PassBean> mList, int pageNum) {
        if (pageNum == 0)
            list.clear();
        list.addAll(mList);
        notifyDataSetChanged();
    }

}
