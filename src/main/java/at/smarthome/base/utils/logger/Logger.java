package at.smarthome.base.utils.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Debug log of the app under one tag, switched on or off at start; messages may carry format
 * arguments (String.format).
 */
public class Logger {

    private static String tag = "Logger";
    private static boolean show = true;

    public static void init(String mTag, boolean isShow) {
        tag = mTag;
        show = isShow;
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        StringBuilder sb = new StringBuilder(msg);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    public static void e(String msg, Object... args) {
        if (show) {
            Log.e(tag, format(msg, args));
        }
    }

    public static void e(Throwable throwable, String msg, Object... args) {
        if (show) {
            Log.e(tag, format(msg, args), throwable);
        }
    }

    public static void i(String msg, Object... args) {
        if (show) {
            Log.i(tag, format(msg, args));
        }
    }

    /** Logs a JSON object or array indented; anything else as it is. */
    public static void json(String json) {
        if (!show) {
            return;
        }
        String text = json;
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (Exception e) {
            // not JSON: logged as it is
        }
        Log.d(tag, String.valueOf(text));
    }
}
