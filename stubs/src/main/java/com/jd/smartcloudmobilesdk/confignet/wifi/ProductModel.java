// Stand-in for the JD smart cloud SDK's ProductModel (vendor SDK, not served): a product of the JD
// cloud's catalogue, with how its devices take Wi-Fi.
package com.jd.smartcloudmobilesdk.confignet.wifi;

public class ProductModel {
    public String name;
    public String img_url;
    public String product_uuid;
    public String iot_alpha;
    public String challenge_c2d;

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }
}
