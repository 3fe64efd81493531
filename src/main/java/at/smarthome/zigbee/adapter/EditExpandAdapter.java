/*
 * Feeds an expandable list from two parallel lists: list holds each group's devices, and groupName
 * holds the title at the same index, so both must match in length and order. Group rows show the
 * title with the child count in brackets. Child rows are EditDevicesItem views bound to one
 * device. setList swaps both lists and redraws.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.infraredcontrol.views.EditDevicesItem;
import at.smarthome.zigbee.R;

import java.util.List;

/**
 * The devices grouped by category (the user's habits first); each device row is a control cell.
 */
public class EditExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<List<SuperDevice>> list;
    private List<String> groupName;

    public EditExpandAdapter(Context context, List<List<SuperDevice>> list, List<String> groupName) {
        this.context = context;
        this.list = list;
        this.groupName = groupName;
    }

    public void setList(List<List<SuperDevice>> list, List<String> groupName) {
        this.list = list;
        this.groupName = groupName;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).size();
    }

    @Override
    public List<SuperDevice> getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public SuperDevice getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just the child position, so they repeat across groups. hasStableIds
        // reports false, so they are not offered as lasting ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_item_device_manage, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_name)).setText(groupName.get(groupPosition));
        ((TextView) convertView.findViewById(R.id.group_count)).setText("(" + getChildrenCount(groupPosition) + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A reused view is kept only if it is already an EditDevicesItem; otherwise a new one is
        // made. Either way it is bound to the current device with the flag true.
        EditDevicesItem item = convertView instanceof EditDevicesItem ? (EditDevicesItem) convertView : new EditDevicesItem(context);
        item.changeDeivce(getChild(groupPosition, childPosition), true);
        return item;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets clicks on device rows reach the list's child click listener.
        return true;
    }
}
