/*
 * Shows one authorised face per row in the card-recognition row layout: building name, person
 * name, and the begin and end dates. setList copies the beans into the adapter's own list and
 * redraws. Each holder then reads its row's bean by position in setData.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.FaceidAuzBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the faces authorised at the doors, as the card list beside it lists the cards.
 */
public class FaceRecognitionRVAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Owned by the adapter and filled only through setList.
     */
    private List<FaceidAuzBean> list = new ArrayList<>();

    public FaceRecognitionRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares the card list's row layout, so the ids looked up in ViewHolder must stay in that
        // layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_card_recognition, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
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
     * Copies the beans, so clearing or changing the caller's list afterwards does not affect the
     * rows until the next setList.
     */
    public void setList(List<FaceidAuzBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Not static, so setData can read the adapter's list directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAddress;
        private TextView tvEffectiveTime;
        private TextView tvDeadTime;
        private TextView tvAuthorizedPerson;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvEffectiveTime = (TextView) itemView.findViewById(R.id.tv_effective_time);
            tvDeadTime = (TextView) itemView.findViewById(R.id.tv_dead_time);
            tvAuthorizedPerson = (TextView) itemView.findViewById(R.id.tv_authorized_person);
            AutoUtils.autoSize(itemView);
        }

        public void setData(int position) {
            tvAddress.setText(list.get(position).getBuilding_name());
            tvAuthorizedPerson.setText(list.get(position).getPerson_name());
            // A null or empty date is skipped before the substring call, and the view's text is
            // then left as it was. Otherwise only the first ten characters of the date are shown.
            if (!TextUtils.isEmpty(list.get(position).getBegin_date())) {
                tvEffectiveTime.setText(list.get(position).getBegin_date().substring(0, 10));
            }
            if (!TextUtils.isEmpty(list.get(position).getEnd_date())) {
                tvDeadTime.setText(list.get(position).getEnd_date().substring(0, 10));
            }
        }
    }
}
