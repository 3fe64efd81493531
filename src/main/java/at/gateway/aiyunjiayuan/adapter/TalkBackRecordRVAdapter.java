/*
 * Shows call records: each row lists the calling and called devices, the call time and the call
 * length as hours, minutes and seconds. setList is fed page by page; it clears on page 0 and
 * appends otherwise. Each bind reads the TalkBackRecordBean at that position. Device labels go
 * through generateSpannableText to style a two-part name. The length goes through
 * generateCenterSpannableText, which puts a string resource prefix in front of it.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.TalkBackRecordBean;

import java.util.ArrayList;
import java.util.List;

public class TalkBackRecordRVAdapter extends RecyclerView.Adapter {
    private Activity mContext;
    private List<TalkBackRecordBean> list = new ArrayList<>();


    public TalkBackRecordRVAdapter(Activity context) {
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_talk_back_record, parent, false);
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
     * Page 0 starts over and any other page value appends. Pages must arrive in order, and a
     * repeated page adds its entries twice.
     */
    public void setList(List<TalkBackRecordBean> list, int page) {
        if (page == 0) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime, tvDate, tvOutDevice, tvInDevice, tvCallTime;
        private LinearLayout llContent;


        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvOutDevice = (TextView) itemView.findViewById(R.id.tv_out_device);
            tvInDevice = (TextView) itemView.findViewById(R.id.tv_in_device);
            tvCallTime = (TextView) itemView.findViewById(R.id.tv_call_time);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }

        public void setData(int position) {
            tvDate.setText(list.get(position).getCall_time());



            // The details block is hidden only when both the called and the calling value contain
            // an underscore; if either lacks one, the block is shown. Setting both states on every
            // bind keeps recycled rows correct.
            if (list.get(position).getCalled().contains("_") && list.get(position).getCalling().contains("_"))
                llContent.setVisibility(View.GONE);
            else
                llContent.setVisibility(View.VISIBLE);
            // The called label takes one of three forms. Info that already holds a dash is styled
            // as it is. Info without a dash gets the called value appended after a dash. Empty or
            // null info shows the plain called value. Both styled forms always contain a dash,
            // which generateSpannableText needs for index 1.
            String called_info = list.get(position).getCalled_info();
            if (!TextUtils.isEmpty(called_info)) {
                if (called_info.contains("-")) {
                    tvInDevice.setText(generateSpannableText(called_info));
                } else {
                    tvInDevice.setText(generateSpannableText(called_info + "-" + list.get(position).getCalled()));
                }
            } else
                tvInDevice.setText(list.get(position).getCalled());


            // Built the same way as the called label, from the calling info and the calling value.
            String calling_info = list.get(position).getCalling_info();

            if (!TextUtils.isEmpty(calling_info)) {
                if (calling_info.contains("-")) {
                    tvOutDevice.setText(generateSpannableText(calling_info));
                } else {
                    tvOutDevice.setText(generateSpannableText(calling_info + "-" + list.get(position).getCalling()));
                }
            } else
                tvOutDevice.setText(list.get(position).getCalling());


            String duration = list.get(position).getDuration();

            // Duration is whole seconds as a string; a null or empty value counts as zero and a
            // non-numeric value throws. The value is scaled to milliseconds in an int, which
            // overflows above about 2147483 seconds.
            int longExpend = TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration) * 1000;

            // For example, a duration of "3725" gives 3725000 ms. That is 1 hour, leaving 125000
            // ms, which is 2 minutes, leaving 5000 ms, which is 5 seconds. The text becomes
            // 01:02:05.
            String longHours = "" + longExpend / (60 * 60 * 1000);
            String longMinutes = "" + longExpend % (60 * 60 * 1000) / (60 * 1000);
            String longSecond = "" + longExpend % (60 * 60 * 1000) % (60 * 1000) / (1000);
            // Each part is padded only when it has a single digit, so 100 or more hours stay three
            // digits long.
            if (longHours.length() == 1)
                longHours = "0" + longHours;
            if (longMinutes.length() == 1)
                longMinutes = "0" + longMinutes;
            if (longSecond.length() == 1)
                longSecond = "0" + longSecond;
            tvCallTime.setText(generateCenterSpannableText(longHours + ":" + longMinutes + ":" + longSecond));
        }


    }

    /**
     * Text before the first dash is drawn larger and darker, and the second part smaller and grey,
     * separated by two spaces. Any part after a second dash is dropped, and text with nothing
     * after the dash shows an empty second part.
     */
    private SpannableString generateSpannableText(String time) {
        // Both parts are split from the same input. The plain split drops trailing empty strings,
        // while the limit of -1 keeps an empty part after a trailing dash, so index 1 still
        // exists. The first part's length is the boundary between the two colour and size ranges.
        SpannableString s = new SpannableString(time.split("-")[0] + "  " + time.split("-", -1)[1]);        //  设置字体颜色
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF162136")), 0, time.split("-")[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA5ACB8")), time.split("-")[0].length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体大小
        s.setSpan(new AbsoluteSizeSpan(AutoUtils.getPercentWidthSize(42)), 0, time.split("-")[0].length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(AutoUtils.getPercentWidthSize(36)), time.split("-")[0].length(), s.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * The span ranges are fixed character offsets and are not taken from the prefix length.
     * Characters 0 to 3 are grey and smaller, characters 6 to the end are blue and larger, and
     * characters 4 and 5 get no span. Changing the resource text therefore shifts which characters
     * get which style.
     */
    private SpannableString generateCenterSpannableText(String time) {
        SpannableString s = new SpannableString(mContext.getString(R.string.call_duration_1) + time);        //  设置字体颜色
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA5ACB8")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 6, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体大小
        s.setSpan(new AbsoluteSizeSpan(AutoUtils.getPercentWidthSize(36)), 0, 4, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(AutoUtils.getPercentWidthSize(42)), 6, s.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
