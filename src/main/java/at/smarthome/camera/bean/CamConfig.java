/*
 * Carries a camera configuration message: the outer class holds the message type, login account
 * and password, monitor, timezone, a result string and a socket address and port. The camera's
 * settings sit in the nested IpcamConfigBean. Both classes only store values through plain getters
 * and setters, with no validation, conversion or defaults beyond Java's. Unlike the other camera
 * beans, neither class is Parcelable, so it cannot be put into a Bundle or Intent as a Parcelable.
 */
package at.smarthome.camera.bean;

import java.util.List;

public class CamConfig {

    /**
     * The field names keep their underscore form, matching the names used by the other camera
     * beans; renaming a field changes the key any name-based mapper would use for it.
     */
    private String msg_type;
    private String account;
    /**
     * Stored and returned as plain text, with no encoding applied by this class.
     */
    private String passwd;
    private String monitor;
    private String timezone;
    /**
     * Null until a setter assigns it; callers must check for null before reading nested settings.
     */
    private IpcamConfigBean ipcam_config;
    private String result;
    /**
     * The socket address and port are held next to the message fields, but nothing in this class
     * links them to the message contents.
     */
    private String socketIp;
    /**
     * A primitive int, so an unset port reads back as 0 rather than null.
     */
    private int port;

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getMonitor() {
        return monitor;
    }

    public void setMonitor(String monitor) {
        this.monitor = monitor;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public IpcamConfigBean getIpcam_config() {
        return ipcam_config;
    }

    public void setIpcam_config(IpcamConfigBean ipcam_config) {
        this.ipcam_config = ipcam_config;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSocketIp() {
        return socketIp;
    }

    public void setSocketIp(String socketIp) {
        this.socketIp = socketIp;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Static nested holder for the camera's own settings: network addressing, Wi-Fi, language,
     * recording, alarm window and area, image orientation, timer window and version. Like the
     * outer class, it only stores values.
     */
    public static class IpcamConfigBean {

        /**
         * Network values are kept as strings exactly as received; no address or mask format is
         * checked.
         */
        private String dhcp;
        private String dns;
        private String gw;
        private String ipaddr;
        private String maskip;
        private String wifi_ssid;
        private String wifi_passwd;
        private String language;
        /**
         * Switch-like flags such as record_en, wifi_en and timer_en are strings, so any check on
         * them has to be a string comparison.
         */
        private String record_en;
        /**
         * This timezone is separate from the outer class's timezone field; setting one does not
         * update the other.
         */
        private String timezone;
        private String wifi_en;
        /**
         * The alarm status, start and end mirror the fields of CamAlarmBean, while the area list
         * here is named alarm_pos.
         */
        private String alarm_status;
        private String alarm_start;
        private String alarm_end;
        /**
         * mirror and flip are primitive ints, so unlike the string fields they read as 0 when
         * never set, not null.
         */
        private int mirror;
        private int flip;
        private String babyalarm;
        private String version;
        /**
         * The getter returns this same list object, so a caller that edits the returned list edits
         * this bean's data.
         */
        private List<Integer> alarm_pos;
        private String timer_en;
        private String timer_start;
        private String timer_end;
        /**
         * Held as an opaque string; no code in this class reads or interprets it.
         */
        private String yjbf;

        public String getDhcp() {
            return dhcp;
        }

        public void setDhcp(String dhcp) {
            this.dhcp = dhcp;
        }

        public String getDns() {
            return dns;
        }

        public void setDns(String dns) {
            this.dns = dns;
        }

        public String getGw() {
            return gw;
        }

        public void setGw(String gw) {
            this.gw = gw;
        }

        public String getIpaddr() {
            return ipaddr;
        }

        public void setIpaddr(String ipaddr) {
            this.ipaddr = ipaddr;
        }

        public String getMaskip() {
            return maskip;
        }

        public void setMaskip(String maskip) {
            this.maskip = maskip;
        }

        public String getWifi_passwd() {
            return wifi_passwd;
        }

        public void setWifi_passwd(String wifi_passwd) {
            this.wifi_passwd = wifi_passwd;
        }

        public String getWifi_ssid() {
            return wifi_ssid;
        }

        public void setWifi_ssid(String wifi_ssid) {
            this.wifi_ssid = wifi_ssid;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getRecord_en() {
            return record_en;
        }

        public void setRecord_en(String record_en) {
            this.record_en = record_en;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public String getWifi_en() {
            return wifi_en;
        }

        public void setWifi_en(String wifi_en) {
            this.wifi_en = wifi_en;
        }

        public String getAlarm_status() {
            return alarm_status;
        }

        public void setAlarm_status(String alarm_status) {
            this.alarm_status = alarm_status;
        }

        public int getMirror() {
            return mirror;
        }

        public void setMirror(int mirror) {
            this.mirror = mirror;
        }

        public int getFlip() {
            return flip;
        }

        public void setFlip(int flip) {
            this.flip = flip;
        }

        public String getBabyalarm() {
            return babyalarm;
        }

        public void setBabyalarm(String babyalarm) {
            this.babyalarm = babyalarm;
        }

        public String getAlarm_start() {
            return alarm_start;
        }

        public void setAlarm_start(String alarm_start) {
            this.alarm_start = alarm_start;
        }

        public String getAlarm_end() {
            return alarm_end;
        }

        public void setAlarm_end(String alarm_end) {
            this.alarm_end = alarm_end;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<Integer> getAlarm_pos() {
            return alarm_pos;
        }

        public void setAlarm_pos(List<Integer> alarm_pos) {
            this.alarm_pos = alarm_pos;
        }

        public String getTimer_start() {
            return timer_start;
        }

        public void setTimer_start(String timer_start) {
            this.timer_start = timer_start;
        }

        public String getTimer_end() {
            return timer_end;
        }

        public void setTimer_end(String timer_end) {
            this.timer_end = timer_end;
        }

        public String getTimer_en() {
            return timer_en;
        }

        public void setTimer_en(String timer_en) {
            this.timer_en = timer_en;
        }

        public String getYjbf() {
            return yjbf;
        }

        public void setYjbf(String yjbf) {
            this.yjbf = yjbf;
        }
    }
}
