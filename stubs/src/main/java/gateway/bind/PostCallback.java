// Stand-in for the JD smart cloud SDK's PostCallback (vendor SDK, not served): the JD cloud's answer to
// adding activated sub-devices to their gateway, the last step of a bind.
package gateway.bind;

import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

public class PostCallback extends ResponseCallback {
    private final GatewayBinder binder;
    private final GatewayScanDevice device;

    public PostCallback(GatewayBinder binder, GatewayScanDevice device) {
        this.binder = binder;
        this.device = device;
    }

    @Override
    public void onSuccess(String response) {
        if (CommonUtil.isSuccess(response)) {
            GatewayBinder.postBindSuccess(binder, device);
        } else {
            onFailure(response);
        }
    }

    @Override
    public void onFailure(String response) {
        binder.postBindFailure(device, binder.errorFromCode(""));
    }
}
