/*
 * Handles the server reply to a product lookup by device UUID. Failures and unsuccessful replies
 * go to the BleConfigCallback's onConfigFailed. On success, the result object's name, token and
 * devicegw_server are written into the BleDevice. If the manager holds a session, the product id,
 * QR string and callback are then copied into it and configuration starts with that device.
 */
package app.ble.config;

import android.text.TextUtils;

import com.jd.smartcloudmobilesdk.confignet.ble.base.BleConfigCallback;
import com.jd.smartcloudmobilesdk.confignet.ble.base.BleDevice;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.base.util.log.LogBuilder;

public class ProductQueryCallback extends ResponseCallback {
    public final BleConfigManager manager;
    public final BleConfigCallback callback;
    public final BleDevice device;
    public final String productId;
    public final String qrString;

    public ProductQueryCallback(BleConfigManager manager, BleConfigCallback callback, BleDevice device, String product_id, String qr_string) {
        this.manager = manager;
        this.callback = callback;
        this.device = device;
        this.productId = product_id;
        this.qrString = qr_string;
    }

    @Override
    public void onFailure(String response) {
        LogBuilder.log("getProductByPuid onFailure response = ", response);
        if (callback != null) {
            callback.onConfigFailed(response);
        }
    }

    @Override
    public void onSuccess(String response) {
        String message = "getProductByPuid onSuccess response = " + response;
        if (!CommonUtil.isSuccess(response)) {
            if (callback != null) {
                callback.onConfigFailed(response);
            }
            return;
        }

        try {
            JSONObject result = new JSONObject(response);
            result = result.optJSONObject("result");
            device.setDeviceName(result.optString("name"));
            device.setToken(result.optString("token"));
            device.setUrl(result.optString("devicegw_server"));

            // Without a bound session the device is still updated, but no configuration starts and
            // the callback is not told.
            if (manager.session != null) {
                BleConfigSession session = manager.session;
                session.productId = productId;
                session.qrString = qrString;
                session.configCallback = callback;
                // 仅在尚未设置时使用设备返回的token和网关地址
                if (TextUtils.isEmpty(session.token)) {
                    session.token = device.getToken();
                }
                if (TextUtils.isEmpty(session.serverUrl)) {
                    session.serverUrl = device.getUrl();
                }
                // Sets the session's state before startConfig runs.
                session.configState = 1;
                session.startConfig(device);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
