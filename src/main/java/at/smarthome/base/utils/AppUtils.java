package at.smarthome.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own name and version, and version comparison.
 */
public class AppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * True when newVersion is higher than current; versions are dotted numbers ("1.2.10"), compared
     * part by part, a missing part counting as 0 and a part that is not a number as text.
     */
    public static boolean isAppNewVersion(String current, String newVersion) {
        if (newVersion == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        String[] a = current.trim().split("\\.");
        String[] b = newVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(y), Long.parseLong(x));
            } catch (NumberFormatException e) {
                c = y.compareTo(x);
            }
            if (c != 0) {
                return c > 0;
            }
        }
        return false;
    }
}
