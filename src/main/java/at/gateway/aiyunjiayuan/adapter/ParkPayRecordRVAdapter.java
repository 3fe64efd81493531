/*
 * Lists date ranges, one row each with the begin and end dates filled into the _to_ format string,
 * on alternating backgrounds. setList replaces the contents and redraws everything. Two private
 * helpers build styled spans: one splits a "start-end" time and the other colors a call-duration
 * label.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.ParkPayDetailBean;

import java.util.ArrayList;
import java.util.List;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public class ParkPayRecordRVAdapter extends RecyclerView.Adapter {

    private List<ParkPayDetailBean> list = new ArrayList<>();
    private Activity mContext;

    public ParkPayRecordRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_park_pay_record, parent, false);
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

    public void setList(List<ParkPayDetailBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llContent;
        private TextView textView;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            textView = (TextView) itemView.findViewById(R.id.textView);

        }

        public void setData(int position) {

            textView.setText(String.format(mContext.getString(R.string._to_), list.get(position).getBegin_date(),
                    list.get(position).getEnd_date()));

            // Even positions (0, 2, 4…) get the f7f7f7 shape; odd positions set the background to
            // null explicitly, so a recycled holder drops the shape an even row gave it.
            if (position % 2 == 0) {
                llContent.setBackground(mContext.getResources().getDrawable(R.drawable.shape_18px_f7f7f7));
            } else {
                llContent.setBackground(null);
            }
        }
    }

    /**
     * Splits on "-": the first part is dark at size 42 and the rest is light at size 36. For
     * example, "09:00-10:00" becomes "09:00  10:00" with the first 5 characters dark. Input with
     * no "-" throws ArrayIndexOutOfBoundsException, and parts after a second "-" are dropped.
     */
    private SpannableString generateSpannableText(String time) {

        SpannableString s = new SpannableString(time.split("-")[0] + "  " + time.split("-")[1]);

        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF162136")), 0,
                time.split("-")[0].length(), SPAN_EXCLUSIVE_EXCLUSIVE);


        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA5ACB8")), time.split("-")[0].length(), s.length(), SPAN_EXCLUSIVE_EXCLUSIVE);


        s.setSpan(new AbsoluteSizeSpan(AutoUtils.getPercentWidthSize(42)), 0,
                time.split("-")[0].length(), SPAN_EXCLUSIVE_EXCLUSIVE);


        s.setSpan(new AbsoluteSizeSpan(AutoUtils.getPercentWidthSize(36)), time.split("-")[0].length(), s.length(), SPAN_EXCLUSIVE_EXCLUSIVE);


        return s;
    }

    private SpannableString generateCenterSpannableText(String time) {

        // Fixed offsets are used: characters 0–4 are grey at size 36, 4–6 get no span, and 6 to
        // the end are blue at size 42. A resulting string shorter than 6 characters makes setSpan
        // throw.
        SpannableString s = new SpannableString(mContext.getString(R.string.call_duration_1) + time);

        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA5ACB8")), 0, 4, SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 6, s.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

        s.setSpan(new AbsoluteSizeSpan(AutoUtils.getPercentWidthSize(36)), 0, 4, SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(AutoUtils.getPercentWidthSize(42)), 6, s.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

        return s;
    }
}
