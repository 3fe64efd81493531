/*
 * Ties one device-control screen to one device feed by holding a DeviceDataHolder for that feedId,
 * a WebViewJavascriptBridge and the JsBridgeHandler given to it, plus static helpers that post
 * device requests through NetManager. The screen calls getDeviceInfo to load the detail, then
 * initH5Data to open the device's H5 url in a WebView with the listener wired into the handler.
 * Broadcast intents from DeviceService go to handlerReceiver, which filters them by feed id,
 * updates the cached status and pushes the JSON into the page. destroy asks DeviceService to
 * unsubscribe the feed.
 */
package com.jd.smartcloudmobilesdk.devicecontrol;

import app.authorize.WifiPacketHelper;
import app.device.link.DeviceDataHolder;
import app.device.link.JsBridgeHandler;
import app.net.http.ApiPaths;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jd.smartcloudmobilesdk.devicecontrol.model.Result;
import com.jd.smartcloudmobilesdk.net.NetManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceControlManager {


    /**
     * Screen that owns this manager; initH5Data returns early once it is finishing, and destroy
     * needs it to start DeviceService.
     */
    public Activity activity;

    /**
     * Handler given to the bridge; initH5Data fills its session and listener before passing it to
     * jsBridge.initData.
     */
    public JsBridgeHandler h5Data;

    public WebViewJavascriptBridge jsBridge;

    /**
     * Per-feed state: the cached detail Result, the feedId used to filter broadcasts, the cache
     * path and the status copy in state.
     */
    public DeviceDataHolder deviceData;


    /**
     * 设备控制界面需要实现的interface，用于H5通讯
     */
    public interface OnDeviceControlListener {

        /**
         * 分享
         *
         * @param data
         */
        public void shareSTH(JSONObject data);

        /**
         * 添加子设备
         */
        public void addSubDevice();

        /**
         * 吐丝提醒
         *
         * @param msg
         */
        public void notice(String msg);

        /**
         * 吐吐司
         *
         * @param msg
         */
        public void toast(String msg);

        /**
         * 返回上一级页面
         */
        public void finish();


        /**
         * 修改设备名通知
         *
         * @param newDeviceName
         */
        public void config(String newDeviceName);

        /**
         * 是否显示Toolbar
         *
         * @param isShow
         */
        public void showTitle(boolean isShow);

        /**
         * @param message 刷新通知
         */
        public void onRefresh(String feedId, String message);


        /**
         * 设置右测按钮显示
         *
         * @param text
         */
        public void setNavigationBarRightItem(String text);


        /**
         * 显示确认框
         *
         * @param message
         * @param callback
         */
        public void alert(String message, WVJBResponseCallback callback);


        /**
         * 是否显示进度条
         */
        public void showLoading(boolean isShow);

        public void configActionBar(String data);

        public void setNavigationBarTitle(String title);

        public void jumpNativePage(String params);

        public void openUrl(String url);


        /**
         * 页面加载错误
         */
        public void onPageError();

        /**
         * 局域网连接状态发生改变
         *
         * @param status
         */
        public void onLanStatusChange(int status);


    }


    /**
     * 修改当前设备名
     *
     * @param name
     */
    public void changeDeviceName(String name) {
        // Edits the already loaded detail in place, so detail must be non-null; the whole Result
        // is then serialized with the holder's converter and handed with cachePath to
        // WifiPacketHelper.saveCachedFile.
        Result result = this.deviceData.detail;
        result.getDevice().setDevice_name(name);
        String json = deviceData.converter.toJson(result);
        WifiPacketHelper.saveCachedFile(json, deviceData.cachePath);
    }



    /**
     * Builds a fresh holder keyed by feedId and a bridge bound to the activity; no detail exists
     * until getDeviceInfo loads it.
     */
    public DeviceControlManager(Activity activity, String feedId) {
        this.activity = activity;
        this.deviceData = new DeviceDataHolder(feedId);
        this.jsBridge = new WebViewJavascriptBridge(activity);
        this.h5Data = new JsBridgeHandler();
    }


    /**
     * 返回当前是否有缓存数据
     *
     * @return
     */
    public boolean isHasApplyCache() {
        // Reads the flag kept by DeviceDataHolder; nothing in this class sets it.
        return deviceData.hasApplyCache;
    }


    /**
     * Only wires the WebView when detail has loaded with a non-empty H5 url, otherwise the call
     * does nothing, so it belongs after getDeviceInfo has delivered a Result.
     */
    public void initH5Data(WebView webView, OnDeviceControlListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        Result result = deviceData.detail;
        if (result != null && result.getH5() != null && !TextUtils.isEmpty(result.getH5().getUrl())) {
            h5Data.session = deviceData;
            h5Data.listener = listener;
            jsBridge.initData(deviceData.detail.getH5().getUrl(), webView, h5Data);
        }
    }


    /**
     * Handles the two intents DeviceService broadcasts. For MESSAGE_ACTION the JSON in extra
     * snapshot is checked against deviceData.feedId, body.data.result.status is copied into both
     * the detail and state, and the text is then passed to the page twice: as a call to its
     * onReceive function and through the bridge handler onDeviceStateChange.
     */
    public void handlerReceiver(Intent intent) {
        String action = intent.getAction();
        if (action.equals(DeviceService.MESSAGE_ACTION)) {//设备状态变化
            String snapshot = intent.getStringExtra("snapshot");
            String snapshotJson = null;
            try {
                JSONObject jsonObject = new JSONObject(snapshot);
                snapshotJson = jsonObject.toString();
                JSONObject body = jsonObject.optJSONObject("body");
                String feedId = body.optString("feed_id");
                // Snapshots for other feeds are dropped here. A parse failure before this point is
                // swallowed and skips the check; if the text itself parsed, snapshotJson is
                // already set and the snapshot is still forwarded below.
                if (!feedId.equals(deviceData.feedId))
                    return;
                JSONObject data = body.optJSONObject("data");
                if (data != null) {
                    JSONObject result = data.optJSONObject("result");
                    if (result != null && deviceData.detail.getDevice() != null) {
                        String status = result.optString("status");
                        deviceData.detail.getDevice().setStatus(status);
                        deviceData.state.status = deviceData.detail.getDevice().getStatus();
                    }
                }
            } catch (Exception ignore) {
            }
            if (!TextUtils.isEmpty(snapshot)) {
                if (snapshotJson != null) {
                    try {
                        // Reserializing through JSONObject means only text that parsed is placed
                        // into the javascript call.
                        jsBridge.webView.loadUrl("javascript:onReceive(" + snapshotJson + ");");
                    } catch (Exception ignore) {

                    }
                }
                // Unlike onReceive, this gets the raw extra string, so it runs whenever the extra
                // is non-empty, even when parsing failed.
                jsBridge.callHandler("onDeviceStateChange", snapshot);
            }
        } else if (action.equals(DeviceService.INIT_MSG)) {
            // INIT_MSG carries the first snapshot from sub_snapshot_resp under extra sub_snapshot;
            // it is filtered by feed id the same way but only reaches the page through onReceive,
            // and no cached status is updated.
            String INIT = intent.getStringExtra("sub_snapshot");
            String initJson = null;
            try {
                JSONObject jsonObject = new JSONObject(INIT);
                initJson = jsonObject.toString();
                JSONObject body = jsonObject.optJSONObject("body");
                String feedId = body.optString("feed_id");
                if (!feedId.equals(deviceData.feedId))
                    return;
            } catch (Exception ignore) {
            }
            if (!TextUtils.isEmpty(INIT) && initJson != null) {
                try {
                    jsBridge.webView.loadUrl("javascript:onReceive(" + initJson + ");");
                } catch (Exception ignore) {

                }
            }
        }
    }

    /**
     * Starts DeviceService with UNSUB_SNAPSHOT and feed_id, which clears its subscription flag and
     * sends the unsubscribe message; nothing is sent if the activity is already finishing.
     */
    public void destroy() {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(activity, DeviceService.class);
            intent.setAction(DeviceService.UNSUB_SNAPSHOT);
            intent.putExtra("feed_id", deviceData.feedId);
            activity.startService(intent);
        }
    }


    /**
     * 获取设备详情
     *
     * @param feedId
     * @param listener
     */
    public void getDeviceInfo(String feedId, OnDeviceDataLoadListener listener) {
        // Same as the three-argument form with reLoad set to true.
        deviceData.loadDeviceData(feedId, true, listener);
    }


    /**
     * 获取设备详情
     *
     * @param feedId
     * @param reLoad   是否重新缓存取数据
     * @param listener
     */
    public void getDeviceInfo(String feedId, boolean reLoad, OnDeviceDataLoadListener listener) {
        deviceData.loadDeviceData(feedId, reLoad, listener);
    }


    public static void getDeviceList(ResponseCallback responseCallback) {
        NetManager.post(ApiPaths.DEVICE_LIST_URL, responseCallback);
    }


    /**
     * feed_id is sent as a number, so feedId must parse as a long or Long.parseLong throws
     * NumberFormatException before any request is made.
     */
    public static void editDeviceName(String newDeviceName, String feedId, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("feed_id", Long.parseLong(feedId));
        params.put("device_name", newDeviceName);
        NetManager.post(ApiPaths.EDIT_DEVICE_NAME_URL, params, responseCallback);
    }

    public static void unbindDevice(String feedId, String force, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        // Same numeric feed_id conversion as editDeviceName; force is sent as given.
        params.put("feed_id", Long.parseLong(feedId));
        params.put("force", force);
        NetManager.post(ApiPaths.UNBIND_DEVICE_URL, params, responseCallback);
    }

    public static void getSubDevices(String feedId, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Here feed_id stays a string, unlike the edit and unbind requests.
        params.put("feed_id", feedId);
        NetManager.post(ApiPaths.SUB_DEVICES_URL, params, callback);
    }

    public static void getDeviceTimeTaskWithFeedId(String feedId, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("feed_id", feedId);
        NetManager.post(ApiPaths.DEVICE_TIME_TASK_URL, params, responseCallback);
    }

    /**
     * The body is posted as a JSON string rather than a map; pullMode carries reload unchanged.
     */
    public static void getSnapshot(String feedId, int reload, ResponseCallback responseCallback) {
        JSONObject jsonObjectParam = new JSONObject();
        try {
            jsonObjectParam.put("feed_id", feedId);
            jsonObjectParam.put("digest", "");
            jsonObjectParam.put("pullMode", reload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetManager.post(ApiPaths.SNAPSHOT_URL, jsonObjectParam.toString(), responseCallback);
    }


    /**
     * Callbacks passed straight through to DeviceDataHolder.loadDeviceData, which decides when
     * each one fires.
     */
    public interface OnDeviceDataLoadListener {

        void onStart();

        void onDetailLoad(Result result);

        void onFinish();
    }


}
