// Stand-in for the JD smart cloud SDK's GatewayBindError (vendor SDK, not served).
package com.jd.smartcloudmobilesdk.gateway;

public class GatewayBindError {
    public String error_code;
    public String error_info;
    public String feed_id;
    public String product_name;

    public GatewayBindError() {
    }

    public GatewayBindError(String error_code, String error_info) {
        this.error_code = error_code;
        this.error_info = error_info;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
