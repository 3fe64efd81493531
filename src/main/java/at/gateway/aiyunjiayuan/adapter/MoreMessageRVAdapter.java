/*
 * Shows a paged list of community messages, each with a type label, title, time, image and unread
 * dot. setLists either starts a fresh list or appends a page, and setData fills each row from its
 * MessageServiceInform. Tapping a row marks it read locally, then loadWebView opens its link in
 * MessageWebViewActivity along with its receipt fields.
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
import at.gateway.aiyunjiayuan.bean.MessageServiceInform;
import at.gateway.aiyunjiayuan.ui.activity.MessageWebViewActivity;
import at.gateway.aiyunjiayuan.utils.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class MoreMessageRVAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * The list holds every page loaded so far, in arrival order.
     */
    private List<MessageServiceInform> list = new ArrayList<>();

    public MoreMessageRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_online_message, parent, false);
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

    /**
     * A pageOffset of 0 clears the list first, and any other value appends. For example, 20 items
     * at offset 0 followed by 20 more at offset 20 give 40 rows. Every row is redrawn in both
     * cases.
     */
    public void setLists(List<MessageServiceInform> lists, int pageOffset) {
        if (pageOffset == 0) {
            list.clear();
        }
        list.addAll(lists);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout mLlContent;
        private final ImageView mImgCircle;
        private final ImageView mImgInfoPic;
        private final TextView mTvInfoTitle;
        private final TextView mTvInfoContent;
        private final TextView mTvReceiptTime;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mLlContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            mImgCircle = (ImageView) itemView.findViewById(R.id.img_circle);
            mImgInfoPic = (ImageView) itemView.findViewById(R.id.img_info_pic);
            mTvInfoTitle = (TextView) itemView.findViewById(R.id.tv_info_title);
            mTvInfoContent = (TextView) itemView.findViewById(R.id.tv_info_content);
            mTvReceiptTime = (TextView) itemView.findViewById(R.id.tv_receipt_time);
        }

        public void setData(int position) {
            // The announcement label also serves as the default for types other than 101 to 103.
            // The type must not be null, since a switch on a null String throws.
            String msg_type = mContext.getString(R.string.community_public_announcement);
            switch (list.get(position).getMsg_type()) {
                case "101":
                    msg_type = mContext.getString(R.string.community_public_announcement);
                    break;
                case "102":
                    msg_type = mContext.getString(R.string.residents_inform);
                    break;
                case "103":
                    msg_type = mContext.getString(R.string.community_news);
                    break;
            }
            mTvInfoTitle.setText(msg_type);
            mTvInfoContent.setText(list.get(position).getMsg_title());
            if (list.get(position).getCreate_time() != null) {
                // This keeps the first 16 characters, so a value shaped "yyyy-MM-dd HH:mm:ss"
                // shows as "yyyy-MM-dd HH:mm". A shorter non-null value throws here. When the time
                // is null the view is not touched, so a recycled row can keep a previous time.
                mTvReceiptTime.setText(list.get(position).getCreate_time().substring(0, 16));
            }
            // The placeholder shows while the image loads. DiskCacheStrategy.ALL caches both the
            // original and the transformed image on disk.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.xswy_ico_sqgg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).
                    load(list.get(position).getMsg_img()).
                    apply(options).
                    into(mImgInfoPic);
            // The unread dot shows only when read_times is exactly "0" and first_read_time is null
            // or empty.
            if ("0".equals(list.get(position).getRead_times()) && TextUtils.isEmpty(list.get(position).getFirst_read_time())) {
                mImgCircle.setVisibility(View.VISIBLE);
            } else {
                mImgCircle.setVisibility(View.INVISIBLE);
            }

            mLlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The read mark is changed only in the local model, to "1", so later binds
                    // hide the dot. first_read_time is left as it was. The dot is hidden directly
                    // as well, without waiting for the redraw.
                    list.get(position).setRead_times("1");
                    notifyDataSetChanged();
                    mImgCircle.setVisibility(View.INVISIBLE);
                    loadWebView(list.get(position).getLink(), list.get(position).getIf_receipt(),
                            list.get(position).getReceipt_time(),
                            list.get(position).getMsg_code());
                }
            });
        }
    }

    /**
     * 打开消息通知的web页面
     */
    private void loadWebView(String url, String if_receipt, String receipt_time, String msg_code) {
        // A null receipt time, or the literal text "null", is passed on as an empty string.
        if (receipt_time == null || "null".equals(receipt_time)) {
            receipt_time = "";
        }
        // Any URL containing "http" is opened. Anything else, including null, only shows the
        // try-again toast.
        if (url != null && url.contains("http")) {
            Intent intent = new Intent(mContext, MessageWebViewActivity.class);
            intent.putExtra("weburl", url);
            intent.putExtra("if_receipt", if_receipt);
            intent.putExtra("receipt_time", receipt_time);
            intent.putExtra("msg_code", msg_code);
            mContext.startActivity(intent);
        } else {
            ToastUtil.showToast(mContext, mContext.getString(R.string.please_try_again_later));
        }
    }


}
