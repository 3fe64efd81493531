// Stand-in for the JD smart cloud SDK's WVJBResponseCallback (vendor SDK, not served): the answer to
// one call of a device's control page.
package com.jd.smartcloudmobilesdk.devicecontrol;

public interface WVJBResponseCallback {
    void callback(String data);
}
