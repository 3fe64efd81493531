/*
 * Lists car access records grouped by day: a row shows a date header and a top-rounded background
 * when its day differs from the previous row's, otherwise it hides the header and uses the other
 * shape. Each row also shows in or out with its own colour, the plate, the park name and the time
 * of day cut from the record's time string. setList either replaces the rows or appends a page,
 * depending on offset.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.CarAccessRecordBean;

import java.util.ArrayList;
import java.util.List;

public class MyVehicleRecordRVAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Holds the day of the item before the row being bound, so headers do not depend on the
     * order in which rows are bound.
     */
    private String date = "";
    /**
     * Full time string of the row currently being bound; shared across holders and only meaningful
     * during setData.
     */
    private String tempDate;
    private List<CarAccessRecordBean> list = new ArrayList<>();

    public MyVehicleRecordRVAdapter(Activity context) {
        mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_my_vehicle_record, parent, false);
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
        private TextView tvDate;
        private TextView tvTime;
        private TextView tvPlateNumber;
        private TextView tvInOrOut;
        private TextView tvName;
        private TextView tvPark;

        public ViewHolder(View itemView) {
            super(itemView);
            mRlContent = itemView.findViewById(R.id.rl_content);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvPlateNumber = itemView.findViewById(R.id.tv_plate_number);
            tvInOrOut = itemView.findViewById(R.id.tv_in_or_out);
            tvPark = itemView.findViewById(R.id.tv_park);

            AutoUtils.autoSize(itemView);
        }

        public void setData(int position) {
            // The time must be at least 16 characters long, since characters 0–10 and 11–16 are
            // cut from it.
            tempDate = list.get(position).getTime();
            // Example: three rows on days A, A, B give a header on row 0 (compared with ""), none
            // on row 1, and a header on row 2.
            date = position > 0 ? list.get(position - 1).getTime().substring(0, 10) : "";
            if (tempDate.substring(0, 10).equals(date)) {
                tvDate.setVisibility(View.GONE);
                // Rows that continue a day use the bottom-shaped background, rows that start a day
                // the top-shaped one, so a day's rows join visually.
                mRlContent.setBackground(mContext.getResources().getDrawable(R.drawable.shape_buttom_18px_ffffff));
            } else {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(tempDate.substring(0, 10));
                mRlContent.setBackground(mContext.getResources().getDrawable(R.drawable.shape_top_18px_ffffff));
            }
            // Overwritten again at the next bind, which recomputes the previous day from the list.
            date = tempDate.substring(0, 10);
            // Only the exact value "t" counts as in; anything else, null included, shows out.
            if ("t".equals(list.get(position).getIfin())) {
                tvInOrOut.setText(R.string.in);
                tvInOrOut.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
            } else {
                tvInOrOut.setText(R.string.out);
                tvInOrOut.setTextColor(mContext.getResources().getColor(R.color._F7895E));
            }
            tvPlateNumber.setText(list.get(position).getLicence());
            tvPark.setText(list.get(position).getParkname());
            // Takes the five characters after the date and its separator, the hour and minute part
            // of the time.
            tvTime.setText(tempDate.substring(11, 16));
        }
    }

    /**
     * Offset 0 starts over by clearing the rows; any other offset appends the page after the
     * existing rows.
     */
    public void setList(List<CarAccessRecordBean> list, int offset) {
        date = "";
        if (offset == 0) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
