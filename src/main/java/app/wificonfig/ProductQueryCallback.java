/*
 * Handles the product-query response for one provisioning request. On success it turns the
 * response into a WiFiConfigParam and passes it to WiFiConfigManager.startConfig, using the Wi-Fi
 * type fixed at construction. Network failures, and responses that CommonUtil.isSuccess rejects,
 * go to the callback's onConfigFailed as the raw response.
 */
package app.wificonfig;

import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.confignet.WiFiConfigItem;
import com.jd.smartcloudmobilesdk.confignet.wifi.ProductModel;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiConfigCallback;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiConfigParam;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import common.util.LogBuilder;

/**
 * 获取配网类型回调
 */
public class ProductQueryCallback extends ResponseCallback {
    public final WiFiConfigCallback callback;
    public final WiFiConfigItem item;
    public final WiFiConfigManager manager;
    public final String wifiType;

    public ProductQueryCallback(WiFiConfigManager manager, WiFiConfigCallback callback, WiFiConfigItem item, String wifiType) {
        this.manager = manager;
        this.callback = callback;
        this.item = item;
        this.wifiType = wifiType;
    }

    @Override
    public void onFailure(String response) {
        LogBuilder.print("getProductByPuid onFailure response = ", response);
        if (callback != null) {
            callback.onConfigFailed(response);
        }
    }

    @Override
    public void onSuccess(String response) {
        String msg = "getProductByPuid onSuccess response = " + response;
        if (!CommonUtil.isSuccess(response)) {
            if (callback != null) {
                callback.onConfigFailed(response);
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The product model sits under the result key; if the key is missing, optString gives
            // Gson an empty string.
            String temp = jsonObject.optString("result");
            ProductModel productModel = new Gson().fromJson(temp, ProductModel.class);
            // The network credentials, UUID and MAC come from the original request item, not from
            // the server's product data.
            WiFiConfigParam param = new WiFiConfigParam(productModel);
            param.setWifiSSID(item.wifiSSID);
            param.setWifiPwd(item.wifiPwd);
            param.setProductUuid(item.productUuid);
            param.setDeviceMac(item.deviceMac);
            WiFiConfigManager.startConfig(manager, wifiType, param, callback);
        } catch (JSONException e) {
            // A malformed response body is only printed, so the callback is told neither success
            // nor failure.
            e.printStackTrace();
        }
    }
}
