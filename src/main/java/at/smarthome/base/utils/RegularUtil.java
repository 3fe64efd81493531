package at.smarthome.base.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input checks: IPv4 addresses, and a filter that keeps names short and free of emoji.
 */
public class RegularUtil {

    private static final Pattern IP = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean validateIpAddress(String ip) {
        return ip != null && IP.matcher(ip).matches();
    }

    /**
     * Drops emoji (surrogate pairs and symbols) from what is typed and keeps the text at most
     * maxLength characters long.
     */
    public static class LengthAndEmoijFilter implements InputFilter {
        private final int maxLength;

        public LengthAndEmoijFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL) {
                    sb.append(c);
                }
            }
            int room = maxLength - (dest.length() - (dend - dstart));
            if (room <= 0) {
                return "";
            }
            if (sb.length() > room) {
                sb.setLength(room);
            }
            return sb.length() == end - start ? null : sb.toString();
        }
    }
}
