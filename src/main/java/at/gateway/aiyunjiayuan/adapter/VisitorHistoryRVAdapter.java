/*
 * Shows past visit records in a RecyclerView and supports loading them page by page. setList
 * either replaces or extends the adapter's list, depending on the offset it receives, and then
 * redraws all rows. Each holder reads its VisiteRecordBean by position from that shared list. It
 * fills in the guest, inviter, travel-mode icon, parking fee, payer, entry method and times, and
 * puts a placeholder in place of any empty text field.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.VisiteRecordBean;

import java.util.ArrayList;
import java.util.List;

public class VisitorHistoryRVAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Holds every page loaded so far, not just the most recent one.
     */
    private List<VisiteRecordBean> list = new ArrayList<>();

    public VisitorHistoryRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_visitor_history, parent, false);
        // This is the only holder type ever created, which is why the cast in onBindViewHolder is
        // sound.
        VisitorHistoryHolder visitorHistoryHolder=new VisitorHistoryHolder(view);
        return visitorHistoryHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VisitorHistoryHolder visitorHistoryHolder = (VisitorHistoryHolder) holder;
        visitorHistoryHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An offset of 0 is treated as the first page and drops earlier rows, while any other offset
     * appends. For example, offset 0 with 10 records and then offset 10 with 10 more gives 20
     * rows. Records are not de-duplicated, and every row is redrawn, not just the new ones.
     */
    public void setList(List<VisiteRecordBean> mVisiteHistoryList,int offset) {
        if (offset==0){
            this.list.clear();
        }
        this.list.addAll(mVisiteHistoryList);
        notifyDataSetChanged();
    }

    public class VisitorHistoryHolder extends RecyclerView.ViewHolder {

        private TextView mTvCameraRecordTime;
        private TextView mTvUserName;
        private TextView mTvSubscriberName;
        private ImageView mImgTripMode;
        private TextView mTvParkingFee;
        private TextView mTvPayer;
        private TextView mTvOpenWay;
        private TextView mTvEnterTime;
        private TextView mTvStayTime;
        private TextView mTvLeaveTime;

        public VisitorHistoryHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mTvUserName = itemView.findViewById(R.id.tv_user_name);
            mTvSubscriberName = itemView.findViewById(R.id.tv_subscriber_name);
            mImgTripMode = itemView.findViewById(R.id.img_trip_mode);
            mTvParkingFee = itemView.findViewById(R.id.tv_parking_fee);
            mTvPayer = itemView.findViewById(R.id.tv_payer);
            mTvOpenWay = itemView.findViewById(R.id.tv_open_way);
            mTvEnterTime = itemView.findViewById(R.id.tv_enter_time);
            mTvStayTime = itemView.findViewById(R.id.tv_stay_time);
            // The leave time is written into the view whose id is tv_equipment.
            mTvLeaveTime = itemView.findViewById(R.id.tv_equipment);
        }

        public void setData(int position) {
            mTvUserName.setText(list.get(position).getGuest());
            // The subscriber label is built from the subscriber_ resource plus the inviter name.
            // When the inviter is null or empty, the fixed literal is used in its place.
            mTvSubscriberName.setText(mContext.getString(R.string.subscriber_) +  (TextUtils.isEmpty(list.get(position).getInvitor()) ? "未知": list.get(position).getInvitor() ));
            // Only the exact value "f" selects the village_people icon, and anything else,
            // including null, selects village_car. Calling equals on the literal means a null
            // value does not throw.
            mImgTripMode.setImageResource("f".equals(list.get(position).getIfcar()) ? R.drawable.village_people : R.drawable.village_car);
            // An empty or null amount is shown as 0, so "" becomes "¥ 0元" and "12.5" becomes "¥
            // 12.5元".
            mTvParkingFee.setText("¥ " + (TextUtils.isEmpty(list.get(position).getCharge_amount()) ? 0 : list.get(position).getCharge_amount()) + "元");
            mTvPayer.setText(list.get(position).getPayer());
            // These remaining fields all fall back to the unknow string when empty, so a recycled
            // row never shows the previous record's value.
            mTvOpenWay.setText(TextUtils.isEmpty(list.get(position).getEntry_type()) ? mContext.getString(R.string.unknow) : list.get(position).getEntry_type());
            mTvEnterTime.setText(TextUtils.isEmpty(list.get(position).getBegin_date()) ? mContext.getString(R.string.unknow) : list.get(position).getBegin_date());
            mTvStayTime.setText(TextUtils.isEmpty(list.get(position).getTotaltime()) ? mContext.getString(R.string.unknow) : list.get(position).getTotaltime());
            mTvLeaveTime.setText(TextUtils.isEmpty(list.get(position).getEnd_date()) ? mContext.getString(R.string.unknow) : list.get(position).getEnd_date());
        }
    }
}
