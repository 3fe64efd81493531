// Stand-in for the JD smart cloud SDK's ResponseCallback (vendor SDK, not served): the answer of one
// cloud request, delivered on the main thread by app.net.http.ResponseHandler.
package com.jd.smartcloudmobilesdk.net;

public class ResponseCallback {
    public void onStart() {
    }

    public void onSuccess(String response) {
    }

    public void onFailure(String response) {
    }

    public void onFinish() {
    }
}
