/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): the plain answer of an app request */
package com.drarolin.net.library.phone.bean;

public class BaseAppEntity implements java.io.Serializable {
}
