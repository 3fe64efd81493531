/*
 * Expandable RecyclerView adapter for device categories. Parents are DeviceClassBaseInfo entries
 * and children are DeviceClassInfo entries. It keeps its own reference to the parent list and
 * updates it in notifyAllData. Child holders receive the DeviceClickListener when bound, while
 * parent holders are bound with only the entry and position.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ExpandableRecyclerAdapter;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.DeviceClassBaseInfo;
import at.smarthome.shineiji.bean.DeviceClassInfo;

import java.util.List;

public class MyDeviceCategoryExpandAdapter  extends  ExpandableRecyclerAdapter<DeviceClassBaseInfo,DeviceClassInfo,MyDeviceCategoryBaseViewHolder,MyDeviceCategoryViewHolder>{
    private LayoutInflater inflater;
    private Context context;
    private DeviceClickListener deviceClickListener;
    private List<DeviceClassBaseInfo> listParent;
    /**
     * This constructor leaves inflater unset, but both row-creating methods use it, so creating
     * rows needs the two-argument constructor.
     */
    public MyDeviceCategoryExpandAdapter(List<DeviceClassBaseInfo> parentList) {
        super(parentList);

        this.listParent = parentList;
    }

    public MyDeviceCategoryExpandAdapter(Context context,List<DeviceClassBaseInfo> parentList) {
        // The one-argument constructor runs first, and then the inflater and context are set.
        this(parentList);
		this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void notifyAllData(List<DeviceClassBaseInfo> parentList) {
        // The base adapter takes the new list first, and then the local reference is pointed at
        // the same list.
        super.notifyAllData(parentList);

        this.listParent = parentList;
    }

    @Override
    public MyDeviceCategoryBaseViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.group_item_sn_device_category,parentViewGroup,false);
        AutoUtils.autoSize(view);
        return new MyDeviceCategoryBaseViewHolder(view);
    }

    @Override
    public MyDeviceCategoryViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_sn_device_category,childViewGroup,false);
        AutoUtils.autoSize(view);
        return new MyDeviceCategoryViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(MyDeviceCategoryBaseViewHolder parentViewHolder, int parentPosition, DeviceClassBaseInfo parent) {
        parentViewHolder.onBind(parent,parentPosition);
    }

    @Override
    public void onBindChildViewHolder(MyDeviceCategoryViewHolder childViewHolder, int parentPosition, int childPosition, DeviceClassInfo child) {
        // The listener is passed on every bind, so setting a new one reaches only child rows bound
        // afterwards.
        childViewHolder.onBind(deviceClickListener, child, parentPosition, childPosition);
    }

    public DeviceClickListener getDeviceClickListener() {
        return deviceClickListener;
    }

    public void setDeviceClickListener(DeviceClickListener deviceClickListener) {
        this.deviceClickListener = deviceClickListener;
    }

    public interface DeviceClickListener{
        void onParentDeviceClick(View v, DeviceClassBaseInfo deviceClassBaseInfo, int parentPosition);
        void onChildDeviceClick(View v, DeviceClassInfo deviceClassInfo, int parentPosition, int childPosition);
    }
}
