/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): a change of a device's state; Battery is its battery report */
package com.drarolin.net.library.device.bean;

public class DeviceStatusChangeEntity implements java.io.Serializable {

    public static class Battery implements java.io.Serializable {
        private String deviceId;
        private int device_battery;
        private int device;

        public String getDeviceId() {
            return deviceId;
        }

        public int getDevice_battery() {
            return device_battery;
        }

        public int getDevice() {
            return device;
        }
    }
}
