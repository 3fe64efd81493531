/*
 * Switches the status bar to dark icons on a light or transparent background, trying a vendor path
 * first and the standard Android path last. SystemUtil.getSystem picks the branch: the MIUI path
 * sets window extra flags by reflection, the Flyme path goes to StatusbarColorUtils, and other
 * devices need API 23. Both public mode methods return the path taken: 0 none, 1 MIUI, 2 Flyme, 3
 * standard.
 */
package at.smarthome.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    private static final String SYS_MIUI = "sys_miui";
    private static final String SYS_FLYME = "sys_flyme";

    /**
     * 设置顶部通知栏模式
     */
    public static int StatusBarLightMode(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // If the MIUI reflection fails, control falls to the Flyme test and then the API 23
            // branch.
            if (SystemUtil.getSystem().equals(SYS_MIUI) && MIUISetStatusBarLightMode(activity, true)) {
                result = 1;
            } else if (SystemUtil.getSystem().equals(SYS_FLYME)) {
                StatusbarColorUtils.setStatusBarDarkIcon(activity, true);
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().setStatusBarColor(Color.WHITE);
                //两句必须都要
                activity.getWindow().getDecorView().setSystemUiVisibility(0x00002000);
                result = 3;
            }
        }
        return result;
    }

    /**
     * On API 23 and up, dark true draws under a transparent bar with dark icons, false keeps the
     * bar transparent with light icons and a stable layout; on MIUI and Flyme, dark is passed to
     * the vendor call.
     */
    public static int StatusBarLightModeFULL(Activity activity, boolean dark) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (SystemUtil.getSystem().equals(SYS_MIUI) && MIUISetStatusBarLightMode(activity, dark)) {
                result = 1;
            } else if (SystemUtil.getSystem().equals(SYS_FLYME)) {
                StatusbarColorUtils.setStatusBarDarkIcon(activity, dark);
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (dark) {
                    //黑色状态栏
                    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    //白色状态栏
                    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                result = 3;
            }
        }
        return result;
    }

    /**
     * True only when the MIUI class, field and method all resolve and the call succeeds; on other
     * systems the lookup throws and false is returned.
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = false;
        if (activity != null) {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    // The second argument is the mask, so value 0 under it clears the dark-icon
                    // flag alone.
                    extraFlagField.invoke(activity.getWindow(), 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

}
