/*
 * Shows devices grouped under parent rows in an expandable RecyclerView, using MyDevicesRecipe as
 * the parent type and MyDevicesIngredient, which wraps a MyDevices, as the child type. Parent and
 * child rows are inflated from their own layouts, scaled with AutoUtils, and bound by handing the
 * shared DeviceClickListener and the row's data to the view holders. listParent mirrors the list
 * given to the superclass so notifyItem can reach a child by its two indexes, and notifyAllData
 * keeps the two in step.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ExpandableRecyclerAdapter;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.MyDevicesIngredient;
import at.smarthome.shineiji.bean.MyDevicesRecipe;

import java.util.List;

public class AllMyDevicesExpandAdapter
        extends ExpandableRecyclerAdapter<MyDevicesRecipe, MyDevicesIngredient, MyDevicesParentViewHolder, MyDevicesChildViewHolder> {
    /**
     * Set only by the two-argument constructor; both onCreate...ViewHolder methods inflate through
     * it, so the adapter must be built with a Context.
     */
    private LayoutInflater inflater;
    private Context context;
    private DeviceClickListener deviceClickListener;
    private List<MyDevicesRecipe> listParent;

    public AllMyDevicesExpandAdapter(List<MyDevicesRecipe> parentList) {
        super(parentList);
        this.listParent = parentList;
    }

    public AllMyDevicesExpandAdapter(Context context, List<MyDevicesRecipe> parentList) {
        this(parentList);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * 推送过来了设备信息需要更改该设备信息
     * @param parentPosition
     * @param childPosition
     * @param myDev
     */
    public void notifyItem(int parentPosition, int childPosition, MyDevices myDev){
        // Both positions use -1 to mean not found, and a null device is ignored, so a push for a
        // device that is not shown changes nothing. Otherwise the device is swapped in place
        // inside its MyDevicesIngredient and only that one child row is redrawn.
        if (parentPosition != -1 && childPosition != -1 && myDev != null) {
            listParent.get(parentPosition).getChildList().get(childPosition).setDev(myDev);
            notifyChildChanged(parentPosition, childPosition);
        }
    }

    @Override
    public void notifyAllData(List<MyDevicesRecipe> parentList) {
        // The superclass gets the new list first, then the local reference is updated so later
        // notifyItem calls index into the same data being displayed.
        super.notifyAllData(parentList);
        this.listParent = parentList;
    }

    @Override
    public MyDevicesParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.group_item_sn_device_manage, parentViewGroup, false);
        AutoUtils.autoSize(view);
        return new MyDevicesParentViewHolder(view);
    }

    @Override
    public MyDevicesChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_sn_device_manage, childViewGroup, false);
        AutoUtils.autoSize(view);
        return new MyDevicesChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(MyDevicesParentViewHolder parentViewHolder, int parentPosition, MyDevicesRecipe parent) {
        // The listener is read at bind time, so rows bound before setDeviceClickListener keep
        // whatever was passed then, possibly null, until they are rebound.
        parentViewHolder.onBind(deviceClickListener, parent, parentPosition);
    }

    @Override
    public void onBindChildViewHolder(MyDevicesChildViewHolder childViewHolder, int parentPosition, int childPosition, MyDevicesIngredient child) {
        childViewHolder.onBind(deviceClickListener, child.getDev(), parentPosition, childPosition);
    }

    public DeviceClickListener getDeviceClickListener() {
        return deviceClickListener;
    }

    public void setDeviceClickListener(DeviceClickListener deviceClickListener) {
        this.deviceClickListener = deviceClickListener;
    }

    /**
     * Callbacks for taps on rows; child taps report the unwrapped MyDevices together with both
     * indexes.
     */
    public interface DeviceClickListener {
        void onParentDeviceClick(View view, MyDevicesRecipe group, int parentPosition);

        void onChildDeviceClick(View view, MyDevices child, int parentPosition, int childPosition);
    }
}
