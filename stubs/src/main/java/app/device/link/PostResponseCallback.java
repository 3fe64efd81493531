// Stand-in for the JD smart cloud SDK's PostResponseCallback (vendor SDK, not served): answers the
// control page's property query for another device from that device's detail.
package app.device.link;

import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.devicecontrol.WVJBResponseCallback;
import com.jd.smartcloudmobilesdk.devicecontrol.model.Result;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import org.json.JSONObject;

public class PostResponseCallback extends ResponseCallback {
    private final JsBridgeHandler handler;
    private final boolean subDevices;
    private final WVJBResponseCallback callback;

    public PostResponseCallback(JsBridgeHandler handler, boolean subDevices, WVJBResponseCallback callback) {
        this.handler = handler;
        this.subDevices = subDevices;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        if (callback == null) {
            return;
        }
        try {
            Result result = new Gson().fromJson(new JSONObject(response).getString("result"), Result.class);
            callback.callback(subDevices ? handler.toJsonResponse(handler.buildSubDeviceList(result)) : handler.buildDeviceResponse(result));
        } catch (Exception e) {
            callback.callback(response);
        }
    }

    @Override
    public void onFailure(String response) {
        if (callback != null) {
            callback.callback(response);
        }
    }
}
