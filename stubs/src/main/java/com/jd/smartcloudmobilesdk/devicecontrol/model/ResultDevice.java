// Stand-in for the JD smart cloud SDK's ResultDevice (vendor SDK, not served): a bound device
// (main_sub_type 2: a gateway's sub-device).
package com.jd.smartcloudmobilesdk.devicecontrol.model;

import java.util.List;

public class ResultDevice {
    public String feed_id;
    public String device_name;
    public String status;
    public int main_sub_type;
    public List<Result> sub_devices;

    public String getFeed_id() {
        return feed_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getMain_sub_type() {
        return main_sub_type;
    }

    public List<Result> getSub_devices() {
        return sub_devices;
    }
}
