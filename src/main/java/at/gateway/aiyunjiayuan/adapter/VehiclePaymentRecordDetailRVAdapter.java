/*
 * Lists parking payment records, one row per ParkInfoBean, showing lot type, lot name, person,
 * building, and the start and end day of the record. The list passed to the constructor is kept by
 * reference, so the caller must change that list and notify the adapter itself. Tapping the
 * check-bill text reports the row position to the OnItemClickPositionListener supplied at
 * construction.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.ParkInfoBean;
import at.gateway.aiyunjiayuan.inter.OnItemClickPositionListener;
import at.gateway.aiyunjiayuan.utils.ResourceUtils;

import java.util.List;

public class VehiclePaymentRecordDetailRVAdapter extends RecyclerView.Adapter {
    private Activity mContext;
    private List<ParkInfoBean> list;
    private OnItemClickPositionListener onItemClickPositionListener;

    public VehiclePaymentRecordDetailRVAdapter(Activity context, List<ParkInfoBean> parkInfoBeanList, OnItemClickPositionListener onItemClickPositionListener) {
        mContext = context;
        list = parkInfoBeanList;
        this.onItemClickPositionListener = onItemClickPositionListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_vehicle_payment_record, parent, false);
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvParkLotType;
        private TextView tvCheckBill;
        private TextView tvParkLotName;
        private TextView tvStartTime;
        private TextView tvStopTime;
        private TextView tvPerson1;
        private TextView tvPerson;
        private TextView tvHouse;


        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvParkLotType = (TextView) itemView.findViewById(R.id.tv_park_lot_type);
            tvCheckBill = (TextView) itemView.findViewById(R.id.tv_check_bill);
            tvParkLotName = (TextView) itemView.findViewById(R.id.tv_park_lot_name);
            tvStartTime = (TextView) itemView.findViewById(R.id.tv_start_time);
            tvStopTime = (TextView) itemView.findViewById(R.id.tv_stop_time);
            tvPerson1 = (TextView) itemView.findViewById(R.id.tv_person_);
            tvPerson = (TextView) itemView.findViewById(R.id.tv_person);
            tvHouse = (TextView) itemView.findViewById(R.id.tv_house);
        }

        /**
         * Reads the bean at the given position several times. Every field is shown as given except
         * the two dates, which are trimmed, and the two type labels, which are looked up as
         * resources.
         */
        public void setData(final int position) {
            // park_lot_type is formatted into the park_lot_type template to build a string
            // resource name, and the id found for that name is set as the text. Each lot type
            // therefore needs a matching string resource.
            tvParkLotType.setText(ResourceUtils.getResIdByName(String.format(mContext.getString(R.string.park_lot_type), list.get(position).getPark_lot_type()), ResourceUtils.ResourceType.STRING));
            // Same lookup with the park_lot_type_person template, which gives the person label
            // that belongs to the lot type.
            tvPerson1.setText(ResourceUtils.getResIdByName((String.format(mContext.getString(R.string.park_lot_type_person), list.get(position).getPark_lot_type())), ResourceUtils.ResourceType.STRING));
            tvParkLotName.setText(list.get(position).getPark_lot_name());
            // Keeps only the first ten characters of each date string. A date string shorter than
            // ten characters throws StringIndexOutOfBoundsException here.
            tvStartTime.setText(list.get(position).getBegin_date().substring(0, 10));
            tvStopTime.setText(list.get(position).getEnd_date().substring(0, 10));
            tvPerson.setText(list.get(position).getPerson_name());
            tvHouse.setText(list.get(position).getBuilding_name());
            // The lambda captures the position passed to this bind, so a tap reports the row's
            // position as of its last bind.
            tvCheckBill.setOnClickListener(v -> onItemClickPositionListener.onItemClick(position));
        }
    }
}
