/*
 * Contract pairing a boolean check on a SuperDevice with removing one.
 */
package at.smarthome.zigbee.inter;

import at.smarthome.base.bean.SuperDevice;

public interface ChoiseDevicesInter {
    boolean checkDevices(SuperDevice device);
    void removeDevices(SuperDevice device);
}
