// Stand-in for the JD smart cloud SDK's BatchSuccessTask (vendor SDK, not served): hands the accepted
// sub-devices to the caller's scan callback.
package gateway.bind;

import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

import java.util.List;

public class BatchSuccessTask implements Runnable {
    private final ScanManager manager;
    private final List<GatewayScanDevice> devices;

    public BatchSuccessTask(ScanManager manager, List<GatewayScanDevice> devices) {
        this.manager = manager;
        this.devices = devices;
    }

    @Override
    public void run() {
        manager.scanCallback.onScanResult(devices);
    }
}
