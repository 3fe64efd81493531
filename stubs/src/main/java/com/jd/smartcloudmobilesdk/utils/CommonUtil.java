// Stand-in for the JD smart cloud SDK's CommonUtil (vendor SDK, not served): reads the cloud's answer
// {"status": 0 on success, "error": {"errorCode", "errorInfo"}, "result": ...}.
package com.jd.smartcloudmobilesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.jd.smartcloudmobilesdk.init.JDSmartSDK;

import org.json.JSONObject;

public class CommonUtil {
    public static boolean isSuccess(String response) {
        try {
            return new JSONObject(response).optInt("status", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Like isSuccess; on a failure answer it shows the cloud's errorInfo. */
    public static boolean isSuccessWithToast(Context context, String response) {
        if (isSuccess(response)) {
            return true;
        }
        String info = response;
        try {
            info = new JSONObject(response).getJSONObject("error").optString("errorInfo", response);
        } catch (Exception ignored) {
        }
        if (context != null) {
            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) JDSmartSDK.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
