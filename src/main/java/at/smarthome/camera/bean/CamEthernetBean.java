/*
 * Read-only holder with no setters or constructor. Its five string fields get values only when the
 * eth0_config reply is parsed into it, so each getter returns null for a field that reply lacked.
 */
package at.smarthome.camera.bean;

/**
 * The camera's wired network settings, parsed from its eth0_config reply.
 */
public class CamEthernetBean {
    private String dhcp;
    private String ip;
    private String netmask;
    private String gateway;
    private String dns;

    public String getDhcp() {
        return dhcp;
    }

    public String getIp() {
        return ip;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getDns() {
        return dns;
    }
}
