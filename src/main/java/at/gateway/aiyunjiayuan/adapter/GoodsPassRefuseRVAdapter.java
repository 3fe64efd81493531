/*
 * Backs a RecyclerView list of goods-pass applications whose review was refused. Each row shows
 * the carry time, building info, owner name, reviewer name, a shortened review time and the
 * refusal reason. The host Activity pages beans in through setList, which replaces or extends the
 * one backing list read by getItemCount and every bind. A row click opens the detail screen for a
 * result, which goes back to the Activity passed to the constructor.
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
 * 己拒绝
 */
public class GoodsPassRefuseRVAdapter extends RecyclerView.Adapter {

    /**
     * Kept as an Activity because the row click needs startActivityForResult.
     */
    private Activity mContext;
    /**
     * The only data source, starting empty and changed solely by setList.
     */
    private List<PassBean> list = new ArrayList<>();

    public GoodsPassRefuseRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_goods_pass_refuse, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The cast holds because onCreateViewHolder builds only this adapter's ViewHolder.
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llContent;
        private TextView mTvRoomNumber;
        private TextView mTvPerson;
        private TextView mTvMovingTime;
        private TextView tvChecker;
        private TextView tvCheckTime;
        private TextView tvRefuseReason;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            mTvRoomNumber = (TextView) itemView.findViewById(R.id.tv_room_number);
            mTvPerson = (TextView) itemView.findViewById(R.id.tv_person);
            mTvMovingTime = (TextView) itemView.findViewById(R.id.tv_moving_time);
            tvChecker = (TextView) itemView.findViewById(R.id.tv_checker);
            tvCheckTime = (TextView) itemView.findViewById(R.id.tv_check_time);
            tvRefuseReason = (TextView) itemView.findViewById(R.id.tv_refuse_reason);
        }

        /**
         * Sets every text view on each bind except tvCheckTime, which depends on the review time.
         * The click lambda captures position and reads list at tap time to fetch the id sent as
         * "code".
         */
        public void setData(final int position) {
            mTvMovingTime.setText(list.get(position).getCarry_time());
            mTvRoomNumber.setText(list.get(position).getBuilding_info());
            mTvPerson.setText(list.get(position).getOwner_name());

            tvChecker.setText(list.get(position).getExamine_name());
            // An empty or null review time keeps tvCheckTime's earlier text from recycling. A
            // non-empty value needs at least 16 characters, or substring throws; for example, a
            // 19-character value shows its first 16.
            if (!TextUtils.isEmpty(list.get(position).getExamine_time())) {
                tvCheckTime.setText(list.get(position).getExamine_time().substring(0, 16));
            }
            // The refusal reason is shown as given, with no trimming or empty check.
            tvRefuseReason.setText(list.get(position).getRefuse_reason());

            //点击监听
            llContent.setOnClickListener(v -> mContext.startActivityForResult(new Intent(mContext, GoodsPassManageDetailActivity.class)
                    .putExtra("code", list.get(position).getId()), GoodsPassManagementActivity.REQUEST_CODE_DETAIL));
        }
    }

    /**
     * Page 0 replaces the rows and other pages append. For example, page 0 with 10 beans and then
     * page 1 with 3 gives 13. An empty page 0 leaves the list empty. notifyDataSetChanged rebinds
     * every row.
     */
    public void setList(List<PassBean> mList, int pageNum) {
        if (pageNum == 0)
            list.clear();
        list.addAll(mList);
        notifyDataSetChanged();
    }

}
