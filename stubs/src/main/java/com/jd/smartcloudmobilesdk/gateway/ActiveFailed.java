// Stand-in for the JD smart cloud SDK's ActiveFailed (vendor SDK, not served): the cloud's refusal
// for one sub-device.
package com.jd.smartcloudmobilesdk.gateway;

public class ActiveFailed {
    public String error_code;
    public String error_msg;
    public String feed_id;
    public String product_name;

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public String getProduct_name() {
        return product_name;
    }
}
