/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): one Wi-Fi network seen in a scan, ordered by signal level */
package com.drarolin.net.library.phone.wifi;

public class WifiBean implements Comparable<WifiBean> {
    private String wifiName;
    private String state;
    private String capabilities;
    private String level;
    private String frequency;

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    @Override
    public int compareTo(WifiBean other) {
        return Integer.parseInt(other.level) - Integer.parseInt(level);
    }
}
