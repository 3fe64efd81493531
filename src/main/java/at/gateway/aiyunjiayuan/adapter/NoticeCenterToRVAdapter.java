/*
 * Shows notice items in a RecyclerView, each row with a title, content, a shortened creation time
 * and an unread marker. setLists copies incoming beans into the adapter's own list and rebinds
 * every row, and onBindViewHolder passes the position to the holder's setData, which reads the
 * bean there. Tapping a row forwards the view and position to the listener from
 * setOnItemClickListener and marks the bean read.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.MessageCenterInsideBean;

import java.util.ArrayList;
import java.util.List;

public class NoticeCenterToRVAdapter extends RecyclerView.Adapter {
	private Context mContext;
	/**
	 * Owned by the adapter and read by every holder; setLists replaces its contents, while the
	 * click handler changes only the read flag of the beans in it.
	 */
	private List<MessageCenterInsideBean> list = new ArrayList<>();
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}

	public NoticeCenterToRVAdapter(Activity context) {
		mContext = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_notice_center_to, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout mRlContent;
		private ImageView       mImgUnread;
		private TextView        mTvTitle;
		private TextView        mTvDate;
		private TextView        mTvContent;

		public ViewHolder(View itemView) {
			super(itemView);
			mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
			mImgUnread = (ImageView) itemView.findViewById(R.id.img_unread);
			mTvTitle = (TextView) itemView.findViewById(R.id.tv_name);
			mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
			mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
			AutoUtils.autoSize(itemView);
		}

		public void setData(int position) {

			// The listener captures the position of this bind; setting the bean to "t" after the
			// callback keeps the marker hidden when the row is bound again, because the marker is
			// shown only for "f".
			mRlContent.setOnClickListener(view -> {
				mOnItemClickListener.onItemClick(view, position);
				mImgUnread.setVisibility(View.INVISIBLE);
				list.get(position).setRead("t");

			});

			// Any value other than "f", including null, hides the unread marker.
			mImgUnread.setVisibility("f".equals(list.get(position).getRead()) ? View.VISIBLE : View.INVISIBLE);
			mTvTitle.setText(TextUtils.isEmpty(list.get(position).getTitle()) ? "" : list.get(position).getTitle()); //标题
			String date = list.get(position).getCreate_time();
			mTvContent.setText(TextUtils.isEmpty(list.get(position).getContent()) ? "" : list.get(position).getContent()); //内容
			// Keeps the first 11 characters of the creation time, so a non-empty value must be at
			// least that long; an empty or null value shows nothing.
			mTvDate.setText(TextUtils.isEmpty(date) ? "" : date.substring(0, 11)); // 时间
		}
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

	/**
	 * 初始化数据源
	 *
	 * @param list
	 */
	public void setLists(List<MessageCenterInsideBean> list) {
		// Clearing and then adding keeps the same list instance that the holders read from; the
		// argument must not be null.
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 设置点击事件
	 *
	 * @param listener
	 */
	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
}
