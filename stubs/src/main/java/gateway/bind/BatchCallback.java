// Stand-in for the JD smart cloud SDK's BatchCallback (vendor SDK, not served): the JD cloud's answer
// to registering one sub-device; an accepted device is activated next.
package gateway.bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.smartcloudmobilesdk.gateway.ActiveFailed;
import com.jd.smartcloudmobilesdk.gateway.ActiveSucceed;
import com.jd.smartcloudmobilesdk.gateway.GatewayDevice;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import org.json.JSONObject;

import java.util.List;

public class BatchCallback extends ResponseCallback {
    private final GatewayBinder binder;
    private final GatewayScanDevice device;
    private final GatewayDevice gateway;

    public BatchCallback(GatewayBinder binder, GatewayScanDevice device, GatewayDevice gateway) {
        this.binder = binder;
        this.device = device;
        this.gateway = gateway;
    }

    @Override
    public void onSuccess(String response) {
        try {
            if (CommonUtil.isSuccess(response)) {
                JSONObject result = new JSONObject(response).getJSONObject("result");
                Gson gson = new Gson();
                List<ActiveSucceed> succeeded = gson.fromJson(result.optString("success_list"), new TypeToken<List<ActiveSucceed>>() {}.getType());
                if (succeeded != null && !succeeded.isEmpty()) {
                    binder.activateSubDevice(gateway, device, succeeded);
                    return;
                }
                List<ActiveFailed> failed = gson.fromJson(result.optString("fail_list"), new TypeToken<List<ActiveFailed>>() {}.getType());
                binder.postBindFailure(device, binder.toBindError(failed == null || failed.isEmpty() ? null : failed.get(0)));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onFailure(response);
    }

    @Override
    public void onFailure(String response) {
        binder.postBindFailure(device, binder.errorFromCode(""));
    }
}
