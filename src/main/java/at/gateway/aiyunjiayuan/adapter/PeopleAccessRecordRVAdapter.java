/*
 * Shows door-open records in a paged list: setList clears the rows on offset 0 and appends
 * otherwise, then redraws everything. Each bind compares the row's entry_time with the row above
 * it to choose header visibility and background, and maps entry_type to a fixed label. entry_time
 * is read as text whose first ten characters are the day and whose characters 11 to 15 are the
 * time shown.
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
import at.gateway.aiyunjiayuan.bean.DoorOpenRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are grouped by day. The date header appears only on the first row of each day, and it is
 * worked out by comparing with the previous row in the list.
 */
public class PeopleAccessRecordRVAdapter extends RecyclerView.Adapter {

    /**
     * Holds the day of the row before the one being bound, taken from the list so that binding
     * order does not matter.
     */
    private String date = "";
    /**
     * The adapter's own list; setList copies elements into it rather than keeping the caller's
     * list.
     */
    private List<DoorOpenRecordBean> list = new ArrayList<>();
    /**
     * The current row's full entry_time during setData. Like date, it is shared by all holders and
     * only holds meaning within one bind.
     */
    private String tempDate;
    private Context mContext;

    public PeopleAccessRecordRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_people_access_record,parent,false);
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
     * An offset of 0 starts over with a fresh first page; any other offset appends the page after
     * the rows already shown.
     */
    public void setList(List<DoorOpenRecordBean> list, int offset) {
        if (offset ==0)
            this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlContent;
        private TextView tvDate;
        private TextView tvTime;
        private TextView tvName;
        private TextView tvType;
        private TextView tvInOrOut;
        private TextView tvPark;

        public ViewHolder(View itemView){
            super(itemView);
            mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvInOrOut = (TextView) itemView.findViewById(R.id.tv_in_or_out);
            tvPark = (TextView) itemView.findViewById(R.id.tv_park);
            AutoUtils.autoSize(itemView);
        }

        public void setData(int position){

            tempDate = list.get(position).getEntry_time();
            // Row 0 compares against an empty string, which never equals a ten-character day, so
            // the first row always shows its header. entry_time must have at least ten characters
            // or substring throws.
            date = position > 0 ? list.get(position - 1).getEntry_time().substring(0,10) : "";

            // Two rows from the same day at positions 0 and 1: row 0 shows the day with the
            // shape_top background, and row 1 hides it and uses shape_buttom.
            if (tempDate.substring(0,10).equals(date)){
                tvDate.setVisibility(View.GONE);
                mRlContent.setBackground(mContext.getDrawable(R.drawable.shape_buttom_18px_ffffff));
            }else {
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(tempDate.substring(0,10));
                mRlContent.setBackground(mContext.getDrawable(R.drawable.shape_top_18px_ffffff));
            }

            date = tempDate.substring(0,10);

            // 按通行方式显示类型：100-普通；101-刷卡通行；102-密码通行；103-刷脸通行；104-指纹通行；105-二维码通行；106-远程开门通行；107-手机一键通行；108-对讲开门通行
            switch (list.get(position).getEntry_type()){
                case "100":
                    tvType.setText("普通通行");
                    break;
                case "101":
                    tvType.setText("刷卡通行");
                    break;
                case "102":
                    tvType.setText("密码通行");
                    break;
                case "103":
                    tvType.setText("刷脸通行");
                    break;
                case "104":
                    tvType.setText("指纹通行");
                    break;
                case "105":
                    tvType.setText("二维码通行");
                    break;
                case "106":
                    tvType.setText("远程开门通行");
                    break;
                case "107":
                    tvType.setText("手机一键通行");
                    break;
                case "108":
                    tvType.setText("对讲开门通行");
                    break;
                // 109 shows the same label as 100. Codes outside 100 to 109 leave tvType with the
                // text from the holder's previous row.
                case "109":
                    tvType.setText("普通通行");
                    break;
            }

            tvName.setText(list.get(position).getPerson_name());
            tvPark.setText(list.get(position).getEquipment_name());
            // Characters 11 to 15 of entry_time are shown as the time, so entry_time needs at
            // least sixteen characters.
            tvTime.setText(tempDate.substring(11,16));
        }
    }
}
