package at.gateway.aiyunjiayuan.utils;

import android.content.Context;

/**
 * Settings read from a named preferences file (the default one when the name is null), in the
 * type of the default given.
 */
public class SpUtils1 {

    public static Object get(Context context, String fileName, String key, Object defaultObject) {
        android.content.SharedPreferences sp = context.getSharedPreferences(fileName == null ? "config" : fileName, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
