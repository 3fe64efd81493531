// Stand-in for the JD smart cloud SDK's BleScanCallback (vendor SDK, not served).
package com.jd.smartcloudmobilesdk.confignet.ble.base;

public interface BleScanCallback {
    void onScanResult(BleDevice device);
}
