/*
 * Holds one shared int code, 1004, for renaming a friend.
 */
package at.smarthome.zigbee.utils;

public class EmunUtis {


    public static final int UPDATE_FRIEND_NAME = 1004;//修改好友名字


}
