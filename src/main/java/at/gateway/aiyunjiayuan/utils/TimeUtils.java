package at.gateway.aiyunjiayuan.utils;

import java.util.Locale;

/**
 * Durations as text.
 */
public class TimeUtils {

    /** Milliseconds as minutes and seconds, "mm:ss" (65000 is "01:05"). */
    public static String long2String(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
