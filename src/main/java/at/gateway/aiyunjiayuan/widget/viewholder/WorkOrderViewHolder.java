/*
 * Binds one work-order entry to a list row: the creation time cut to minutes, the creator line,
 * kind remark, detail, a status label from the numeric work state, and an abnormal or overtime
 * marker image. The holder takes the current time as a formatted string when it is built.
 * getTimeExpend compares an entry's creation time with that snapshot, so the 30-minute rule is
 * measured from the holder's creation, not from each bind. Tapping the content area opens
 * OrderDetailActivity for the entry's code.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.OrderCenterBean;
import at.gateway.aiyunjiayuan.ui.activity.OrderDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工单
 */

public class WorkOrderViewHolder extends SettableViewHolder {
    private RelativeLayout mRlContent;
    private TextView mTvTime;
    private TextView mTvSponsorName;
    private TextView mTvKeyword;
    private TextView mTvDetail;
    private TextView tvStatus;
    private ImageView mImgAbnormal;
    /**
     * Used both to format the construction-time snapshot and to parse creation times, so both must
     * follow this one pattern.
     */
    private SimpleDateFormat sdf;
    private Activity mContext;
    /**
     * Time at construction, at seconds precision; getTimeExpend parses it back and uses it as the
     * end of the interval.
     */
    private String mDateString;

    public WorkOrderViewHolder(View itemView) {
        super(itemView);
        // The cast needs the item view to be inflated with an Activity context; any other context
        // throws ClassCastException here.
        mContext = (Activity) itemView.getContext();
        mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
        mTvSponsorName = (TextView) itemView.findViewById(R.id.tv_sponsor_name);
        mTvKeyword = (TextView) itemView.findViewById(R.id.tv_keyword);
        mTvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
        mImgAbnormal = (ImageView) itemView.findViewById(R.id.img_abnormal);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mDateString = sdf.format(System.currentTimeMillis());
        AutoUtils.autoSize(itemView);
    }

    @Override
    public void setData(Object data, int position, int type) {
        if (data instanceof OrderCenterBean) {
            if (((OrderCenterBean) data).getCreate_time() != null) {
                // The first 16 characters keep "yyyy-MM-dd HH:mm" and drop the seconds; a non-null
                // creation time shorter than 16 characters throws StringIndexOutOfBoundsException.
                mTvTime.setText(((OrderCenterBean) data).getCreate_time().substring(0, 16));
            }
            mTvSponsorName.setText(String.format(mContext.getString(R.string.create_person_s), ((OrderCenterBean) data).getWork_name()));
            mTvKeyword.setText(((OrderCenterBean) data).getOrder_kind_remark());
            mTvDetail.setText(((OrderCenterBean) data).getOrder_detail());
            // 101 and any unknown state both show "sponsored", 102 to 104 share "pending", 105 is
            // "confirming" and 106 is "done".
            switch (((OrderCenterBean) data).getWork_state()) {
                case 101:
                    tvStatus.setText(mContext.getString(R.string.sponsored));
                    break;
                case 102:
                case 103:
                case 104:
                    tvStatus.setText(mContext.getString(R.string.pending));
                    break;
                case 105:
                    tvStatus.setText(mContext.getString(R.string.confirming));
                    break;
                case 106:
                    tvStatus.setText(mContext.getString(R.string.had_done));
                    break;
                default:
                    tvStatus.setText(mContext.getString(R.string.sponsored));
                    break;
            }
            // With no abnormal state, only a state-101 entry created at least 30 minutes before
            // the snapshot shows the first overtime image; every other case hides the marker.
            if (TextUtils.isEmpty(((OrderCenterBean) data).getAbn_state())) {
                // getCreate_time() is null-checked here, as above, and must have at least
                // 19 characters to match the "yyyy-MM-dd HH:mm:ss" pattern.
                if (101 == ((OrderCenterBean) data).getWork_state() && ((OrderCenterBean) data).getCreate_time() != null && getTimeExpend(((OrderCenterBean) data).getCreate_time().substring(0, 19))) {
                    mImgAbnormal.setVisibility(View.VISIBLE);
                    mImgAbnormal.setImageResource(R.drawable.property_overtime1);
                } else {
                    mImgAbnormal.setVisibility(View.GONE);
                }

            } else {
                // 判断是否已经接收，如果没有接收，则判断是否异常
                if (101 == ((OrderCenterBean) data).getWork_state()) {
                    // 按异常状态显示对应的标记图
                    switch (((OrderCenterBean) data).getAbn_state()) {
                        // Abnormal codes "1" to "4" choose overtime images 1 to 4, and they apply
                        // only while the entry is still in state 101.
                        case "1":
                            mImgAbnormal.setVisibility(View.VISIBLE);
                            mImgAbnormal.setImageResource(R.drawable.property_overtime1);
                            break;

                        case "2":
                            mImgAbnormal.setVisibility(View.VISIBLE);
                            mImgAbnormal.setImageResource(R.drawable.property_overtime2);
                            break;
                        case "3":
                            mImgAbnormal.setVisibility(View.VISIBLE);
                            mImgAbnormal.setImageResource(R.drawable.property_overtime3);
                            break;
                        case "4":
                            mImgAbnormal.setVisibility(View.VISIBLE);
                            mImgAbnormal.setImageResource(R.drawable.property_overtime4);
                            break;
                        default:
                            // For any other abnormal code, this falls back to the same 30-minute
                            // rule that applies when the abnormal state is empty.
                            if (101 == ((OrderCenterBean) data).getWork_state() && getTimeExpend(((OrderCenterBean) data).getCreate_time().substring(0, 19))) {
                                mImgAbnormal.setVisibility(View.VISIBLE);
                                mImgAbnormal.setImageResource(R.drawable.property_overtime1);
                            } else {
                                mImgAbnormal.setVisibility(View.GONE);
                            }
                            break;
                    }
                } else {
                    // Once an entry has left state 101, any abnormal state hides the marker.
                    mImgAbnormal.setVisibility(View.GONE);
                }
            }
            // The listener is set again on every bind and the lambda captures this bind's data, so
            // a recycled row opens the code of the entry it now shows.
            mRlContent.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, OrderDetailActivity.class)
                    .putExtra("isFromWorkOrderActivity", true)
                    .putExtra("work_code", ((OrderCenterBean) data).getCode())));
        }
    }

    //判断参数时间距创建本视图时的时间是否已达30分钟
    private boolean getTimeExpend(String sBeginTime) {
        // Both strings are parsed with sdf. For example, a start at 10:00:00 and a snapshot at
        // 10:30:00 give 1,800,000 ms, which is at least 30*60*1000, so the result is true; a
        // snapshot at 10:29:59 gives false.
        long lBeginTime = getTimeMillis(sBeginTime);
        long lEndTime = getTimeMillis(mDateString);

        return (lEndTime - lBeginTime) >= 30 * 60 * 1000;
    }

    private long getTimeMillis(String strTime) {
        long returnMillis = 0;
        try {
            Date d = sdf.parse(strTime);
            returnMillis = d.getTime();
        } catch (ParseException e) {
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
        }
        return returnMillis;
    }
}
