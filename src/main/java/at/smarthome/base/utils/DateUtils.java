package at.smarthome.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the lists show them.
 */
public class DateUtils {

    /**
     * What to add to a device's time (ms) to make it a true time: a device keeps local time (as
     * synctime sets its localtime from the phone), counted as if it were UTC.
     */
    public static long splitTime() {
        return -TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /** Seconds after midnight as "HH:mm". */
    public static String formatSecondToHS(long seconds) {
        long minutes = (seconds % (24 * 3600)) / 60;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    public static boolean isSameDay(Date date) {
        return dayOffset(date) == 0;
    }

    /** True when "yyyy-MM-dd" is today. */
    public static boolean IsToday(String day) {
        return dayOffset(parseDay(day)) == 0;
    }

    /** True when "yyyy-MM-dd" is yesterday. */
    public static boolean IsYesterday(String day) {
        return dayOffset(parseDay(day)) == -1;
    }

    private static Date parseDay(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Days from today to date (-1 yesterday, 0 today ...); Integer.MIN_VALUE for no date. */
    private static int dayOffset(Date date) {
        if (date == null) {
            return Integer.MIN_VALUE;
        }
        Calendar today = startOfDay(new Date());
        Calendar day = startOfDay(date);
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / (24 * 3600 * 1000.0));
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * A time in ms as a list shows it: today "morning 08:30" / "afternoon 14:10", within the last
     * week the weekday and time, older ones "yyyy-MM-dd HH:mm".
     */
    public static String generateTimeStr(long time, String morn, String noon, String mon, String tue, String wed,
                                         String thu, String fri, String sat, String sun) {
        Date date = new Date(time);
        String hm = new SimpleDateFormat("HH:mm", Locale.US).format(date);
        int offset = dayOffset(date);
        if (offset == 0) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            return (c.get(Calendar.HOUR_OF_DAY) < 12 ? morn : noon) + " " + hm;
        }
        if (offset < 0 && offset > -7) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            String[] week = {sun, mon, tue, wed, thu, fri, sat};
            return week[c.get(Calendar.DAY_OF_WEEK) - 1] + " " + hm;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
    }
}
