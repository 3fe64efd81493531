/*
 * Shows the footer tip under a work-order list. The constructor finds the tip TextView once and
 * scales the row with AutoUtils. Each bind then turns an Integer item into one of four
 * unconfirmed-work-order strings.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;

public class WorkOrderButtomViewHolder extends SettableViewHolder {
    private TextView tvBottomTip;
    private Context mContext;

    public WorkOrderButtomViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        tvBottomTip = (TextView) itemView.findViewById(R.id.tv_bottom_tip);
        AutoUtils.autoSize(itemView);
    }

    /**
     * Only Integer values 0 to 3 set the text: 0 picks the first string and 3 the fourth. Any
     * other value or data type leaves the text the holder already had, which on a recycled row is
     * whatever an earlier bind set.
     */
    @Override
    public void setData(Object data, int position, int type) {
        if (data instanceof Integer) {
            switch ((int) data) {
                case 0:
                    tvBottomTip.setText(mContext.getString(R.string.displayed_unconfirmed_work_orders1));
                    break;
                case 1:
                    tvBottomTip.setText(mContext.getString(R.string.displayed_unconfirmed_work_orders2));
                    break;
                case 2:
                    tvBottomTip.setText(mContext.getString(R.string.displayed_unconfirmed_work_orders3));
                    break;
                case 3:
                    tvBottomTip.setText(mContext.getString(R.string.displayed_unconfirmed_work_orders4));
                    break;
            }
        }
    }
}
