/*
 * Base for a Wi-Fi provisioning flow. It holds the product parameters, the result callback, a
 * main-looper handler and a scan manager that is made on first use. WiFiConfigManager fills these
 * in before it calls startWiFiConfig. Scanning reads configParam for the product UUID, the alpha
 * flag and the challenge, and uses empty strings when configParam is null.
 */
package app.wificonfig;

import android.os.Handler;
import android.os.Looper;

import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiConfigCallback;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiConfigParam;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanManager;
import com.jd.smartcloudmobilesdk.utils.JLog;

import common.util.LogBuilder;

/**
 * 控制配网流程
 */
public abstract class BaseWiFiConfig {
    public final String TAG = this.getClass().getSimpleName();
    public WiFiConfigParam configParam;
    public WiFiConfigCallback configCallback;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public WiFiScanManager scanManager;

    public void startScan() {
        // The manager is created once and reused, so stopScan stops the same manager that a later
        // startScan restarts.
        if (scanManager == null) {
            scanManager = new WiFiScanManager();
        }
        if (configParam != null) {
            scanManager.setIsIotAlpha(configParam.isIotAlpha());
        }
        scanManager.startScan(getProductUuid(), configParam != null ? configParam.getChallengeC2d() : "", configCallback);
    }

    public void stopScan() {
        if (scanManager != null) {
            scanManager.stopScan();
        }
    }

    public String getProductUuid() {
        return configParam != null ? configParam.getProductUuid() : "";
    }

    public void startWiFiConfig() {
        JLog.o(TAG, LogBuilder.start("startWiFiConfig  productUuid：").append(getProductUuid()).toString());
    }

    public void stopWiFiConfig() {
        JLog.o(TAG, LogBuilder.start("stopWiFiConfig  productUuid：").append(getProductUuid()).toString());
    }
}
