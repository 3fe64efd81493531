/*
 * Keeps a list of TalkBackRecordBean rows for a warning notice list, but binds none of their data.
 * Each row inflates item_warning_notice and is sized through the base library's AutoUtils. The
 * row's content area gets a click listener whose body is empty. setList still replaces or extends
 * the list, so getItemCount, and with it the number of rows shown, follows the data handed in.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.TalkBackRecordBean;
import at.smarthome.base.views.autolayout.util.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class WarningNoticeRVAdapter extends RecyclerView.Adapter {

    private List<TalkBackRecordBean> list = new ArrayList<>();
    private Context mContext;

    public WarningNoticeRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_warning_notice, parent, false);
        WarningNoticeHolder warningNoticeHolder = new WarningNoticeHolder(view);
        return warningNoticeHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WarningNoticeHolder warningNoticeHolder = (WarningNoticeHolder) holder;
        warningNoticeHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An offset of 0 clears the list first, and any other offset appends. For example, two calls
     * with 10 rows each, at offsets 0 and then 10, give 20 rows. The whole list is redrawn each
     * time.
     */
    public void setList(List<TalkBackRecordBean> list, int offset) {
        if (offset == 0){
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class WarningNoticeHolder extends RecyclerView.ViewHolder {
        public WarningNoticeHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            RelativeLayout rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        /**
         * Leaves the inflated layout unchanged, so each row shows only what the layout and the
         * constructor set up, whatever its data.
         */
        public void setData(int position) {
        }
    }

}
