package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import at.smarthome.zigbee.R;

import java.util.List;

/**
 * A one-line list of items to pick from, each shown by its toString().
 */
public class SelectedListViewAdapter<T> extends ArrayAdapter<T> {

    public SelectedListViewAdapter(Context context, List<T> list) {
        super(context, R.layout.just_textview, list);
    }
}
