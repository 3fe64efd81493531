/*
 * Two callbacks: one takes a SuperDevice list with a position, the other a single device to edit.
 */
package at.smarthome.zigbee.inter;

import at.smarthome.base.bean.SuperDevice;

import java.util.List;

public interface SetDevicesAndActionInter {
    void setDeviceAndAction(List<SuperDevice> datas, int positon);
    void editDeviceAndAction(SuperDevice device);
}
