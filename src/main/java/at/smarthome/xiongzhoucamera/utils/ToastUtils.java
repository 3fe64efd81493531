package at.smarthome.xiongzhoucamera.utils;

import android.widget.Toast;

import at.smarthome.base.BaseApplication;

/**
 * Short toasts from anywhere, shown with the application context.
 */
public class ToastUtils {

    public static void showShortToast(String text) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
