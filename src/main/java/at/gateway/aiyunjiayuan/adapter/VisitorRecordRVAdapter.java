/*
 * Lists a user's visitor bookings and opens a visitor's detail screen when a row is tapped, unless
 * the booking has already ended. Pages arrive through setList, and each bound row reads its
 * VisiteRecordBean by position. Timestamps are cut to their first 16 characters, the yyyy-MM-dd
 * HH:mm shape that the shared formatter parses. The same cut therefore serves both the displayed
 * times and the expiry test in outOfDate.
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
import at.gateway.aiyunjiayuan.bean.VisiteRecordBean;
import at.gateway.aiyunjiayuan.ui.activity.VisitorInformationActivity;
import at.gateway.aiyunjiayuan.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VisitorRecordRVAdapter extends RecyclerView.Adapter {
    private List<VisiteRecordBean> list = new ArrayList<>();
    private Context mContext;
    /**
     * The pattern is 16 characters long, matching the substrings taken in setData.
     * SimpleDateFormat is not thread-safe; here only outOfDate uses it, from row clicks.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public VisitorRecordRVAdapter(Activity context) {
        this.mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_visitor_record, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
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

    /**
     * An offset of 0 clears the list first, so a refresh replaces the rows; any other offset
     * appends a further page. The whole list is redrawn in both cases.
     */
    public void setList(List<VisiteRecordBean> list, int offset) {
        if (offset == 0){
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llContent;
        private TextView tvName, tvPhone, tvTripMode, tvVisiteTime, tvArriveTime, tvLeaveTime, tvHadDone, tvParkingCharges;

        public ViewHolder(View itemView) {
            super(itemView);
            llContent = itemView.findViewById(R.id.ll_content);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvHadDone = (TextView) itemView.findViewById(R.id.tv_had_done);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            tvTripMode = (TextView) itemView.findViewById(R.id.tv_trip_mode);
            tvVisiteTime = (TextView) itemView.findViewById(R.id.tv_visite_time);
            tvArriveTime = itemView.findViewById(R.id.tv_arrive_time);
            tvLeaveTime = itemView.findViewById(R.id.tv_leave_time);
            tvParkingCharges = itemView.findViewById(R.id.tv_parking_charges);
            AutoUtils.autoSize(itemView);
        }

        /**
         * With no in_date the row shows as not visited and both times as unknown. Otherwise each
         * time is cut to 16 characters, but only when it is longer than 16. A shorter or empty
         * value shows as unknown.
         */
        public void setData(int position) {
            tvName.setText(list.get(position).getGuest());
            tvPhone.setText(list.get(position).getMobile());
            if (TextUtils.isEmpty(list.get(position).getIn_date())) {
                tvHadDone.setText(mContext.getString(R.string.not_visit));
                tvHadDone.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                tvArriveTime.setText(mContext.getString(R.string.unknow));
                tvLeaveTime.setText(mContext.getString(R.string.unknow));
            } else {
                tvHadDone.setText(mContext.getString(R.string.has_visited));
                tvHadDone.setTextColor(mContext.getResources().getColor(R.color._162136));
                if (!TextUtils.isEmpty(list.get(position).getIn_date()) && list.get(position).getIn_date().length() > 16)
                    tvArriveTime.setText(list.get(position).getIn_date().substring(0, 16));
                else
                    tvArriveTime.setText(mContext.getString(R.string.unknow));
                if (!TextUtils.isEmpty(list.get(position).getOut_date()) && list.get(position).getOut_date().length() > 16)
                    tvLeaveTime.setText(list.get(position).getOut_date().substring(0, 16));
                else
                    tvLeaveTime.setText(mContext.getString(R.string.unknow));
            }
            llContent.setOnClickListener(v -> {
                // Cuts end_date to the 16-character format before comparing; a missing or shorter
                // end_date is passed as empty and so counts as expired.
                String endDate = list.get(position).getEnd_date();
                if (outOfDate(endDate != null && endDate.length() >= 16 ? endDate.substring(0, 16) : "")) {
                    ToastUtil.showToast(mContext,mContext.getString(R.string.subscribe_out_of_date));
                } else {
                    // Only visitor_code is passed on; the detail screen receives nothing else from
                    // this row.
                    mContext.startActivity(new Intent(mContext, VisitorInformationActivity.class).putExtra("visitor_code",list.get(position).getVisitor_code()));
                }
            });
            // Only the exact lowercase "t" in ifcar marks a vehicle visit, whose text is the car_
            // format filled with the licence. Otherwise entry_type is shown, or the unknown text
            // when entry_type is empty.
            if ("t".equals(list.get(position).getIfcar())){
                tvTripMode.setText(String.format(mContext.getString(R.string.car_),list.get(position).getLicence()));
            }else {
                if (TextUtils.isEmpty(list.get(position).getEntry_type())) {
                    tvTripMode.setText(mContext.getString(R.string.unknow));
                } else {
                    tvTripMode.setText(list.get(position).getEntry_type());
                }
            }
            // The visit window needs both dates to be longer than 16 characters. If either is
            // short or empty, the whole range shows as unknown rather than showing one half of it.
            if (!TextUtils.isEmpty(list.get(position).getBegin_date()) && list.get(position).getBegin_date().length() > 16 &&
                            !TextUtils.isEmpty(list.get(position).getEnd_date()) && list.get(position).getEnd_date().length() > 16) {
                tvVisiteTime.setText(String.format(mContext.getString(R.string._to_), list.get(position).getBegin_date().substring(0, 16), list.get(position).getEnd_date().substring(0, 16)));
            } else {
                tvVisiteTime.setText(mContext.getString(R.string.unknow));
            }
            // charge_amount is placed into the _yuan format as it is, with no empty or range
            // check.
            tvParkingCharges.setText(String.format(mContext.getString(R.string._yuan),list.get(position).getCharge_amount()));

        }
    }

    /**
     * Parses a yyyy-MM-dd HH:mm string and returns true when the current time is past it. The
     * result starts as true and stays true when parse throws ParseException, so an empty or
     * malformed string counts as expired. For example, an end time one minute ahead returns false.
     */
    private boolean outOfDate(String strTime) {
        boolean outOfDate = true;
        try {
            long pt = sf.parse(strTime).getTime();

            long ct = System.currentTimeMillis();

            // The parsed time has minute precision and the comparison is strict. A booking ending
            // at 10:30 therefore counts as expired from 10:30:00.001 onward, and as not expired at
            // exactly 10:30:00.000.
            outOfDate = ct > pt;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outOfDate;
    }
}
