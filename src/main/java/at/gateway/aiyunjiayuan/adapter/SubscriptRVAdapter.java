/*
 * Shows a single subscription row that opens SubscriptToActivity when tapped. getItemCount always
 * returns 1, so exactly one row is shown whatever setLists holds. setLists still replaces the
 * adapter's own copy of the entries and refreshes.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.MessageCenterInsideBean;
import at.gateway.aiyunjiayuan.ui.activity.SubscriptToActivity;

import java.util.ArrayList;
import java.util.List;

public class SubscriptRVAdapter extends RecyclerView.Adapter {

    private List<MessageCenterInsideBean> list =new ArrayList<>();
    private Context mContext;

    /**
     * The Activity is stored as a plain Context and used both for inflating and for starting the
     * next activity. Because it is an Activity, startActivity works without a new-task flag.
     */
    public SubscriptRVAdapter(Activity context) {
        mContext=context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.item_subscript,parent,false);
        NoticeCenterHolder noticeCenterHolder=new NoticeCenterHolder(view);
        return noticeCenterHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoticeCenterHolder noticeCenterHolder= (NoticeCenterHolder) holder;
        noticeCenterHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 1 and does not depend on the list.
        return 1;
    }

    public void setLists(List<MessageCenterInsideBean> list) {
        this.list.clear();
        // The list is cleared and then refilled from the argument, so the adapter keeps its own
        // copy.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class NoticeCenterHolder extends RecyclerView.ViewHolder{

        private RelativeLayout mRlContent;
        private ImageView mImgSubscript;
        private TextView mTvTitle;
        private TextView mTvContent;
        private TextView mTvDate;


        public NoticeCenterHolder(View itemView) {
            super(itemView);
            mRlContent= (RelativeLayout) itemView.findViewById(R.id.rl_content);
            mImgSubscript= (ImageView) itemView.findViewById(R.id.img_subscript);
            mTvTitle= (TextView) itemView.findViewById(R.id.tv_name);
            AutoUtils.autoSize(itemView);

        }

        public void setData(int position){
            // The listener is set again on every bind; the position argument does not affect it.
            mRlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses an explicit intent with no extras, so the opened activity gets no data
                    // from this row.
                    mContext.startActivity(new Intent(mContext, SubscriptToActivity.class));
                }
            });
        }

    }

}
