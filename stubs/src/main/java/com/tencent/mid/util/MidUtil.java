// Stand-in for the Tencent MID SDK MidUtil: checks a device id ("0" or empty means none).
package com.tencent.mid.util;

public final class MidUtil {
    private MidUtil() {
    }

    public static boolean isMidValid(String mid) {
        return mid != null && mid.trim().length() > 0 && !"0".equals(mid);
    }
}
