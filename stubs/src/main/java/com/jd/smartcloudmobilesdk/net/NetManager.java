// Stand-in for the JD smart cloud SDK's NetManager (vendor SDK, not served): hands each cloud call
// to the SDK's in-tree request layer (app.authorize.WifiPacketHelper, app.net.http), which signs it
// and sends it as JSON.
package com.jd.smartcloudmobilesdk.net;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.authorize.WifiPacketHelper;

public class NetManager {
    public static void post(String url, ResponseCallback callback) {
        post(url, new HashMap<String, Object>(), callback);
    }

    public static void post(String url, Map params, ResponseCallback callback) {
        WifiPacketHelper.requestWithParams("POST", url, params, null, callback);
    }

    public static void post(String url, String body, ResponseCallback callback) {
        WifiPacketHelper.postForm("POST", url, body, null, callback);
    }

    public static String getStringEntity3(Map params) {
        return new JSONObject(params).toString();
    }
}
