/*
 * Shows a paged list of payment records, one row per record. setList fills the list, replacing it
 * for page 0 and appending for any other page, then refreshes every row. onBindViewHolder hands
 * each position to ViewHolder.setData. setData turns the record's bill_type code into an icon,
 * title and summary, and its pay_method code into a payment label. Tapping a row opens
 * PaymentRecordDetailActivity with the record's code and bill_type.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.PaymentRecordBean;
import at.gateway.aiyunjiayuan.ui.activity.PaymentRecordDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PropertyPaymentRecordRVAdapter extends RecyclerView.Adapter{
    private Activity mContext;
    /**
     * Owned by the adapter and filled only by setList; getItemCount and every bind read from it.
     */
    private List<PaymentRecordBean> list = new ArrayList<>();

    public PropertyPaymentRecordRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false gives the row the parent's layout params but leaves
        // attaching to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_property_payment_record, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast cannot fail because onCreateViewHolder returns only this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner, non-static class, so setData reads the adapter's list and mContext directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llContent;
        private TextView tvBillType;
        private TextView tvBillAmount;
        private ImageView imgType;
        private TextView tvPayWay;
        private TextView tvPayTime;
        private TextView tvBillSummary;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            llContent = itemView.findViewById(R.id.ll_content);
            tvBillType = itemView.findViewById(R.id.tv_bill_type);
            tvBillAmount = itemView.findViewById(R.id.tv_bill_amount);
            imgType = itemView.findViewById(R.id.img_type);
            tvPayWay = itemView.findViewById(R.id.tv_pay_way);
            tvPayTime = itemView.findViewById(R.id.tv_pay_time);
            tvBillSummary = itemView.findViewById(R.id.tv_bill_summary);
        }

        /**
         * Binds one row. Rows are recycled, so a field that a bill type leaves unset keeps
         * whatever text or image the holder showed before, except the summary and payment-method
         * labels, which start empty. Type "999" sets no summary, and the month branches set none
         * when bill_month is empty.
         */
        public void setData(int position) {
            tvBillSummary.setText("");
            tvPayWay.setText("");
            // A Java switch on a null String throws NullPointerException, so bill_type must not be
            // null. A code with no matching case leaves the icon and title as the recycled row had
            // them.
            switch (list.get(position).getBill_type()) {
                case "101":
                    imgType.setImageResource(R.drawable.online_park_rent);
                    tvBillType.setText(mContext.getString(R.string.car_rental));
                    if (!TextUtils.isEmpty(list.get(position).getBill_month())) {
                        // The month is the second dash-separated part of bill_month, followed by
                        // the month_bill string. For "A-B" this shows "B", and a value with no
                        // dash throws ArrayIndexOutOfBoundsException.
                        tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getBill_month().split("-")[1] + mContext.getString(R.string.month_bill));
                    }
                    break;
                case "102":
                    imgType.setImageResource(R.drawable.online_service_charge);
                    // For this type the title is the record's car_lisence, not a fixed label.
                    tvBillType.setText(list.get(position).getCar_lisence());
                    // The cash summary is written first as the default. The inner switch
                    // overwrites it for the five known pay_method codes, so any other code keeps
                    // the cash wording.
                    tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.cash_payment));
                    if (!TextUtils.isEmpty(list.get(position).getPay_method())) {
                        switch (list.get(position).getPay_method()) {
                            case "201":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.wechat_pay));
                                break;
                            case "202":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.alipay));
                                break;
                            case "301":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.wechat_pay));
                                break;
                            case "302":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.wechat_pay));
                                break;
                            case "303":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.alipay));
                                break;
                        }
                    }
                    break;
                case "103":
                    imgType.setImageResource(R.drawable.online_property_fee);
                    tvBillType.setText(mContext.getString(R.string.property_fee_));
                    if (!TextUtils.isEmpty(list.get(position).getBill_month())) {
                        tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getBill_month().split("-")[1] + mContext.getString(R.string.month_bill));
                    }
                    break;
                case "104":
                    imgType.setImageResource(R.drawable.online_pressure_fee);
                    tvBillType.setText(mContext.getString(R.string.pressurization_charge));
                    if (!TextUtils.isEmpty(list.get(position).getBill_month())) {
                        tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getBill_month().split("-")[1] + mContext.getString(R.string.month_bill));
                    }
                    break;
                case "105":
                    imgType.setImageResource(R.drawable.online_service_charge);
                    tvBillType.setText(mContext.getString(R.string.parking_service_fee));
                    if (!TextUtils.isEmpty(list.get(position).getBill_month())) {
                        tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getBill_month().split("-")[1] + mContext.getString(R.string.month_bill));
                    }
                    break;
                case "106":
                    imgType.setImageResource(R.drawable.online_park_rent);
                    // For this type the title comes from service_remark.
                    tvBillType.setText(list.get(position).getService_remark());
                    tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.cash_payment));
                    if (!TextUtils.isEmpty(list.get(position).getPay_method())) {
                        switch (list.get(position).getPay_method()) {
                            case "201":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.wechat_pay));
                                break;
                            case "202":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.alipay));
                                break;
                            case "301":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.wechat_pay));
                                break;
                            case "302":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.wechat_pay));
                                break;
                            case "303":
                                tvBillSummary.setText(list.get(position).getPayer_name() + " / " + list.get(position).getPay_end_time() + " / " + mContext.getString(R.string.alipay));
                                break;
                        }
                    }
                    break;
                // This code sets only the icon and title.
                case "999":
                    imgType.setImageResource(R.drawable.online_park_rent);
                    tvBillType.setText(mContext.getString(R.string.other_service_fee));
                    break;
            }

            // An empty or null pay_method leaves tvPayWay empty. Any code not
            // listed falls to the cash label, while "999" shows the no-payment label instead.
            if (!TextUtils.isEmpty(list.get(position).getPay_method())) {
                // This switch runs for every bill type. Codes 201 and 301 and 302 map to WeChat,
                // 202 and 303 to Alipay.
                switch (list.get(position).getPay_method()) {
                    case "201":
                        tvPayWay.setText(mContext.getString(R.string.wechat_pay));
                        break;
                    case "202":
                        tvPayWay.setText(mContext.getString(R.string.alipay));
                        break;
                    case "999":
                        tvPayWay.setText(mContext.getString(R.string.have_no_payment));
                        break;
                    case "301":
                        tvPayWay.setText(mContext.getString(R.string.wechat_pay));
                        break;
                    case "302":
                        tvPayWay.setText(mContext.getString(R.string.wechat_pay));
                        break;
                    case "303":
                        tvPayWay.setText(mContext.getString(R.string.alipay));
                        break;

                    default:
                        tvPayWay.setText(mContext.getString(R.string.cash_payment));
                        break;
                }
            }
            // The money1_ string is used as a format pattern, so its placeholder must fit the type
            // that getBill_amount returns.
            tvBillAmount.setText(String.format(mContext.getString(R.string.money1_), list.get(position).getBill_amount()));
            tvPayTime.setText(list.get(position).getPay_end_time());
            // The listener is replaced on every bind and captures this bind's position. A recycled
            // row therefore opens the record it currently shows. The extras are keyed "code" and
            // "bill_type".
            llContent.setOnClickListener((view)->mContext.
                    startActivity(new Intent(mContext, PaymentRecordDetailActivity.class).
                            putExtra("code", list.get(position).getCode())
                            .putExtra("bill_type", list.get(position).getBill_type())));

        }
    }

    /**
     * Page 0 clears the list before appending, and other pages only append. Delivering the same
     * page twice shows its records twice. The entries are copied in with addAll, so a null list
     * throws NullPointerException.
     */
    public void setList(List<PaymentRecordBean> list,int page) {
        if (page == 0) {
            this.list.clear();
        }
        this.list.addAll(list);
        // Rebinds every visible row, which also refreshes the captured positions in the click
        // listeners.
        notifyDataSetChanged();
    }
}
