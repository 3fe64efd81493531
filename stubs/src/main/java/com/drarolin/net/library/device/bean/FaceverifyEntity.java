/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): a face verification answer */
package com.drarolin.net.library.device.bean;

public class FaceverifyEntity implements java.io.Serializable {
}
