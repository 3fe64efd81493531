/*
 * Callback asking to delete the device at a list position.
 */
package at.smarthome.shineiji.inter;

public interface DeleteDeviceInter {
	void deleteDevice(int position);
}
