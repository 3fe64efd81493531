/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): the answer to a device setting change */
package com.drarolin.net.library.device.bean;

public class SetDeviceSettingEntity implements java.io.Serializable {
}
