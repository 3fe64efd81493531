// Stand-in for the JD smart cloud SDK's WiFiConfigItem (vendor SDK, not served): what a Wi-Fi set-up
// starts from.
package com.jd.smartcloudmobilesdk.confignet;

public class WiFiConfigItem {
    public String wifiSSID;
    public String wifiPwd;
    public String productUuid;
    public String deviceMac;

    public WiFiConfigItem(String wifiSSID, String wifiPwd, String productUuid) {
        this.wifiSSID = wifiSSID;
        this.wifiPwd = wifiPwd;
        this.productUuid = productUuid;
    }
}
