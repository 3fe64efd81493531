// Stand-in for the JD smart cloud SDK's BindCallback (vendor SDK, not served): the outcome of binding
// a scanned device to the signed-in account.
package com.jd.smartcloudmobilesdk.activate;

import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;

public interface BindCallback {
    void onSuccess(WiFiScanDevice device, BindResult result);

    void onError(WiFiScanDevice device, String error);

    void onFailure(WiFiScanDevice device, String response);
}
