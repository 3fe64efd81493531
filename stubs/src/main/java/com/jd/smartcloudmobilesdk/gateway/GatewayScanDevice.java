// Stand-in for the JD smart cloud SDK's GatewayScanDevice (vendor SDK, not served): one device of a
// LAN scan, as the device layer (CmdExec) reports it.
package com.jd.smartcloudmobilesdk.gateway;

import java.io.Serializable;

public class GatewayScanDevice implements Serializable {
    public int version;
    public String mac;
    public String ip;
    public int port;
    public String productuuid;
    public int lancon;
    public int trantype;
    public String feedid;
    public String devkey;
    public int devtype;
    public int protocol;
    public String parentmac;
    public int state;
    public String devAuthValue;
    public GatewayDeviceIdt d_idt;
    public String original;

    public int getVersion() {
        return version;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getProductuuid() {
        return productuuid;
    }

    public void setProductuuid(String productuuid) {
        this.productuuid = productuuid;
    }

    public int getLancon() {
        return lancon;
    }

    public int getTrantype() {
        return trantype;
    }

    public String getFeedid() {
        return feedid;
    }

    public String getDevkey() {
        return devkey;
    }

    public int getDevtype() {
        return devtype;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getParentmac() {
        return parentmac;
    }

    public int getState() {
        return state;
    }

    public String getDevAuthValue() {
        return devAuthValue;
    }

    public GatewayDeviceIdt getD_idt() {
        return d_idt;
    }

    public void setOriginal(String original) {
        this.original = original;
    }
}
