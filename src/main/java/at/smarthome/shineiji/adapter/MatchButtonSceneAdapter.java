/*
 * Shows each key of a scene panel as "key name: scene name". A key bound to no scene shows the
 * app's none text instead. setList swaps the keys and redraws.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.shineiji.bean.MatchScenePanel;
import at.smarthome.shineiji.R;

import java.util.List;

/**
 * The keys of a scene panel, each with the scene it starts.
 */
public class MatchButtonSceneAdapter extends BaseAdapter {
    private List<MatchScenePanel> list;
    private Context context;

    public MatchButtonSceneAdapter(List<MatchScenePanel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<MatchScenePanel> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // Reuses the recycled row. The root of just_textview is cast to TextView.
        TextView tv = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.just_textview, parent, false);
        MatchScenePanel item = list.get(position);
        // A key named K1 with no scene reads "K1: " followed by R.string.none. With a scene, the
        // row shows the scene's control name.
        tv.setText(item.getBtName() + ": " + (item.getScene() == null ? context.getString(R.string.none) : item.getScene().getControl_name()));
        return tv;
    }
}
