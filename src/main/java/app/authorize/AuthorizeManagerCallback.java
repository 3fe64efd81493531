/*
 * Takes the authorization code and state from the AuthorizeManager flow and forwards them, with
 * the stored app id and token callback, to WifiPacketHelper.exchangeAuthCode.
 */
package app.authorize;

import com.jd.smartcloudmobilesdk.authorize.AuthTokenCallback;
import com.jd.smartcloudmobilesdk.authorize.AuthorizeCallback;
import com.jd.smartcloudmobilesdk.authorize.AuthorizeManager;

public class AuthorizeManagerCallback implements AuthorizeCallback {
    public final String appId;
    public final AuthTokenCallback callback;

    /**
     * The manager argument is not kept.
     */
    public AuthorizeManagerCallback(AuthorizeManager authorizeManager, String appId, AuthTokenCallback callback) {
        this.appId = appId;
        this.callback = callback;
    }

    @Override
    public void onResponse(String code, String state) {
        WifiPacketHelper.exchangeAuthCode(appId, code, state, callback);
    }
}
