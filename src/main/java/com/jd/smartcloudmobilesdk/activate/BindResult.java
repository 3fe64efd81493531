/*
 * Holds the outcome of binding one device: its status, feed id, MAC and name. These can be read
 * through the public fields or through getters and setters that write the same fields.
 */
package com.jd.smartcloudmobilesdk.activate;

import java.io.Serializable;

public class BindResult implements Serializable {
    /**
     * Compares by deviceMac only; a null deviceMac equals only another null deviceMac.
     * hashCode is based on deviceMac, so hash-based collections match equal results.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses, and status, feed id and name are ignored: {deviceMac
        // "A", bindStatus 1} equals {deviceMac "A", bindStatus 2}, so a HashSet keeps only the
        // first.
        if (o instanceof BindResult) {
            String otherMac = ((BindResult) o).deviceMac;
            return this.deviceMac == null ? otherMac == null : this.deviceMac.equals(otherMac);
        } else {
            // Falls back to identity comparison, which is false here because o is not a BindResult
            // and so cannot be this.
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return deviceMac == null ? 0 : deviceMac.hashCode();
    }

    public int bindStatus;

    public String feedId;

    public String deviceMac;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String deviceName;

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    @Override
    public String toString() {
        // Lists all four fields, and a null string prints as null inside the quotes.
        return "BindResult{" +
                "bindStatus=" + bindStatus +
                ", feedId='" + feedId + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}
