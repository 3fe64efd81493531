/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): a weather answer */
package com.drarolin.net.library.device.bean;

public class WeatherEntity implements java.io.Serializable {
}
