// Stand-in for the JD smart cloud SDK's BindErrorTask (vendor SDK, not served).
package gateway.bind;

import com.jd.smartcloudmobilesdk.gateway.GatewayBindError;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

public class BindErrorTask implements Runnable {
    private final BindManager manager;
    private final GatewayScanDevice device;
    private final GatewayBindError error;

    public BindErrorTask(BindManager manager, GatewayScanDevice device, GatewayBindError error) {
        this.manager = manager;
        this.device = device;
        this.error = error;
    }

    @Override
    public void run() {
        manager.bindCallback.onFailure(device, error);
    }
}
