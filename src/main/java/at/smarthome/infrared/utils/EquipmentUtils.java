/*
 * Recognises the two coordinator type strings treated as ZB, from a raw type or a FriendInfo; null
 * input gives false.
 */
package at.smarthome.infrared.utils;

import at.smarthome.base.bean.FriendInfo;

public class EquipmentUtils {
    public static boolean isZB(String type) {
        return "coordin_zigbee".equals(type) || "zigbee_coordin".equals(type);
    }

    public static boolean isZB(FriendInfo f) {
        return f != null && ("coordin_zigbee".equals(f.getType()) || "zigbee_coordin".equals(f.getType()));
    }
}
