/*
 * Holds one snapshot of a camera's network state as strings: an overall status, the wired
 * interface's IP, netmask, gateway and DHCP value, the wireless interface's IP, netmask, gateway
 * and SSID, and one DNS value. It is Parcelable, so it can be passed between Android components.
 * writeToParcel and the Parcel constructor handle all ten fields in the same fixed order, and the
 * CREATOR rebuilds instances through that constructor.
 */
package at.smarthome.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CamNetInfoBean implements Parcelable {

    /**
     * Every field is a String, including the DHCP value, so nothing is parsed or validated here
     * and any field may be null.
     */
    private String net_status;
    private String eth0_ip;
    private String eth0_netmask;
    private String eth0_gateway;
    /**
     * The DHCP setting is only kept for the wired interface; no matching field exists for the
     * wireless side.
     */
    private String eth0_dhcp;
    private String wlan0_ip;
    private String wlan0_netmask;
    private String wlan0_gateway;
    private String wlan0_ssid;
    /**
     * A single DNS value shared by both interfaces, not one per interface.
     */
    private String dns;

    public String getNet_status() {
        return net_status;
    }

    public void setNet_status(String net_status) {
        this.net_status = net_status;
    }

    public String getEth0_ip() {
        return eth0_ip;
    }

    public void setEth0_ip(String eth0_ip) {
        this.eth0_ip = eth0_ip;
    }

    public String getEth0_netmask() {
        return eth0_netmask;
    }

    public void setEth0_netmask(String eth0_netmask) {
        this.eth0_netmask = eth0_netmask;
    }

    public String getEth0_gateway() {
        return eth0_gateway;
    }

    public void setEth0_gateway(String eth0_gateway) {
        this.eth0_gateway = eth0_gateway;
    }

    public String getEth0_dhcp() {
        return eth0_dhcp;
    }

    public void setEth0_dhcp(String eth0_dhcp) {
        this.eth0_dhcp = eth0_dhcp;
    }

    public String getWlan0_ip() {
        return wlan0_ip;
    }

    public void setWlan0_ip(String wlan0_ip) {
        this.wlan0_ip = wlan0_ip;
    }

    public String getWlan0_netmask() {
        return wlan0_netmask;
    }

    public void setWlan0_netmask(String wlan0_netmask) {
        this.wlan0_netmask = wlan0_netmask;
    }

    public String getWlan0_gateway() {
        return wlan0_gateway;
    }

    public void setWlan0_gateway(String wlan0_gateway) {
        this.wlan0_gateway = wlan0_gateway;
    }

    public String getWlan0_ssid() {
        return wlan0_ssid;
    }

    public void setWlan0_ssid(String wlan0_ssid) {
        this.wlan0_ssid = wlan0_ssid;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: status, the four eth0
        // fields, the four wlan0 fields, then dns. Adding a field means appending it at the same
        // position on both sides.
        dest.writeString(this.net_status);
        dest.writeString(this.eth0_ip);
        dest.writeString(this.eth0_netmask);
        dest.writeString(this.eth0_gateway);
        dest.writeString(this.eth0_dhcp);
        dest.writeString(this.wlan0_ip);
        dest.writeString(this.wlan0_netmask);
        dest.writeString(this.wlan0_gateway);
        dest.writeString(this.wlan0_ssid);
        dest.writeString(this.dns);
    }

    public CamNetInfoBean() {
    }

    protected CamNetInfoBean(Parcel in) {
        // Reads back in the same order writeToParcel used; writeString and readString carry null
        // values, so unset fields stay null after the round trip.
        this.net_status = in.readString();
        this.eth0_ip = in.readString();
        this.eth0_netmask = in.readString();
        this.eth0_gateway = in.readString();
        this.eth0_dhcp = in.readString();
        this.wlan0_ip = in.readString();
        this.wlan0_netmask = in.readString();
        this.wlan0_gateway = in.readString();
        this.wlan0_ssid = in.readString();
        this.dns = in.readString();
    }

    /**
     * The CREATOR field is the lookup point Parcel uses to rebuild this type; it must stay public,
     * static and final and keep this name.
     */
    public static final Parcelable.Creator<CamNetInfoBean> CREATOR = new Parcelable.Creator<CamNetInfoBean>() {
        @Override
        public CamNetInfoBean createFromParcel(Parcel source) {
            return new CamNetInfoBean(source);
        }

        @Override
        public CamNetInfoBean[] newArray(int size) {
            return new CamNetInfoBean[size];
        }
    };
}
