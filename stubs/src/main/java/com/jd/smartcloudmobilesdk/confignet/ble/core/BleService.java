// Stand-in for the JD smart cloud SDK's BleService (vendor SDK, not served): the bound service that
// owns the Bluetooth LE link (sdk.smart.app.confignet.ble.core.BleSession) and the set-up session on it.
package com.jd.smartcloudmobilesdk.confignet.ble.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.ble.config.BleConfigSession;
import sdk.smart.app.confignet.ble.core.BleSession;

public class BleService extends Service {
    public enum BleSDK {ANDROID}

    public class BinderWrapper extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private BleSession bleSession;

    @Override
    public void onCreate() {
        super.onCreate();
        bleSession = new BleSession(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BinderWrapper();
    }

    public BleSession getBleSession() {
        return bleSession;
    }

    public void setConfigSession(BleConfigSession configSession) {
        bleSession.configSession = configSession;
    }
}
