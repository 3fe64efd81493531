package at.smarthome.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {

    // 英文字母和数字
    public static final String STR_ENG_PATTERN = "^[a-z0-9A-Z]+$";

    /**
     * True only for ASCII letters and digits containing at least one of each, e.g. "abc1" is true,
     * "abc" and "123" are false.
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

}
