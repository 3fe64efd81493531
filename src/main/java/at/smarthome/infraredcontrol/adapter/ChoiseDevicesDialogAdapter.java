/*
 * Backs a dialog list of device class types. The list holds type strings, and each row reuses the
 * brand-name row layout to show the readable name that DevicesUtils.getDeviceName gives for that
 * type. getItem returns the raw type string, so a click handler receives the type, not the shown
 * name.
 */
package at.smarthome.infraredcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.DevicesUtils;

import java.util.List;

/**
 * Device class types to choose from, each shown by its device name.
 */
public class ChoiseDevicesDialogAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> list;

    public ChoiseDevicesDialogAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is offered, so one is inflated. Otherwise the
        // old row's text is simply overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_name, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(DevicesUtils.getDeviceName(list.get(position)));
        return convertView;
    }
}
