// Stand-in for the JD smart cloud SDK's BluetoothLeDevice (vendor SDK, not served): a scanned device
// and its advertisement, split into AD structures (length byte, type byte, data).
package com.jd.smartcloudmobilesdk.confignet.ble.core;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class BluetoothLeDevice {
    public final BluetoothDevice device;
    public final int rssi;
    public final long timestamp;
    private final Records records = new Records();

    /** The AD structures of the advertisement (a()). */
    public static class Records {
        final List<AdRecord> list = new ArrayList<>();

        public Collection<AdRecord> a() {
            return list;
        }
    }

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.timestamp = timestamp;
        int i = 0;
        while (scanRecord != null && i < scanRecord.length && scanRecord[i] > 0 && i + 1 + scanRecord[i] <= scanRecord.length) {
            int length = scanRecord[i];
            records.list.add(new AdRecord(scanRecord[i + 1] & 0xFF, Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length)));
            i += 1 + length;
        }
    }

    public Records a() {
        return records;
    }
}
