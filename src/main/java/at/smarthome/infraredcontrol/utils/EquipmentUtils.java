/*
 * Returns true when a type string equals 'coordin_zigbee' or 'zigbee_coordin'; a null type gives
 * false, and the FriendInfo overload also returns false for a null FriendInfo.
 */
package at.smarthome.infraredcontrol.utils;

import at.smarthome.base.bean.FriendInfo;

public class EquipmentUtils {
    public static boolean isZB(String type){
        return "coordin_zigbee".equals(type) || "zigbee_coordin".equals(type);
    }
    public static boolean isZB(FriendInfo f){
        return f != null && ("coordin_zigbee".equals(f.getType()) || "zigbee_coordin".equals(f.getType()));
    }
}
