/*
 * Scans the local network for devices through JDSmartConfig commands and delivers results on the
 * main thread. A caller sets the product filter and appRand and builds the command with
 * buildScanRequest. ScanTimerTask then runs scanDevices and passes the result to postResult while
 * stopped is false and timer is set.
 */
package app.wificonfig;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.adapter.JDSmartConfig;
import com.jd.smartcloudmobilesdk.confignet.wifi.DeviceIdt;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanCallback;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;
import com.jd.smartcloudmobilesdk.utils.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.wifi.HashUtil;

public class WiFiScanner {

    public boolean stopped;
    public String productUuid;
    public String appRand;
    public String iotAlpha;
    public Timer timer;
    public Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 开始扫描设备
     */
    public final List<WiFiScanDevice> scanDevices(String command, String appRand) {
        // Returns null when the command result lacks code 0, has no devices, or throws. Otherwise
        // each device gets its original JSON, appRand and iotAlpha, and the list is narrowed to
        // productUuid when one is set.
        List<WiFiScanDevice> list;
        try {
            JLog.o("JDWiFiScanner", "startScan exeStr = " + command);
                String result = JDSmartConfig.getInstance().CmdExec(command);
            JLog.o("JDWiFiScanner", "startScan result = " + result);
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            if ("0".equals(code)) {
                String deviceInfo = jsonObject.getString("device");
                Gson gson = new Gson();
                list = gson.fromJson(deviceInfo, new DeviceListType(this).getType());
                if (list == null || list.size() <= 0) {
                    return null;
                }
                // The raw array is parsed again so each device, matched by index, keeps its own
                // JSON with psk blanked and devcategory set to 0.
                JSONArray jsonArray = new JSONArray(deviceInfo);
                for (int i = 0; i < list.size(); i++) {
                    JSONObject deviceJson = jsonArray.optJSONObject(i);
                    deviceJson.put("psk", "");
                    deviceJson.put("devcategory", 0);
                    list.get(i).setOriginal(deviceJson.toString());
                    DeviceIdt iDidt = list.get(i).getD_idt();
                    if (iDidt != null) {
                        iDidt.setApp_rand(appRand);
                    }
                    list.get(i).setIotAlpha(iotAlpha);
                }
                if (!TextUtils.isEmpty(productUuid)) {
                    List<WiFiScanDevice> deviceList = new ArrayList<WiFiScanDevice>();
                    for (WiFiScanDevice device : list) {
                        // contains relies on WiFiScanDevice.equals to drop duplicates.
                        if (productUuid.equals(device.getProductuuid())
                                && !deviceList.contains(device)) {
                            deviceList.add(device);
                        }
                    }
                    list = deviceList;
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化APP_Rand，为空时随机生成
     * @param appRand
     */
    public final void initAppRand(String appRand) {
        if(TextUtils.isEmpty(appRand)) {
            // With no appRand given, a new one comes from hashing the current time in milliseconds
            // joined with a number from 0 to 9998. The first 32 characters are kept, so the hash
            // must be at least that long.
            String timestamp = System.currentTimeMillis() + "";
            String randomNumber = new Random().nextInt(9999) + "";
            this.appRand = HashUtil.hash(timestamp + randomNumber).substring(0, 32); // App_rand固定32字节
        } else {
            this.appRand = appRand;
        }
    }

    /**
     * 设置过滤设备
     * @param productUuid
     */
    public final void setProductUuid(String productUuid) {
        // Null becomes empty, which scanDevices treats as no filter.
        if(productUuid == null) {
            productUuid = "";
        }
        this.productUuid = productUuid;
    }

    public final void postResult(List<WiFiScanDevice> list, WiFiScanCallback callback) {
        // Null or empty results are dropped, so the callback hears only about scans that found
        // something.
        if (list != null && !list.isEmpty()) {
            handler.post(new PostResultTask(this, callback, list));
        }
    }

    public final String buildScanRequest(String productUuid, String appRand) {
        // 在局域网内搜索指定设备,productuuid为设备型号.
        JSONObject idtObj = new JSONObject();
        try {
            idtObj.put("app_rand", appRand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", 2);
        map.put("productuuid", productUuid);
        map.put("idt", idtObj);
        // For example, UUID abc and rand xyz give cmd 2, productuuid abc and idt holding app_rand
        // xyz; key order follows the HashMap, not insertion order.
        return new JSONObject(map).toString();
    }
}
