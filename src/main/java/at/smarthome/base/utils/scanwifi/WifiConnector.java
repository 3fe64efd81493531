/*
 * Wraps WifiManager for scanning and joining networks. The constructor registers one receiver for
 * scan-result and network-state broadcasts, and it stays registered on the application context
 * until onRlease. justScan starts a scan, and the results reach the listener later from the
 * receiver. connectToWifi adds and enables a configuration, and connectingSsid tracks that
 * attempt. The field is set before the network is enabled and cleared when success or failure is
 * reported, so connectSuccess fires at most once per attempt.
 */
package at.smarthome.base.utils.scanwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import at.smarthome.base.inter.WifiConnectState;

/**
 * Scans for Wi-Fi networks and joins one, telling the WifiConnectState listener each step: the scan
 * results, then the network it got connected to.
 */
public class WifiConnector {

    private final Context context;
    private final WifiManager wifiManager;
    private WifiConnectState listener;
    private String connectingSsid;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // With no listener, both broadcast kinds are ignored, and connectingSsid stays as it
            // is.
            if (listener == null) {
                return;
            }
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                listener.scanSuccess(wifiManager.getScanResults(), true);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()) && connectingSsid != null) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // A connected state counts only when the current SSID equals the one being joined,
                // so a connection to some other network is not reported.
                if (info != null && info.isConnected() && connectingSsid.equals(getWifiName())) {
                    String ssid = connectingSsid;
                    // Cleared before the callback so later network-state broadcasts for the same
                    // network do not report success again.
                    connectingSsid = null;
                    listener.connectSuccess(ssid);
                }
            }
        }
    };

    public WifiConnector(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registration happens at construction, so every instance must reach onRlease to
        // unregister.
        this.context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void setWifiConnectState(WifiConnectState listener) {
        this.listener = listener;
    }

    public void justScan() {
        if (listener != null) {
            listener.startScan();
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // startScan returning false is the only failure reported here; a scan that starts but
        // yields nothing arrives as an ordinary result broadcast.
        if (!wifiManager.startScan() && listener != null) {
            listener.scanFaild();
        }
    }

    /** The network the phone is on, without quotes; null when none. */
    public String getWifiName() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // The system reports the literal placeholder "<unknown ssid>" when there is no connection,
        // so it is treated as no network.
        if (info == null || info.getSSID() == null || info.getSSID().contains("unknown ssid")) {
            return null;
        }
        // SSIDs come back wrapped in double quotes, for example "\"Home\"", which becomes Home.
        return info.getSSID().replace("\"", "");
    }

    public void connectToWifi(ScanResult result, String password) {
        connectToWifi(result.SSID, password);
    }

    /** Joins ssid, with WPA when a password is given, else open. */
    public void connectToWifi(String ssid, String password) {
        if (listener != null) {
            listener.startConnect();
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a text SSID and key inside double quotes.
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        // Set before enableNetwork so a connected broadcast that arrives during the call can
        // already be matched.
        connectingSsid = ssid;
        int id = wifiManager.addNetwork(config);
        if (id < 0 || !wifiManager.enableNetwork(id, true)) {
            connectingSsid = null;
            if (listener != null) {
                listener.connectFaild();
            }
        } else if (ssid.equals(getWifiName()) && listener != null) {
            connectingSsid = null;
            listener.connectSuccess(ssid);
        }
    }

    public void onRlease() {
        listener = null;
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
