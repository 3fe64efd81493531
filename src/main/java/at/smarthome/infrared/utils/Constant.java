/*
 * Steps an air conditioner's stored set temperature up or down by one degree within 17–32, saving
 * it in preferences under room name plus device name.
 */
package at.smarthome.infrared.utils;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.BaseConstant;
import at.smarthome.base.utils.SPUtils;

public class Constant extends BaseConstant {
    /**
     * 空调温度计算
     *
     * @param device 设备
     * @param add    true 加法 false 减法
     * @return 计算后的温度
     */
    public static int getAirconditionTemp(SuperDevice device, boolean add) {
        // A null device returns 25 and nothing is stored.
        int temp = 25;
        if (device != null) {
            // Defaults to 25 when nothing is stored. For example, a stored 32 with add becomes 33
            // and is then clamped back to 32.
            temp = (Integer) SPUtils.get(BaseApplication.getInstance(), device.getRoomName() + device.getDevicesName(), 25);
            if (add) {
                temp++;
                temp = temp < 32 ? temp : 32;
            } else {
                temp--;
                temp = temp > 17 ? temp : 17;
            }
            SPUtils.put(BaseApplication.getInstance(), device.getRoomName() + device.getDevicesName(), temp);
        }
        return temp;
    }
}
