/*
 * Lists scenes by their control name and ticks each row whose name equals nowName. setNowName
 * changes the choice and redraws the list.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.base.bean.SuperScene;
import at.smarthome.zigbee.R;

import java.util.List;

/**
 * The scenes to pick from; the one named like the current choice is ticked.
 */
public class ChoiseSceneDialogAdapter extends BaseAdapter {
    /**
     * Kept by reference, so the rows read the caller's list as it is at draw time.
     */
    private List<? extends SuperScene> list;
    private Context context;
    private String nowName;

    public ChoiseSceneDialogAdapter(List<? extends SuperScene> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setNowName(String nowName) {
        this.nowName = nowName;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SuperScene getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no reused view is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zigbee_item_room_select, parent, false);
        }
        String name = list.get(position).getControl_name();
        ((TextView) convertView.findViewById(R.id.item_room_select_roomname)).setText(name);
        // The tick is set both ways on every bind because rows are reused. A null name is never
        // ticked, and several scenes with the same name are all ticked.
        convertView.findViewById(R.id.item_room_select_choise).setVisibility(name != null && name.equals(nowName) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
