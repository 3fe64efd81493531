// Stand-in for the JD smart cloud SDK's BindDelegate (vendor SDK, not served): asks the JD cloud to
// activate each scanned device and bind it to the signed-in account.
package app.sdk.cloud.bind;

import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.activate.BindCallback;
import com.jd.smartcloudmobilesdk.activate.BindResult;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;
import com.jd.smartcloudmobilesdk.net.NetManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.http.ApiPaths;

public class BindDelegate {
    public void bind(WiFiScanDevice device, BindCallback callback) {
        bind(false, Collections.singletonList(device), callback);
    }

    /** force asks the cloud to take a device over from another account. */
    public void bind(boolean force, List<WiFiScanDevice> devices, BindCallback callback) {
        for (WiFiScanDevice device : devices) {
            Map<String, Object> params = new HashMap<>();
            params.put("device_mac", device.mac);
            params.put("product_uuid", device.productuuid);
            params.put("device", device.original);
            params.put("force", force ? 1 : 0);
            NetManager.post(ApiPaths.BIND_DEVICE_URL, params, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    if (!CommonUtil.isSuccess(response)) {
                        callback.onError(device, response);
                        return;
                    }
                    try {
                        String result = new JSONObject(response).getString("result");
                        callback.onSuccess(device, new Gson().fromJson(result, BindResult.class));
                    } catch (Exception e) {
                        callback.onError(device, response);
                    }
                }

                @Override
                public void onFailure(String response) {
                    callback.onFailure(device, response);
                }
            });
        }
    }
}
