// Stand-in for the JD smart cloud SDK's sign-in fragment (vendor SDK, not served): the fragment form
// of AuthorizeActivity. Nothing in the app shows it.
package com.jd.smartcloudmobilesdk.authorize;

import android.app.Fragment;
import android.webkit.WebView;

public class AuthorizeFragment extends Fragment {
    public String redirectUri = "";
    public WebView webView;
    public AuthorizeCallback authorizeCallback;

    public static String getRedirectUri(AuthorizeFragment fragment) {
        return fragment.redirectUri;
    }

    public static AuthorizeCallback getAuthorizeCallback(AuthorizeFragment fragment) {
        return fragment.authorizeCallback;
    }

    public static void loadUrl(AuthorizeFragment fragment, String url) {
        if (fragment.webView != null) {
            fragment.webView.loadUrl(url);
        }
    }
}
