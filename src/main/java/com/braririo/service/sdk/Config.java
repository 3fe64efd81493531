/*
 * Holds debug flags. The two authorization flags are read by reflection from the BuildConfig class
 * named by string, and fall back to false when that class or field cannot be read.
 */
package com.braririo.service.sdk;

import java.lang.reflect.Field;

public class Config {

    public static final boolean GLOBAL_DEBUG = false;
    public static boolean DEV_AUTH = ref_get("com.braririo.service.sdk.BuildConfig", "DEV_AUTH") != null ? (boolean)ref_get("com.braririo.service.sdk.BuildConfig", "DEV_AUTH") : false;
    public static boolean DEV_APP_AUTH = ref_get("com.braririo.service.sdk.BuildConfig", "DEV_APP_AUTH") != null ? (boolean)ref_get("com.braririo.service.sdk.BuildConfig", "DEV_APP_AUTH") : false;

    /**
     * A class that cannot be found is printed and passed on as null, which the overload below
     * turns into a null result.
     */
    public static Object ref_get(String clz, String fieldName) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(clz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return ref_get(clazz, fieldName);
    }

    public static Object ref_get(Class<?> c, String fieldName) {
		Object o = null;
		if (c == null)
			return null;
		
		try {
			// get(null) reads a static field, and setAccessible lets private fields be read. Any
			// failure in these steps leaves the result null.
			Field f = c.getDeclaredField(fieldName);
			f.setAccessible(true);
			if (f.isAccessible())
				o = f.get(null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return o;

	}

}
