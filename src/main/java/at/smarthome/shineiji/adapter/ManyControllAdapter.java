/*
 * ListView adapter for the devices picked into a multi-control group. Each row shows the device
 * name, the room name and a delete button. The delete button reports only its row position through
 * DeleteDeviceInter. The adapter holds its own list of the given device references, so changes to
 * the caller's list appear only after setList.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.DeleteDeviceInter;

import java.util.ArrayList;
import java.util.List;

/*
* 多联控-选择需要多联控的设备
* */
public class ManyControllAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * This is the adapter's own ArrayList, filled by addAll. A null input leaves it empty.
	 */
	private List<SuperDevice> list = new ArrayList<>();
	private DeleteDeviceInter listener;
	/**
	 * One holder field is shared by all getView calls and reassigned on each call, so it is valid
	 * only during the current call.
	 */
	private ViewHolder holder;
	
	public ManyControllAdapter(List<? extends SuperDevice> list,Context context,DeleteDeviceInter listener){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if (list != null)
			this.list.addAll(list);
		this.listener = listener;
	}

	public void setList(List<? extends SuperDevice> list){
		this.list.clear();
		if (list != null)
			this.list.addAll(list);
		// The list is replaced wholesale and every visible row is redrawn.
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
		// The id is simply the position, so it is not stable across setList calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are cached in the tag. A recycled row reuses the
		// holder stored there.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.many_controll_light_item_layout, parent, false);
			holder = new ViewHolder();
			holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
			holder.tvRoomName = (TextView) convertView.findViewById(R.id.tv_room_name);
			holder.ibDelete = (ImageButton) convertView.findViewById(R.id.ib_delete);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SuperDevice dev = list.get(position);
		String name = dev.getDevicesName();
		holder.tvDeviceName.setText(name);
		holder.tvRoomName.setText(dev.getRoomName());
		holder.ibDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
				{
					// The position is captured when the row is bound, so it refers to the list as
					// it was at that time.
					listener.deleteDevice(position);
				}
			}
		});

		return convertView;
	}

	class ViewHolder{
		TextView tvDeviceName;
		TextView tvRoomName;
		ImageButton ibDelete;
	}
}
