/*
 * Shows family members in RecyclerView rows with a 1-based number, name, gender and age, and lets
 * the user pick at most one row through a radio button. The selected index lives in select, which
 * all rows share. Each bind checks a row's button only when its position equals select. A tap
 * toggles select and rebinds the whole list, so every other row unchecks. The tap is then passed
 * to the listener together with the record and the new selection.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.FamilyManageBean;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PreventFamilyRVAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<FamilyManageBean> list = new ArrayList<>();
    /**
     * -1 means no row is selected. setList does not reset it, so the same index stays checked
     * after the list is replaced.
     */
    private int select = -1;
    private int mCurrentYear;

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public PreventFamilyRVAdapter(Activity context) {
        this.mContext = context;
        // Read once, so ages use the year in which the adapter was created.
        mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_prevent_family, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        viewHolder itemHolder = (viewHolder) holder;
        itemHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Copies into the adapter's own list and rebinds all rows.
     */
    public void setList(List<FamilyManageBean> lists) {
        list.clear();
        list.addAll(lists);
        notifyDataSetChanged();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvPosition;
        private TextView tvName;
        private TextView tvGender;
        private TextView tvAge;
        private RelativeLayout rlContent;
        private RadioButton radioButton;

        public viewHolder(View itemView) {
            super(itemView);
            // Scaling runs before the child views are looked up, once per holder.
            AutoUtils.autoSize(itemView);
            rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            tvPosition = (TextView) itemView.findViewById(R.id.tv_position);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvGender = (TextView) itemView.findViewById(R.id.tv_gender);
            tvAge = (TextView) itemView.findViewById(R.id.tv_age);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
        }

        public void setData(int position) {
            // The row number is 1-based: position 0 shows "1".
            tvPosition.setText(String.valueOf(position + 1));
            tvName.setText(list.get(position).getName());
            // Only the exact code "101" shows the man string; anything else, including null, shows
            // the woman string.
            tvGender.setText("101".equals(list.get(position).getGender()) ? mContext.getString(R.string.man) : mContext.getString(R.string.woman));
            // Age counts the birth year as 1, taken from the text before the first "-"; with no
            // birth date the age view is left as it was.
            if (!TextUtils.isEmpty(list.get(position).getBirth_date()))
                tvAge.setText(String.format(mContext.getString(R.string.age_), mCurrentYear + 1 - Integer.parseInt(list.get(position).getBirth_date().split("-")[0])));

            // Restores the check state from select, since a recycled holder may still show another
            // row's state.
            radioButton.setChecked(position == select);
            rlContent.setOnClickListener(view -> {
                // Tapping the checked row clears the selection; tapping any other row makes it the
                // only selection.
                if (radioButton.isChecked()) {
                    radioButton.setChecked(false);
                    select = -1;
                } else {
                    radioButton.setChecked(true);
                    select = position;
                }
                // A full rebind is what unchecks the previously selected row, through the select
                // comparison in each bind.
                notifyDataSetChanged();
                // The third argument is select, not position, so it is -1 after a deselect.
                mOnItemClickListener.onItemClick(view, list.get(position), select);
            });
        }
    }

    /**
     * 设置点击回调
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
