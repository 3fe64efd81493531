// Stand-in for the QQ open SDK (qqopensdk) Tencent: a plain stand-in of a sign-in service. QQ is not
// installed and no one is signed in, so a share fails at once through onError and QQ never answers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.utils.Global;

public class Tencent {
    public static final int ERROR_NOT_SIGNED_IN = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context);
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_SIGNED_IN, "QQ is not installed or not signed in", "app " + appId));
    }

    /** Hands an activity result from QQ to the listener; QQ never returns one here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
