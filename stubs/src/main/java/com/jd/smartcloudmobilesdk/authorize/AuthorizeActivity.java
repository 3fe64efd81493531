// Stand-in for the JD smart cloud SDK's sign-in page (vendor SDK, not served): a WebView that loads
// the sign-in URL and ends at the redirect URI. Nothing in the app opens it.
package com.jd.smartcloudmobilesdk.authorize;

import android.app.Activity;
import android.webkit.WebView;

public class AuthorizeActivity extends Activity {
    public String redirectUri = "";
    public WebView webView;

    public static String getRedirectUri(AuthorizeActivity activity) {
        return activity.redirectUri;
    }

    public static void loadUrl(AuthorizeActivity activity, String url) {
        if (activity.webView != null) {
            activity.webView.loadUrl(url);
        }
    }
}
