// Stand-in for the JD smart cloud SDK's ScanListener (vendor SDK, not served): registers what a gateway
// scan found with the JD cloud; BatchActiveCallback reports the accepted sub-devices.
package gateway.bind;

import com.jd.smartcloudmobilesdk.gateway.GatewayDevice;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanCallback;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

import java.util.List;

public class ScanListener implements GatewayScanCallback {
    private final ScanManager manager;
    private final GatewayDevice device;

    public ScanListener(ScanManager manager, GatewayDevice device) {
        this.manager = manager;
        this.device = device;
    }

    @Override
    public void onScanResult(List<GatewayScanDevice> devices) {
        manager.bindManager.postDeviceList(device, devices, new BatchActiveCallback(manager, devices, device));
    }
}
