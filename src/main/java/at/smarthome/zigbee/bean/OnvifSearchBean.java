/*
 * Holds one camera's search result together with the details added to it later. uuid and ipaddr
 * have getters but no setters, while the width, height and stream address have setters only. Two
 * beans count as the same camera only when both uuids are present and equal.
 */
package at.smarthome.zigbee.bean;

/**
 * An ONVIF camera found on the LAN (one entry of the native search's "device" list), with the
 * credentials and stream details filled in once its account is checked. Equal by uuid.
 */
public class OnvifSearchBean {
    private String uuid;
    private String ipaddr;
    private String service_url;
    private String nickName;
    private String userName;
    private String password;
    private String width;
    private String height;
    private String rtspIp;

    public String getUuid() {
        return uuid;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setRtspIp(String rtspIp) {
        this.rtspIp = rtspIp;
    }

    @Override
    public boolean equals(Object other) {
        // A bean with a null uuid equals nothing, not even itself, so list lookups such as
        // contains or indexOf never match such an entry.
        return other instanceof OnvifSearchBean && uuid != null && uuid.equals(((OnvifSearchBean) other).uuid);
    }

    @Override
    public int hashCode() {
        // A null uuid hashes to 0, which stays consistent with equals because equals never matches
        // a null uuid.
        return uuid == null ? 0 : uuid.hashCode();
    }
}
