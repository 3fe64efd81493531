// Stand-in for the JD smart cloud SDK's device detail (vendor SDK, not served): a bound device, its
// product and the address of its control page (H5).
package com.jd.smartcloudmobilesdk.devicecontrol.model;

public class Result {
    public static class H5 {
        public String url;

        public String getUrl() {
            return url;
        }
    }

    public ResultDevice device;
    public ResultProduct product;
    public H5 h5;

    public ResultDevice getDevice() {
        return device;
    }

    public ResultProduct getProduct() {
        return product;
    }

    public H5 getH5() {
        return h5;
    }
}
