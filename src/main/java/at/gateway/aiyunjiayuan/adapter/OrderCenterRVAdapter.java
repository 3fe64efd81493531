/*
 * Lists work orders and keeps their elapsed-time fields ticking. The constructor reads the stored
 * user type to choose the action button's label, then starts a timer. Once a second the timer
 * refreshes mDateString and, on the UI thread, notifies every row with a payload. Payload binds
 * rewrite only the wait-time text, while full binds go through the holder's setData, which lays
 * out each row by its work state. cancelTimeArr must be called to stop the timer, which otherwise
 * keeps posting to the activity.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.OrderCenterBean;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.ui.activity.OrderDetailActivity;
import at.gateway.aiyunjiayuan.utils.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 工单列表适配器
 */

public class OrderCenterRVAdapter extends RecyclerView.Adapter {
	private Activity mContext;
	private List<OrderCenterBean> mOrderCenterBeanList = new ArrayList<>();
	private Timer                 mTimer;
	/**
	 * True when the stored user type contains any of the listed codes; the waiting-state button
	 * then shows the send label instead of receive.
	 */
	private boolean               type;
	private TimerTask             mTimerTask;
	/**
	 * Uses the same pattern that getTimeExpend parses, so it can serve directly as the end time of
	 * each elapsed span.
	 */
	private String                mDateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis());

	public OrderCenterRVAdapter(Activity context) {
		mContext = context;
		// 这些用户类型的按钮显示为“送”
		String user_type = (String) SPUtils.get(mContext, "user_type", "999");
		// contains matches substrings, so a stored value such as "2011" also counts; the default
		// "999" matches none.
		type = user_type.contains("201") ||
				user_type.contains("301") ||
				user_type.contains("302") ||
				user_type.contains("303") ||
				user_type.contains("401");

		createTimeArr();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_order_center, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private RelativeLayout mRlContent;
		private TextView       mTvOrderPerson;
		private TextView       mTvOrderKeyword;
		private TextView       mTvOrderType;
		private TextView       mTvWaitTime;
		private TextView       mTvWaitTimeTip;
		private Button         mBtnGrab;
		private TextView       tvUnconfirme;
		private TextView       tvInHand;
		/**
		 * The layout's original text and colours, saved once per holder because the state-106
		 * branch overwrites them and the state-105 branch must restore them on a recycled holder.
		 */
		private CharSequence   mUnconfirmeText;
		private ColorStateList mUnconfirmeColors;

		private ViewHolder(View itemView) {
			super(itemView);
			AutoUtils.autoSize(itemView);
			mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
			mTvOrderPerson = (TextView) itemView.findViewById(R.id.tv_order_person);
			mTvOrderKeyword = (TextView) itemView.findViewById(R.id.tv_order_keyword);
			mTvOrderType = (TextView) itemView.findViewById(R.id.tv_order_type);
			mTvWaitTime = (TextView) itemView.findViewById(R.id.tv_wait_time);
			mTvWaitTimeTip = (TextView) itemView.findViewById(R.id.tv_wait_time_tip);
			mBtnGrab = (Button) itemView.findViewById(R.id.btn_grab);
			tvUnconfirme = (TextView) itemView.findViewById(R.id.tv_unconfirme);
			mUnconfirmeText = tvUnconfirme.getText();
			mUnconfirmeColors = tvUnconfirme.getTextColors();
			tvInHand = (TextView) itemView.findViewById(R.id.tv_in_hand);
		}

		public void setData(int position) {
			mTvOrderPerson.setText(mOrderCenterBeanList.get(position).getWork_name()); // 申请人
			mTvOrderKeyword.setText(mOrderCenterBeanList.get(position).getOrder_kind_remark()); // 类型
			// Looks up a stored label for each order type; a missing key falls back to the
			// online-consult string.
			mTvOrderType.setText("" + SPUtils.get(mContext, "order_type" + mOrderCenterBeanList.get(position)
					.getOrder_type(), mContext.getString(R.string.online_consult))); // 渠道类型
			// 根据状态来 区分页面显示
			switch (mOrderCenterBeanList.get(position).getWork_state()) {
				case 101: // 待处理概念【接 转 送】
					mTvWaitTimeTip.setText(mContext.getString(R.string.waited_)); //等待时间
					// The first 19 characters match the yyyy-MM-dd HH:mm:ss pattern, so anything
					// after them is dropped before parsing.
					mTvWaitTime.setText(getTimeExpend(mOrderCenterBeanList.get(position).getCreate_time()
							.substring(0, 19), mDateString));
					mBtnGrab.setVisibility(View.VISIBLE); //按钮
					tvUnconfirme.setVisibility(View.GONE); //未确认
					tvInHand.setVisibility(View.GONE); //在手中的
					mBtnGrab.setText(type ? mContext.getString(R.string.send) : mContext.getString(R.string.receive)); // 送 接
					// The button posts the order code on EventBus, tagged with
					// "PropertyAssistantFragment", rather than acting here.
					mBtnGrab.setOnClickListener(view -> {
						EventBus.getDefault().post(new EventString("PropertyAssistantFragment", mOrderCenterBeanList.get(position)
								.getCode()));
					});
					break;
				case 102: // 已接单概念【转 完单】
				case 103:// 已处理
				case 104:// 处理中
				{
					mTvWaitTimeTip.setText(mContext.getString(R.string.waited_)); //等待时间
					String accept_time = mOrderCenterBeanList.get(position).getAccept_time();

					// Without an accept time the wait text is left as the holder last showed it.
					if (accept_time != null) {
						mTvWaitTime.setText(getTimeExpend(accept_time.substring(0, 19), mDateString));
					}

					tvInHand.setVisibility(View.VISIBLE); //在手中的
					mBtnGrab.setVisibility(View.GONE); //按钮
					tvUnconfirme.setVisibility(View.GONE); //未确认
				}
				break;

				case 105: // 待确认  概念【转】
					mTvWaitTimeTip.setText(mContext.getString(R.string.accept_person_));
					mTvWaitTime.setText(mOrderCenterBeanList.get(position).getAccept_name());
					tvUnconfirme.setVisibility(View.VISIBLE); // 未确认
					tvUnconfirme.setText(mUnconfirmeText);
					tvUnconfirme.setTextColor(mUnconfirmeColors);
					mBtnGrab.setVisibility(View.GONE); // 按钮
					tvInHand.setVisibility(View.GONE); //在手中的
					break;
				case 106: // 已转单概念
				{
					mTvWaitTimeTip.setText(mContext.getString(R.string.accept_person_));
					mTvWaitTime.setText(mOrderCenterBeanList.get(position).getAccept_name());
					tvUnconfirme.setVisibility(View.VISIBLE); // 未确认
					String comment_score = mOrderCenterBeanList.get(position).getComment_score();
					// A score turns the label into the score plus a unit, in the main colour; with
					// no score the label is hidden.
					if (!TextUtils.isEmpty(comment_score)) {
						tvUnconfirme.setText(comment_score + mContext.getString(R.string.minute));
						tvUnconfirme.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
					} else {
						tvUnconfirme.setVisibility(View.GONE);
					}
					mBtnGrab.setVisibility(View.GONE); // 按钮
					tvInHand.setVisibility(View.GONE); //在手中的
				}
				break;

				default:
					break;
			}
			mRlContent.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("work_code", mOrderCenterBeanList.get(position)
					.getCode())));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.setData(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		// Empty payloads come from ordinary updates; the base class then calls the two-argument
		// onBindViewHolder for a full bind.
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position, payloads);
		} else {
			// Timer payloads only refresh the elapsed time. States 105, 106 and all others return
			// without changes. State 101 first shows the time since creation, and for states 101
			// through 104 a present accept time then sets the text from the accept time.
			switch (mOrderCenterBeanList.get(position).getWork_state()) {
				case 101: // 待处理概念【接 转 送】
					((ViewHolder) holder).mTvWaitTime
							.setText(getTimeExpend(mOrderCenterBeanList.get(position).getCreate_time().substring(0, 19), mDateString));
					break;
				case 102: // 已接单概念【转 完单】
				case 103:// 已处理
				case 104:// 处理中
					break;
				default:
					return;
			}
			if (mOrderCenterBeanList.get(position).getAccept_time() != null) {
				((ViewHolder) holder).mTvWaitTime
						.setText(getTimeExpend(mOrderCenterBeanList.get(position).getAccept_time().substring(0, 19), mDateString));
			}
		}
	}

	@Override
	public int getItemCount() {
		return mOrderCenterBeanList.size();
	}

	/**
	 * 初始化数据源
	 *
	 * @param list
	 */
	public void setLists(List<OrderCenterBean> list) {
		mOrderCenterBeanList.clear();
		mOrderCenterBeanList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Nulls both fields after cancelling, so repeated calls do nothing further.
	 */
	public void cancelTimeArr() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Each call makes a new Timer and task and drops the references to any earlier ones, so
	 * cancelTimeArr must come first or the earlier timer cannot be stopped through this adapter.
	 */
	public void createTimeArr() {
		mTimer = new Timer(); // 开启定时器

		mTimerTask = new TimerTask() {
			@Override
			public void run() {

				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				// Written on the timer thread and read by the binds that the loop below triggers
				// on the UI thread.
				mDateString = sDateFormat.format(System.currentTimeMillis());
				mContext.runOnUiThread(() -> {
					// Each row gets the date string as payload, so the payload onBindViewHolder
					// updates only the wait time instead of rebinding the whole row.
					for (int j = 0; j < mOrderCenterBeanList.size(); j++) {
						notifyItemChanged(j, mDateString);
					}
				});

			}
		};

		// First run is immediate, then every 1000 ms; until it runs once mDateString is the time the
		// adapter was made.
		mTimer.schedule(mTimerTask, 0, 1000); // 每隔一秒实行一次定时器
	}

	/**
	 * Returns 0 after showing the parse error in a toast when the text does not fit the pattern.
	 */
	private long getTimeMillis(String strTime) {
		long returnMillis = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			Date d = sdf.parse(strTime);
			returnMillis = d.getTime();
		} catch (ParseException e) {
			Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
		}
		return returnMillis;
	}

	/**
	 * Formats end minus start as hours:minutes:seconds, padding each part to two digits. Example:
	 * 10:00:00 to 11:05:09 on the same day is 3,909,000 ms, which gives 1 hour with 309,000 ms
	 * left over for 5 minutes and 9 seconds, so the result is "01:05:09". Hours are not capped, so
	 * 100 hours prints as "100".
	 */
	private String getTimeExpend(String startTime, String endTime) {
		long longStart = getTimeMillis(startTime);
		long longEnd = getTimeMillis(endTime);
		long longExpend = longEnd - longStart;
		String longHours = longExpend / 3600000 + "";
		String longMinutes = longExpend % 3600000 / 60000 + "";
		String longSecond = longExpend % 3600000 % 60000 / 1000 + "";
		if (longHours.length() == 1) {
			longHours = "0" + longHours;
		}
		if (longMinutes.length() == 1) {
			longMinutes = "0" + longMinutes;
		}
		if (longSecond.length() == 1) {
			longSecond = "0" + longSecond;
		}
		return longHours + ":" + longMinutes + ":" + longSecond;
	}
}
