/*
 * Shows a list of device type strings as text rows. Each label is looked up through
 * DevicesUtils.getDeviceName, and a null list counts as empty.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.R;

import java.util.List;

/**
 * The device types offered for a learnt IR or KNX device, by their names.
 */
public class ChoiseDevicesDialogAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public ChoiseDevicesDialogAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw type string, not the label shown, so a click handler gets the type.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row. just_textview must have a TextView root, because it is cast.
        TextView tv = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.just_textview, parent, false);
        String item = list.get(position);
        tv.setText(DevicesUtils.getDeviceName(item));
        return tv;
    }
}
