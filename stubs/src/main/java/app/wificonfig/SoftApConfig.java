// Stand-in for the JD smart cloud SDK's soft-AP Wi-Fi set-up, type 1114 (vendor SDK, not served): the
// key exchange with the device's own access point (SmartConfigTask) needs the joylink native library,
// which is not here; the LAN is scanned for the device.
package app.wificonfig;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.jd.smartcloudmobilesdk.init.JDSmartSDK;

public class SoftApConfig extends ConfigType1903 implements DataUtil.ConfigCallback {
    public boolean stopped;
    public final Context context = JDSmartSDK.getInstance().getContext();
    public WifiManager wifiManager;

    public WifiManager getWifiManager(Context context) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    @Override
    public void startWiFiConfig() {
        stopped = false;
        super.startWiFiConfig();
    }

    @Override
    public void stopWiFiConfig() {
        stopped = true;
        super.stopWiFiConfig();
    }
}
