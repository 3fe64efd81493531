/*
 * Turns device class-type strings into localized display names and recognises the smart-lock class
 * types.
 */
package at.smarthome.camera.utils;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.utils.BaseDevicesUtils;
import at.smarthome.camera.R;

public class DevicesUtils extends BaseDevicesUtils {
    /**
     * Returns a localized label for lock, monitor and the eight sensor class types. Any other
     * value, including null, is returned unchanged; for example, "sensor_co" gives
     * R.string.sensor_co, while "foo" stays "foo".
     */
    public static String getDeviceName(String devClassType){
        String string = devClassType;
        if (isLock(devClassType)){
            string = BaseApplication.getInstance().getString(R.string.lock);
        }  else if ("camera_onvif".equals(devClassType) || "ipcam".equals(devClassType)) {
            string = BaseApplication.getInstance().getString(R.string.monitor);
        } else if("sensor_co".equals(devClassType)){
            string = BaseApplication.getInstance().getString(R.string.sensor_co);
        }else if("sensor_hw".equals(devClassType)){
            string = BaseApplication.getInstance().getString(R.string.sensor_hw);
        }else if("sensor_mc".equals(devClassType)){
            string = BaseApplication.getInstance().getString(R.string.sensor_mc);
        }else if("sensor_rq".equals(devClassType)){
            string = BaseApplication.getInstance().getString(R.string.sensor_rq);
        }else if("sensor_sj".equals(devClassType)){
            string = BaseApplication.getInstance().getString(R.string.sensor_sj);
        }else if("sensor_sos".equals(devClassType)){
            string = BaseApplication.getInstance().getString(R.string.sensor_sos);
        }else if("sensor_ws".equals(devClassType)){
            string = BaseApplication.getInstance().getString(R.string.sensor_ws);
        }else if("sensor_yw".equals(devClassType)){
            string = BaseApplication.getInstance().getString(R.string.sensor_yw);
        }
        return string;
    }

    /**
     * True only for "smartlock", "smartlock_hl" and "smartlock_at". Because the constant is on the
     * left of equals, null gives false rather than throwing.
     */
    public static boolean isLock(String dev_class_type) {
        return "smartlock".equals(dev_class_type) || "smartlock_hl".equals(dev_class_type) ||
                "smartlock_at".equals(dev_class_type);
    }
}
