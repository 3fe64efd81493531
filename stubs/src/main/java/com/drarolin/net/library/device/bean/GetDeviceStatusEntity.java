/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): a device's status, the answer to get_device_status */
package com.drarolin.net.library.device.bean;

public class GetDeviceStatusEntity implements java.io.Serializable {
    private String deviceId;
    private String deviceNickName;
    private int battery;

    public GetDeviceStatusEntity(String deviceId, String deviceNickName, int battery) {
        this.deviceId = deviceId;
        this.deviceNickName = deviceNickName;
        this.battery = battery;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public int getBattery() {
        return battery;
    }

    @Override
    public String toString() {
        return "GetDeviceStatusEntity{deviceId=" + deviceId + ", deviceNickName=" + deviceNickName + ", battery=" + battery + "}";
    }
}
