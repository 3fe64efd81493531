package at.smarthome.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Network state of the phone.
 */
public class NetWorkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when Wi-Fi is switched on. */
    public static boolean isWifiDataEnable(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /** The Wi-Fi gateway's address, "0.0.0.0" when there is none. */
    public static String getGateWayIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm == null || wm.getDhcpInfo() == null ? 0 : wm.getDhcpInfo().gateway;
        // DhcpInfo keeps the first octet in the lowest byte, so the bytes are read from low to
        // high: 0x0101A8C0 gives 192.168.1.1. The & 0xff also drops the sign bits that >> 24
        // copies in when the top byte is 128 or more.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
