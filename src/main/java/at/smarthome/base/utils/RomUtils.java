package at.smarthome.base.utils;

/**
 * Vendor system checks (SystemUtil).
 */
public class RomUtils {

    public static boolean isMiuiRom() {
        return "sys_miui".equals(SystemUtil.getSystem());
    }
}
