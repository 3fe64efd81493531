package at.smarthome;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The device's Wi-Fi MAC as 12 hex digits (no colons), read once from the Wi-Fi service.
 */
public class AT_Init {

    private static String localMac;

    public static String getLocalMac() {
        return localMac;
    }

    public static String setLocalMac(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        if (mac != null) {
            localMac = mac.replace(":", "").toLowerCase();
        }
        return localMac;
    }
}
