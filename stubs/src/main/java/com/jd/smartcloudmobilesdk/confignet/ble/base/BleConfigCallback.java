// Stand-in for the JD smart cloud SDK's BleConfigCallback (vendor SDK, not served): progress of a
// Bluetooth set-up (status 3: failed, to be retried another way).
package com.jd.smartcloudmobilesdk.confignet.ble.base;

public interface BleConfigCallback {
    void onWiFiStatus(BleDevice device, int status);

    void onWiFiInfoSendSuccess(BleDevice device);

    void onDebugLog(String log);

    void onConfigFailed(String response);
}
