/*
 * Shows one row per parking lot with the lot name and a count line built from its remaining and
 * total spaces. setList replaces the contents of the adapter's own list and redraws every row.
 * Each bind reads the row's ParkSpaceBean by position and builds a partly colored string through
 * generateCenterSpannableText.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.ParkSpaceBean;

import java.util.ArrayList;
import java.util.List;

public class VehicleCheckRVAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * setList clears and refills this list instead of keeping the caller's list, so later changes
     * to the caller's list are not shown until setList runs again.
     */
    private List<ParkSpaceBean> list = new ArrayList<>();

    public VehicleCheckRVAdapter(Activity context) {
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_vehicle_check, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvCount;
        private RelativeLayout mRlContent;

        public ViewHolder(View itemView) {
            super(itemView);
            mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            AutoUtils.autoSize(itemView);
        }

        /**
         * Fills both text views from the bean at the adapter position. The count text is a
         * SpannableString in which the remaining-space value is colored.
         */
        public void setData(final int position) {
            tvName.setText(list.get(position).getParkname());
            ParkSpaceBean parkSpaceBean = list.get(position);
            tvCount.setText(generateCenterSpannableText(parkSpaceBean.getRestspace(), parkSpaceBean.getTotalspace()));
        }
    }

    /**
     * Puts the given items in place of the old ones and redraws every row. Passing an empty list
     * clears the view.
     */
    public void setList(List<ParkSpaceBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * A value of "-1" in either count is shown as the localized unknown text. Both values are then
     * formatted into the parking_spaces_ template, and the characters from offset 7 are colored
     * for the length of the rest text. For rest "12" that colors offsets 7 to 9, end exclusive.
     * The template must therefore place the rest value at offset 7 for the color to land on it.
     */
    private SpannableString generateCenterSpannableText(String restSqace, String totalSpace) {
        if ("-1".equals(restSqace)) {
            restSqace = mContext.getString(R.string.unknow);
        }
        if ("-1".equals(totalSpace)) {
            totalSpace = mContext.getString(R.string.unknow);
        }
        SpannableString s = new SpannableString(String.format(mContext.getString(R.string.parking_spaces_), restSqace + "", totalSpace + ""));
        // The color is given in ARGB form. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge of the span uncolored.
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEB104")), 7, ("" + restSqace).length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
