/*
 * Shows payment records in a paged list where each row has a title, an amount and a summary line
 * chosen by bill_type. setList replaces the rows when offset is 0 and appends them otherwise, then
 * redraws the whole list. Tapping a row opens PaymentRecordDetailActivity for that record, passing
 * its code and bill_type.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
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
import at.gateway.aiyunjiayuan.bean.PaymentRecordBean;
import at.gateway.aiyunjiayuan.ui.activity.PaymentRecordDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PaymentRecordRVAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: setList copies elements in, so adding to or removing from the caller's
     * list later does not change the rows.
     */
    private List<PaymentRecordBean> list = new ArrayList<>();
    private Activity mContext;

    public PaymentRecordRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_payment_record, parent, false);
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
     * An offset of 0 marks the first page, so existing rows are cleared first. Any other offset
     * appends, so a second page is added after the rows already shown.
     */
    public void setList(List<PaymentRecordBean> list, int offset) {
        if (offset == 0)
            this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llContent;
        private TextView tvBillType;
        private TextView tvBillAmount;
        private TextView tvBillSummary;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tvBillType = (TextView) itemView.findViewById(R.id.tv_bill_type);
            tvBillAmount = (TextView) itemView.findViewById(R.id.tv_bill_amount);
            tvBillSummary = (TextView) itemView.findViewById(R.id.tv_bill_summary);
        }

        public void setData(int position) {

            //'101租金；102停车临时车停车费；103物业费；104催缴；105停车费；106停车临时车手动补款；999其他'
            tvBillSummary.setText("");
            // The summary was blanked just above because holders are reused. Branches that set no
            // summary, and a bill_type matching no case, leave it empty. tvBillType is set only
            // inside the cases, so an unmatched bill_type keeps the title from the holder's
            // previous row.
            switch (list.get(position).getBill_type()) {
                case "101":
                    tvBillType.setText(mContext.getString(R.string.car_rental));
                    if (!TextUtils.isEmpty(list.get(position).getBill_month())) {
                        // Shows the payer name, then the part of bill_month after the first '-',
                        // then the month-bill text: a bill_month of "x-y" gives "y". A non-empty
                        // bill_month must contain a '-', since index 1 of the split is read.
                        tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getBill_month().split("-")[1] + mContext.getString(R.string.month_bill));
                    }

                    break;
                case "102":
                    // For 102 the title is the car plate from getCar_lisence rather than a string
                    // resource.
                    tvBillType.setText(list.get(position).getCar_lisence());
                    // The summary starts with the cash-payment text. The nested switch overwrites
                    // it only for a known pay_method, so an empty or unlisted code keeps cash.
                    tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.cash_payment));
                    //201-微信扫一扫；202-支付宝扫一扫；301-微信Jsapi支付；302-微信APP支付；303-支付宝APP支付
                    if (!TextUtils.isEmpty(list.get(position).getPay_method())) {
                        switch (list.get(position).getPay_method()) {
                            // 201 and 301 fall through to 302, so all three codes show the WeChat
                            // Pay text.
                            case "201":
                            case "301":

                            case "302":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.wechat_pay));
                                break;
                            // 202 falls through to 303, so both show the Alipay text.
                            case "202":
                            case "303":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.alipay));
                                break;
                        }
                    }
                    break;
                case "103":
                    tvBillType.setText(mContext.getString(R.string.property_fee_));
                    // When bill_month is empty, the summary stays blank.
                    if (!TextUtils.isEmpty(list.get(position).getBill_month())) {
                        tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getBill_month().split("-")[1] + mContext.getString(R.string.month_bill));
                    }

                    break;
                case "104":
                    // 104 and 105 build the summary exactly as 101 and 103 do and differ only in
                    // the title resource.
                    tvBillType.setText(mContext.getString(R.string.pressurization_charge));
                    if (!TextUtils.isEmpty(list.get(position).getBill_month())) {
                        tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getBill_month().split("-")[1] + mContext.getString(R.string.month_bill));
                    }
                    break;
                case "105":
                    tvBillType.setText(mContext.getString(R.string.parking_service_fee));
                    if (!TextUtils.isEmpty(list.get(position).getBill_month())) {
                        tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getBill_month().split("-")[1] + mContext.getString(R.string.month_bill));
                    }

                    break;
                case "106":
                    // 106 takes its title from service_remark, then follows the same cash default
                    // and payment-method switch as 102.
                    tvBillType.setText(list.get(position).getService_remark());
                    tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.cash_payment));
                    //201-微信扫一扫；202-支付宝扫一扫；301-微信Jsapi支付；302-微信APP支付；303-支付宝APP支付
                    if (!TextUtils.isEmpty(list.get(position).getPay_method())) {
                        switch (list.get(position).getPay_method()) {
                            case "201":
                            case "301":

                            case "302":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.wechat_pay));
                                break;
                            case "202":
                            case "303":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.alipay));
                                break;
                        }
                    }
                    break;
                case "999":
                    // The "other" bill type sets no summary, so the summary stays blank.
                    tvBillType.setText(mContext.getString(R.string.other_service_fee));
                    break;
            }
            // The amount is inserted into the money1_ format string for every row, whichever
            // branch ran.
            tvBillAmount.setText(String.format(mContext.getString(R.string.money1_), list.get(position).getBill_amount()));
            // The click reads list.get(position) when tapped, using the position captured at bind
            // time, and sends the record's code and bill_type as the "code" and "bill_type"
            // extras.
            llContent.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, PaymentRecordDetailActivity.class).putExtra("code", list.get(position).getCode()).putExtra("bill_type", list.get(position).getBill_type())));
        }
    }
}
