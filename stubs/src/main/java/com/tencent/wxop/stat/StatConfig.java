// Stand-in for the Tencent MTA stats SDK StatConfig: a plain stand-in of an analytics service; no
// app key, channel, user id or device id is configured, so each reads as unset.
package com.tencent.wxop.stat;

import android.content.Context;

public final class StatConfig {
    private StatConfig() {
    }

    public static String getAppKey(Context context) {
        return null;
    }

    public static String getInstallChannel(Context context) {
        return null;
    }

    public static String getCustomUserId(Context context) {
        return null;
    }

    public static String getLocalMidOnly(Context context) {
        return null;
    }
}
