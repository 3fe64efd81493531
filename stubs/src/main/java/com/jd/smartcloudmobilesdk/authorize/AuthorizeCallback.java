// Stand-in for the JD smart cloud SDK's AuthorizeCallback (vendor SDK, not served): the code and
// state that the JD sign-in page redirects with.
package com.jd.smartcloudmobilesdk.authorize;

public interface AuthorizeCallback {
    void onResponse(String code, String state);
}
