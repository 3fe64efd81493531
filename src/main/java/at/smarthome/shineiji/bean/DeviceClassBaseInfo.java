/*
 * Acts as a parent row for an expandable recycler view: its children are the DeviceClassInfo
 * entries in devices, and it starts collapsed.
 */
package at.smarthome.shineiji.bean;

import at.smarthome.base.views.myexpandrecyleview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public class DeviceClassBaseInfo implements Parent<DeviceClassInfo>{
    public String dev_class_bb_describe ;
    public String dev_class_bb_name ;
    public String dev_class_bb_type ;

    private ArrayList<DeviceClassInfo> devices = new ArrayList<>();

    /**
     * Returns the field itself, so callers that add to it change this parent's children.
     */
    @Override
    public List<DeviceClassInfo> getChildList() {
        return devices;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
