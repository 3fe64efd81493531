/*
 * Bottom sheet that lists rental bills for display only. setList hands the bills and a lot-type
 * string to the inner adapter. getView then fills each row with the bill code, a lease-time title,
 * a payment-status label, the start and end dates and the amount. The title is a string resource
 * whose name is built by formatting the lot-type string into lease_time and resolved through
 * ResourceUtils. Rows are not selectable and nothing is reported back; the dismiss icon is the
 * only control and simply closes the popup.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.ParkInfoBean;
import at.gateway.aiyunjiayuan.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车缴费记录 月租车通用list底部弹窗
 */
public class SlideFromBottomListPopup1 extends BasePopupWindow{

    private InnerPopupAdapter mAdapter;
    /**
     * Assigned in onCreatePopupView; getClickToDismissView and initAnimaView depend on it being
     * assigned first.
     */
    private View popupView;

    public SlideFromBottomListPopup1(Activity context) {
        super(context);
        setAdjustInputMethod(true);
        //是否按返回键消失
        setBackPressEnable(false);
        setPopupWindowFullScreen(true);
        setDismissWhenTouchOuside(true);

        // No item-click listener is attached, so tapping a row does nothing.
        ListView listView = (ListView) findViewById(R.id.listView);
        mAdapter = new InnerPopupAdapter(context);
        listView.setAdapter(mAdapter);
        findViewById(R.id.img_dismiss).setOnClickListener(view -> dismiss());
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateAnimation(0, 500, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_bottom_list1, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_container);
    }

    /**
     * Replaces every row, and park_lot_type then applies to all of them.
     */
    public void setList(List<ParkInfoBean.BillBean> list,String park_lot_type) {
        mAdapter.setList(list,park_lot_type);
    }

    private static class InnerPopupAdapter extends BaseAdapter {
        private List<ParkInfoBean.BillBean> list = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;
        private int mPosition = 0;
        /** 用于拼接租期标题的资源名 */
        private String park_lot_type;

        private InnerPopupAdapter(Context context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * addAll copies the bills into the adapter's own list; a null list makes it throw
         * NullPointerException.
         */
        public void setList(List<ParkInfoBean.BillBean> list,String park_lot_type) {
            this.list.clear();
            this.list.addAll(list);
            // Kept once per adapter rather than per bill, so every row shows the title built from
            // the most recent call.
            this.park_lot_type = park_lot_type;

            notifyDataSetChanged();
        }

        public int getCount() {
            return list.size();
        }

        public ParkInfoBean.BillBean getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A row is inflated and its six views cached in a ViewHolder tag only when no recycled
            // view is supplied.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_lv_lease_list, parent, false);
                vh.mRlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                vh.tvBillCode = (TextView) convertView.findViewById(R.id.tv_bill_code);
                vh.tvPayStatus = (TextView) convertView.findViewById(R.id.tv_pay_status);
                vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                vh.tvLeaseTime = (TextView) convertView.findViewById(R.id.tv_lease_time);
                vh.tvBillAmount = (TextView) convertView.findViewById(R.id.tv_bill_amount);
                vh.tvBillAmountTip = (TextView) convertView.findViewById(R.id.tv_bill_amount_tip);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // 按格式化出的资源名查找字符串资源
            vh.tvTime.setText(ResourceUtils.getResIdByName(String.format(mContext.getString(R.string.lease_time),park_lot_type),ResourceUtils.ResourceType.STRING));
            vh.tvBillCode.setText(String.format(mContext.getString(R.string.number_1),list.get(position).getCode()));
            // The status is compared as a String, and a null status makes this switch throw
            // NullPointerException. Codes 101 and 102 give the status, amount and amount tip one
            // colour, and 103 gives them another. Any other code sets nothing, so a recycled row
            // keeps the status text and colours it showed for its previous bill.
            switch (list.get(position).getPay_status()){
                case "101":
                    vh.tvPayStatus.setText(mContext.getString(R.string.pay_status101));
                    vh.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color._F7895E));
                    vh.tvBillAmount.setTextColor(mContext.getResources().getColor(R.color._F7895E));
                    vh.tvBillAmountTip.setTextColor(mContext.getResources().getColor(R.color._F7895E));
                    break;
                case "102":
                    vh.tvPayStatus.setText(mContext.getString(R.string.pay_status102));
                    vh.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color._F7895E));
                    vh.tvBillAmount.setTextColor(mContext.getResources().getColor(R.color._F7895E));
                    vh.tvBillAmountTip.setTextColor(mContext.getResources().getColor(R.color._F7895E));
                    break;
                case "103":
                    vh.tvPayStatus.setText(mContext.getString(R.string.pay_status103));
                    vh.tvPayStatus.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                    vh.tvBillAmount.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                    vh.tvBillAmountTip.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                    break;
            }
            // Only the first ten characters of each date are shown, and a date shorter than ten
            // characters throws StringIndexOutOfBoundsException. The two parts fill the _to_
            // format in start, end order.
            vh.tvLeaseTime.setText(String.format(mContext.getString(R.string._to_),list.get(position).getBill_start_date().substring(0,10),list.get(position).getBill_end_date().substring(0,10)));
            vh.tvBillAmount.setText(list.get(position).getBill_amount());
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        /**
         * Cached on each inflated row through setTag, so the child views are looked up once per
         * row instead of on every getView call.
         */
        class ViewHolder {
            public RelativeLayout mRlContent;
            /** 账单编号 */
            private TextView tvBillCode;
            /** 账单状态 */
            private TextView tvPayStatus;
            /** 租期标题 */
            private TextView tvTime;
            /** 租期起止日期 */
            private TextView tvLeaseTime;
            /** 账单金额 */
            private TextView tvBillAmount;
            /** 账单金额提示 */
            private TextView tvBillAmountTip;
        }
    }

}
