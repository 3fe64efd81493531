/*
 * Shows card authorization records in a RecyclerView, one row per CardAuzBean. setList replaces
 * the adapter's own copy of the records and refreshes every row. onBindViewHolder delegates to the
 * inner holder, which reads the bean at its position and fills the card number, address, person
 * and the two date fields.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.CardAuzBean;

import java.util.ArrayList;
import java.util.List;

public class CardRecognitionRVAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Copy owned by the adapter and refilled only by setList, so later changes to the caller's
     * list are not shown until setList runs again.
     */
    private List<CardAuzBean> list = new ArrayList<>();

    public CardRecognitionRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_card_recognition, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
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

    public void setList(List<CardAuzBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so setData can read the adapter's list directly by position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCardNumber;
        private TextView tvAddress;
        private TextView tvEffectiveTime;
        private TextView tvDeadTime;
        private TextView tvAuthorizedPerson;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCardNumber = (TextView) itemView.findViewById(R.id.tv_card_number);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvEffectiveTime = (TextView) itemView.findViewById(R.id.tv_effective_time);
            tvDeadTime = (TextView) itemView.findViewById(R.id.tv_dead_time);
            tvAuthorizedPerson = (TextView) itemView.findViewById(R.id.tv_authorized_person);
            AutoUtils.autoSize(itemView);
        }

        /**
         * Card number, address and person are set on every bind, so a recycled row always shows
         * the current bean's values for these fields.
         */
        public void setData(int position) {
            tvCardNumber.setText(list.get(position).getCard_no());
            tvAddress.setText(list.get(position).getBuildingName());
            tvAuthorizedPerson.setText(list.get(position).getPerson_name());
            // Each date keeps only its first ten characters. An empty or null date skips the set
            // and leaves whatever text the view already holds.
            if (!TextUtils.isEmpty(list.get(position).getBegin_date())) {
                tvEffectiveTime.setText(list.get(position).getBegin_date().substring(0, 10));
            }
            if (!TextUtils.isEmpty(list.get(position).getEnd_date())) {
                tvDeadTime.setText(list.get(position).getEnd_date().substring(0, 10));
            }
        }
    }
}
