/*
 * Empties the shared device, room and scene lists held by ATApplication, and steps a stored
 * per-device air-conditioner temperature by one degree, keeping it between 17 and 32.
 */
package at.gateway.phone.utils;

import at.gateway.phone.ATApplication;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.BaseConstant;
import at.smarthome.base.utils.SPUtils;

public class Constant extends BaseConstant {

	public static void clearAllData() {
		ATApplication.getDeviceList().clear();
		ATApplication.getRoomList().clear();
		ATApplication.getSceneList().list.clear();
	}

	public static boolean logingOutFlag = false;


	public static int getAirconditionTemp(SuperDevice device, boolean isUp){
		if(device != null){
			// The key is room name joined to device name, with 25 when nothing is stored. For
			// example, a stored 32 raised gives 33, which is clamped back to 32 and saved.
			int temp = (int) SPUtils.get(BaseApplication.getInstance(), device.getRoomName()+device.getDevicesName(), 25);
			if(isUp){
				temp = temp + 1;
				if(temp >= 32) temp = 32;
			}else {
				temp = temp -  1;
				if(temp <= 17) temp = 17;
			}
			SPUtils.put(BaseApplication.getInstance(), device.getRoomName()+device.getDevicesName(), temp);
			return temp;
		}
		return 25;
	}



}
