/*
 * String checks: one for text made only of ASCII letters and digits that holds at least one of
 * each, and one for comparing dotted version strings.
 */
package at.smarthome.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {

    // 英文字母和数字
    public static final String STR_ENG_PATTERN = "^[a-z0-9A-Z]+$";

    /**
     * "abc1" passes, "abc" and "12" fail for lacking a digit or a letter, and null or "" fails.
     */
    public static boolean isDigitsAndAlphabetOnly(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if ((str.matches(STR_ENG_PATTERN)) &&
                (Pattern.compile(".*\\d+.*").matcher(str).matches()) &&
                (Pattern.compile(".*[a-zA-Z]+.*").matcher(str).matches())) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers, so "10.0"
     * ranks above "9.0"; a missing part counts as 0.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Parts that do not parse as a long fall back to string order, e.g. "1.a" vs "1.b"
                // compares "a" with "b"; an empty part, as in "1..2", also takes this path.
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                // The result is only meaningful by sign; for example "1.2" vs "1.2.0" returns 0,
                // as the missing third part counts as "0".
                return c;
            }
        }
        return 0;
    }

}
