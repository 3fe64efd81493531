/*
 * Starts BLE scanning for network configuration and looks up product data for a found device.
 * While no session exists, connect binds BleService. BleServiceConnection then creates the shared
 * BleConfigSession and calls connect again, which finds the session and starts the scan with the
 * stored callback. fetchProduct posts the device's product UUID to the server, and
 * ProductQueryCallback uses the reply to start configuration on that same session.
 */
package app.ble.config;

import app.net.http.ApiPaths;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.jd.smartcloudmobilesdk.confignet.ble.base.BleConfigCallback;
import com.jd.smartcloudmobilesdk.confignet.ble.base.BleDevice;
import com.jd.smartcloudmobilesdk.confignet.ble.base.BleScanCallback;
import com.jd.smartcloudmobilesdk.confignet.ble.core.BleService;
import com.jd.smartcloudmobilesdk.init.JDSmartSDK;
import com.jd.smartcloudmobilesdk.net.NetManager;

import java.util.HashMap;
import java.util.Map;

public class BleConfigManager {
    public final ServiceConnection connection = new BleServiceConnection(this);

    public BleScanCallback scanCallback;
    public BleConfigSession session;

    public void connect(BleScanCallback callback) {
        // Stored before binding so the service connection can reuse it once the service is bound.
        scanCallback = callback;
        if (session != null) {
            session.scanCallback = scanCallback;
            session.startScan();
        } else {
            if (session == null) {
                Context context = JDSmartSDK.getInstance().getContext();
                Intent intent = new Intent(context, BleService.class);
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    public void fetchProduct(String product_id, String qr_string, BleDevice device, BleConfigCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("puid", device.getProductUuid());
        params.put("qr_string", "");
        NetManager.post(ApiPaths.GET_PRODUCT_BY_PUID, params, new ProductQueryCallback(this, callback, device, product_id, qr_string));
    }
}
