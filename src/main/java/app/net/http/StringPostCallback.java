/*
 * Wraps a caller's callback for a check request that runs before a string POST. Code 200 marks
 * AppManager validated and sends the real request through WifiPacketHelper.postForm with the saved
 * url, body and secret, passing the delegate on. Other codes clear the flag and give the check
 * reply to the delegate.
 */
package app.net.http;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.authorize.WifiPacketHelper;

/**
 * 用于Post字符串的回调
 */
public final class StringPostCallback extends ResponseCallback {
    public final String url;
    public final String body;
    public final String secret;
    public final ResponseCallback delegate;

    public StringPostCallback(String url, String body, String secret, ResponseCallback delegate) {
        this.url = url;
        this.body = body;
        this.secret = secret;
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing code reads as 0 through optInt and counts as not validated.
            int code = jsonObject.optInt("code");
            if ( code == 200) {
                AppManager.getInstance().setValidated(true);
                WifiPacketHelper.postForm("POST", url, body, secret, delegate);
            } else {
                AppManager.getInstance().setValidated(false);
                if ( delegate != null )
                    delegate.onSuccess(response);
            }
        } catch (JSONException e) {
            // Unlike the other wrappers in this package, an unparsable reply is reported to the
            // delegate as a failure carrying the exception text.
            e.printStackTrace();
            if ( delegate != null )
                delegate.onFailure(e.toString());
        }
    }

    @Override
    public void onFailure(String error) {
        // Transport failures go straight to the delegate; with a null delegate they are dropped.
        if ( delegate != null )
            delegate.onFailure(error);
    }
}
