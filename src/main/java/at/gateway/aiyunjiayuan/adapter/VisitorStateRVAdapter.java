/*
 * Shows each visitor's entry, stay and leave progress as a row marked by three icons. Pages arrive
 * through setList, and each bound row reads its VisiteStateBean by position. A row without a
 * usable begin date shows the uncollected views. Otherwise the collected views show, and the leave
 * date decides whether the stay icon or the leave icon is the visible one.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.VisiteStateBean;

import java.util.ArrayList;
import java.util.List;

public class VisitorStateRVAdapter extends RecyclerView.Adapter {

    private List<VisiteStateBean> list = new ArrayList<>();
    private Context mContext;

    public VisitorStateRVAdapter(Activity context) {
        this.mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_visitor_state, parent, false);
        VisitorStateHolder visitorStateHolder = new VisitorStateHolder(view);
        return visitorStateHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VisitorStateHolder visitorStateHolder = (VisitorStateHolder) holder;
        visitorStateHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An offset of 0 clears the list before adding, and any other offset appends. For example,
     * offsets 0 and then 10, with 10 rows each, give 20 rows. The whole list is redrawn each time.
     */
    public void setList(List<VisiteStateBean> mVisiteStateList, int offset) {
        if (offset == 0) {
            list.clear();
        }
        list.addAll(mVisiteStateList);
        notifyDataSetChanged();
    }

    public class VisitorStateHolder extends RecyclerView.ViewHolder {

        /**
         * mTvLeaveTime is bound to the tv_equipment view, and setData writes the leave date into
         * it.
         */
        private TextView mTvUserName, mTvEnterTime, mTvLeaveTime, mTvStayTime;
        private ImageView mImgEnterCar, mImgStayCar, mImgLeaveCar;
        private LinearLayout mLlCollected, mLlUncollected;
        private RelativeLayout mRlUncollected;

        public VisitorStateHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mTvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            mTvEnterTime = (TextView) itemView.findViewById(R.id.tv_enter_time);
            mTvStayTime = (TextView) itemView.findViewById(R.id.tv_stay_time);
            mTvLeaveTime = (TextView) itemView.findViewById(R.id.tv_equipment);
            mImgEnterCar = (ImageView) itemView.findViewById(R.id.img_enter_car);
            mImgStayCar = (ImageView) itemView.findViewById(R.id.img_stay_car);
            mImgLeaveCar = (ImageView) itemView.findViewById(R.id.img_leave_car);
            mLlCollected = (LinearLayout) itemView.findViewById(R.id.ll_collected);
            mLlUncollected = (LinearLayout) itemView.findViewById(R.id.ll_uncollected);
            mRlUncollected = (RelativeLayout) itemView.findViewById(R.id.rl_uncollected);
        }

        public void setData(int position) {
            mTvUserName.setText(list.get(position).getGuest());
            String enterTime = list.get(position).getBegin_date();
            String leaveTime = list.get(position).getEnd_date();
            String stayTime = list.get(position).getTotaltime();
            // A value counts as missing when it is null, empty or the literal text "null", and a
            // missing value shows the unknown string. The same three cases for the begin date
            // drive the layout choice below.
            mTvEnterTime.setText("null".equals(enterTime) || TextUtils.isEmpty(enterTime) ? mContext.getString(R.string.unknow) : enterTime);
            mTvStayTime.setText("null".equals(stayTime) || TextUtils.isEmpty(stayTime) ? mContext.getString(R.string.unknow) : stayTime);
            mTvLeaveTime.setText("null".equals(leaveTime) || TextUtils.isEmpty(leaveTime) ? mContext.getString(R.string.unknow) : leaveTime);
            // Only an ifcar of "t" picks the car drawable for all three icons. Anything else,
            // including null, picks the people drawable.
            mImgEnterCar.setImageResource("t".equals(list.get(position).getIfcar()) ? R.drawable.village_car : R.drawable.village_people);
            mImgStayCar.setImageResource("t".equals(list.get(position).getIfcar()) ? R.drawable.village_car : R.drawable.village_people);
            mImgLeaveCar.setImageResource("t".equals(list.get(position).getIfcar()) ? R.drawable.village_car : R.drawable.village_people);
            // This branch does not set the icons' visibility, so they keep whatever visibility an
            // earlier binding of this holder gave them.
            if (TextUtils.isEmpty(enterTime) || "null".equals(enterTime)) {
                mLlCollected.setVisibility(View.GONE);
                mLlUncollected.setVisibility(View.VISIBLE);
                mRlUncollected.setVisibility(View.VISIBLE);
            } else {
                mLlCollected.setVisibility(View.VISIBLE);
                mLlUncollected.setVisibility(View.GONE);
                mRlUncollected.setVisibility(View.GONE);
                // Besides null, empty and "null", a leave date equal to the unknown string itself
                // also counts as not left, so only the stay icon shows. Any other leave date shows
                // only the leave icon.
                if (TextUtils.isEmpty(leaveTime) || "null".equals(leaveTime) || mContext.getString(R.string.unknow).equals(leaveTime)) {
                    mImgEnterCar.setVisibility(View.INVISIBLE);
                    mImgStayCar.setVisibility(View.VISIBLE);
                    mImgLeaveCar.setVisibility(View.INVISIBLE);
                } else {
                    mImgEnterCar.setVisibility(View.INVISIBLE);
                    mImgStayCar.setVisibility(View.INVISIBLE);
                    mImgLeaveCar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
