/*
 * Drives an expandable RecyclerView of monitor groups, where each MonitorRecipe is a parent row
 * and its MonitorIngredient children are device rows. It inflates MonitorParentViewHolder and
 * MonitorChildViewHolder rows and scales them with AutoUtils. A child's button reads add when its
 * parent's name equals the new_monitor string and edit otherwise. Taps report that choice, the
 * child and both positions to the MonitorAdapterClickInter set through
 * setMonitorAdapterClickInter.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ExpandableRecyclerAdapter;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.MonitorIngredient;
import at.smarthome.zigbee.bean.MonitorRecipe;
import at.smarthome.zigbee.inter.MonitorAdapterClickInter;

import java.util.List;

public class MonitorExpandRecyleAdapter extends ExpandableRecyclerAdapter<MonitorRecipe, MonitorIngredient, MonitorParentViewHolder, MonitorChildViewHolder> {
    private LayoutInflater inflater;
    private MonitorAdapterClickInter lis;
    private Context context;

    public MonitorExpandRecyleAdapter(List<MonitorRecipe> parentList, Context context) {
        super(parentList);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setMonitorAdapterClickInter(MonitorAdapterClickInter lis) {
        this.lis = lis;
    }

    @Override
    public MonitorParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.group_item_device_manage, parentViewGroup, false);
        AutoUtils.autoSize(view);
        MonitorParentViewHolder holder = new MonitorParentViewHolder(view);
        return holder;
    }

    @Override
    public MonitorChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.monitor_child_view_layout, childViewGroup, false);
        AutoUtils.autoSize(view);
        MonitorChildViewHolder holder = new MonitorChildViewHolder(view);
        return holder;
    }

    @Override
    public void notifyAllData(List<MonitorRecipe> parentList) {
        super.notifyAllData(parentList);
    }

    @Override
    public void onBindParentViewHolder(MonitorParentViewHolder parentViewHolder, final int parentPosition, MonitorRecipe parent) {
        parentViewHolder.onBind(parent);
    }

    @Override
    public void onBindChildViewHolder(MonitorChildViewHolder childViewHolder, final int parentPosition, final int childPosition, final MonitorIngredient child) {
        // The ingredient is looked up again from the parent list by position to get its device.
        // The click handler still reports the child that was passed in.
        final MonitorRecipe mr = getParentList().get(parentPosition);
        final MonitorIngredient ingre=mr.getChildList().get(childPosition);
        Devices dev = ingre.getDev();
        childViewHolder.onBind(dev);
        // The mode depends on the localized group name, so only a group whose name is exactly the
        // new_monitor text gives add. Any other name gives edit.
        if (mr.getName().equals(context.getString(R.string.new_monitor))) {
            childViewHolder.getButton().setText(R.string.add);
        } else {
            childViewHolder.getButton().setText(R.string.edit);
        }
        childViewHolder.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means the add case and false the edit case, matching the label set above. A
                // null listener ignores the tap.
                if (lis != null) {
                    if (mr.getName().equals(context.getString(R.string.new_monitor))) {
                        lis.clickMonitor(true, child, parentPosition, childPosition);
                    } else {
                        lis.clickMonitor(false, child, parentPosition, childPosition);
                    }
                }
            }
        });

    }
}
