/*
 * Callbacks that pass back the chosen devices with an int type, or a single device to edit.
 */
package at.smarthome.shineiji.inter;

import at.smarthome.base.bean.SuperDevice;

import java.util.List;

public interface SetDevicesAndActionInter {
void setDeviceAndAction(List<SuperDevice>devices,int type);
void editDeviceAndAction(SuperDevice devices);
}
