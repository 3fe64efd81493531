/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): the plain answer of a device request */
package com.drarolin.net.library.device.bean;

public class BaseEntity implements java.io.Serializable {
}
