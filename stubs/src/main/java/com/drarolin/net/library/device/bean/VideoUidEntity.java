/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): the video channel of a device */
package com.drarolin.net.library.device.bean;

public class VideoUidEntity implements java.io.Serializable {
}
