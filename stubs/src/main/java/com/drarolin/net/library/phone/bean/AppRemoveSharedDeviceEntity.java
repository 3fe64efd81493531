/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): a shared device removed by its owner */
package com.drarolin.net.library.phone.bean;

public class AppRemoveSharedDeviceEntity implements java.io.Serializable {
}
