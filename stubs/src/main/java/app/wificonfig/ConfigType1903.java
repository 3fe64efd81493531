// Stand-in for the JD smart cloud SDK's Wi-Fi set-up of type 1903 (vendor SDK, not served): the device
// is on the Wi-Fi already, so the set-up scans the LAN until it shows up. The other types send the
// Wi-Fi first and then scan the same way.
package app.wificonfig;

public class ConfigType1903 extends BaseWiFiConfig {
    @Override
    public void startWiFiConfig() {
        super.startWiFiConfig();
        startScan();
    }

    @Override
    public void stopWiFiConfig() {
        super.stopWiFiConfig();
        stopScan();
    }
}
