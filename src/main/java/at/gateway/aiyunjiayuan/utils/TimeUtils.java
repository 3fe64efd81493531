package at.gateway.aiyunjiayuan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Durations and dates as text.
 */
public class TimeUtils {

    /** Milliseconds as minutes and seconds, "mm:ss" (65000 is "01:05"). */
    public static String long2String(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The day of a time in milliseconds, "yyyy-MM-dd": the heading of the records of that day. */
    public static String convertToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
