/*
 * Lists payment records, one row each with the charged period and the amount with a yen sign.
 * setLists replaces the whole list and redraws it.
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
import at.gateway.aiyunjiayuan.bean.PaymentRecordDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ParkPaymentDetailRVAdapter extends RecyclerView.Adapter {

    private List<PaymentRecordDetailBean> list = new ArrayList<>();
    private Context mContext;

    public ParkPaymentDetailRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_park_payment_detail, parent, false);
        ParkPaymentDetailHolder parkPaymentDetailHolder = new ParkPaymentDetailHolder(view);
        return parkPaymentDetailHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ParkPaymentDetailHolder parkPaymentDetailHolder = (ParkPaymentDetailHolder) holder;
        parkPaymentDetailHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setLists(List<PaymentRecordDetailBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    public class ParkPaymentDetailHolder extends RecyclerView.ViewHolder {
        // 时间
        private TextView mTvTime;
        // 金额
        private TextView mTvAmount;

        public ParkPaymentDetailHolder(View itemView) {
            super(itemView);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
            AutoUtils.autoSize(itemView);
        }

        /**
         * 加载数据
         * @param position 列表位置
         */
        public void setData(int position) {
            // For a date in the form "yyyy-MM-dd HH:mm:ss", substring(5, 16) keeps "MM-dd HH:mm";
            // a string shorter than 16 characters throws.
            if (list.get(position).getBegin_date() != null) {
                if (list.get(position).getEnd_date() != null) {
                    mTvTime.setText(list.get(position).getBegin_date().substring(5, 16) + " 至 " +
                            list.get(position).getEnd_date().substring(5, 16));
                }else {
                    // With no end date the start is suffixed with "始"; with no begin date the time
                    // text is cleared.
                    mTvTime.setText(list.get(position).getBegin_date().substring(5, 16) + "始");
                }
            } else {
                mTvTime.setText("");
            }
            // The amount is joined as-is, so a null amount shows as "¥null".
            mTvAmount.setText("¥" + list.get(position).getBill_amount());
        }
    }
}
