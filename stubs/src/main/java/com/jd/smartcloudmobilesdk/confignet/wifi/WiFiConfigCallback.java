// Stand-in for the JD smart cloud SDK's WiFiConfigCallback (vendor SDK, not served): a Wi-Fi set-up
// reports the configured device when a scan finds it, or its failure.
package com.jd.smartcloudmobilesdk.confignet.wifi;

public interface WiFiConfigCallback extends WiFiScanCallback {
    void onConfigFailed(String response);
}
