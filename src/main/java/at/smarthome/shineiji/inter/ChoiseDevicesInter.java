/*
 * Callback letting a device picker remove a device or check it.
 */
package at.smarthome.shineiji.inter;

import at.smarthome.base.bean.SuperDevice;

public interface ChoiseDevicesInter {
	void removeDevices(SuperDevice device);
	boolean checkDevices(SuperDevice device);
}
