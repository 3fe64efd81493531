/*
 * Shows vehicle entry and exit records as a vertical timeline grouped by day.
 * setCarAccessRecordList either replaces the rows or appends a page, stores a day to highlight and
 * whether more pages exist, then refreshes. getView compares each record's date prefix with its
 * neighbours to decide which connector segments and date labels to show. It colours rows whose day
 * equals the stored one. Times are read as strings shaped like "yyyy-MM-dd HH:mm...", using
 * characters 0–10 for the day and 11–16 for the clock time.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.CarAccessRecordBean;

import java.util.ArrayList;
import java.util.List;

public class AccessRecordAdapter extends BaseAdapter {


    private Activity mContext;

    private List<CarAccessRecordBean> mCarAccessRecordList = new ArrayList<CarAccessRecordBean>();
    private LayoutInflater inflater;
    /**
     * One holder field is shared by every getView call and reassigned for each row before use, so
     * it only ever refers to the row being bound.
     */
    private ViewHolder holder;

    public AccessRecordAdapter(Activity context) {
        this.inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Day string compared with each record's first ten characters to pick the highlight or the
     * muted colours.
     */
    private String mDate;
    /**
     * When true, the last row keeps its bottom segment so the timeline visibly continues into the
     * next page.
     */
    private boolean mHaveMoreData;

    /**
     * offset 0 marks a first page and drops the earlier rows. Any other offset appends, so passing
     * the same page twice shows it twice.
     */
    public void setCarAccessRecordList(List<CarAccessRecordBean> carAccessRecordList, int offset, String startTime, boolean haveMoreDate) {
        if (offset == 0) {
            mCarAccessRecordList.clear();
        }
        mCarAccessRecordList.addAll(carAccessRecordList);
        mDate = startTime;
        mHaveMoreData = haveMoreDate;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCarAccessRecordList.size();
    }

    @Override
    public CarAccessRecordBean getItem(int i) {
        return mCarAccessRecordList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_access_record, parent, false);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvCall = (TextView) convertView.findViewById(R.id.tv_call);
            holder.imgCall = (ImageView) convertView.findViewById(R.id.img_call);
            holder.typeIv = (ImageView) convertView.findViewById(R.id.iv_lock_open_log);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_year);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_plate_number);
            holder.lineTop = convertView.findViewById(R.id.indicator_top);
            holder.lineDot = convertView.findViewById(R.id.indicator_dot);
            holder.lineBottom = convertView.findViewById(R.id.indicator_down);
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //显示时间轴
        String date = mCarAccessRecordList.get(position).getTime();
        // The first row never has a top segment and always shows its date. Its bottom segment is
        // shown only when the next row falls on the same day. This branch also handles a
        // single-row list, because it is checked before the last-row case.
        if (position == 0) {
            //第一个有底部，没有上部， 后一条日期不同则没有底部
            holder.lineTop.setVisibility(View.INVISIBLE);
            holder.tvMonth.setVisibility(View.VISIBLE);
            holder.tvDay.setVisibility(View.VISIBLE);
            if (mCarAccessRecordList.size() > 1) {
                if (date.substring(0, 10).equals(mCarAccessRecordList.get(position + 1).getTime().substring(0, 10))) {
                    holder.lineBottom.setVisibility(View.VISIBLE);
                } else {
                    holder.lineBottom.setVisibility(View.INVISIBLE);
                }
            }
        } else if (position == mCarAccessRecordList.size() - 1) {
            //最后一个，有更多数据时才显示底部
            holder.lineBottom.setVisibility(mHaveMoreData ? View.VISIBLE : View.INVISIBLE);

            if (mCarAccessRecordList.size() > 1) {
                if (date.substring(0, 10).equals(mCarAccessRecordList.get(position - 1).getTime().substring(0, 10))) {
                    holder.lineTop.setVisibility(View.VISIBLE);
                    holder.tvMonth.setVisibility(View.INVISIBLE);
                    holder.tvDay.setVisibility(View.INVISIBLE);
                } else {
                    holder.lineTop.setVisibility(View.INVISIBLE);
                    holder.tvMonth.setVisibility(View.VISIBLE);
                    holder.tvDay.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //中间的有底和部， 前一条日期不同、后一条日期不同则两边均不显示
            if (date.substring(0, 10).equals(mCarAccessRecordList.get(position - 1).getTime().substring(0, 10))) {
                holder.lineTop.setVisibility(View.VISIBLE);
                holder.tvMonth.setVisibility(View.INVISIBLE);
                holder.tvDay.setVisibility(View.INVISIBLE);
            } else {
                holder.lineTop.setVisibility(View.INVISIBLE);
                holder.tvMonth.setVisibility(View.VISIBLE);
                holder.tvDay.setVisibility(View.VISIBLE);
            }
            if (date.substring(0, 10).equals(mCarAccessRecordList.get(position + 1).getTime().substring(0, 10))) {
                holder.lineBottom.setVisibility(View.VISIBLE);
            } else {
                holder.lineBottom.setVisibility(View.INVISIBLE);
            }
        }

        //显示日期
        if (date.substring(0, 10).equals(mDate)) {
            holder.lineDot.setBackground(mContext.getResources().getDrawable(R.drawable.shape_maincolor_circle_solid));
            holder.lineTop.setBackgroundColor(mContext.getResources().getColor(R.color._0BB49B));
            holder.lineBottom.setBackgroundColor(mContext.getResources().getColor(R.color._0BB49B));
            holder.tvMonth.setTextColor(mContext.getResources().getColor(R.color._0BB49B));
            holder.tvDay.setTextColor(mContext.getResources().getColor(R.color._0BB49B));
        } else {
            holder.lineDot.setBackground(mContext.getResources().getDrawable(R.drawable.shape_maincolor_circle_solid_9ca9bb));
            holder.lineTop.setBackgroundColor(mContext.getResources().getColor(R.color._9CA9BB));
            holder.lineBottom.setBackgroundColor(mContext.getResources().getColor(R.color._9CA9BB));
            holder.tvMonth.setTextColor(mContext.getResources().getColor(R.color._9CA9BB));
            holder.tvDay.setTextColor(mContext.getResources().getColor(R.color._9CA9BB));
        }
        // The month label is characters 5–7 plus the localized month suffix, and the day label is
        // characters 8–10. For "yyyy-05-03 ..." they give "05" and "03".
        holder.tvMonth.setText(date.substring(5, 7) + mContext.getString(R.string.month));
        holder.tvDay.setText(date.substring(8, 10));
        // Only the exact string "t" marks an entry; any other value, including null, is shown as
        // an exit.
        if ("t".equals(mCarAccessRecordList.get(position).getIfin())) {
            holder.typeIv.setImageResource(R.drawable.village_car_back);
            holder.tvCall.setText(mContext.getString(R.string.in));
            holder.imgCall.setImageResource(R.drawable.village_call_in);
        } else {
            holder.typeIv.setImageResource(R.drawable.village_car_out);
            holder.tvCall.setText(mContext.getString(R.string.out));
            holder.imgCall.setImageResource(R.drawable.village_call_out);

        }

        holder.tvNumber.setText(mCarAccessRecordList.get(position).getLicence());
        holder.tvTime.setText(date.substring(11, 16));
        return convertView;
    }


    class ViewHolder {
        TextView tvTime, tvCall, tvMonth, tvDay, tvNumber;
        ImageView imgCall, typeIv;
        View lineDot, lineTop, lineBottom;

    }

}
