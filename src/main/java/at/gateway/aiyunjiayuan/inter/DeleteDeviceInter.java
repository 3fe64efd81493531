/*
 * Callback asking for deletion of the device with the given id.
 */
package at.gateway.aiyunjiayuan.inter;

public interface DeleteDeviceInter {
    void deleteDevice(int id);
}
