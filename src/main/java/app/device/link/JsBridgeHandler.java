/*
 * Dispatches JSON requests from a web page bridge, each naming an action in "type", to network
 * calls, device data or native UI listener calls. Actions found in actionPaths are posted to a
 * fixed API path, with product_id and feed_id added from the session. All other actions go through
 * a switch. Results return through the bridge callback, often as JSON envelopes built by
 * buildDeviceResponse, toJsonResponse and buildSubDeviceList with status 0 and an empty error.
 * session must be set before requests arrive; listener may be null, and then UI actions are
 * ignored.
 */
package app.device.link;

import android.text.TextUtils;

import com.jd.smartcloudmobilesdk.devicecontrol.DeviceControlManager;
import com.jd.smartcloudmobilesdk.devicecontrol.WVJBResponseCallback;
import com.jd.smartcloudmobilesdk.devicecontrol.WebViewJavascriptBridge;
import com.jd.smartcloudmobilesdk.devicecontrol.model.Result;
import com.jd.smartcloudmobilesdk.devicecontrol.model.ResultDevice;
import com.jd.smartcloudmobilesdk.devicecontrol.model.ResultProduct;
import com.jd.smartcloudmobilesdk.net.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.authorize.WifiPacketHelper;
import app.net.http.ApiPaths;

public class JsBridgeHandler implements WebViewJavascriptBridge.d {

  /**
   * Maps bridge action names to API paths; every key here is posted through session.netHelper with
   * the action name passed along.
   */
  public Map<String, String> actionPaths = new HashMap<>();
  public DeviceControlManager.OnDeviceControlListener listener;
  public DeviceDataHolder session;

  public JsBridgeHandler() {
    // 初始化 action → API 路径的映射表
    actionPaths.put("getDeviceHistoryData", ApiPaths.DEVICE_HISTORY_DATA_URL);
    actionPaths.put("getIftttInfoByDeviceInfo", ApiPaths.IFTTT_INFO_URL);
    actionPaths.put("cleanDeviceHistoryData", ApiPaths.CLEAN_DEVICE_HISTORY_URL);
    actionPaths.put("getKeyUsers", ApiPaths.KEY_USERS_URL);
    actionPaths.put("writeAliasOfKey", ApiPaths.WRITE_ALIAS_OF_KEY_URL);
    actionPaths.put("unbindKeys", ApiPaths.UNBIND_KEYS_URL);
    actionPaths.put("getSmartLockRecords", ApiPaths.SMART_LOCK_RECORDS_URL);
    actionPaths.put("deleteSmartLockRecords", ApiPaths.DELETE_SMART_LOCK_RECORDS_URL);
    actionPaths.put("clearKeysHistory", ApiPaths.CLEAR_KEYS_HISTORY_URL);
    actionPaths.put("getUserId", ApiPaths.USER_ID_URL);
    actionPaths.put("getWifiHistory", ApiPaths.WIFI_HISTORY_URL);
  }

  /**
   * Entry point for each bridge message; any exception ends handling silently, so the page then
   * gets no callback.
   */
  @Override public void a(String rawJson, WVJBResponseCallback callback) {
    try {
      JSONObject json = new JSONObject(rawJson);
      // optString yields an empty string when "type" is absent, which matches no key and no case,
      // so nothing happens.
      String action = json.optString("type");

      new StringBuilder().append("**** handle action = ").append(action).toString();

      // 优先处理映射表中的 API 路径
      if (actionPaths.containsKey(action)) {
        // Missing data becomes an empty object so that product_id and feed_id can still be added.
        JSONObject params = json.optJSONObject("data");
        if (params == null) params = new JSONObject();
        if (session.deviceResult.getProduct() != null) {
          params.put("product_id", session.deviceResult.getProduct().getProduct_id());
        }
        // feedId must parse as a long; a non-numeric value throws, and the outer catch drops the
        // request.
        params.put("feed_id", Long.parseLong(session.feedId));

        session.netHelper.post(callback, action, actionPaths.get(action), params.toString());
        return;
      }

      // 其他扩展的 action
      switch (action) {

        case "controlDevice": {
          String data = json.optString("data");
          // data arrives as a JSON array in string form; a value that is not an array throws here.
          JSONArray dataArray = new JSONArray(data);
          session.controlDevice(action, callback, dataArray);
          return;
        }

        case "getSnapshot": {
          JSONObject dataObj = json.optJSONObject("data");
          // -100 marks that no pullMode was given; getSnapshot also receives the raw data string.
          int pullMode = dataObj != null && dataObj.has("pullMode") ? dataObj.optInt("pullMode")
              : -100;
          String dataJson = json.optString("data");
          session.getSnapshot(pullMode, action, callback, dataJson);
          return;
        }

        case "getNetworkType":
          String netType = session.netHelper.getNetworkType();
          // The network type string is returned as is, not wrapped in the JSON envelope.
          if (callback != null) callback.callback(netType);
          return;

        case "get":
        case "GET": {
          String url = json.optString("url");
          session.netHelper.get(url, callback);
          return;
        }

        case "post":
        case "POST": {
          // Unlike the mapped actions, this branch needs a data object, since getJSONObject throws
          // when it is absent, and it adds only feed_id, not product_id.
          JSONObject params = json.getJSONObject("data");
          params.put("feed_id", Long.parseLong(session.feedId));

          // url is relative and is appended to BASE_URL, so a url of "/x" becomes BASE_URL + "/x".
          String postUrl = ApiPaths.BASE_URL + json.optString("url");
          session.netHelper.post(callback, action, postUrl, params.toString());
          return;
        }

        case "initDeviceData": {
          // Returns the cached device data stored under session.cacheName to the page.
          String cached = WifiPacketHelper.loadCachedFile(session.cacheName);
          if (callback != null) callback.callback(cached);
          return;
        }

        case "closeWindow":
        case "close": {
          if (listener != null) listener.finish();
          return;
        }

        case "open": {
          String url = json.optString("url");
          if (TextUtils.isEmpty(url)) return;

          String scheme = url.substring(0, url.indexOf("//"));
          if ("http:".equalsIgnoreCase(scheme) || "https:".equalsIgnoreCase(scheme)) {
            if (listener != null) listener.openUrl(url);
          } else if ("weLian:".equalsIgnoreCase(scheme)) {
            // 该 scheme 不做处理
          }
          return;
        }

        case "openUrl": {
          if (listener != null) listener.openUrl(json.optString("url"));
          return;
        }

        case "config": {
          if (session.getDevice() != null) {
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj.has("showOnline")) {
              boolean showOnline = dataObj.getBoolean("showOnline");
              // showOnline true stores status "0" and false stores "1"; the same value is copied
              // to netHelper.status, which isOnline reads.
              session.getDevice().setStatus(showOnline ? "0" : "1");
              session.netHelper.status = session.getDevice().getStatus();
            }
          }
          // The listener receives the whole data string whether or not a device exists.
          if (listener != null) listener.config(json.optString("data"));
          return;
        }

        case "loading": {
          if (listener != null) listener.showLoading(json.optBoolean("show"));
          return;
        }

        case "addSubDevice": {
          if (listener != null) listener.addSubDevice();
          return;
        }

        case "jumpSubDevice": {
          if (listener != null) {
            listener.onRefresh(session.feedId, json.getString("data"));
          }
          return;
        }

        case "configActionBar": {
          if (listener != null) listener.configActionBar(json.optString("data"));
          return;
        }

        case "toggle_title": {
          JSONObject dataObj = json.optJSONObject("data");
          // A missing toggle_value defaults to -1, which shows the title; only 0 hides it.
          int val = dataObj.optInt("toggle_value", -1);
          if (listener != null) listener.showTitle(val != 0);
          return;
        }

        case "setNavigationBarTitle": {
          if (listener != null) listener.setNavigationBarTitle(json.optString("data"));
          return;
        }

        case "setNavigationBarRightItem": {
          if (listener != null) listener.setNavigationBarRightItem(json.optString("data"));
          return;
        }

        case "isOnline": {
          String targetFeedId = json.optString("data");
          // An empty data string falls back to the session's own feed id.
          if (TextUtils.isEmpty(targetFeedId)) {
            targetFeedId = session.feedId;
          }
          if (callback != null) {
            // Only netHelper.status "1" yields result status 1; any other value, null included,
            // yields 0. For example, after config with showOnline false the status is "1", so the
            // page gets {"status":1}.
            String expected = "1".equals(session.netHelper.status) ? "1" : "0";
            String onlineJson = String.format(
                "{\"status\": 0,\"error\": null,\"result\": {\"status\":%s}}", expected);
            String errorJson =
                "{\"status\": -100,\"error\": {\"errorCode\": -100,\"errorInfo\":\"网络异常，请检查您的网络\"}}";
            try {
              // Only the session's own device is reported; any other feed id gets the fixed
              // network-error envelope with status -100.
              if (targetFeedId.equals(session.feedId)) {
                callback.callback(new JSONObject(onlineJson).toString());
              } else {
                callback.callback(errorJson);
              }
            } catch (JSONException e) {
              e.printStackTrace();
              callback.callback(errorJson);
            }
          }
          return;
        }

        case "getDeviceProperty": {
          JSONObject dataObj = json.optJSONObject("data");
          // When data or its feed_id is missing, the request is answered from the local session
          // device.
          String feedId = dataObj != null ? dataObj.optString("feed_id") : "";

          // Another device's properties are fetched from the server, and the reply reaches the
          // page through PostResponseCallback, built here with false and in getSubDevicesProperty
          // with true.
          if (!TextUtils.isEmpty(feedId) && !feedId.equals(session.feedId)) {
            JSONObject reqBody = new JSONObject();
            reqBody.put("feed_id", feedId);

            String url = ApiPaths.DEVICE_PROPERTY_URL;
            PostResponseCallback cb = new PostResponseCallback(this, false, callback);
            NetManager.post(url, reqBody.toString(), cb);
          } else if (callback != null) {
            callback.callback(buildDeviceResponse(session.deviceResult));
          }
          return;
        }

        case "getSubDevicesProperty": {
          // Here data is the feed id string itself, not an object holding feed_id.
          String feedId = json.optString("data");
          new StringBuilder().append("property_FeedId ").append(feedId).toString();

          if (!TextUtils.isEmpty(feedId) && !feedId.equals(session.feedId)) {
            JSONObject reqBody = new JSONObject();
            reqBody.put("feed_id", feedId);

            String url = ApiPaths.DEVICE_PROPERTY_URL;
            PostResponseCallback cb = new PostResponseCallback(this, true, callback);
            NetManager.post(url, reqBody.toString(), cb);
          } else {
            // For the session's own device, the sub-device list is built locally and wrapped in
            // the standard envelope.
            String response = toJsonResponse(buildSubDeviceList(session.deviceResult));
            if (callback != null) callback.callback(response);
          }
          return;
        }

        case "jumpNativePage": {
          if (listener != null) listener.jumpNativePage(json.optString("data"));
          return;
        }

        case "shareSTH": {
          if (listener != null) {
            JSONObject dataObj = json.optJSONObject("data");
            listener.shareSTH(dataObj);
          }
          return;
        }
      }
    } catch (Exception e) {
      // 请求异常，静默忽略
    }
  }

  // ── 工具方法 ────────────────────────────────────────────────────────────

  public final String buildDeviceResponse(Result deviceResult) {
    // Builds the single-device envelope
    // {"status":0,"error":{"errorCode":0,"errorInfo":""},"result":{...}}, taking feed_id and id
    // both from session.feedId rather than from deviceResult; protocal_type is always 2.
    JSONObject resultObj = new JSONObject();
    JSONObject errorObj = new JSONObject();
    JSONObject deviceObj = new JSONObject();
    JSONObject root = new JSONObject();
    try {
      errorObj.put("errorCode", 0);
      errorObj.put("errorInfo", "");
      root.put("status", 0);
      root.put("error", errorObj);

      deviceObj.put("feed_id", session.feedId);
      deviceObj.put("id", session.feedId);
      deviceObj.put("device_name", deviceResult.getDevice().getDevice_name());
      deviceObj.put("protocal_type", 2);

      // main_sub_type 2 gives is_master 0; any other value gives 1.
      int isMaster = deviceResult.getDevice().getMain_sub_type() == 2 ? 0 : 1;
      deviceObj.put("is_master", isMaster);
      // uuid and product_id are left out when the result has no product.
      if (deviceResult.getProduct() != null) {
        deviceObj.put("uuid", deviceResult.getProduct().getProduct_uuid());
        deviceObj.put("product_id", deviceResult.getProduct().getProduct_id());
      }
      root.put("result", deviceObj);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    root.toString();
    return root.toString();
  }

  /**
   * Wraps a list in the same envelope; a null list gives result "", and an exception returns an
   * empty string.
   */
  public final String toJsonResponse(List resultList) {
    JSONObject errorObj = new JSONObject();
    JSONObject root = new JSONObject();
    String response = "";
    try {
      errorObj.put("errorCode", 0);
      errorObj.put("errorInfo", "");
      root.put("status", 0);
      root.put("error", errorObj);

      if (resultList != null) {
        root.put("result", new JSONArray(resultList));
      } else {
        root.put("result", "");
      }
      response = root.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return response;
  }

  public final List buildSubDeviceList(Result deviceResult) {
    List list = new ArrayList();
    // A null result or a null sub-device list gives an empty list.
    if (deviceResult == null || deviceResult.getDevice().getSub_devices() == null) return list;

    // Each sub-device gets the same fields as buildDeviceResponse, but feed_id and id come from
    // the sub-device itself.
    for (Result sub : deviceResult.getDevice().getSub_devices()) {
      try {
        JSONObject obj = new JSONObject();
        ResultDevice device = sub.getDevice();
        ResultProduct product = sub.getProduct();
        if (device != null) {
          obj.put("feed_id", device.getFeed_id());
          obj.put("id", device.getFeed_id());
          obj.put("device_name", device.getDevice_name());
          obj.put("protocal_type", 2);
          int isMaster = device.getMain_sub_type() == 2 ? 0 : 1;
          obj.put("is_master", isMaster);
        }
        if (product != null) {
          obj.put("uuid", product.getProduct_uuid());
          obj.put("product_id", product.getProduct_id());
        }
        // The object is added even when device and product are both null, so the list size always
        // equals the number of sub-devices.
        list.add(obj);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }
}
