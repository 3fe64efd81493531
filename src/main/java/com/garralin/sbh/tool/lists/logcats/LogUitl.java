package com.garralin.sbh.tool.lists.logcats;

import android.util.Log;

/**
 * Debug log of the tools: one tag, switched on or off by the application at start.
 */
public class LogUitl {

    private static String tag = "LogUitl";
    private static boolean showLogcat = true;

    public static void setShowLogcat(String mTag, boolean show) {
        tag = mTag;
        showLogcat = show;
    }

    public static void d(String msg) {
        if (showLogcat) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
