package at.smarthome.base.utils;

import android.content.Context;

import at.smarthome.base.BaseApplication;

/**
 * Resources of the app found by name (images named after a scene or room type ...), 0 when there is
 * none.
 */
public class ResourceUtils {

    public enum ResourceType {
        DRAWABLE("drawable"), STRING("string");

        private final String type;

        ResourceType(String type) {
            this.type = type;
        }
    }

    public static int getResIdByName(String name, ResourceType type) {
        Context context = BaseApplication.getInstance();
        return context.getResources().getIdentifier(name, type.type, context.getPackageName());
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }
}
