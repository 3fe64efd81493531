// Stand-in for the JD smart cloud SDK's BleConfigHelper (vendor SDK, not served): the in-tree
// app.ble.config.BleConfigManager under the name ConfigNetManager uses, with the bound service's link
// as bleManager.
package sdk.smart.cloud.config.ble.manager;

import com.jd.smartcloudmobilesdk.confignet.ble.base.BleScanCallback;

import app.ble.config.BleConfigManager;

public class BleConfigHelper extends BleConfigManager {
    public BleManager bleManager;

    @Override
    public void connect(BleScanCallback callback) {
        if (session != null) {
            bleManager = (BleManager) session.transport;
        }
        super.connect(callback);
    }
}
