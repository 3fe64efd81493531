/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): a face service token answer */
package com.drarolin.net.library.device.bean;

public class BaiduOauthEntity implements java.io.Serializable {
}
