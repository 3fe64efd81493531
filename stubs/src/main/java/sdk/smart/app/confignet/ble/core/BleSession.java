// Stand-in for the JD smart cloud SDK's BleSession of the BLE service (vendor SDK, not served): the
// link that BleService owns.
package sdk.smart.app.confignet.ble.core;

import android.content.Context;

import sdk.smart.cloud.config.ble.manager.BleManager;

public class BleSession extends BleManager {
    public BleSession(Context context) {
        super(context);
    }
}
