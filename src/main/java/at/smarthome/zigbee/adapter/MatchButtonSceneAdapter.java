/*
 * Lists the keys of a scene panel, one row per MatchScenePanel, with the key name and its bound
 * scene's control name. setList replaces the list and redraws.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.MatchScenePanel;

import java.util.List;

/**
 * The keys of a scene panel, each with the scene bound to it (or "none").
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
        return list.size();
    }

    @Override
    public MatchScenePanel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no reused view is passed in. Both texts are set on every
            // bind, so a reused row never keeps old values.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_match_button_scene_zigbee, parent, false);
        }
        // A key with no scene bound shows the none string instead of a scene name.
        MatchScenePanel msp = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_bt_name)).setText(msp.getBtName());
        ((TextView) convertView.findViewById(R.id.tv_choise_scene)).setText(
                msp.getScene() == null ? context.getString(R.string.none) : msp.getScene().getControl_name());
        return convertView;
    }
}
