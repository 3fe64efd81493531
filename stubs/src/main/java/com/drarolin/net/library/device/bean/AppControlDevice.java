/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): a control command a device sends */
package com.drarolin.net.library.device.bean;

public class AppControlDevice implements java.io.Serializable {
}
