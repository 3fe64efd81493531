// Stand-in for the JD smart cloud SDK's entry point (vendor SDK, not served): keeps the application
// context, the app key and the chosen server for the SDK's other classes.
package com.jd.smartcloudmobilesdk.init;

import android.content.Context;

public class JDSmartSDK {
    private static final JDSmartSDK INSTANCE = new JDSmartSDK();
    private Context context;
    private int server;

    public static JDSmartSDK getInstance() {
        return INSTANCE;
    }

    public void setServer(int server) {
        this.server = server;
    }

    public void init(Context context, String appKey) {
        this.context = context.getApplicationContext();
        AppManager.getInstance().appKey = appKey;
    }

    public Context getContext() {
        return context;
    }
}
