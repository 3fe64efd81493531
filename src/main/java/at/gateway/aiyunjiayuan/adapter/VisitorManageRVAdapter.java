/*
 * Shows visitor management rows in a RecyclerView and loads them page by page the same way,
 * appending unless the offset is 0. setData decides a row's visited status by whether an arrival
 * date is present. It shortens arrival, leave and booked visit times to 16 characters when they
 * are long enough, and uses unknow otherwise. It chooses either the licence plate or the entry
 * type as the travel mode, and shows the charge amount. All values come from the adapter's list,
 * indexed by the bound position.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.VisiteRecordBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VisitorManageRVAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<VisiteRecordBean> list = new ArrayList<>();
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public VisitorManageRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_visitor_manage, parent, false);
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

    /**
     * The parameter shadows the field here: this.list is the adapter's own list and plain list is
     * the incoming page. An offset of 0 clears the adapter's list before the page is added, and
     * any other offset keeps the existing rows.
     */
    public void setList(List<VisiteRecordBean> list,int offset) {
        if (offset == 0) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llContent;
        private TextView tvName;
        private TextView tvHadDone;
        private TextView tvInvitor;
        private TextView tvVisiteRoom;
        private TextView tvPhone;
        private TextView tvVisitedTime;
        private TextView tvTripMode;
        private TextView tvArriveTime;
        private TextView tvLeaveTime;
        private TextView tvParkingCharges;

        public ViewHolder(View itemView) {
            super(itemView);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvHadDone = (TextView) itemView.findViewById(R.id.tv_had_done);
            tvInvitor = (TextView) itemView.findViewById(R.id.tv_invitor);
            tvVisiteRoom = (TextView) itemView.findViewById(R.id.tv_visite_room);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            tvVisitedTime = (TextView) itemView.findViewById(R.id.tv_visited_time);
            tvTripMode = (TextView) itemView.findViewById(R.id.tv_trip_mode);
            tvArriveTime = (TextView) itemView.findViewById(R.id.tv_visite_time);
            tvLeaveTime = (TextView) itemView.findViewById(R.id.tv_leave_time);
            tvParkingCharges = (TextView) itemView.findViewById(R.id.tv_parking_charges);
            AutoUtils.autoSize(itemView);
        }

        public void setData(int position) {
            tvInvitor.setText(list.get(position).getInvitor());
            tvVisiteRoom.setText(list.get(position).getBuilding_name());
            tvName.setText(list.get(position).getGuest());
            tvPhone.setText(list.get(position).getMobile());


            // An empty or null in_date means not visited. In that case both the arrival and leave
            // views show unknow, even if out_date has a value.
            if (TextUtils.isEmpty(list.get(position).getIn_date())) {
                tvHadDone.setText(mContext.getString(R.string.not_visit));
                tvHadDone.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                tvArriveTime.setText(mContext.getString(R.string.unknow));
                tvLeaveTime.setText(mContext.getString(R.string.unknow));
            } else {
                tvHadDone.setText(mContext.getString(R.string.has_visited));
                tvHadDone.setTextColor(mContext.getResources().getColor(R.color._162136));
                // Requiring a length greater than 16 keeps substring(0, 16) in range. A value of
                // exactly 16 characters, such as yyyy-MM-dd HH:mm, therefore falls back to unknow,
                // while a 19-character yyyy-MM-dd HH:mm:ss is cut to its first 16.
                if (!TextUtils.isEmpty(list.get(position).getIn_date())&&list.get(position).getIn_date().length()>16) {
                    tvArriveTime.setText(list.get(position).getIn_date().substring(0, 16));
                }else {
                    tvArriveTime.setText(mContext.getString(R.string.unknow));
                }

                // out_date is checked on its own, so a visitor who has arrived but has no leave
                // date shows an arrival time with the leave time as unknow.
                if (!TextUtils.isEmpty(list.get(position).getOut_date())&&list.get(position).getOut_date().length()>16) {
                    tvLeaveTime.setText(list.get(position).getOut_date().substring(0, 16));
                }else {
                    tvLeaveTime.setText(mContext.getString(R.string.unknow));
                }
            }

            // Only the exact value "t" counts as a car, and the licence is placed into the car_
            // format. Any other value shows the entry type, or unknow when that is empty.
            if ("t".equals(list.get(position).getIfcar())) {
                tvTripMode.setText(String.format(mContext.getString(R.string.car_), list.get(position).getLicence()));
            } else {
                if (TextUtils.isEmpty(list.get(position).getEntry_type())) {
                    tvTripMode.setText(mContext.getString(R.string.unknow));
                } else {
                    tvTripMode.setText(list.get(position).getEntry_type());
                }
            }

            // The time range is set only when both dates are longer than 16 characters. Otherwise
            // tvVisitedTime shows unknown, so no range is left over from a recycled row.
            if (!TextUtils.isEmpty(list.get(position).getBegin_date())&&list.get(position).getBegin_date().length()>16 && !TextUtils.isEmpty(list.get(position).getEnd_date())&&list.get(position).getEnd_date().length()>16) {
                tvVisitedTime.setText(String.format(mContext.getString(R.string._to_), list.get(position).getBegin_date().substring(0, 16), list.get(position).getEnd_date().substring(0, 16)));
            } else {
                tvVisitedTime.setText(mContext.getString(R.string.unknow));
            }
            // Unlike the other fields, the charge has no unknow fallback: the raw value from
            // getCharge_amount is used directly as the argument of the _yuan format.
            tvParkingCharges.setText(String.format(mContext.getString(R.string._yuan), list.get(position).getCharge_amount()));
        }
    }

    /**
     * 判断有没有过期
     */
    private boolean outOfDate(String strTime) {
        boolean flag = true;
        try {
            Log.e("outOfDate: ", "" + System.currentTimeMillis() + "---- " + strTime + "----" + sf.parse(strTime).getTime());
            if (System.currentTimeMillis() <= sf.parse(strTime).getTime()) {
                flag = false;

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
