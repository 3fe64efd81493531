/*
 * Intercepts navigation in an AuthorizeActivity's authorization page. A URL that starts with the
 * activity's redirect URI and carries a non-empty code query parameter has its code and state
 * handed to the AuthorizeManager singleton, and the activity then closes. Any other non-empty URL
 * goes back to the activity to load.
 */
package app.authorize;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.smartcloudmobilesdk.authorize.AuthorizeActivity;
import com.jd.smartcloudmobilesdk.authorize.AuthorizeManager;

public class AuthorizeActivityWebClient extends WebViewClient {
    public final AuthorizeActivity activity;

    public AuthorizeActivityWebClient(AuthorizeActivity skillAuthorizeActivity) {
        this.activity = skillAuthorizeActivity;
    }

    @Override
    public void onPageFinished(final WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(final WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        String message = "shouldOverrideUrlLoading url = " + url;
        if (!TextUtils.isEmpty(url)) {
            // 获取重定向的url，包含传递过来的authcode
            if (url.startsWith(AuthorizeActivity.getRedirectUri(activity))) {
                Uri uri = Uri.parse(url);
                String authCode = uri.getQueryParameter("code");
                String state = uri.getQueryParameter("state");
                if (!TextUtils.isEmpty(authCode)) {
                    AuthorizeManager.Holder.INSTANCE.onAuthorizeResponse(authCode, state);
                    activity.finish();
                    return true;
                }
            }
            // Also reached when the redirect URI matches but code is missing or empty, so such a
            // page loads like any other.
            AuthorizeActivity.loadUrl(activity, url);    //load url
        }
        // Returning true means the WebView never navigates by itself, and an empty URL is simply
        // dropped.
        return true;
    }
}
