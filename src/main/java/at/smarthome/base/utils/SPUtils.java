/*
 * Stores and reads values in the private "share_data" preferences file. put picks the typed setter
 * from the runtime class of the value, and get picks the typed getter from the class of the
 * default. A key must therefore be read with a default of the same type it was written with.
 */
package at.smarthome.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings of the app in one preferences file: put stores by the value's type, get returns
 * the stored value in the type of the default given.
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as Double or a custom object, is stored as its toString() text.
            // A null value stores null, which removes the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply writes to disk in the background, and a get made right after still sees the new
        // value in memory.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = preferences(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null or String default falls through to getString. If the key was stored as another
        // type, getString throws ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }
}
