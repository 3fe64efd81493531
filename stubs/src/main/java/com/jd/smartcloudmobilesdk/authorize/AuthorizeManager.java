// Stand-in for the JD smart cloud SDK's AuthorizeManager (vendor SDK, not served). JD sign-in is a
// sign-in service: nothing is signed in until an access token is registered here.
package com.jd.smartcloudmobilesdk.authorize;

import com.jd.smartcloudmobilesdk.init.AppManager;

public class AuthorizeManager {
    public static class Holder {
        public static final AuthorizeManager INSTANCE = new AuthorizeManager();
    }

    /** Waits for the code of a sign-in page (AuthorizeManagerCallback), if one was opened. */
    public AuthorizeCallback callback;

    public static AuthorizeManager getInstance() {
        return Holder.INSTANCE;
    }

    public void registerAccessToken(String accessToken) {
        AppManager.getInstance().setAccessToken(accessToken);
    }

    public void onAuthorizeResponse(String code, String state) {
        if (callback != null) {
            callback.onResponse(code, state);
        }
    }
}
