package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.smarthome.zigbee.R;
import at.smarthome.zigbee.utils.DevicesUtils;

import java.util.List;

/**
 * The device class types a module or infrared device can be set to; each row shows the type's name.
 */
public class ChoiseDevicesDialogAdapter extends ArrayAdapter<String> {

    public ChoiseDevicesDialogAdapter(Context context, List<String> list) {
        super(context, R.layout.just_textview, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(DevicesUtils.getDeviceName(getItem(position)));
        return view;
    }
}
