// Stand-in for the JD smart cloud SDK's ActiveSucceed (vendor SDK, not served): the cloud's answer for
// one sub-device it registered.
package com.jd.smartcloudmobilesdk.gateway;

public class ActiveSucceed {
    public String feed_id;
    public String access_key;
    public String server_ip;
    public String joylink_server;
    public String aes_server_ip;
    public String cloud_auth_value;
    public String c_idt;

    public String getFeed_id() {
        return feed_id;
    }

    public String getAccess_key() {
        return access_key;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public String getJoylink_server() {
        return joylink_server;
    }

    public String getAes_server_ip() {
        return aes_server_ip;
    }

    public String getCloud_auth_value() {
        return cloud_auth_value;
    }

    public String getC_idt() {
        return c_idt;
    }
}
