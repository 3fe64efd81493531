// Stand-in for the QQ open SDK (qqopensdk) com.tencent.open.utils.Global: the application the SDK runs in.
package com.tencent.open.utils;

import android.app.ActivityThread;
import android.content.Context;

public final class Global {
    private static Context context;

    private Global() {
    }

    public static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static String getPackageName() {
        Context c = context != null ? context : ActivityThread.currentApplication();
        return c == null ? "" : c.getPackageName();
    }
}
