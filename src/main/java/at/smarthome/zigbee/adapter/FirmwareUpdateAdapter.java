/*
 * Lists devices for firmware updating, one row per FriendInfo, showing the name, the current
 * version and a status area. The status area depends on getNowState: a status text, a progress
 * bar, an update button, or a mix of these. Only when an update is available does the row show a
 * button, and a tap on it passes the row position to the AdapterClickCallBack. The caller is
 * expected to change the item's state and call setList so the row redraws.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.AdapterClickCallBack;

import java.util.ArrayList;
import java.util.List;

public class FirmwareUpdateAdapter extends BaseAdapter {

	/**
	 * Set once in the constructor. It may be null, in which case taps on the update button do
	 * nothing.
	 */
	private final AdapterClickCallBack callBack;
	private Context context;
	/**
	 * Owned by the adapter. The items are copied in, so the caller's list can change without
	 * affecting the rows until setList is called.
	 */
	private List<FriendInfo> list = new ArrayList<FriendInfo>();
	private LayoutInflater inflater;
	/**
	 * Only holds the holder of the row currently being bound by getView.
	 */
	private ViewHolder holder;

	public FirmwareUpdateAdapter(Context context, List<FriendInfo> list, AdapterClickCallBack callBack) {
		if (list != null)
			this.list.addAll(list);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.callBack = callBack;
	}

	/**
	 * Replaces the rows with a copy of the given list. Null gives an empty list.
	 */
	public void setList(List<FriendInfo> list) {
		this.list.clear();
		if (list != null)
			this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and autosized only when there is no recycled view. Otherwise the
		// holder is read back from the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.firmware_update_item_layout, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvMac = (TextView) convertView.findViewById(R.id.tv_mac);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			holder.btUpdate = (Button) convertView.findViewById(R.id.bt_update);
			holder.proBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			AutoUtils.autoSize(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendInfo fi = list.get(position);
		holder.tvName.setText(fi.friend_name);
		// The current_version string is used as a format pattern with the version as its only
		// argument.
		holder.tvMac.setText(String.format(context.getString(R.string.current_version), fi.getVersion()));
		// States 0 and 3 to 7 each set visibility explicitly, because recycled rows keep whatever
		// the previous row showed. State 2, or any other value, hides label, progress bar and button.
		if (fi.getNowState() == 0) {// 默认：已经最新版本，不可升级
			holder.tvState.setVisibility(View.VISIBLE);
			holder.proBar.setVisibility(View.GONE);
			holder.btUpdate.setVisibility(View.GONE);
			holder.tvState.setText(R.string.newest_version);
		} else if (fi.getNowState() == 3) {// 初始化
			holder.tvState.setVisibility(View.VISIBLE);
			holder.proBar.setVisibility(View.VISIBLE);
			holder.btUpdate.setVisibility(View.GONE);
			holder.tvState.setText(R.string.init);
		} else if (fi.getNowState() == 1) {// 可以升级
			holder.tvState.setVisibility(View.GONE);
			holder.proBar.setVisibility(View.GONE);
			holder.btUpdate.setVisibility(View.VISIBLE);
			// Only state 1 sets a listener. Rows in other states hide the button, so a listener
			// left over from recycling cannot be tapped.
			holder.btUpdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callBack != null) {
						// Passes the row position, which the callback can use to look up the item.
						callBack.click(position);
					}
				}
			});

		} else if (fi.getNowState() == 4) {// 正在下载
			holder.tvState.setVisibility(View.VISIBLE);
			holder.proBar.setVisibility(View.VISIBLE);
			holder.btUpdate.setVisibility(View.GONE);
			holder.tvState.setText(R.string.downloading);
		} else if (fi.getNowState() == 5) {// 下载完成
			holder.tvState.setVisibility(View.VISIBLE);
			holder.proBar.setVisibility(View.VISIBLE);
			holder.btUpdate.setVisibility(View.GONE);
			holder.tvState.setText(R.string.downloaded);
		} else if (fi.getNowState() == 6) {// 正在更新
			holder.tvState.setVisibility(View.VISIBLE);
			holder.proBar.setVisibility(View.VISIBLE);
			holder.btUpdate.setVisibility(View.GONE);
			holder.tvState.setText(R.string.updateing);
		} else if (fi.getNowState() == 7) {// 更新完成
			holder.tvState.setVisibility(View.VISIBLE);
			holder.proBar.setVisibility(View.GONE);
			holder.btUpdate.setVisibility(View.GONE);
			holder.tvState.setText(R.string.done);
		} else {
			holder.tvState.setVisibility(View.GONE);
			holder.proBar.setVisibility(View.GONE);
			holder.btUpdate.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName;
		TextView tvMac;
		TextView tvState;
		ProgressBar proBar;
		Button btUpdate;
	}
}
