// Stand-in for the JD smart cloud SDK's ScanResultTask (vendor SDK, not served): hands one poll's
// devices to the scan's callback on the main thread.
package gateway.bind;

import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

import java.util.List;

public class ScanResultTask implements Runnable {
    private final ScanPollTask task;
    private final List<GatewayScanDevice> devices;

    public ScanResultTask(ScanPollTask task, List<GatewayScanDevice> devices) {
        this.task = task;
        this.devices = devices;
    }

    @Override
    public void run() {
        task.scanCallback.onScanResult(devices);
    }
}
