package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.RoomType;

import java.util.List;

/**
 * The room types to pick from when a room is added or changed; each row shows the type's label.
 */
public class RoomTypeAdapter extends ArrayAdapter<RoomType> {

    public RoomTypeAdapter(Context context, List<RoomType> list) {
        super(context, R.layout.just_textview, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
