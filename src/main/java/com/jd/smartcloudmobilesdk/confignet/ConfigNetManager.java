/*
 * Provides network-setup entry points for smart devices: server calls for bind status, product
 * lookup and unbinding, a QR-code parser, and start/stop pairs for BLE and Wi-Fi provisioning. The
 * static methods build small request maps and hand them to NetManager or WiFiConfigHelper, with
 * results delivered through the caller's ResponseCallback. Instance methods share two lazily
 * created helpers: every BLE start/stop goes through bleConfig, and every Wi-Fi start/stop goes
 * through wifiConfig. A start method must run before its stop method has anything to act on, and
 * each stop tolerates a helper that was never created.
 */
package com.jd.smartcloudmobilesdk.confignet;

import sdk.smart.cloud.config.ble.gatt.BleConnection;
import sdk.smart.cloud.config.ble.gatt.GattConnection;
import sdk.smart.cloud.config.ble.manager.BleConfigHelper;
import sdk.smart.cloud.config.ble.manager.BleManager;
import sdk.smart.cloud.config.wifi.ProductCallbackAdapter;
import sdk.smart.cloud.config.wifi.WiFiConfigHelper;
import sdk.smart.cloud.net.UrlConstants;
import sdk.smart.cloud.util.DecodeUtil;

import android.text.TextUtils;

import com.jd.smartcloudmobilesdk.confignet.ble.base.BleConfigCallback;
import com.jd.smartcloudmobilesdk.confignet.ble.base.BleDevice;
import com.jd.smartcloudmobilesdk.confignet.ble.base.BleScanCallback;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiConfigCallback;
import com.jd.smartcloudmobilesdk.net.NetManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ConfigNetManager {

    /**
     * Null until startBleConfig or startBleScan first runs, then reused by every later BLE call on
     * this instance; both stop methods read it and do nothing while it is null.
     */
    public BleConfigHelper bleConfig;
    /**
     * Null until one of the Wi-Fi start methods first runs, then shared by all four Wi-Fi flows,
     * so each start reuses the same helper.
     */
    public WiFiConfigHelper wifiConfig;

    /**
     * Sends the given feed ids as a JSON array under "feed_id", with "product_uuid" always sent as
     * an empty string.
     */
    public static void getBindStatus(JSONArray feedIds, ResponseCallback responseCallback) {
        HashMap hashMap = new HashMap();
        hashMap.put("feed_id", feedIds);
        hashMap.put("product_uuid", "");
        NetManager.post(UrlConstants.GET_BIND_STATUS_URL, hashMap, responseCallback);
    }

    /**
     * Wraps the caller's callback in a ProductCallbackAdapter so the product query reports back
     * through the same ResponseCallback type as the other static calls.
     */
    public static void getProductByProductUuid(String productUuid, ResponseCallback responseCallback) {
        WiFiConfigHelper.postProductQuery(productUuid, new ProductCallbackAdapter(responseCallback));
    }

    /**
     * Unlike the other posts, the map is first passed through NetManager.getStringEntity3 before
     * sending, and "version" is fixed at "2.0".
     */
    public static void getProductDesc(String puid, ResponseCallback responseCallback) {
        HashMap hashMap = new HashMap();
        hashMap.put("puid", puid);
        hashMap.put("version", "2.0");
        NetManager.post(UrlConstants.GET_PRODUCT_DESC_URL, NetManager.getStringEntity3(hashMap), responseCallback);
    }

    /**
     * Never returns null: empty or null input gives an empty map, and any exception from the
     * substring or decode steps is caught, so malformed input yields whatever keys were set before
     * the failure, often none. Only two shapes are recognised: a "b=" prefix and the download-link
     * form; anything else returns an empty map.
     */
    public static Map<String, String> parseQRCode(String qrCode) {
        HashMap hashMap = new HashMap();
        if (TextUtils.isEmpty(qrCode)) {
            return hashMap;
        }
        try {
            String substring;
            // Token and feed id are split on "--". For example, "b=abc--42" gives token "abc" and
            // feed_id "42"; any parts after the second are ignored.
            if (qrCode.startsWith("b=")) {
                String[] split = qrCode.substring(2).split("--");
                // A "b=" code without "--" carries only a token, so nothing is stored rather than
                // a token with no feed id.
                if (split.length < 2) {
                    return hashMap;
                }
                hashMap.put("token", split[0]);
                hashMap.put("feed_id", split[1]);
            } else if (qrCode.contains("device.vendor.example/download?")) {
                // Splitting on a literal '?' leaves the query in split[1]; only that second piece
                // is read, so a further '?' inside the query cuts it short.
                String[] split = qrCode.split("[?]");
                if (split.length >= 2 && split[1] != null) {
                    // Every branch URL-decodes the text after its two-character prefix as UTF-8,
                    // then runs it through DecodeUtil.decode and builds a String with the platform
                    // default charset. The first six characters are read as the product uuid, and
                    // branches differ only in what follows.
                    if (split[1].startsWith("a=")) {
                        substring = new String(DecodeUtil.decode(URLDecoder.decode(split[1].substring(2), "UTF-8")));
                        hashMap.put("product_uuid", substring.substring(0, 6));
                        hashMap.put("device_type", substring.substring(6));
                    } else if (split[1].startsWith("b=")) {
                        substring = new String(DecodeUtil.decode(URLDecoder.decode(split[1].substring(2), "UTF-8")));
                        hashMap.put("product_uuid", substring.substring(0, 6));
                    } else if (split[1].startsWith("c=")) {
                        substring = new String(DecodeUtil.decode(URLDecoder.decode(split[1].substring(2), "UTF-8")));
                        hashMap.put("product_uuid", substring.substring(0, 6));
                        hashMap.put("device_type", substring.substring(6));
                    } else if (split[1].startsWith("d=")) {
                        substring = new String(DecodeUtil.decode(URLDecoder.decode(split[1].substring(2), "UTF-8")));
                        hashMap.put("product_uuid", substring.substring(0, 6));
                    } else if (split[1].startsWith("f=")) {
                        substring = new String(DecodeUtil.decode(URLDecoder.decode(split[1].substring(2), "UTF-8")));
                        // Anything from the first "$$$" onward is dropped before the fixed-width
                        // fields are read.
                        if (substring.contains("$$$")) {
                            substring = substring.split("\\$\\$\\$")[0];
                        }
                        hashMap.put("product_uuid", substring.substring(0, 6));
                        // Fixed widths: characters 0 to 5 are the uuid, 6 to 37 (32 characters)
                        // are the token, and the rest is the device id. A decoded string shorter
                        // than 38 characters throws, and the exception is caught below.
                        hashMap.put("token", substring.substring(6, 38));
                        hashMap.put("device_id", substring.substring(38));
                    } else if (split[1].startsWith("g=")) {
                        substring = new String(DecodeUtil.decode(URLDecoder.decode(split[1].substring(2), "UTF-8")));
                        hashMap.put("product_uuid", substring.substring(0, 6));
                        hashMap.put("device_mac", substring.substring(6));
                    } else if (split[1].startsWith("t=")) {
                        substring = new String(DecodeUtil.decode(URLDecoder.decode(split[1].substring(2), "UTF-8")));
                        hashMap.put("product_uuid", substring.substring(0, 6));
                    } else if (split[1].startsWith("x=")) {
                        substring = new String(DecodeUtil.decode(URLDecoder.decode(split[1].substring(2), "UTF-8")));
                        hashMap.put("product_uuid", substring.substring(0, 6));
                    } else if (split[1].startsWith("y=")) {
                        substring = new String(DecodeUtil.decode(URLDecoder.decode(split[1].substring(2), "UTF-8")));
                        hashMap.put("product_uuid", substring.substring(0, 6));
                        hashMap.put("device_id", substring.substring(6));
                    } else if (split[1].startsWith("z=")) {
                        String decoded = new String(DecodeUtil.decode(URLDecoder.decode(split[1].substring(2), "UTF-8")));
                        // Splits at the first comma into feed_id and url. With no comma, indexOf
                        // returns -1 and substring(0, -1) throws, so nothing is stored.
                        int index = decoded.indexOf(",");
                        hashMap.put("feed_id", decoded.substring(0, index));
                        hashMap.put("url", decoded.substring(index + 1));
                    } else {
                        // Any other prefix is still treated as two characters and read only for
                        // the product uuid.
                        substring = new String(DecodeUtil.decode(URLDecoder.decode(split[1].substring(2), "UTF-8")));
                        hashMap.put("product_uuid", substring.substring(0, 6));
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed; the caller sees a partial or empty map rather than an
            // exception.
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * The force flag is boxed into an Integer and sent as-is, so the server decides how values
     * other than zero are interpreted.
     */
    public static void unbindDevice(String feedId, int force, ResponseCallback responseCallback) {
        HashMap hashMap = new HashMap();
        hashMap.put("feed_id", feedId);
        hashMap.put("force", Integer.valueOf(force));
        NetManager.post(UrlConstants.UNBIND_DEVICE_URL, hashMap, responseCallback);
    }

    /**
     * Rejects a null device before any helper is created, then passes the product id, QR string
     * and device to the shared BLE helper's fetchProduct.
     */
    public void startBleConfig(String productId, String qrString, BleDevice bleDevice, BleConfigCallback bleConfigCallback) {
        if (bleDevice != null) {
            if (this.bleConfig == null) {
                this.bleConfig = new BleConfigHelper();
            }
            this.bleConfig.fetchProduct(productId, qrString, bleDevice, bleConfigCallback);
            return;
        }
        throw new NullPointerException("bleDevice == null");
    }

    /**
     * Uses the same helper as startBleConfig, so a scan and a later config on this instance share
     * one BleManager.
     */
    public void startBleScan(BleScanCallback bleScanCallback) {
        if (this.bleConfig == null) {
            this.bleConfig = new BleConfigHelper();
        }
        this.bleConfig.connect(bleScanCallback);
    }

    /**
     * Each Wi-Fi start differs only in which helper config method it calls: configType11XX here,
     * 1113 for smart config and 1114 for soft AP. A null item throws before the helper is touched.
     */
    public void startOneStepConfig(WiFiConfigItem wiFiConfigItem, WiFiConfigCallback wiFiConfigCallback) {
        if (wiFiConfigItem != null) {
            if (this.wifiConfig == null) {
                this.wifiConfig = new WiFiConfigHelper();
            }
            this.wifiConfig.configType11XX(wiFiConfigItem, wiFiConfigCallback);
            return;
        }
        throw new NullPointerException("wifiConfigItem == null");
    }

    public void startSmartConfig(WiFiConfigItem wiFiConfigItem, WiFiConfigCallback wiFiConfigCallback) {
        if (wiFiConfigItem != null) {
            if (this.wifiConfig == null) {
                this.wifiConfig = new WiFiConfigHelper();
            }
            this.wifiConfig.configType1113(wiFiConfigItem, wiFiConfigCallback);
            return;
        }
        throw new NullPointerException("wifiConfigItem == null");
    }

    public void startSoftApConfig(WiFiConfigItem wiFiConfigItem, WiFiConfigCallback wiFiConfigCallback) {
        if (wiFiConfigItem != null) {
            if (this.wifiConfig == null) {
                this.wifiConfig = new WiFiConfigHelper();
            }
            this.wifiConfig.configType1114(wiFiConfigItem, wiFiConfigCallback);
            return;
        }
        throw new NullPointerException("wifiConfigItem == null");
    }

    /**
     * Needs no config item; it only asks the shared helper to query the product by puid.
     */
    public void startWiFiScan(String puid, WiFiConfigCallback wiFiConfigCallback) {
        if (this.wifiConfig == null) {
            this.wifiConfig = new WiFiConfigHelper();
        }
        this.wifiConfig.queryProduct(puid, wiFiConfigCallback);
    }

    /**
     * Tears down the whole BLE session, not just the scan. It stops scanning, drops queued handler
     * work, closes GATT and clears pending writes, so nothing from the old session can run against
     * a new one.
     */
    public void stopBleConfig() {
        BleConfigHelper helper = this.bleConfig;
        if (helper != null) {
            BleManager manager = helper.bleManager;
            if (manager != null) {
                manager.stopScan();
                // A null token removes every pending callback and message on this handler, so
                // delayed steps of the previous session never fire after the stop.
                manager.handler.removeCallbacksAndMessages(null);
                BleConnection connection = manager.connection;
                if (connection != null) {
                    ((GattConnection) connection).connectState = 0;
                    manager.closeGatt(manager.gatt);
                }
                // Only a non-empty queue is cleared; a null queue is skipped.
                if (manager.writeQueue != null && manager.getWriteQueueSize() > 0) {
                    manager.writeQueue.clear();
                }
                // Clearing the callback and device means later events have no listener to report
                // to until a new config sets them again.
                manager.currentCallback = null;
                manager.currentDevice = null;
            }
        }
    }

    /**
     * Only stops scanning; an open connection, its queue and its callback are left as they are.
     */
    public void stopBleScan() {
        BleConfigHelper helper = this.bleConfig;
        if (helper != null) {
            BleManager manager = helper.bleManager;
            if (manager != null) {
                manager.stopScan();
            }
        }
    }

    /**
     * All four Wi-Fi stop methods make the same stopCurrentConfig call, so any of them stops
     * whichever Wi-Fi flow the shared helper is running.
     */
    public void stopOneStepConfig() {
        WiFiConfigHelper wifiHelper = this.wifiConfig;
        if (wifiHelper != null) {
            wifiHelper.stopCurrentConfig();
        }
    }

    public void stopSmartConfig() {
        WiFiConfigHelper wifiHelper = this.wifiConfig;
        if (wifiHelper != null) {
            wifiHelper.stopCurrentConfig();
        }
    }

    public void stopSoftApConfig() {
        WiFiConfigHelper wifiHelper = this.wifiConfig;
        if (wifiHelper != null) {
            wifiHelper.stopCurrentConfig();
        }
    }

    public void stopWiFiScan() {
        WiFiConfigHelper wifiHelper = this.wifiConfig;
        if (wifiHelper != null) {
            wifiHelper.stopCurrentConfig();
        }
    }
}
