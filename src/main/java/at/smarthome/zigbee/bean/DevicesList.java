package at.smarthome.zigbee.bean;

import at.smarthome.base.bean.Devices;

import java.util.List;

/**
 * The devices of a device_manager query reply.
 */
public class DevicesList {
    private List<Devices> devices;

    public List<Devices> getDevices() {
        return devices;
    }
}
