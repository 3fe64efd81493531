package at.smarthome.base.utils;

import android.os.Build.VERSION;

import java.lang.reflect.Field;

/**
 * A static SDK version constant.
 */
public class Version {
    /**
     * Computed once at class load.
     */
    public static final int SDK = get();

    /**
     * Obtain the SDK version of the current platform using reflection,
     * falling back to the SDK string field when SDK_INT is missing.
     *
     * @return SDK value of the current platform
     */
    @SuppressWarnings("ConstantConditions")
    private static int get() {
        int sdk;

        Class<VERSION> buildClass = VERSION.class;
        try {
            // Read by reflection so the class still loads on platforms without SDK_INT.
            Field field = buildClass.getField("SDK_INT");
            sdk = field.getInt(null);
        } catch (NoSuchFieldException e) {
            // The older string field is parsed; a non-numeric value would throw
            // NumberFormatException.
            sdk = Integer.valueOf(VERSION.SDK);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return sdk;
    }
}
