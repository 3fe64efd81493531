// Stand-in for the JD smart cloud SDK's WiFiScanCallback (vendor SDK, not served): the devices a LAN
// scan found.
package com.jd.smartcloudmobilesdk.confignet.wifi;

import java.util.List;

public interface WiFiScanCallback {
    void onScan(List<WiFiScanDevice> devices);
}
