/*
 * Callback contract asking implementers to delete a device at a position.
 */
package at.smarthome.zigbee.inter;

public interface DeleteDeviceInter {
    void deleteDevice(int position);
}
