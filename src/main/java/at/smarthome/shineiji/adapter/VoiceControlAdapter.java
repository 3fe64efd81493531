/*
 * Shows the voice dialogue lines as text rows, aligned by who spoke. It holds the caller's list
 * itself, so lines added to that list appear once the list view is refreshed.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.VoiceControl;

import java.util.List;

/**
 * The voice dialogue: what the user said on the right, the unit's answers on the left.
 */
public class VoiceControlAdapter extends BaseAdapter {
    private List<VoiceControl> list;
    private Context context;

    public VoiceControlAdapter(Context context, List<VoiceControl> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.just_textview, parent, false);
        VoiceControl vc = list.get(position);
        // Type 1 aligns to the end side and any other type to the start. Gravity is set on every
        // call because rows are recycled and may carry the other side.
        tv.setGravity(vc.getType() == 1 ? Gravity.END : Gravity.START);
        tv.setText(vc.getContent());
        return tv;
    }
}
