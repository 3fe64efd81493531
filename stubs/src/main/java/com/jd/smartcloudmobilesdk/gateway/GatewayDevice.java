// Stand-in for the JD smart cloud SDK's GatewayDevice (vendor SDK, not served): a bound gateway, with
// what a LAN scan found of it and the kind of sub-device being added.
package com.jd.smartcloudmobilesdk.gateway;

import java.io.Serializable;

public class GatewayDevice implements Serializable {
    public String feed_id;
    public String device_id;
    public String device_name;
    public String product_uuid;
    public GatewayScanDevice scanDevice;
    public GatewaySubDevice subDevice = new GatewaySubDevice();

    public String getFeed_id() {
        return feed_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getProduct_uuid() {
        return product_uuid;
    }

    public GatewayScanDevice getScanDevice() {
        return scanDevice;
    }

    public void setScanDevice(GatewayScanDevice scanDevice) {
        this.scanDevice = scanDevice;
    }

    public GatewaySubDevice getSubDevice() {
        return subDevice;
    }

    public void setSubDevice(GatewaySubDevice subDevice) {
        this.subDevice = subDevice;
    }
}
