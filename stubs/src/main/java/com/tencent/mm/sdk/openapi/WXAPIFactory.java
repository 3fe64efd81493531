// Stand-in for the WeChat open SDK (libammsdk) WXAPIFactory: a plain stand-in of a sign-in/payment
// service. WeChat is not installed, so registering and sending fail and no response ever arrives.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.w("WXAPI", "WeChat is not installed: registerApp(" + id + ") fails");
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.w("WXAPI", "WeChat is not installed: request " + req.transaction + " not sent");
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only WeChat itself starts the entry activity with a response; none comes here.
                return false;
            }
        };
    }
}
