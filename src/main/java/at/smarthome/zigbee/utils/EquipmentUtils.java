/*
 * Recognises a zigbee coordinator by its type string and accepts either of two spellings.
 */
package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.FriendInfo;

public class EquipmentUtils {


    /**
     *判断是否是zg
     */
    public static boolean isZB(FriendInfo f) {

        // A null friend counts as not a coordinator.
        if (f != null) {
            if ("coordin_zigbee".equals(f.getType()) || "zigbee_coordin".equals(f.getType())) {
                return true;
            }
        }
        return false;

    }
    /**
     *判断是否是zg
     */
    public static boolean isZB(String type) {
        // equals is called on each literal, so a null type returns false.
        if ("coordin_zigbee".equals(type) || "zigbee_coordin".equals(type)) {
            return true;
        }


        return false;

    }

}
