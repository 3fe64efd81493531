/*
 * Feeds device groups to the expandable RecyclerView base adapter for a device-management list,
 * creating a header holder for each group and a child holder for each device. The child layout is
 * chosen per group. A group whose name matches the not_edit string gets NotEditViewItem rows;
 * other groups get rows inflated from item_device_manage, which carry edit controls. Binding reads
 * from the adapter's own parentList, which notifyAllData keeps in step with the list handed to the
 * base class.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ChildViewHolder;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ExpandableRecyclerAdapter;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.DevicesRecipe;
import at.smarthome.zigbee.bean.Ingredient;
import at.smarthome.zigbee.views.NotEditViewItem;

import java.util.List;

public class DeviceEditRecyleAdapter extends ExpandableRecyclerAdapter<DevicesRecipe, Ingredient, EditDevicesParentViewHolder, ChildViewHolder> {
    private LayoutInflater inflater;
    private final static int TYPE_NOTEDIT = 666;
    private Context context;
    private List<DevicesRecipe> parentList;
    /**
     * Leaves context and inflater null, so the holder factories below need the two-argument
     * constructor.
     */
    public DeviceEditRecyleAdapter(List<DevicesRecipe> list){
        super(list);
    }

    public DeviceEditRecyleAdapter(Context context, List<DevicesRecipe> recipeList) {
        this(recipeList);
        this.context = context;
        inflater = LayoutInflater.from(context);
        parentList = recipeList;
    }

    @Override
    public EditDevicesParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View view  = inflater.inflate(R.layout.group_item_device_manage, parentViewGroup, false);
        AutoUtils.autoSize(view);
        return new EditDevicesParentViewHolder(view);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        ChildViewHolder childViewHolder = null;
        // getChildViewType yields only 1 and TYPE_NOTEDIT; any other value would return a null
        // holder.
        switch (viewType){
            case 1:
                View view = inflater.inflate(R.layout.item_device_manage, childViewGroup, false);
                AutoUtils.autoSize(view);
                childViewHolder =  new EditChildViewHolder(view);
                break;
            case TYPE_NOTEDIT:
                // This row is a view built in code rather than inflated from a layout, and it gets
                // the same sizing pass.
                NotEditViewItem notEditViewItem = new NotEditViewItem(context);
                AutoUtils.autoSize(notEditViewItem);
                childViewHolder =  new NotEditChildViewHolder(notEditViewItem);
                break;
        }
        return childViewHolder;
    }


    @Override
    public void notifyAllData(List<DevicesRecipe> parentList) {
        super.notifyAllData(parentList);
        // Updated after the base class so later binds read the new groups; without it, binds would
        // index the old list.
        this.parentList = parentList;
    }

    @Override
    public void onBindParentViewHolder(EditDevicesParentViewHolder parentViewHolder, int parentPosition, DevicesRecipe parent) {
        DevicesRecipe dr = parentList.get(parentPosition);
        parentViewHolder.onBind(dr);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int parentPosition, int childPosition, Ingredient child){
        // The holder class follows the view type: EditChildViewHolder for ordinary groups,
        // NotEditChildViewHolder for the not_edit group.
        if (childViewHolder instanceof  EditChildViewHolder) {
            EditChildViewHolder editChildViewHolder = (EditChildViewHolder) childViewHolder;
            Ingredient ingredient = parentList.get(parentPosition).getmIngredients().get(childPosition);
            editChildViewHolder.onBind(ingredient.getDev(),parentPosition);
        } else {
            NotEditChildViewHolder notEditChildViewHolder = (NotEditChildViewHolder) childViewHolder;
            Ingredient ingredient = parentList.get(parentPosition).getmIngredients().get(childPosition);
            // A null or empty device list falls back to the single device held by the ingredient;
            // otherwise the whole list is bound.
            if (ingredient.getDevices() == null || ingredient.getDevices().size() == 0) {
                Log.e("tts","devces==>"+ingredient.getDev().toString());
                notEditChildViewHolder.onBind(ingredient.getDev(),parentPosition);
            } else {
                notEditChildViewHolder.onBind(ingredient.getDevices(),parentPosition);

            }
        }
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        // The match is on the localized group name, so renaming that group or changing the
        // resource changes which layout its children use.
        return context.getString(R.string.not_edit).equals(parentList.get(parentPosition).getmName()) ? TYPE_NOTEDIT : 1;
    }
    //重写方法判断子视图 NotEditView 来修改不同的布局样式
}
