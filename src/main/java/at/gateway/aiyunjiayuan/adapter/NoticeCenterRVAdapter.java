/*
 * Shows notice center messages in a RecyclerView. setLists copies the given messages into the
 * adapter's own list and redraws. For each row the holder picks an icon from the message's type
 * code and fills in the title, the optional content, a shortened date and a read marker. Tapping a
 * row opens NoticeCenterToActivity with the message type passed as the "type" extra.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.MessageCenterBean;
import at.gateway.aiyunjiayuan.ui.activity.NoticeCenterToActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知中心适配器
 */
public class NoticeCenterRVAdapter extends RecyclerView.Adapter{
    /**
     * The adapter keeps its own list and starts empty; later changes to the caller's list only
     * show after setLists is called again.
     */
    private List<MessageCenterBean> list = new ArrayList<>();
    private Context mContext;

    /**
     * The activity is kept as a Context and used both to inflate rows and to start the detail
     * screen.
     */
    public NoticeCenterRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_notice_center,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setLists(List<MessageCenterBean> mMessageCenterAllList) {
        // The list is cleared before the new items are added, so each call replaces the contents
        // rather than appending.
        list.clear();
        list.addAll(mMessageCenterAllList);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout mLlContent;
        private ImageView mImgPicture;
        private ImageView mImgDeletePicture;
        private TextView mTvTitle;
        private TextView mTvDate;
        private TextView mTvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            mLlContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            mImgPicture = (ImageView) itemView.findViewById(R.id.img_picture);
            mImgDeletePicture = (ImageView) itemView.findViewById(R.id.img_delete_picture);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_name);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            AutoUtils.autoSize(itemView);
        }

        public void setData(int position) {
            // Final so the click listener can send it; a switch on a String throws
            // NullPointerException when the value is null.
            final String type = list.get(position).getType();
            String create_time = "";
            // Codes "101" to "108" each choose an icon; any other code sets no icon here.
            switch(type){
                              case "101":
                                  mImgPicture.setImageResource(R.drawable.personal_notice_news);
                                  break;
                              case "102":
                                  mImgPicture.setImageResource(R.drawable.personal_notice_property);
                                  break;
                              case "103":
                                  mImgPicture.setImageResource(R.drawable.personal_notice_pay);
                                  break;
                              case "104":
                                  mImgPicture.setImageResource(R.drawable.personal_notice_accredit);
                                  break;
                              case "105":
                                  mImgPicture.setImageResource(R.drawable.personal_notice_alarm);
                                  break;
                              case "106":
                                  mImgPicture.setImageResource(R.drawable.personal_notice_home);
                                  break;
                              case "107":
                                  mImgPicture.setImageResource(R.drawable.personal_notice_recommend);
                                  break;
                              case "108":
                                  mImgPicture.setImageResource(R.drawable.personal_community_service);
                                  break;
                          }
                              // Read messages show the marker; unread ones use INVISIBLE, so the
                              // marker keeps its space and the layout does not shift.
                              mImgDeletePicture.setVisibility(list.get(position).getRead() ? View.VISIBLE : View.INVISIBLE);
                          mTvTitle.setText(list.get(position).getName());
                          create_time = list.get(position).getCreate_time();
                          // Empty or null content hides the view with GONE, so it takes no space.
                          mTvContent.setVisibility(TextUtils.isEmpty(list.get(position).getContent())?View.GONE:View.VISIBLE);
                          mTvContent.setText(list.get(position).getContent());
                          // Keeps the first 11 characters of the creation time, e.g. characters 0
                          // to 10 of a 19-character timestamp; a null or empty value shows "", and
                          // a non-empty value must have at least 11 characters or substring
                          // throws.
                          mTvDate.setText(TextUtils.isEmpty(create_time) ? "" : create_time.substring(0, 11));
            // Set again on each bind so a recycled row opens the detail screen for its own message
            // type.
            mLlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, NoticeCenterToActivity.class).putExtra("type", type));
                }
            });

        }
    }
}
