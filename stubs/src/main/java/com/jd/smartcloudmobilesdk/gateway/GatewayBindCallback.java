// Stand-in for the JD smart cloud SDK's GatewayBindCallback (vendor SDK, not served).
package com.jd.smartcloudmobilesdk.gateway;

public interface GatewayBindCallback {
    void onSuccess(GatewayScanDevice scanDevice);

    void onFailure(GatewayScanDevice scanDevice, GatewayBindError error);
}
