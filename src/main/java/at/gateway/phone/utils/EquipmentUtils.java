/*
 * Decides from a device type or model string whether adding a device also needs sub-devices added,
 * and classifies zigbee coordinators and main devices. The FriendInfo overloads return false for a
 * null info and otherwise delegate to the String checks. All checks are exact string comparisons,
 * so unknown or null types give false.
 */
package at.gateway.phone.utils;

import android.text.TextUtils;

import at.smarthome.base.bean.FriendInfo;

public class EquipmentUtils {

	public static boolean isNeedDevces(FriendInfo frienInfo){
		// A null FriendInfo returns false without reading its type.
		return frienInfo == null ? false : isNeedDevces(frienInfo.getType());
	}
	/**
	 *  判断共享设备是否需要添加子设备
	 * @param deviceType
	 * @return true需要添加子设备 false为不需要添加
	 */
	public static boolean isNeedDevces(String deviceType){
		// Zigbee coordinator types are matched case-sensitively through isZB, and "gateway" also
		// matches only exactly. The other types ignore case, so "IPCAM" counts but "Gateway" does
		// not. A null type matches nothing and returns false.
		boolean isNeedDev = false;
		if(isZB(deviceType)){
			isNeedDev = true;
		}else if("gateway".equals(deviceType)){
			isNeedDev = true;
		}else if("aqms".equalsIgnoreCase(deviceType)
				|| "aqms_a".equalsIgnoreCase(deviceType)){
			isNeedDev = true;
		}else if("mirror".equalsIgnoreCase(deviceType)){
			isNeedDev = true;
		}else if("ipcam".equalsIgnoreCase(deviceType)){
			isNeedDev = true;
		}else if("ir_dev".equalsIgnoreCase(deviceType)){
			isNeedDev = true;
		}else if("gateway_voice".equalsIgnoreCase(deviceType)){
			isNeedDev = true;
		}else if("ipcam_light".equalsIgnoreCase(deviceType)){
			isNeedDev = true;
		}else if("xiongzhou_camera".equalsIgnoreCase(deviceType)){
			isNeedDev = true;
		} else if("smart_cat_eye".equalsIgnoreCase(deviceType)) {
			isNeedDev = true;
		}
		return isNeedDev;
	}

	/**
	 *  判断自己手机设备是否需要添加子设备
	 * @param model
	 * @return true需要添加子设备 false为不需要添加
	 */
	public static boolean isPhoneNeedDevices(String model){
		// This is the phone's own list, not the shared list. It adds "village" and lacks aqms,
		// aqms_a, xiongzhou_camera and smart_cat_eye. Null or empty input returns false.
		// "gateway", "village" and "mirror" are matched case-sensitively.
		boolean isNeedDev = false;
		if(TextUtils.isEmpty(model)){
			isNeedDev = false;
		}else if(isZB(model)){
			isNeedDev = true;
		}else if("gateway".equals(model)){
			isNeedDev = true;
		}else if("village".equals(model)){
			isNeedDev = true;
		}else if("mirror".equals(model)){
			isNeedDev = true;
		}else if("ipcam".equalsIgnoreCase(model)){
			isNeedDev = true;
		}else if("gateway_voice".equalsIgnoreCase(model)){
			isNeedDev = true;
		}else if("ir_dev".equalsIgnoreCase(model)){
			isNeedDev = true;
		}else if("ipcam_light".equalsIgnoreCase(model)){
			isNeedDev = true;
		}

		return isNeedDev;
	}

	public static boolean isZB(FriendInfo frinedInfo){
		return frinedInfo == null ? false : "coordin_zigbee".equals(frinedInfo.getType()) || "zigbee_coordin".equals(frinedInfo.getType());
	}
	/**
	 * Both spellings, "coordin_zigbee" and "zigbee_coordin", count as a coordinator. Case must
	 * match exactly.
	 */
	public static boolean isZB(String type){
		return "coordin_zigbee".equals(type) || "zigbee_coordin".equals(type);
	}

	/**
	 * 是否为主设备
	 * @param model
	 */
	public static boolean isGateway(String model) {
		// Only the three exact strings count, so camera types and zigbee coordinators are not main
		// devices here.
		return "gateway".equals(model) ||
				"gateway_voice".equals(model) ||
				"mirror".equals(model);
	}
}
