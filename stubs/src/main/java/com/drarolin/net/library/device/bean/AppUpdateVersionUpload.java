/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): a device's uploaded firmware version */
package com.drarolin.net.library.device.bean;

public class AppUpdateVersionUpload implements java.io.Serializable {
}
