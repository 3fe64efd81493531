package at.smarthome.base.utils;

import android.content.Context;

/**
 * The screen's size and the size the layouts were designed for (360 x 640 dp), both in px.
 */
public class ScreenUtils {

    public static final int DESIGN_WIDTH_DP = 360;
    public static final int DESIGN_HEIGHT_DP = 640;

    public static int getSCREENWIDTH(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSCREENHEIGHT(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDESIGNSCREENWIDTH(Context context) {
        return (int) (DESIGN_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }

    public static int getDESIGNSCREENHEIGHT(Context context) {
        return (int) (DESIGN_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }
}
