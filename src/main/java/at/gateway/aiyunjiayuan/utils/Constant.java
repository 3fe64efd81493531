/*
 * Extends the base constants with a logout flag and a reset that empties the application's cached
 * device, room and scene lists. It also keeps a stored air-conditioner setpoint for each device,
 * stepped one degree at a time.
 */
package at.gateway.aiyunjiayuan.utils;

import at.gateway.aiyunjiayuan.ATApplication;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.BaseConstant;

public class Constant extends BaseConstant {


    public static boolean logingOutFlag = false;

    public static void clearAllData() {
        ATApplication.getDeviceList().clear();
        ATApplication.getRoomList().clear();
        ATApplication.getSceneList().list.clear();
    }

    /**
     * 读取保存的空调温度，按方向加减一度（限制在17到32之间）后保存并返回
     */
    public static int getAirconditionTemp(SuperDevice model, boolean isUp) {
        // 25 is both the default when nothing is stored and the result for a null model, which is
        // returned without saving.
        int temp = 25;
        if (model != null) {
            // The key is the room name joined directly to the device name, so each device in each
            // room keeps its own setpoint.
            temp = (int) at.smarthome.base.utils.SPUtils.get(BaseApplication.getInstance(), model.getRoomName() + model.getDevicesName(), temp);
            // Stored 31 stepped up gives 32, and 32 stepped up stays 32; stored 18 stepped down
            // gives 17, and 17 stays 17.
            if (isUp) {
                temp++;
                if (temp >= 32) {
                    temp = 32;
                }
            } else {
                temp--;
                if (temp <= 17) {
                    temp = 17;
                }
            }
            at.smarthome.base.utils.SPUtils.put(BaseApplication.getInstance(), model.getRoomName() + model.getDevicesName(), temp);
        }
        return temp;
    }

}
