/*
 * Decides whether a device type code can be armed and disarmed by checking it against a fixed set
 * of codes.
 */
package at.smarthome.base.utils;

/**
 * <pre>
 *     @desc   : 设备类型
 * </pre>
 */
public class BaseDevicesUtils {

    /** 判断是否是布撤防设备
     * @param uptype 设备类型uptype
     * @return boolean
     */
    public static boolean isDefendDevices(int uptype) {
        boolean b = false;
        // Returns true for 0x20, 0xA0 through 0xA7, and 0xB4; for example, 0xA8 or 0xB3 falls to
        // default and leaves b false.
        switch (uptype) {
            case 0x20:
            case 0xA0:
            case 0xA1:
            case 0xA2:
            case 0xA3:
            case 0xA4:
            case 0xA5:
            case 0xA6:
            case 0xA7:
                b = true;
                break;
            case 0xB4:
                b = true;
                break;
            default:
                break;
        }
        return b;
    }

}
