/*
 * Callbacks tracing a Wi-Fi scan then connect sequence: start, success with results or SSID, or
 * failure.
 */
package at.smarthome.base.inter;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiConnectState {
    public void  startScan();
    public void  scanSuccess(List<ScanResult> wifiList ,boolean isseemr);
    public void  scanFaild();
    public void  startConnect();
    public void  connectSuccess(final String ssid);
    public void  connectFaild();
}
