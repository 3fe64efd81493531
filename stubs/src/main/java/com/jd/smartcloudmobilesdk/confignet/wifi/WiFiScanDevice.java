// Stand-in for the JD smart cloud SDK's WiFiScanDevice (vendor SDK, not served): one device of a LAN
// scan, as the device layer (CmdExec) reports it. Devices are the same when their MACs are.
package com.jd.smartcloudmobilesdk.confignet.wifi;

import java.io.Serializable;

public class WiFiScanDevice implements Serializable {
    public String mac;
    public String productuuid;
    public String feedid;
    public int devtype;
    public DeviceIdt d_idt;
    public String original;
    public String iotAlpha;

    public String getProductuuid() {
        return productuuid;
    }

    public DeviceIdt getD_idt() {
        return d_idt;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setIotAlpha(String iotAlpha) {
        this.iotAlpha = iotAlpha;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WiFiScanDevice && mac != null && mac.equals(((WiFiScanDevice) o).mac);
    }

    @Override
    public int hashCode() {
        return mac == null ? 0 : mac.hashCode();
    }
}
