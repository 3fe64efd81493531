/*
 * Lists door-open records as a vertical timeline grouped by day. Each row compares the first ten
 * characters of its entry time with those of its neighbours. That decides whether to draw the
 * lines above and below its dot and whether to show the month and day labels, which appear only on
 * a row that starts a new day. setList either replaces or appends a page and also records the day
 * to highlight and whether more pages exist. Both affect how rows are drawn, so every call rebinds
 * all rows.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.DoorOpenRecordBean;

import java.util.ArrayList;
import java.util.List;

public class OpenDoorRecordAdapter extends RecyclerView.Adapter {
	private Activity mContext;
	private List<DoorOpenRecordBean> list = new ArrayList<>();
	/**
	 * Day string compared with each row's first ten characters; matching rows use the main colour
	 * and all others grey.
	 */
	private String mDate;
	/**
	 * Whether another page can follow; when true the last row draws its lower line, so the
	 * timeline does not end at the last loaded row.
	 */
	private boolean mHaveMoreData;

	public OpenDoorRecordAdapter(Activity context) {
		this.mContext = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_open_door_record, parent, false);
		OpenDoorRecordHolder openDoorRecordHolder = new OpenDoorRecordHolder(view);
		return openDoorRecordHolder;
	}

	public class OpenDoorRecordHolder extends RecyclerView.ViewHolder {
		private TextView  tvTime;
		private TextView  tvDoor;
		private ImageView imgType;
		private TextView  tvMonth, tvDay;
		private TextView  tvName;
		private View      lineTop, lineDot, lineBottom;

		public OpenDoorRecordHolder(View itemView) {
			super(itemView);
			AutoUtils.autoSize(itemView);
			//初始化View
			tvTime = (TextView) itemView.findViewById(R.id.tv_time);
			tvDoor = (TextView) itemView.findViewById(R.id.tv_door);
			imgType = (ImageView) itemView.findViewById(R.id.img_type);
			tvMonth = (TextView) itemView.findViewById(R.id.tv_year);
			tvDay = (TextView) itemView.findViewById(R.id.tv_day);
			tvName = (TextView) itemView.findViewById(R.id.tv_name);
			lineTop = itemView.findViewById(R.id.indicator_top);
			lineDot = itemView.findViewById(R.id.indicator_dot);
			lineBottom = itemView.findViewById(R.id.indicator_down);
		}

		public void setData(int position) {
			//时间线
			String date = list.get(position).getEntry_time();
			// The first row has no predecessor, so it always starts a day group: no upper line,
			// labels shown, and the lower line set only when there is a next row, visible if that
			// row is on the same day.
			if (position == 0) {
				lineTop.setVisibility(View.INVISIBLE);
				tvMonth.setVisibility(View.VISIBLE);
				tvDay.setVisibility(View.VISIBLE);
				if (list.size() > 1) {
					lineBottom.setVisibility(date.substring(0, 10)
							.equals(list.get(position + 1).getEntry_time()
									.substring(0, 10)) ? View.VISIBLE : View.INVISIBLE);

				}

			} else if (position == list.size() - 1) {
				// Reached only with at least two rows, because a single row is position 0; the
				// lower line follows mHaveMoreData since there is no next neighbour.
				lineBottom.setVisibility(mHaveMoreData ? View.VISIBLE : View.INVISIBLE);
				if (list.size() > 1) {
					if (date.substring(0, 10)
							.equals(list.get(position - 1)
									.getEntry_time()
									.substring(0, 10))) {
						lineTop.setVisibility(View.VISIBLE);
						tvMonth.setVisibility(View.INVISIBLE);
						tvDay.setVisibility(View.INVISIBLE);
					} else {
						lineTop.setVisibility(View.INVISIBLE);
						tvMonth.setVisibility(View.VISIBLE);
						tvDay.setVisibility(View.VISIBLE);
					}
				}

			} else {

				// Middle rows join the previous row with the upper line and hide the repeated
				// labels when on the same day, and show the labels otherwise. Example: for rows on
				// days A, A, B, row 1 gets an upper line and hidden labels, and its lower line is
				// hidden because row 2 is on day B.
				if (date.substring(0, 10).equals(list.get(position - 1)
						.getEntry_time()
						.substring(0, 10))) {
					lineTop.setVisibility(View.VISIBLE);
					tvMonth.setVisibility(View.INVISIBLE);
					tvDay.setVisibility(View.INVISIBLE);
				} else {
					lineTop.setVisibility(View.INVISIBLE);
					tvMonth.setVisibility(View.VISIBLE);
					tvDay.setVisibility(View.VISIBLE);
				}
				if (date.substring(0, 10)
						.equals(list.get(position + 1)
								.getEntry_time()
								.substring(0, 10))) {
					lineBottom.setVisibility(View.VISIBLE);
				} else {
					lineBottom.setVisibility(View.INVISIBLE);
				}
			}

			//判断该列数据是否是同一天的数据，是否要显示圆圈，以及背景颜色
			if (date.substring(0, 10).equals(mDate)) {
				lineDot.setBackground(mContext.getResources()
						.getDrawable(R.drawable.shape_maincolor_circle_solid));
				lineTop.setBackgroundColor(mContext.getResources().getColor(R.color._5F7EE1));
				lineBottom.setBackgroundColor(mContext.getResources().getColor(R.color._5F7EE1));
				tvMonth.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
				tvDay.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));

			} else {
				lineDot.setBackground(mContext.getResources()
						.getDrawable(R.drawable.shape_maincolor_circle_solid_9ca9bb));
				lineTop.setBackgroundColor(mContext.getResources().getColor(R.color._9CA9BB));
				lineBottom.setBackgroundColor(mContext.getResources().getColor(R.color._9CA9BB));
				tvMonth.setTextColor(mContext.getResources().getColor(R.color._9CA9BB));
				tvDay.setTextColor(mContext.getResources().getColor(R.color._9CA9BB));
			}

			// The slices 5–7, 8–10 and 11–16 give month, day and HH:mm when the entry time uses
			// the yyyy-MM-dd HH:mm:ss layout.
			tvMonth.setText(date.substring(5, 7) + mContext.getString(R.string.month));
			tvDay.setText(date.substring(8, 10));
			tvTime.setText(date.substring(11, 16));
			// Entry type codes 100 to 109 each pick an icon; any other code leaves the image as it
			// was.
			switch (list.get(position).getEntry_type()) {
				case "100":
					imgType.setImageResource(R.drawable.village_lock_key);
					break;
				case "101":
					imgType.setImageResource(R.drawable.village_lock_card);
					break;
				case "102":
					imgType.setImageResource(R.drawable.village_lock_password);
					break;
				case "103":
					imgType.setImageResource(R.drawable.village_lock_face);
					break;
				case "104":
					imgType.setImageResource(R.drawable.village_lock_fingerprint);
					break;
				case "105":
					imgType.setImageResource(R.drawable.village_lock_code);
					break;
				case "106":
					imgType.setImageResource(R.drawable.village_lock_terminal);
					break;
				case "107":
					imgType.setImageResource(R.drawable.village_lock_remote);
					break;
				case "108":
					imgType.setImageResource(R.drawable.village_lock_call);
					break;
				case "109":
					imgType.setImageResource(R.drawable.village_lock_moren);
					break;
				default:
					break;

			}
			tvName.setText(list.get(position).getPerson_name() + mContext.getString(R.string.back_home));
			tvDoor.setText(list.get(position).getEquipment_name());
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		OpenDoorRecordHolder openDoorRecordHolder = (OpenDoorRecordHolder) holder;
		openDoorRecordHolder.setData(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public void setList(List<DoorOpenRecordBean> doorOpenRecordList, int offset, String date, boolean haveMoreDate) {
		// An offset of 0 starts a fresh list; any other offset appends the page to the rows
		// already loaded.
		if (offset == 0) {
			this.list.clear();
		}
		this.list.addAll(doorOpenRecordList);
		this.mDate = date;
		this.mHaveMoreData = haveMoreDate;
		// A full rebind is needed because the new date and more-data flag can change rows already
		// on screen, such as the lower line of the row that used to be last.
		notifyDataSetChanged();
	}

}
