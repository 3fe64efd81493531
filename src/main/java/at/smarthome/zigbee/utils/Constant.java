/*
 * Steps a saved air-conditioner set temperature up or down by one degree and stores the result
 * again under the same key.
 */
package at.smarthome.zigbee.utils;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.BaseConstant;
import at.smarthome.base.utils.SPUtils;

public class Constant extends BaseConstant{
    public static int getAirconditionTemp(SuperDevice superDevice,boolean plus){
        int curTemp=25;
        if (superDevice!=null){
            // The key is the room name joined with the device name, and 25 is used when nothing is
            // saved yet. For example, saved 31 with plus gives 32, and saved 32 with plus stays at
            // 32; going down, the value stops at 17.
            curTemp= (int) SPUtils.get(BaseApplication.getInstance(),superDevice.getRoomName()+superDevice.getDevicesName(),25);
            if (plus){
                int temp=curTemp+1;
                if (temp>=32){
                    temp=32;
                }
                curTemp=temp;
            }else {
                int temp=curTemp-1;
                if (temp<=17){
                    temp=17;
                }
                curTemp=temp;
            }
            //保存调整后的温度
            SPUtils.put(BaseApplication.getInstance(), superDevice.getRoomName()+superDevice.getDevicesName(), curTemp);
        }
        // A null device returns 25 and saves nothing.
        return curTemp;
    }
}
