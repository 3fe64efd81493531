// Stand-in for the Tencent MTA stats SDK StatStore: the SDK's local store; the stand-in keeps no
// user, so getUserInfo answers null.
package com.tencent.wxop.stat;

import android.content.Context;

import com.tencent.wxop.stat.common.UserInfo;

public final class StatStore {
    private static final StatStore INSTANCE = new StatStore();

    private StatStore() {
    }

    public static StatStore getInstance(Context context) {
        return INSTANCE;
    }

    public UserInfo getUserInfo(Context context) {
        return null;
    }
}
