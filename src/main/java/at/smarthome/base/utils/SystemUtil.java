package at.smarthome.base.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor system the phone runs, told by the system properties that each one sets:
 * "sys_miui", "sys_emui", "sys_flyme" or "" for any other.
 */
public class SystemUtil {

    public static String getSystem() {
        if (!TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"))) {
            return "sys_miui";
        }
        if (!TextUtils.isEmpty(getProperty("ro.build.version.emui"))) {
            return "sys_emui";
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return "sys_flyme";
        }
        return "";
    }

    static String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
