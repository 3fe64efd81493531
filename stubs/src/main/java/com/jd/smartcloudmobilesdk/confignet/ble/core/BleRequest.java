// Stand-in for the JD smart cloud SDK's BleRequest (vendor SDK, not served): one queued GATT
// operation on a device.
package com.jd.smartcloudmobilesdk.confignet.ble.core;

public class BleRequest {
    public enum RequestType {CONNECT_GATT}

    public final RequestType type;
    public final String address;

    public BleRequest(RequestType type, String address) {
        this.type = type;
        this.address = address;
    }
}
