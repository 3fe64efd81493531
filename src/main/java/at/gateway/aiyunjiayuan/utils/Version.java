package at.gateway.aiyunjiayuan.utils;

import android.os.Build;

/**
 * Holds the platform SDK level, read once when the class loads.
 */
public class Version {

	/**
	 * The build version of the android platform of the device that is being
	 * used. i.e. BuildVersion.SDK == 3 for Cupcake.
	 */
	public static final int SDK;

	static {
		SDK = get();
	}

	/**
	 * Gets the integer that is the current SDK platform build that the app is
	 * running on, read from Build.VERSION.SDK_INT by reflection and falling
	 * back to the Build.VERSION.SDK string when that field does not exist.
	 * 
	 * @return the current SDK version code (i.e. the build number of sorts)
	 *         identifying the current platform.
	 */
	private static final int get() {
		int result;
		// Try the automatic way first.
		try {
			// Reading SDK_INT by reflection lets this run where that field does not exist, falling
			// back to the older VERSION.SDK string. Any other reflection failure stops class
			// loading with a RuntimeException.
			result = android.os.Build.VERSION.class
					.getField("SDK_INT").getInt(null);
		} catch (NoSuchFieldException nsf) {
			// No field, use the SDK version string.
			result = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (Exception ex) {
			// Some other error, throw a runtime exception for it.
			throw new RuntimeException(ex);
		}
		return result;
	}
}
