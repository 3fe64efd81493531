// Stand-in for the JD smart cloud SDK's AuthToken (vendor SDK, not served): the token that JD sign-in
// hands out for an authorisation code.
package com.jd.smartcloudmobilesdk.authorize;

public class AuthToken {
    public String accessToken;

    @Override
    public String toString() {
        return "AuthToken{accessToken='" + accessToken + "'}";
    }
}
