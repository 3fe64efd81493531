/*
 * Wraps a caller's callback for a check request that runs before a GET. When the reply's JSON code
 * is 200, AppManager is marked validated and WifiPacketHelper.requestWithParams is called with GET
 * and the saved url, params and body, passing the delegate on. Other codes clear the validated
 * flag and pass the check reply to the delegate.
 */
package app.net.http;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.authorize.WifiPacketHelper;

/**
 * 用于Get Map的回调
 */
public final class MapGetCallback extends ResponseCallback {
    public final String url;
    public final Map params;
    public final String body;
    public final ResponseCallback delegate;

    public MapGetCallback(String url, Map params, String body, ResponseCallback delegate) {
        this.url = url;
        this.params = params;
        this.body = body;
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing code reads as 0 through optInt and is treated as not validated.
            int code = jsonObject.optInt("code");
            if ( code == 200) {
                AppManager.getInstance().setValidated(true);
                WifiPacketHelper.requestWithParams("GET", url, params, body, delegate);
            } else {
                AppManager.getInstance().setValidated(false);
                if ( delegate != null )
                    delegate.onSuccess(response);
            }
        } catch (JSONException e) {
            // An unparsable reply is only logged, so the delegate hears nothing.
            e.printStackTrace();
        }
    }


    @Override
    public void onFailure(String error) {
        // Transport failures go straight to the delegate; with a null delegate they are dropped.
        if ( delegate != null )
            delegate.onFailure(error);
    }
}
