package com.braririo.service.camera.common;

import android.util.Log;

/**
 * Log helper of the camera SDK.
 */
public class CsDebug {
    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
