// Stand-in for the JD smart cloud SDK's LocalBroadcastHelper (vendor SDK, not served): the app-local
// broadcasts that carry device snapshots to the device page.
package app.wifi;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class LocalBroadcastHelper {
    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        return new LocalBroadcastHelper(context);
    }

    public void send(Intent intent) {
        manager.sendBroadcast(intent);
    }
}
