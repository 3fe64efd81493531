/*
 * Shows FamilyVoipBean entries (name and mobile) as rows with single selection. Tapping a row
 * reports its position to the registered listener, records it in selectPosition and redraws every
 * row, so only that row's checkbox ends up checked. setList replaces the contents and clears the
 * selection. The inner holder reads the adapter's list and selectPosition directly, so both must
 * be current before any bind runs.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.FamilyVoipBean;

import java.util.ArrayList;
import java.util.List;

public class IntercomRulesRVAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<FamilyVoipBean> list =new ArrayList<>();
    /**
     * Index of the one checked row, where -1 means none. setList resets it so an old index can't
     * check a row of the new data.
     */
    private int  selectPosition = -1;

    private IntercomRulesRVAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;
    //define interface
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public IntercomRulesRVAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_rv_intercom_rules, parent,
                false);
        ParkCarHolder holder = new ParkCarHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ParkCarHolder holder = (ParkCarHolder) viewHolder;
        holder.setData(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Copies the entries into the adapter's own list rather than keeping the caller's list, so
     * later structural changes to the caller's list are not seen until setList is called again.
     */
    public void setList(List<FamilyVoipBean> list) {
        this.list.clear();
        this.list.addAll(list);
        selectPosition=-1;
        notifyDataSetChanged();
    }

    public class ParkCarHolder extends RecyclerView.ViewHolder {
        private TextView mTvUserName;
        private TextView mTvUserNumber;
        private CheckBox mCbSelect;
        private RelativeLayout mRlContent;

        public ParkCarHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mTvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            mTvUserNumber = (TextView) itemView.findViewById(R.id.tv_user_number);
            mCbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
            mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        }

        public void setData(final int position) {

            mTvUserName.setText(list.get(position).getName()) ;
            mTvUserNumber.setText(list.get(position).getMobile());

            // The click listener is replaced on every bind, so the captured position is the one
            // this holder was last bound to. The outside listener hears of the click before the
            // selection changes.
            mRlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                    selectPosition = position;
                    // A full redraw is what unchecks the previously selected row. Notifying only
                    // the tapped row would leave the old one still checked.
                    notifyDataSetChanged();
                }
            });

            // The checkbox is set both ways because recycled holders may still carry another row's
            // checked state.
            if (selectPosition == position){
                mCbSelect.setChecked(true);
            }else {
                mCbSelect.setChecked(false);
            }

        }
    }

    public void setOnItemClickListener(IntercomRulesRVAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }



}
