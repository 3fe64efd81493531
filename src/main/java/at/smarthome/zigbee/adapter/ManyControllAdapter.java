/*
 * Shows devices in an AdapterView, one row each with device name, room name and a delete button.
 * The adapter keeps its own ArrayList, filled by the constructor or setList, and setList replaces
 * the contents and redraws. Rows are recycled through a ViewHolder stored as the view's tag.
 * Delete taps reach DeleteDeviceInter only as a row position, so removing the device is up to the
 * listener.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.DeleteDeviceInter;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: ManyControllAdapter.java
 */

public class ManyControllAdapter extends BaseAdapter {
    /**
     * This list belongs to the adapter and callers' lists are copied into it. Changes made later
     * to a caller's list show only after setList.
     */
    private List<SuperDevice> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private DeleteDeviceInter listener;

    public ManyControllAdapter(List<? extends SuperDevice> list, Context context, DeleteDeviceInter listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (list != null) {
            this.list.addAll(list);
        }
        this.listener = listener;
    }

    /**
     * Clears before copying, so a null argument leaves the adapter empty rather than unchanged.
     */
    public void setList(List<? extends SuperDevice> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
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
        // A new row is inflated, its views are cached in the tag and it is scaled by AutoUtils
        // just this once. A recycled row reuses its cached holder and is not scaled again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.many_controll_light_item_layout, parent, false);
            holder = new ViewHolder();
            holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.tvRoomName = (TextView) convertView.findViewById(R.id.tv_room_name);
            holder.ibDelete = (ImageButton) convertView.findViewById(R.id.ib_delete);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SuperDevice dev = list.get(position);
        String name = dev.getDevicesName();
        holder.tvDeviceName.setText(name);
        holder.tvRoomName.setText(dev.getRoomName());
        // The position is captured at bind time. After the list changes, getView runs again and
        // installs a listener with the new position.
        holder.ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deleteDevice(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvDeviceName, tvRoomName;
        ImageButton ibDelete;
    }
}
