// Stand-in for the JD smart cloud SDK's AuthTokenCallback (vendor SDK, not served).
package com.jd.smartcloudmobilesdk.authorize;

public interface AuthTokenCallback {
    void onSuccess(AuthToken authToken);

    void onFailure(String response);
}
