// Stand-in for the JD smart cloud SDK's DateUtils (vendor SDK, not served).
package com.jd.smartcloudmobilesdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String getCurrentDate() {
        return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    public static String parseLongByFormat(String pattern, long millis) {
        return format(pattern, millis);
    }
}
