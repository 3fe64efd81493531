package at.gateway.aiyunjiayuan.utils;

import android.os.Build;

/**
 * The phone's maker, where its system behaves apart (Huawei's EMUI and its toasts).
 */
public class ModelUtils {

    public static boolean isEMUI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
