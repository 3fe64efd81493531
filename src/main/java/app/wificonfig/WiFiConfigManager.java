/*
 * Picks and starts the provisioning flow for a Wi-Fi type, with one current flow per manager. The
 * configTypeXXXX and queryProduct entry points first post a product query. ProductQueryCallback
 * then builds the parameters and calls startConfig, which stops the current flow, gives the new
 * one its parameters and callback, and starts it.
 */
package app.wificonfig;

import com.jd.smartcloudmobilesdk.confignet.WiFiConfigItem;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiConfigCallback;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiConfigParam;
import com.jd.smartcloudmobilesdk.net.NetManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import app.net.http.ApiPaths;

public class WiFiConfigManager {
    public BaseWiFiConfig currentConfig;

    /**
     * Unknown types that start with 11 fall back to the 11XX flow. Any other type leaves
     * currentConfig null, so the previous flow is stopped and nothing starts or reports back. A
     * null wifitype throws in the switch.
     */
    public static void startConfig(WiFiConfigManager manager, String wifitype, WiFiConfigParam configParam, WiFiConfigCallback configCallback) {
        manager.stopCurrentConfig();
        BaseWiFiConfig config = null;
        switch (wifitype) {
            case "1903":
                config = new ConfigType1903();
                break;
            case "11XX":
                config = new ConfigType11XX();
                break;
            case "1113":
                config = new ConfigType1113();
                break;
            case "1114":
                config = new SoftApConfig();
                break;
            default:
                if (wifitype.startsWith("11")) {
                    config = new ConfigType11XX();
                }
                break;
        }
        manager.currentConfig = config;
        if (manager.currentConfig != null) {
            manager.currentConfig.configParam = configParam;
            String tag = manager.currentConfig.TAG;
            if (configParam != null) {
                configParam.toString();
            }
            // Both fields are set before startWiFiConfig, which reads them, for instance through
            // getProductUuid.
            manager.currentConfig.configCallback = configCallback;
            config.startWiFiConfig();
        }
    }

    /**
     * 1113绑定
     *
     * @param wiFiConfigItem 请求参数
     * @param iWiFiListen    绑定结果回调
     */
    public void configType1113(WiFiConfigItem wiFiConfigItem, WiFiConfigCallback iWiFiListen) {
        postProductQuery(wiFiConfigItem.productUuid, new ProductQueryCallback(this, iWiFiListen, wiFiConfigItem, "1113"));
    }

    /**
     * 1114绑定
     *
     * @param wiFiConfigItem 请求参数
     * @param iWiFiListen    绑定结果回调
     */
    public void configType1114(WiFiConfigItem wiFiConfigItem, WiFiConfigCallback iWiFiListen) {
        postProductQuery(wiFiConfigItem.productUuid, new ProductQueryCallback(this, iWiFiListen, wiFiConfigItem, "1114"));
    }

    /**
     * 11xx绑定
     *
     * @param wiFiConfigItem 请求参数
     * @param iWiFiListen    绑定结果回调
     */
    public void configType11XX(WiFiConfigItem wiFiConfigItem, WiFiConfigCallback iWiFiListen) {
        postProductQuery(wiFiConfigItem.productUuid, new ProductQueryCallback(this, iWiFiListen, wiFiConfigItem, "11XX"));
    }

    /**
     * 1903绑定
     *
     * @param puid        请求参数
     * @param iWiFiListen 绑定结果回调
     */
    public void queryProduct(String puid, WiFiConfigCallback iWiFiListen) {
        // Builds the item from puid alone, with the other two constructor arguments empty.
        WiFiConfigItem item = new WiFiConfigItem("", "", puid);
        postProductQuery(item.productUuid, new ProductQueryCallback(this, iWiFiListen, item, "1903"));
    }

    /**
     * 请求product接口，获取后台返回的设备型号等信息
     */
    public static void postProductQuery(String puid, ResponseCallback callback) {
        // Sends the product UUID with an empty qr_string; the response, or a failure, goes to the
        // given callback.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("puid", puid);
        params.put("qr_string", "");
        NetManager.post(ApiPaths.PRODUCT_QUERY, params, callback);
    }

    public final void stopCurrentConfig() {
        // Only stops the flow; currentConfig keeps its reference until startConfig replaces it.
        if (currentConfig != null) {
            currentConfig.stopWiFiConfig();
        }
    }
}
