/*
 * Shows each lock in the one-line text layout as its device name followed by its room name in
 * brackets, such as "Front door(Hall)". This text replaces the toString() text that the base
 * adapter would otherwise show.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.smarthome.base.bean.Devices;
import at.smarthome.zigbee.R;

import java.util.List;

/**
 * The locks an unlock panel can be bound to, shown as "device name(room name)".
 */
public class UnLockPannelAdapter extends ArrayAdapter<Devices> {

    public UnLockPannelAdapter(List<Devices> list, Context context) {
        super(context, R.layout.just_textview, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row and fills it from toString(). The text is
        // then overwritten, and the cast needs the root of just_textview to be a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        Devices lock = getItem(position);
        view.setText(lock.getDevice_name() + "(" + lock.getRoom_name() + ")");
        return view;
    }
}
