/*
 * Classifies devices by their class type string and picks the switch action a tap should send. The
 * action depends on the current power or play state. The SuperDevice overloads read
 * getDevClassType and delegate to the string checks. Type matching is exact and case-sensitive,
 * and a null type matches nothing.
 */
package at.smarthome.infrared.utils;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.BaseDevicesUtils;

public class DevicesUtils extends BaseDevicesUtils {

    /**
     * 设备是否是背景音乐设备
     *
     * @param type
     * @return
     */
    public static boolean isBGM(String type) {

        // Exact matches only; any other string, including null, gives false.
        boolean zhimeng = "coordin_xz_speaker".equals(type);
        boolean etion = "coordin_at_speaker".equals(type);
        boolean mosen = "speaker_panel".equals(type);
        boolean websocket = "audio".equals(type);

        return zhimeng || etion || mosen || websocket;
    }

    /**
     * 设备是否是门锁设备
     *
     * @param type
     * @return
     */
    public static boolean isLock(String type) {
        boolean lock = "smartlock".equals(type);
        boolean hl = "smartlock_hl".equals(type);
        boolean at = "smartlock_at".equals(type);
        return lock || hl || at;
    }

    /**
     * 设备是否是中央空调设备
     *
     * @param type
     * @return
     */
    public static boolean isCenterAir(String type) {
        return "central_air".equals(type);
    }

    /**
     * 获取当前设备的操作方式
     *
     * @param device
     * @return
     */
    public static String getSwitchAction(SuperDevice device) {
        String action = null;
        // Both the device and its class type must be non-null, because dev_class.equals is called
        // directly below.
        String dev_class = device.getDevClassType();
        /**
         * 设备判断
         */
        if (dev_class.equals("light") || "rgb_light".equals(dev_class) || "air_purifier".equals(dev_class)) {
            // A power value of "on" gives "off"; anything else, including null, gives "on".
            if ("on".equals(device.getPower())) {
                action = "off";
            } else {
                action = "on";
            }
        } else if (dev_class.equals("valve_controller")) {//阀控制器
            // Valves and curtains toggle with "open" and "close" instead of "on" and "off".
            if ("open".equals(device.getPower())) {
                action = "close";
            } else {
                action = "open";
            }
        } else if ("fresh_air_system".equals(dev_class)) {//新风系统
            if ("on".equals(device.getPower())) {
                action = "off";
            } else {
                action = "on";
            }
        } else if (dev_class.equals("dimmer")) {// 调光开关
            if ("on".equals(device.getPower())) {
                action = "off";
            } else {
                action = "on";
            }
        } else if (dev_class.equals("curtain")) {// 窗帘
            if ("open".equals(device.getPower())) {
                action = "close";
            } else {
                action = "open";
            }
        } else if (dev_class.equals("panel")) {// 面板
            // Panels, repeaters and locks always get "on", whatever their state.
            action = "on";
        } else if (dev_class.equals("repeater")) {// 万能遥控器
            action = "on";
        } else if (dev_class.equals("socket")) {// 多路开关
            if ("on".equals(device.getPower())) {
                action = "off";
            } else {
                action = "on";
            }
        } else if (isLock(device)) {// 门锁
            action = "on";
        } else if (isCenterAir(device) || "thermostat_jg".equals(dev_class)
                || "thermostat".equals(dev_class) || "thermostat_knf".equals(dev_class)) {// 中央空调、温控器
            if ("on".equals(device.getPower())) {
                action = "off";
            } else {
                action = "on";
            }
        } else if (isBGM(device)) {// 背景音乐
            // Music devices toggle on dev_state's play status. A missing dev_state gives "pause",
            // and a SuperDevice that is neither MyDevices nor Devices leaves the action null.
            if (device instanceof MyDevices) {
                if (((MyDevices) device).getDev_state() != null) {
                    if ("play".equals(((MyDevices) device).getDev_state().getPlaystatus())) {
                        action = "pause";
                    } else {
                        action = "play";
                    }
                } else {
                    action = "pause";
                }
            } else if (device instanceof Devices) {
                if (((Devices) device).getDev_state() != null) {
                    if ("play".equals(((Devices) device).getDev_state().getPlaystatus())) {
                        action = "pause";
                    } else {
                        action = "play";
                    }
                } else {
                    action = "pause";
                }
            }
        } else if (dev_class.equals("dvd") || dev_class.equals("tv") || dev_class.equals("dvb") || dev_class.equals("amplifier")
                || dev_class.equals("fan") || dev_class.equals("projector") || dev_class.equals("audio")) {//需进入红外  电视 ，dvd，功放，数码投影等
            action = "on_off";
        } else if ("aircondition".equals(dev_class) || dev_class.equals("air_purifier")) {// 空调
            if ("on".equals(device.getPower())) {
                action = "off";
            } else {
                action = "on";
            }
        } else if ("floor_warm".equals(dev_class)) {// 地暖
            if ("on".equals(device.getPower())) {
                action = "off";
            } else {
                action = "on";
            }
        } else {
            // Any unlisted class returns the literal "unknow".
            action = "unknow";
        }
        return action;
    }

    /**
     * The device must be non-null, because its class type is read without a check.
     */
    public static boolean isLock(SuperDevice device) {
        String type = device.getDevClassType();
        return isLock(type);
    }

    public static boolean isCenterAir(SuperDevice device) {
        String type = device.getDevClassType();
        return isCenterAir(type);
    }

    public static boolean isBGM(SuperDevice device) {
        String type = device.getDevClassType();
        return isBGM(type);
    }

}
