/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): a device's firmware update state (0 none, 1 updating) */
package com.drarolin.net.library.device.bean;

public class AppUpdateDevice implements java.io.Serializable {
    private int updateStatus;

    public int getUpdateStatus() {
        return updateStatus;
    }
}
