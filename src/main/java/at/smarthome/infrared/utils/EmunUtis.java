/*
 * Integer what codes that tag Handler messages, such as the infrared rename notice.
 */
package at.smarthome.infrared.utils;

public class EmunUtis {
    // handle消息的what
    public static final int DESTORY_DANPAN_ACTIVITY = 2019510;
    public static final int UPDATE_INFRARED_NAME = 1001;//修改红外设备名称
    public static final int UPDATE_WIFI_NAME= 201959;//修改wifi名称

}
