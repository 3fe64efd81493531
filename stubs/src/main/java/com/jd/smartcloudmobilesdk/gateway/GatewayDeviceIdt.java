// Stand-in for the JD smart cloud SDK's GatewayDeviceIdt (vendor SDK, not served): a scanned device's
// identity data, with the app's random of the scan that found it.
package com.jd.smartcloudmobilesdk.gateway;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class GatewayDeviceIdt implements Serializable {
    public String app_rand;
    public String d_sig;
    public String d_pubkey;

    public void setApp_rand(String app_rand) {
        this.app_rand = app_rand;
    }

    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("app_rand", app_rand).put("d_sig", d_sig).put("d_pubkey", d_pubkey);
    }
}
