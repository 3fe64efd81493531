// Stand-in for the JD smart cloud SDK's AdRecord (vendor SDK, not served): one AD structure of a
// Bluetooth LE advertisement (a(): its data, c(): its type).
package com.jd.smartcloudmobilesdk.confignet.ble.core;

public class AdRecord {
    private final int type;
    private final byte[] data;

    public AdRecord(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public byte[] a() {
        return data;
    }

    public int c() {
        return type;
    }
}
