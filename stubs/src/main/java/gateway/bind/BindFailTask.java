// Stand-in for the JD smart cloud SDK's BindFailTask (vendor SDK, not served).
package gateway.bind;

import com.jd.smartcloudmobilesdk.gateway.GatewayBindError;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

public class BindFailTask implements Runnable {
    private final GatewayBinder binder;
    private final GatewayScanDevice device;
    private final GatewayBindError error;

    public BindFailTask(GatewayBinder binder, GatewayScanDevice device, GatewayBindError error) {
        this.binder = binder;
        this.device = device;
        this.error = error;
    }

    @Override
    public void run() {
        binder.bindCallback.onFailure(device, error);
    }
}
