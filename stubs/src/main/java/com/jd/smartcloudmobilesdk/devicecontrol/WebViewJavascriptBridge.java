// Stand-in for the JD smart cloud SDK's WebViewJavascriptBridge (vendor SDK, not served): a device's
// control page (H5) calls the app through window.WebViewJavascriptBridge.send(json, callbackId); the
// answer comes back to the page's WebViewJavascriptBridge._handleResponse.
package com.jd.smartcloudmobilesdk.devicecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public class WebViewJavascriptBridge {
    /** What handles the page's calls (app.device.link.JsBridgeHandler). */
    public interface d {
        void a(String json, WVJBResponseCallback callback);
    }

    public final Activity activity;
    public WebView webView;

    public WebViewJavascriptBridge(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initData(String url, WebView webView, d handler) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(String json, String callbackId) {
                activity.runOnUiThread(() -> handler.a(json, data -> respond(callbackId, data)));
            }
        }, "WebViewJavascriptBridge");
        webView.loadUrl(url);
    }

    /** Calls a handler that the page registered under name. */
    public void callHandler(String name, String data) {
        respond(name, data);
    }

    private void respond(String id, String data) {
        if (webView != null) {
            String js = "javascript:WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(id) + "," + JSONObject.quote(data) + ");";
            activity.runOnUiThread(() -> webView.loadUrl(js));
        }
    }
}
