/*
 * Answers device classification questions for the zigbee module. Most methods pass their argument
 * unchanged to the same-named static method of the infrared-control DevicesUtils, so the real
 * rules for those live there. Some checks come in pairs, one overload taking a SuperDevice and one
 * taking a type string. The checks written here compare a Devices uptype number against fixed
 * sets, or a class type string against a fixed list. No state is kept, so the methods can be
 * called in any order.
 */
package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.BaseDevicesUtils;

import java.util.Map;

public class DevicesUtils extends BaseDevicesUtils {


    public static boolean isHomeShowDevices(SuperDevice item) {
        // Forwards to the infrared-control DevicesUtils and adds no logic of its own; the other
        // one-line methods below work the same way.
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isHomeShowDevices(item);
    }


    public static boolean isBGM(SuperDevice device) {

        return at.smarthome.infraredcontrol.utils.DevicesUtils.isBGM(device);
    }

    /**
     * String overload of the check above, for callers that only have the class type.
     */
    public static boolean isBGM(String type) {

        return at.smarthome.infraredcontrol.utils.DevicesUtils.isBGM(type);
    }

    public static boolean isCenterAir(SuperDevice device) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isCenterAir(device);
    }

    public static boolean isCenterAir(String type) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isCenterAir(type);
    }

    public static boolean isLock(SuperDevice superDevice) {

        return at.smarthome.infraredcontrol.utils.DevicesUtils.isLock(superDevice);
    }

    /**
     * Takes the raw class type string rather than a device object.
     */
    public static boolean isLock(String dev_class_type) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isLock(dev_class_type);
    }

    public static String getSwitchAction(SuperDevice device) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getSwitchAction(device);
    }


    public static String getHongWaiType(String type) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getHongWaiType(type);
    }


    public static String getCategoryClassType(SuperDevice dev) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getCategoryClassType(dev);
    }


    public static String getDeviceName(String type) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getDeviceName(type);
    }

    public static String getDeviceName2(String type) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getDeviceName2(type);
    }

    /**
     * Reads the class type and resolves it through the string overload, so both overloads return
     * the same name for the same type. A null device throws NullPointerException.
     */
    public static String getDeviceName(SuperDevice device) {
        String type = device.getDevClassType();

        return getDeviceName(type);

    }

    public static boolean isSceneBatch(SuperDevice item) {

        return at.smarthome.infraredcontrol.utils.DevicesUtils.isSceneBatch(item);
    }


    public static boolean isDefendDevices(SuperDevice superDevice) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isDefendDevices(superDevice);
    }


    /**
     * 判断是否为无编辑权限的子设备
     */
    public static boolean isNotEditShowDevices(Devices dev) {
        // Every listed case sets the same true result, so splitting the cases into groups makes no
        // difference to the outcome. The uptypes that return true are 14, 18 to 24, 26 to 30, 32
        // to 37, 41, 60 to 67, 160 to 167, 176, 177, 179 to 183, 185, and 225 to 232.
        boolean result = false;
        switch (dev.getDev_uptype()) {
            case 225:
                result = true;
                break;
            case 226:
                result = true;
                break;
            case 227:
                result = true;
                break;
            case 228:
                result = true;
                break;
            case 229:
                result = true;
                break;
            case 230:
                result = true;
                break;
            case 231:
                result = true;
                break;
            case 232:
                result = true;
                break;
            case 180:
            case 181:
            case 182:
                result = true;
                break;
            case 64:
                result = true;
                break;
            case 65:
                result = true;
                break;
            case 67:
                result = true;
                break;

            case 185:
                result = true;
                break;

            case 183:
                result = true;
                break;

            case 66:
                result = true;
                break;

            case 179:
                result = true;
                break;

            case 176:
                result = true;
                break;

            case 177:
                result = true;
                break;

            case 14:
                result = true;
                break;

            // Together with 64 to 67 above, this covers the whole range 60 to 67.
            case 60:
            case 61:
            case 62:
            case 63:
                result = true;
                break;

            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 160:
            case 161:
                result = true;
                break;
            case 18:
                result = true;
                break;

            case 19:

                result = true;
                break;

            case 20:
                result = true;
                break;

            case 21:
                result = true;
                break;
            case 22:
                result = true;
                break;
            case 23:
                result = true;
                break;
            // 25 is not listed, so uptype 25 returns false even though 24 and 26 return true.
            case 24:
                result = true;
                break;
            case 26:
                result = true;
                break;
            case 27:
                result = true;
                break;
            case 28:
                result = true;
                break;

            case 29:
                result = true;
                break;


            case 30:
                result = true;
                break;


            case 32:
                result = true;
                break;

            case 33:
                result = true;
                break;

            case 34:
                result = true;
                break;

            case 35:
                result = true;
                break;

            case 36:
                result = true;
                break;

            case 37:
                result = true;
                break;

            case 41:
                result = true;
                break;

            // Any uptype not listed, such as 25, 31 or 184, leaves result false.
            default:
                break;
        }

        return result;

    }

    public static boolean isEnvironmentDevices(SuperDevice superDevice) {

        // The device itself must be non-null. The type can be null, because equals is called on
        // each literal, and a null type then returns false.
        String type = superDevice.getDevClassType();
        // Only these five exact class type strings count as environment devices. Case matters, so
        // a type that differs only in case does not match.
        if ("coordin_air_haier".equals(type) || "aqms".equals(type) || "aqms_a".equals(type) || "sensor_ws".equals(type) || "icool".equals(type)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Only uptype 27 returns true, and every other value, including 0, returns false. 27 is also
     * in the isNotEditShowDevices set.
     */
    public static boolean isHongWaiType(int devUpType) {
        switch (devUpType) {
            case 27:
                return true;


        }

        return false;
    }

    /**
     * Returns true only for uptypes 61, 64, 65 and 66, and all four are also in the
     * isNotEditShowDevices set.
     */
    public static boolean isnotshowunEdit(int devUpType) {
        switch (devUpType) {
            case 65:
            case 61:
            case 64:
            case 66:
                return true;

        }

        return false;
    }

    public static boolean isScenePageHidden(SuperDevice dev) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isScenePageHidden(dev);

    }


    /**
     * Both arguments are passed through as given, and the returned map comes straight from the
     * infrared-control utility.
     */
    public static Map<String, String> getDeviceActions(SuperDevice device, boolean isChangeOnOff) {

        return at.smarthome.infraredcontrol.utils.DevicesUtils.getDeviceActions(device, isChangeOnOff);


    }
}
