package at.smarthome;

import java.util.Locale;

/**
 * The phone's language as the servers and help files name it: "cn" simplified Chinese, "tw"
 * traditional Chinese, "ja" Japanese, else the language code ("en" ...).
 */
public class AT_GetLanguage {

    public static String getCurrSystemLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            return "TW".equals(country) || "HK".equals(country) || "Hant".equals(locale.getScript()) ? "tw" : "cn";
        }
        return language;
    }

    public static boolean isJp() {
        return "ja".equals(getCurrSystemLanguage());
    }
}
