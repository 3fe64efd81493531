// Stand-in for the JD smart cloud SDK's BindSuccessTask (vendor SDK, not served).
package gateway.bind;

import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

public class BindSuccessTask implements Runnable {
    private final GatewayBinder binder;
    private final GatewayScanDevice device;

    public BindSuccessTask(GatewayBinder binder, GatewayScanDevice device) {
        this.binder = binder;
        this.device = device;
    }

    @Override
    public void run() {
        binder.bindCallback.onSuccess(device);
    }
}
