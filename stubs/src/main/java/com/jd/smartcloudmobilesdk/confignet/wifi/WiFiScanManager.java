// Stand-in for the JD smart cloud SDK's WiFiScanManager (vendor SDK, not served): polls the in-tree
// app.wificonfig.WiFiScanner every 3 s until stopped.
package com.jd.smartcloudmobilesdk.confignet.wifi;

import java.util.Timer;

import app.wificonfig.ScanTimerTask;
import app.wificonfig.WiFiScanner;

public class WiFiScanManager {
    private final WiFiScanner scanner = new WiFiScanner();

    public void setIsIotAlpha(String iotAlpha) {
        scanner.iotAlpha = iotAlpha;
    }

    public void startScan(String productUuid, String appRand, WiFiScanCallback callback) {
        stopScan();
        scanner.setProductUuid(productUuid);
        scanner.initAppRand(appRand);
        scanner.stopped = false;
        scanner.timer = new Timer();
        scanner.timer.schedule(new ScanTimerTask(scanner, scanner.buildScanRequest(scanner.productUuid, scanner.appRand), callback), 0L, 3000L);
    }

    public void stopScan() {
        scanner.stopped = true;
        if (scanner.timer != null) {
            scanner.timer.cancel();
            scanner.timer = null;
        }
    }
}
