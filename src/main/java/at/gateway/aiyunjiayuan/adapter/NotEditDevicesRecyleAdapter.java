/*
 * Shows one RecyclerView row for each inner list of devices, using a NotEditViewItem built in code
 * and filled through changeDevicesList. setList replaces the data and redraws every row, while
 * notifyItem replaces the data but redraws only one position.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.smarthome.base.bean.Devices;
import at.smarthome.zigbee.views.NotEditViewItem;

import java.util.List;

public class NotEditDevicesRecyleAdapter extends RecyclerView.Adapter<NotEditDevicesRecyleAdapter.ViewHolder> {
	private List<List<Devices>> listDevices;
	private Context context;
	public NotEditDevicesRecyleAdapter(List<List<Devices>> listDevices,Context context) {
		this.listDevices = listDevices;
		this.context = context;
	}
	public void setList(List<List<Devices>> listDevices){
		this.listDevices = listDevices;
		notifyDataSetChanged();
	}
	/**
	 * 刷新指定位置数据
	 * @param position
	 * @param list
     */
	public void notifyItem(int position, List<List<Devices>> list) {
		// A position of -1 or a null list is ignored and leaves the current data in place.
		if (position == -1 || list == null) {
			return;
		}
		// The whole list reference is replaced although only one row is redrawn, so other rows
		// show the new data only when they are bound again.
		this.listDevices = list;
		NotEditDevicesRecyleAdapter.this.notifyItemChanged(position);
	}

	@Override
	public int getItemCount() {
		return listDevices.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.nt.changeDevicesList(listDevices.get(position));

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		// The row view is built in code rather than inflated, and the ViewHolder casts it back to
		// NotEditViewItem.
		View view = new NotEditViewItem(context);
		AutoUtils.autoSize(view);
		return new ViewHolder(view);
	}

	class ViewHolder extends RecyclerView.ViewHolder{
		NotEditViewItem nt;
		public ViewHolder(View itemView) {
			super(itemView);
			nt = (NotEditViewItem)itemView;
		}
	}
}
