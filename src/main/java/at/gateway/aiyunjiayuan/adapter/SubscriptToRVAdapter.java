/*
 * Shows a list of FriendServerBean entries, each row with a name, a subscription status text and
 * an icon chosen by the entry's type. setLists replaces the whole list and redraws it.
 * onCreateViewHolder inflates each row into a NoticeCenterHolder, and onBindViewHolder has the
 * holder fill itself from the adapter's list by position. Taps on a row's content area go to the
 * OnItemClickListener given through setOnItemClickListener. The click calls that listener without
 * a null check, so it has to be set before rows can be tapped.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.FriendServerBean;
import at.gateway.aiyunjiayuan.utils.GlideUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的订阅
 */

public class SubscriptToRVAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter and changed only through setLists, which copies the given entries into
     * it. Later changes to the caller's list do not show until setLists runs again.
     */
    private List<FriendServerBean> list = new ArrayList<>();

    private Context mContext;
    protected OnItemClickListener mItemClickListener;

    public SubscriptToRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_subscript_to, parent, false);
        NoticeCenterHolder noticeCenterHolder = new NoticeCenterHolder(view);
        return noticeCenterHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoticeCenterHolder noticeCenterHolder = (NoticeCenterHolder) holder;

        noticeCenterHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Clears before adding, so each call replaces the rows rather than appending to them;
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setLists(List<FriendServerBean> lists) {
        list.clear();
        list.addAll(lists);
        notifyDataSetChanged();
    }

    public class NoticeCenterHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRlContent;
        private ImageView mImgSubscript;
        private TextView mTvTitle;
        private TextView mTvSubscript;

        public NoticeCenterHolder(View itemView) {
            super(itemView);
            mRlContent=(RelativeLayout) itemView.findViewById(R.id.rl_content);
            mImgSubscript = (ImageView) itemView.findViewById(R.id.img_subscript);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_name);
            mTvSubscript = (TextView) itemView.findViewById(R.id.tv_subscript);
            AutoUtils.autoSize(itemView);
        }

        /**
         * Every text is read from the adapter's list at the given position on each bind, so a
         * recycled holder gets fresh name and status. The position is final because the click
         * listener captures it.
         */
        public void setData(final int position) {
            mTvTitle.setText(list.get(position).getFriend_name());
            // State strings map to labels: "0" shows under review, "1" to "3" show subscribed, and
            // any other value shows not subscribed. A null state throws, because a switch on a
            // String dereferences it.
            switch (list.get(position).getState()) {

                case "0":
                    mTvSubscript.setText("审核中");
                    break;
                case "1":
                case "2":
                case "3":
                    mTvSubscript.setText("已订阅");
                    break;
                default:
                    mTvSubscript.setText("未订阅");
                    break;
            }
            // Type names are checked one by one. Most comparisons are case sensitive, but the
            // aqms, aqms_a and mirror types ignore case. A type that matches none of them loads no
            // image.
            if ("coordin_zigbee".equals(list.get(position).getType())
                    || "zigbee_coordin".equals(list.get(position).getType())) {
                Glide.with(mContext).load(R.drawable.shouye_xietiaoqi_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
            } else if ("gateway".equals(list.get(position).getType())) {
                Glide.with(mContext).load(R.drawable.shouye_shineiji_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
            } else if ("aqms".equalsIgnoreCase(list.get(position).getType()) || "aqms_a".equalsIgnoreCase(list.get(position).getType())) {
                Glide.with(mContext).load(R.drawable.shouye_airbox).apply(GlideUtils.getOptions()).into(mImgSubscript);
            } else if ("mirror".equalsIgnoreCase(list.get(position).getType())) {
                Glide.with(mContext).load(R.drawable.shouye_mojing_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
            } else if ("ipcam".equals(list.get(position).getType())) {
                Glide.with(mContext).load(R.drawable.ic_shouye_ipcam).apply(GlideUtils.getOptions()).into(mImgSubscript);
            } else if ("gateway_voice".equals(list.get(position).getType())) {
                Glide.with(mContext).load(R.drawable.shouye_gateway_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
            } else if ("ir_dev".equals(list.get(position).getType())) {
                Glide.with(mContext).load(R.drawable.shouye_repeater_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
            } else if ("ipcam_light".equals(list.get(position).getType())) {
                Glide.with(mContext).load(R.drawable.ic_shouye_bulb).apply(GlideUtils.getOptions()).into(mImgSubscript);
            } else if ("smart_cat_eye".equals(list.get(position).getType())) {
                Glide.with(mContext).load(R.drawable.shouye_peephole_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
            } else if ("hcf_maoyan".equals(list.get(position).getType())) {
                Glide.with(mContext).load(R.drawable.shouye_haochenfang_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
            }

            // A new listener replaces the old one on each bind, so a tap reports the position of
            // the entry this row currently shows.
            mRlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.onItemClick(position, view);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);

    }


}
