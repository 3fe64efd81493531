package at.smarthome.infrared.utils;

import android.os.Handler;

import at.smarthome.shineiji.utils.WifiConfigThread;

/**
 * UDP link to an IR hub being set up: the indoor unit's Wi-Fi link (port 9100, replies decrypted
 * to the handler as message what) under the name the IR hub's set-up uses.
 */
public class InfraredWifiConfigThread extends WifiConfigThread {

    public InfraredWifiConfigThread(Handler handler, int what) {
        super(handler, what);
    }
}
