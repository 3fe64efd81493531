/*
 * Maps numeric device types to display names and alert icons, by way of their class-type strings.
 */
package at.smarthome.camera.utils;

import at.smarthome.AT_DevUpTypeFinalManager;
import at.smarthome.camera.R;

public class IpcamUtils {

    /**
     * The numeric type is resolved to a class string by AT_DevUpTypeFinalManager, and that string
     * is then named by DevicesUtils.getDeviceName.
     */
    public static  String getSensorType(int dev_type){
        String devClassType = AT_DevUpTypeFinalManager.getDevClass(dev_type);
        return DevicesUtils.getDeviceName(devClassType);
    }


    /**
     * Starts from alert_default, which is kept for any class not matched below. Of the lock types,
     * only "smartlock_at" gets its own icon; "smartlock" and "smartlock_hl" keep the default.
     */
    public static int getSensorLogo(int dev_type) {
        int logo = R.drawable.alert_default;
        String devClassType = AT_DevUpTypeFinalManager.getDevClass(dev_type);
        if("sensor_co".equals(devClassType)){
            logo = R.drawable.alert_monoxide;
        } else if("sensor_hw".equals(devClassType)){
            logo = R.drawable.alert_infrared;
        } else if("sensor_mc".equals(devClassType)){
            logo =  R.drawable.alert_door;
        } else if("sensor_rq".equals(devClassType)){

             logo = R.drawable.alert_gas;
        } else if("sensor_sj".equals(devClassType)){

             logo = R.drawable.alert_leakage;
        } else if("sensor_sos".equals(devClassType)){

             logo = R.drawable.alert_help;
        } else if("sensor_ws".equals(devClassType)){

             logo = R.drawable.alert_thalposis;
        } else if("sensor_yw".equals(devClassType)){

             logo = R.drawable.alert_smoke;
        } else if("smartlock_at".equals(devClassType)){
            logo = R.drawable.shebei_yulan_lock_on;
        }
        return logo;
    }
}
