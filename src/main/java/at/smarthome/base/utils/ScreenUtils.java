package at.smarthome.base.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size and the size the layouts were designed for (360 x 640 dp), both in px.
 */
public class ScreenUtils {

    public static final int DESIGN_WIDTH_DP = 360;
    public static final int DESIGN_HEIGHT_DP = 640;

    private static int screenWidth;
    private static int screenHeight;

    /** Takes the whole display's size from the activity's window (status and navigation bars included). */
    public static void getScreenData(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getSCREENWIDTH(Context context) {
        return screenWidth > 0 ? screenWidth : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSCREENHEIGHT(Context context) {
        return screenHeight > 0 ? screenHeight : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDESIGNSCREENWIDTH(Context context) {
        return (int) (DESIGN_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }

    public static int getDESIGNSCREENHEIGHT(Context context) {
        return (int) (DESIGN_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }
}
