/*
 * Fragment form of the authorization web client. A non-empty URL that starts with the fragment's
 * redirect URI and has a non-empty code sends the code and state to the fragment's authorize
 * callback. Every other non-empty URL is loaded through AuthorizeFragment.loadUrl.
 */
package app.authorize;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.smartcloudmobilesdk.authorize.AuthorizeFragment;

public class AuthorizeFragmentWebClient extends WebViewClient {

    public final AuthorizeFragment fragment;

    public AuthorizeFragmentWebClient(AuthorizeFragment authorizeFragment) {
        this.fragment = authorizeFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String message = "shouldOverrideUrlLoading url = " + url;
        if (!TextUtils.isEmpty(url)) {
            // 获取重定向的url，包含传递过来的authcode
            if (url.startsWith(AuthorizeFragment.getRedirectUri(fragment))) {
                Uri uri = Uri.parse(url);
                String authCode = uri.getQueryParameter("code");
                String state = uri.getQueryParameter("state");
                // With no callback set, even a valid redirect falls through and is loaded as a
                // page. Unlike the activity client, nothing is closed after the code is delivered.
                if (AuthorizeFragment.getAuthorizeCallback(fragment) != null && !TextUtils.isEmpty(authCode)) {
                    AuthorizeFragment.getAuthorizeCallback(fragment).onResponse(authCode, state);
                    return true;
                }
            }
            AuthorizeFragment.loadUrl(fragment, url);    //load url
        }
        return true;
    }
}
