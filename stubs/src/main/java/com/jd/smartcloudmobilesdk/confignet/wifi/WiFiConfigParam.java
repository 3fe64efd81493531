// Stand-in for the JD smart cloud SDK's WiFiConfigParam (vendor SDK, not served): a product and the
// Wi-Fi it is to join.
package com.jd.smartcloudmobilesdk.confignet.wifi;

public class WiFiConfigParam {
    public final ProductModel product;
    public String wifiSSID;
    public String wifiPwd;
    public String productUuid;
    public String deviceMac;

    public WiFiConfigParam(ProductModel product) {
        this.product = product == null ? new ProductModel() : product;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    public String getProductUuid() {
        return productUuid;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String isIotAlpha() {
        return product.iot_alpha;
    }

    public String getChallengeC2d() {
        return product.challenge_c2d;
    }
}
