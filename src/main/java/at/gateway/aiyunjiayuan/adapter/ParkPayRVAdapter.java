/*
 * Lists parking payments, one row each with the plate number, the formatted amount, and the code
 * with its pay end time. setList replaces all contents and redraws the whole list. A tap on a row
 * passes the view, the bean and the position to the listener given through setOnItemClickListener.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.ParkPayBean;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ParkPayRVAdapter extends RecyclerView.Adapter {

	private List<ParkPayBean> list = new ArrayList<>();
	private Context mContext;

	public ParkPayRVAdapter(Activity context) {
		this.mContext = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_park_pay, parent, false);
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

	public void setList(List<ParkPayBean> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}


	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView tvPlateNumber;
		private TextView tvMoney;
		private TextView tvNumberTime;
		private RelativeLayout rlContent;

		private ViewHolder(View itemView) {
			super(itemView);
			AutoUtils.autoSize(itemView);
			tvPlateNumber = (TextView) itemView.findViewById(R.id.tv_plate_number);
			tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
			tvNumberTime = (TextView) itemView.findViewById(R.id.tv_number_time);
			rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);

		}

		public void setData(int position) {

			// The listener is read when the tap happens, not when the row is bound; if no listener
			// was set, a tap throws NullPointerException.
			rlContent.setOnClickListener(v -> mOnItemClickListener.onItemClick(
					v, list.get(position), position));


			tvPlateNumber.setText(list.get(position).getCar_lisence());
			// The amount is inserted into the payment_amount_1 format string.
			tvMoney.setText(String.format(mContext.getString(R.string.payment_amount_1), list.get(position).getBill_amount()));
			tvNumberTime.setText(String.format(mContext.getString(R.string.number_time_),
					list.get(position).getCode(),
					list.get(position).getPay_end_time()));

		}
	}

	/**
	 * Stays null until setOnItemClickListener is called.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
}
