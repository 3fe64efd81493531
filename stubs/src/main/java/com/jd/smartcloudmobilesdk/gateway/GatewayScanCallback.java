// Stand-in for the JD smart cloud SDK's GatewayScanCallback (vendor SDK, not served).
package com.jd.smartcloudmobilesdk.gateway;

import java.util.List;

public interface GatewayScanCallback {
    void onScanResult(List<GatewayScanDevice> devices);
}
