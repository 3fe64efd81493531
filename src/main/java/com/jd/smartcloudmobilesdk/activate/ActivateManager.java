/*
 * Sends a status query for a product to the network layer, and hands device binding to a
 * BindDelegate created with each manager.
 */
package com.jd.smartcloudmobilesdk.activate;

import app.sdk.cloud.bind.BindDelegate;
import app.net.http.ApiPaths;

import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;
import com.jd.smartcloudmobilesdk.net.NetManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateManager {

    public BindDelegate bindDelegate;


    public ActivateManager() {
        this.bindDelegate = new BindDelegate();
    }

    public static void checkJAVSStatus(String productId, String productName, ResponseCallback callback) {
        // If productName or productId is null, JSONObject.put removes that key, so the posted body
        // omits it.
        JSONObject objParams = new JSONObject();
        try {
            objParams.put("deviceId", productName);
            objParams.put("productId", productId);
        } catch (JSONException ignored) {
        }

        NetManager.post(ApiPaths.JAVS_STATUS, objParams.toString(), callback);
    }

    public void activateBindDevice(WiFiScanDevice device, BindCallback callback) {
        // bindDelegate is a public field, and if it is set to null the call does nothing and the
        // callback is never invoked.
        if (bindDelegate != null) {
            bindDelegate.bind(device, callback);
        }
    }

    public void activateBindDevice(List<WiFiScanDevice> deviceList, BindCallback callback) {
        if (bindDelegate != null) {
            bindDelegate.bind(false, deviceList, callback);
        }
    }

}
