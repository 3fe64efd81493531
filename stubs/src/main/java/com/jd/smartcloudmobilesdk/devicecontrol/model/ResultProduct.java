// Stand-in for the JD smart cloud SDK's ResultProduct (vendor SDK, not served).
package com.jd.smartcloudmobilesdk.devicecontrol.model;

public class ResultProduct {
    public String product_uuid;
    public String product_id;

    public String getProduct_uuid() {
        return product_uuid;
    }

    public String getProduct_id() {
        return product_id;
    }
}
