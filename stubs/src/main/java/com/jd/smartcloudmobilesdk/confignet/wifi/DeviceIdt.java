// Stand-in for the JD smart cloud SDK's DeviceIdt (vendor SDK, not served): a scanned device's
// identity data, with the app's random of the scan.
package com.jd.smartcloudmobilesdk.confignet.wifi;

import java.io.Serializable;

public class DeviceIdt implements Serializable {
    public String app_rand;
    public String d_sig;
    public String d_pubkey;

    public void setApp_rand(String app_rand) {
        this.app_rand = app_rand;
    }
}
