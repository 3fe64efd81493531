/*
 * Immutable event carrying the SSID of a changed Wi-Fi connection.
 */
package com.drarolin.net.library.phone.inter;

/**
 * wifi连接变化事件，携带当前wifi的ssid
 */
public class WifiChangeEvent {
    private final String ssid;

    // wifi连接事件
    public WifiChangeEvent(String ssid){
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }
}
