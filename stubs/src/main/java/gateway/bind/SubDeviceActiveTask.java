// Stand-in for the JD smart cloud SDK's SubDeviceActiveTask (vendor SDK, not served): writes the JD
// cloud's activation to the sub-device through the joylink native library (command 3), then adds it to
// its gateway in the cloud.
package gateway.bind;

import com.jd.smartcloudmobilesdk.gateway.ActiveSucceed;
import com.jd.smartcloudmobilesdk.gateway.GatewayDevice;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

import java.util.List;

public class SubDeviceActiveTask extends DeviceBindTask {
    private final List<ActiveSucceed> activated;

    public SubDeviceActiveTask(GatewayBinder binder, GatewayScanDevice device, GatewayDevice gateway, List<ActiveSucceed> activated) {
        super(binder, device, gateway);
        this.activated = activated;
    }

    @Override
    void onDone() {
        binder.reportSubDevices(gateway, device, activated);
    }
}
