/*
 * Handles the HTTP reply to an auth-code-for-token exchange. On success it unwraps the
 * jingdong_smart_api_auth_codeExchangeToken_response object and parses its result string into an
 * AuthToken with Gson. It reports that token to the AuthTokenCallback and passes the raw result
 * string to WifiPacketHelper.sendAuthToken. Every other outcome reaches the callback's onFailure
 * with the raw response.
 */
package app.authorize;

import sdk.base.util.log.LogBuilder;

import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.authorize.AuthToken;
import com.jd.smartcloudmobilesdk.authorize.AuthTokenCallback;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import org.json.JSONObject;

public final class TokenExchangeCallback extends ResponseCallback {
    public final AuthTokenCallback callback;

    public TokenExchangeCallback(AuthTokenCallback authTokenCallback) {
        callback = authTokenCallback;
    }

    @Override
    public void onFailure(String response) {
        LogBuilder.log("getAccessToken onFailure response = ", response);
        if (callback != null) {
            callback.onFailure(response);
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.optJSONObject("jingdong_smart_api_auth_codeExchangeToken_response");
            // optInt yields 0 when code is absent, so a wrapper with no code field counts as
            // success.
            if (jsonObject != null && jsonObject.optInt("code") == 0) {
                String result = jsonObject.optString("result");
                AuthToken authToken = new Gson().fromJson(result, AuthToken.class);
                if (callback != null && authToken != null) {
                    callback.onSuccess(authToken);
                }
                // Runs even when Gson returns null or no callback is set.
                WifiPacketHelper.sendAuthToken(result);
            } else {
                if (callback != null) {
                    callback.onFailure(response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(response);
            }
        }
    }
}
