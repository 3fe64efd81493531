/*
 * Steps a device's stored air-conditioner temperature up or down by one degree, keeps it within 17
 * to 32, and saves the result through SPUtils under the room name joined with the device name.
 */
package at.smarthome.shineiji.utils;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.BaseConstant;
import at.smarthome.base.utils.SPUtils;

public class Constant extends BaseConstant{

    public static int  getAirconditionTemp(SuperDevice superDevice, boolean isRise) {

        int temp = 25;
        if (superDevice != null) {
            temp = (int) SPUtils.get(BaseApplication.getInstance(), superDevice.getRoomName() + superDevice.getDevicesName(), 25);
            if (isRise) {
                // The value is clamped at the edges: stored 31 rising gives 32, stored 18 falling
                // gives 17, and a null device returns 25 unsaved.
                if ((temp+1) >=32) {
                    temp = 32;
                } else {
                    temp++;
                }
            }else {
                if ((temp-1) <=17) {
                    temp = 17;
                }else {
                    temp--;
                }
            }
            SPUtils.put(BaseApplication.getInstance(), superDevice.getRoomName() + superDevice.getDevicesName(), temp);
        }
        return temp;
    }

}
