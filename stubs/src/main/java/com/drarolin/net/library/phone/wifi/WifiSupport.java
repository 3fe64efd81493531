/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): Wi-Fi scan helpers */
package com.drarolin.net.library.phone.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WifiSupport {

    public static List<ScanResult> getWifiScanResult(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getScanResults();
    }

    /** One result for each network name, the strongest. */
    public static List<ScanResult> noSameName(List<ScanResult> results) {
        Map<String, ScanResult> byName = new LinkedHashMap<>();
        for (ScanResult result : results) {
            ScanResult seen = byName.get(result.SSID);
            if (seen == null || seen.level < result.level) {
                byName.put(result.SSID, result);
            }
        }
        return new ArrayList<>(byName.values());
    }

    /** Signal level 0 to 4 of a dBm value. */
    public static int getLevel(int dbm) {
        return WifiManager.calculateSignalLevel(dbm, 5);
    }
}
