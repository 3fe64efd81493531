/*
 * Shows value-added service bills as rows with a checkbox, and keeps the selection as a set of row
 * positions. setLists replaces the rows and drops the selection. setAllCheck selects every
 * position or none. Each checkbox change updates the set and hands the whole set to the
 * OnItemClickHashSetListener. Binding can change a checkbox and so call that listener, so it has
 * to be set through setOnItemClickListener before rows are shown.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.ValueAddBean;
import at.gateway.aiyunjiayuan.inter.OnItemClickHashSetListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ValueAddedPayRVAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ValueAddBean> list = new ArrayList<>();
    /**
     * Holds Integer row positions, not items, so it is only valid for the current list; this is
     * why setLists clears it.
     */
    private HashSet selectedGroups = new HashSet();

    private OnItemClickHashSetListener mOnItemClickListener = null;

    public ValueAddedPayRVAdapter(Context context) {
        mContext = context;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_value_added_pay, parent, false);
        return new ValueAddedPayHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ValueAddedPayHolder valueAddedPayHolder = (ValueAddedPayHolder) holder;
        valueAddedPayHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setLists(List<ValueAddBean> lists) {
        list.clear();
        list.addAll(lists);
        selectedGroups.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置全选
     */
    public void setAllCheck(boolean allCheck) {
        // Selecting all adds the positions 0 to size minus one; for example, three rows give the
        // set {0, 1, 2}.
        if (allCheck) {
            for (int i = 0; i < list.size(); i++) {
                selectedGroups.add(i);
            }
        } else {
            selectedGroups.clear();
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickHashSetListener listener) {
        mOnItemClickListener = listener;
    }


    public class ValueAddedPayHolder extends RecyclerView.ViewHolder {
        private LinearLayout llContent;
        private CheckBox mCbSelect;
        private TextView mTvContent;
        private TextView tvDetail;
        private TextView mTvMoney;
        private TextView tvHandler;
        private TextView tvTime;

        private ValueAddedPayHolder(View itemView) {
            super(itemView);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            mCbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvHandler = (TextView) itemView.findViewById(R.id.tv_handler);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            AutoUtils.autoSize(itemView);
        }

        public void setData(final int position) {
            mTvContent.setText(list.get(position).getService_remark());
            mTvMoney.setText(String.format(mContext.getString(R.string.money1_), list.get(position).getBill_amount()));
            tvHandler.setText(String.format(mContext.getString(R.string.handler_),list.get(position).getAccept_person_name()));
            // Only the first 16 characters of the time are shown, so a non-empty time shorter than
            // that throws. An empty time leaves the view's previous text.
            if (!TextUtils.isEmpty(list.get(position).getInitial_time()))
                tvTime.setText(list.get(position).getInitial_time().substring(0,16));
            tvDetail.setText(String.format(mContext.getString(R.string.number_1), list.get(position).getCode()));

            // The new listener is attached before setChecked below. A state change during binding
            // therefore goes to this row's position, not to the one a recycled view held before.
            // The add or remove then matches what the set already holds, but the listener is still
            // called.
            mCbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked)
                    selectedGroups.add(position);
                else
                    selectedGroups.remove(position);
                mOnItemClickListener.onItemClick(selectedGroups);
            });

            //根据已选集合设置勾选状态
            mCbSelect.setChecked(selectedGroups.contains(position));

            // Tapping anywhere on the row flips the checkbox, which runs the change listener
            // above.
            llContent.setOnClickListener(view -> mCbSelect.setChecked(!mCbSelect.isChecked()));
        }

    }


}
