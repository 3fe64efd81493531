package at.gateway.aiyunjiayuan.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size: the whole display as read at start (getScreenData), else the base library's
 * size of the app's area.
 */
public class ScreenUtils extends at.smarthome.base.utils.ScreenUtils {
    private static int width;
    private static int height;

    public static void getScreenData(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static int getSCREENWIDTH(Context context) {
        return width > 0 ? width : at.smarthome.base.utils.ScreenUtils.getSCREENWIDTH(context);
    }

    public static int getSCREENHEIGHT(Context context) {
        return height > 0 ? height : at.smarthome.base.utils.ScreenUtils.getSCREENHEIGHT(context);
    }
}
