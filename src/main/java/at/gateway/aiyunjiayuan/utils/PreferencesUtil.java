package at.gateway.aiyunjiayuan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The face-recognition settings' preferences file, opened once at start.
 */
public class PreferencesUtil {
    private static SharedPreferences prefs;

    public static void initPrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_face", Context.MODE_PRIVATE);
    }
}
