/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): the number of shares received */
package com.drarolin.net.library.phone.bean;

public class AppReceiveShareNumEntity implements java.io.Serializable {
}
