// Stand-in for the Tencent MTA stats SDK StatUtil: app version, a per-process event counter, and no
// install flag or server time difference (nothing is ever reported to a stats server).
package com.tencent.wxop.stat.common;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.atomic.AtomicInteger;

public final class StatUtil {
    private static final AtomicInteger EVENT_INDEX = new AtomicInteger();

    private StatUtil() {
    }

    public static boolean isStringValid(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getEventIndex(Context context) {
        return EVENT_INDEX.incrementAndGet();
    }

    public static int getInstallFlag(Context context) {
        return 0;
    }

    public static long getTimeDiff(Context context, boolean refresh) {
        return 0;
    }
}
