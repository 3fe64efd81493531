/*
 * Converts dp and sp to pixels using the display metrics of the context's resources, and reads the
 * screen and status bar sizes from the same resources.
 */
package at.smarthome.base.utils;

import android.content.Context;

/**
 * dp to px and the screen's size in px.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 makes the cast round to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28, where dp2px truncates to 27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The status bar height is looked up as the platform's own dimen resource, and the method
        // gives 0 when the system has no such resource.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
