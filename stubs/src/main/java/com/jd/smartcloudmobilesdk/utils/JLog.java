// Stand-in for the JD smart cloud SDK's logger (vendor SDK, not served).
package com.jd.smartcloudmobilesdk.utils;

import android.util.Log;

public class JLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void o(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
