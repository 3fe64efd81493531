/*
 * Shows each lock device as one text row with its name and room. It holds the caller's list
 * itself, and a null list counts as empty.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.base.bean.MyDevices;
import at.smarthome.shineiji.R;

import java.util.List;

/**
 * The locks a panel key can be bound to, with their rooms.
 */
public class UnLockPannelAdapter extends BaseAdapter {
    private List<MyDevices> list;
    private Context context;

    public UnLockPannelAdapter(List<MyDevices> list, Context context) {
        this.list = list;
        this.context = context;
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
        // Reuses a recycled row. The just_textview root is cast to TextView.
        TextView tv = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.just_textview, parent, false);
        MyDevices item = list.get(position);
        // The room follows the name in brackets: a device "Front" in room "Hall" reads
        // "Front(Hall)".
        tv.setText(item.getDevice_name() + "(" + item.getRoom_name() + ")");
        return tv;
    }
}
