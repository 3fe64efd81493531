/*
 * Shows each dialogue line as text in the one-line layout, placed at the end or the start of the
 * row according to who said it.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.VoiceControl;

import java.util.List;

/**
 * The voice dialogue: what the user said on the right, the answers on the left.
 */
public class VoiceControlAdapter extends ArrayAdapter<VoiceControl> {

    public VoiceControlAdapter(Context context, List<VoiceControl> list) {
        super(context, R.layout.just_textview, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        VoiceControl item = getItem(position);
        view.setText(item.getContent());
        // Type 1 goes to the end of the row, and any other type, including 0, goes to the start.
        // Gravity is set on every call, so a reused row never keeps the alignment of the item it
        // showed before.
        view.setGravity(item.getType() == 1 ? Gravity.END : Gravity.START);
        return view;
    }
}
