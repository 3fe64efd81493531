// Stand-in for the JD smart cloud SDK's GatewayManager (vendor SDK, not served). The sub-device
// query is DeviceControlManager's, in the tree.
package com.jd.smartcloudmobilesdk.gateway;

import com.jd.smartcloudmobilesdk.devicecontrol.DeviceControlManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

public class GatewayManager {
    public static void getSubDevices(String feedId, ResponseCallback callback) {
        DeviceControlManager.getSubDevices(feedId, callback);
    }
}
