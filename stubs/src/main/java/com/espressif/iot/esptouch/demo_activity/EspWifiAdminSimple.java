// Stand-in for Espressif's EsptouchForAndroid demo EspWifiAdminSimple: reads the Wi-Fi network the
// phone is connected to from the system's WifiManager.
package com.espressif.iot.esptouch.demo_activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class EspWifiAdminSimple {
    private final Context context;

    public EspWifiAdminSimple(Context context) {
        this.context = context;
    }

    /** The connected network's SSID without quotes, or null when Wi-Fi is not connected. */
    public String getWifiConnectedSsid() {
        WifiInfo info = connection();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getWifiConnectedBssid() {
        WifiInfo info = connection();
        return info == null ? null : info.getBSSID();
    }

    /** The SSID as sent to the device; it is sent as given. */
    public String getWifiConnectedSsidAscii(String ssid) {
        return ssid;
    }

    private WifiInfo connection() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getNetworkId() == -1 || info.getSSID() == null ? null : info;
    }
}
