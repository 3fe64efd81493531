/*
 * Shows a list of visitor car bookings in a RecyclerView, with one row per VisitorCarsBean. The
 * adapter keeps its own list. setList replaces that list and redraws every row. onBindViewHolder
 * passes only the row position to the holder. The holder then reads the bean at that index from
 * the adapter's list and fills its text views.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.VisitorCarsBean;

import java.util.ArrayList;
import java.util.List;

public class VisitorCarManageRVAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Entries are copied into this list by addAll, so later changes to the caller's list appear
     * only after setList is called again.
     */
    private List<VisitorCarsBean> list = new ArrayList<>();

    public VisitorCarManageRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row layout's size attributes take effect, but attachToRoot
        // is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_car_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder,
        // whatever the viewType.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<VisitorCarsBean> mList) {
        // Clearing first makes each call a full replacement rather than an append, so passing an
        // empty list leaves the view with no rows.
        this.list.clear();
        list.addAll(mList);
        notifyDataSetChanged();
    }

    /**
     * Kept as an inner (non-static) class so setData can read the enclosing adapter's list and
     * mContext directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCarNumber;
        private TextView tvStatus;
        private TextView tvApplyPerson;
        private TextView tvVisitorName;
        private TextView tvVisiteRoom;
        private TextView tvPhone;
        private TextView tvVisiteTime;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvCarNumber = (TextView) itemView.findViewById(R.id.tv_car_number);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvApplyPerson = (TextView) itemView.findViewById(R.id.tv_apply_person);
            tvVisitorName = (TextView) itemView.findViewById(R.id.tv_visitor_name);
            tvVisiteRoom = (TextView) itemView.findViewById(R.id.tv_visite_room);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            tvVisiteTime = (TextView) itemView.findViewById(R.id.tv_visite_time);
        }

        public void setData(int position) {
            tvCarNumber.setText(list.get(position).getLicence());
            tvApplyPerson.setText(list.get(position).getPerson_info());
            tvVisitorName.setText(list.get(position).getName());
            tvVisiteRoom.setText(list.get(position).getBuilding_info());
            tvPhone.setText(list.get(position).getMobile_number());

            // An is_in of 0 means not visited and any other value means visited. Both branches set
            // text and colour, so a recycled row never keeps the previous row's status colour.
            if (list.get(position).getIs_in() == 0) {
                tvStatus.setText(mContext.getText(R.string.not_visit));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
            } else {
                tvStatus.setText(mContext.getText(R.string.has_visited));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color._A5ACB8));
            }
            // Each date is cut to its first 16 characters, so a value shaped like yyyy-MM-dd
            // HH:mm:ss keeps yyyy-MM-dd HH:mm. The begin date and end date fill the two slots of
            // the _to_ format string.
            tvVisiteTime.setText(String.format(mContext.getString(R.string._to_),
                    list.get(position).getBegin_date().substring(0, 16),
                    list.get(position).getEnd_date().substring(0, 16)));

        }
    }
}
