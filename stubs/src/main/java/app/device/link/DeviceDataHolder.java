// Stand-in for the JD smart cloud SDK's DeviceDataHolder (vendor SDK, not served): one device's
// detail for its control page, loaded from the JD cloud and kept in a cache file, and the cloud calls
// the page makes for it.
package app.device.link;

import android.content.Context;

import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.devicecontrol.DeviceControlManager;
import com.jd.smartcloudmobilesdk.devicecontrol.WVJBResponseCallback;
import com.jd.smartcloudmobilesdk.devicecontrol.model.Result;
import com.jd.smartcloudmobilesdk.devicecontrol.model.ResultDevice;
import com.jd.smartcloudmobilesdk.init.JDSmartSDK;
import com.jd.smartcloudmobilesdk.net.NetManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.authorize.WifiPacketHelper;
import app.net.http.ApiPaths;

public class DeviceDataHolder {
    /** The page's cloud calls, and the device's online status ("1" online) as the page last saw it. */
    public class NetHelper {
        public String status;

        public void post(WVJBResponseCallback callback, String action, String url, String params) {
            NetManager.post(url, params, reply(callback));
        }

        public void get(String url, WVJBResponseCallback callback) {
            WifiPacketHelper.postForm("GET", url, null, null, reply(callback));
        }

        public String getNetworkType() {
            return CommonUtil.isWifiConnected() ? "wifi" : "mobile";
        }
    }

    public final String feedId;
    /** The detail, under both names the SDK reads it by. */
    public Result detail;
    public Result deviceResult;
    public final Gson converter = new Gson();
    public final String cachePath;
    public final String cacheName;
    public boolean hasApplyCache;
    public final NetHelper netHelper = new NetHelper();
    public final NetHelper state = netHelper;

    public DeviceDataHolder(String feedId) {
        this.feedId = feedId;
        Context context = JDSmartSDK.getInstance().getContext();
        cachePath = new File(context.getFilesDir(), "jd_device_" + feedId).getPath();
        cacheName = cachePath;
    }

    static ResponseCallback reply(WVJBResponseCallback callback) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.callback(response);
                }
            }

            @Override
            public void onFailure(String response) {
                onSuccess(response);
            }
        };
    }

    public ResultDevice getDevice() {
        return detail == null ? null : detail.getDevice();
    }

    public void controlDevice(String action, WVJBResponseCallback callback, JSONArray commands) {
        Map<String, Object> params = new HashMap<>();
        params.put("feed_id", feedId);
        params.put("command", commands);
        NetManager.post(ApiPaths.CONTROL_DEVICE_URL, params, reply(callback));
    }

    public void getSnapshot(int pullMode, String action, WVJBResponseCallback callback, String data) {
        DeviceControlManager.getSnapshot(feedId, pullMode, reply(callback));
    }

    private void apply(String json, DeviceControlManager.OnDeviceDataLoadListener listener) {
        Result result = converter.fromJson(json, Result.class);
        if (result != null) {
            detail = deviceResult = result;
            netHelper.status = result.getDevice() == null ? null : result.getDevice().getStatus();
            listener.onDetailLoad(result);
        }
    }

    /** With reLoad, the cached detail is shown first; the cloud's detail follows and is cached. */
    public void loadDeviceData(String feedId, boolean reLoad, DeviceControlManager.OnDeviceDataLoadListener listener) {
        listener.onStart();
        String cached = reLoad ? WifiPacketHelper.loadCachedFile(cachePath) : "";
        if (!cached.isEmpty()) {
            hasApplyCache = true;
            apply(cached, listener);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("feed_id", feedId);
        NetManager.post(ApiPaths.DEVICE_PROPERTY_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (CommonUtil.isSuccess(response)) {
                    try {
                        String result = new JSONObject(response).getString("result");
                        WifiPacketHelper.saveCachedFile(result, cachePath);
                        apply(result, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }
}
