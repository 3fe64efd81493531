/*
 * Classifies device type strings to decide whether a device needs the gateway, is a zigbee
 * coordinator or is a gateway. The FriendInfo overloads only read the type and then delegate or
 * repeat the same string tests, returning false for a null friend. isNeedDevces and
 * isPhoneNeedDevices accept slightly different type sets and differ in case handling, so callers
 * must pick the one that matches their context.
 */
package at.gateway.aiyunjiayuan.utils;

import android.text.TextUtils;

import at.smarthome.base.bean.FriendInfo;

public class EquipmentUtils {

    /**
     * 判断当前设备是不是需要网关的设备
     */
    public static boolean isNeedDevces(FriendInfo friend) {
        if (friend == null) return false;
        String type = friend.getType();
        return isNeedDevces(type);
    }

    /**
     * 判断当前设备是不是需要网关的设备
     */
    public static boolean isNeedDevces(String type) {
        // A null type falls through every test to false, because equals and equalsIgnoreCase
        // called on a constant return false for null.
        boolean needDevces = false;
        //判断是不是coordin_zigbee或者zigbee_coordin
        if (isZB(type)) {
            needDevces = true;
        } else if ("gateway".equals(type)) {
            needDevces = true;
        } else if ("aqms".equalsIgnoreCase(type) || "aqms_a".equalsIgnoreCase(type)) {
            needDevces = true;
        } else if ("mirror".equalsIgnoreCase(type)) {
            needDevces = true;
            //判断是不是摄像头
        } else if ("ipcam".equalsIgnoreCase(type)) {
            needDevces = true;
            //判断是不是红外主机
        } else if ("ir_dev".equalsIgnoreCase(type)) {
            needDevces = true;
            //判断是不是语音网关
        } else if ("gateway_voice".equalsIgnoreCase(type)) {
            needDevces = true;
            //判断是不是带云台的摄像机
        } else if ("ipcam_light".equalsIgnoreCase(type)) {
            needDevces = true;
        } else {
            needDevces = false;
        }
        return needDevces;
    }

    /**
     * 判断当前设备是不是需要网关的设备
     */
    public static boolean isPhoneNeedDevices(String type) {
        boolean needDevces;
        // The empty check makes both null and "" false up front; further down, "gateway",
        // "village" and "mirror" need an exact case match.
        if (TextUtils.isEmpty(type)) {
            needDevces = false;
        } else if (isZB(type)) {
            //判断是不是coordin_zigbee或者zigbee_coordin
            needDevces = true;
        } else if ("gateway".equals(type)) {
            needDevces = true;
        } else if ("village".equals(type)) {
            needDevces = true;
        } else if ("mirror".equals(type)) {
            needDevces = true;
            //判断是不是摄像头
        } else if ("ipcam".equalsIgnoreCase(type)) {
            needDevces = true;
            //判断是不是语音网关
        } else if ("gateway_voice".equalsIgnoreCase(type)) {
            needDevces = true;
            //判断是不是红外主机
        } else if ("ir_dev".equalsIgnoreCase(type)) {
            needDevces = true;
            //判断是不是带云台的摄像机
        } else if ("ipcam_light".equalsIgnoreCase(type)) {
            needDevces = true;
        } else {
            needDevces = false;
        }
        return needDevces;
    }

    /**
     * 是否是 zigbee
     */
    public static boolean isZB(FriendInfo friend) {
        if (friend == null) return false;
        String type = friend.getType();
        boolean isZB = false;
        if ("coordin_zigbee".equals(type) || "zigbee_coordin".equals(type)) {
            isZB = true;
        }
        return isZB;
    }

    /**
     * 是否是 zigbee
     */
    public static boolean isZB(String type) {
        boolean isZB = false;
        if ("coordin_zigbee".equals(type) || "zigbee_coordin".equals(type)) {
            isZB = true;
        }
        return isZB;
    }

    /**
     * Case-sensitive and narrower than the need-gateway checks: "gateway_voice" gives true, while
     * "ipcam" or "GATEWAY" give false.
     */
    public static boolean isGateway(String type) {
        return "gateway".equals(type) || "gateway_voice".equals(type) || "mirror".equals(type);
    }

}
