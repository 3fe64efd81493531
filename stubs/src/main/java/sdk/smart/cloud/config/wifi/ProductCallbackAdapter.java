// Stand-in for the JD smart cloud SDK's ProductCallbackAdapter (vendor SDK, not served): passes the
// product query's answer on to the caller's callback.
package sdk.smart.cloud.config.wifi;

import com.jd.smartcloudmobilesdk.net.ResponseCallback;

public class ProductCallbackAdapter extends ResponseCallback {
    private final ResponseCallback callback;

    public ProductCallbackAdapter(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        callback.onStart();
    }

    @Override
    public void onSuccess(String response) {
        callback.onSuccess(response);
    }

    @Override
    public void onFailure(String response) {
        callback.onFailure(response);
    }

    @Override
    public void onFinish() {
        callback.onFinish();
    }
}
