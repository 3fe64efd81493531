/*
 * Shows each community in the application's community list as one text row. The adapter reads that
 * list afresh on every call and holds no list of its own.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.shineiji.R;

import java.util.List;

/**
 * The communities the account is bound to, by name, for a repair or complaint.
 */
public class ChoiseCommunityAdapter extends BaseAdapter {
    private Context context;

    public ChoiseCommunityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Every count, item and row goes through here, so the rows follow the application's current
     * list. A null list gives a count of 0.
     */
    private List<FriendInfo> list() {
        return BaseApplication.getInstance().baseGetCommunitys();
    }

    @Override
    public int getCount() {
        return list() == null ? 0 : list().size();
    }

    @Override
    public Object getItem(int position) {
        return list().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.just_textview, parent, false);
        // The row text is the community's friend name.
        tv.setText(list().get(position).getFriend_name());
        return tv;
    }
}
