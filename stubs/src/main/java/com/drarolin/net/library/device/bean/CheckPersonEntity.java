/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): a face detection answer */
package com.drarolin.net.library.device.bean;

public class CheckPersonEntity implements java.io.Serializable {
}
