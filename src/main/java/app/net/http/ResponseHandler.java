/*
 * Turns HttpTask's message codes into ResponseCallback calls on the looper it was built with: 0
 * start, 1 finish, 2 success and 3 failure, each with its string payload in msg.obj. Other codes
 * are ignored.
 */
package app.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jd.smartcloudmobilesdk.net.ResponseCallback;

public class ResponseHandler extends Handler {
    public ResponseCallback callback;

    public ResponseHandler(Looper looper, ResponseCallback callback) {
        super(looper);
        // Must not be null; each of the four handled codes calls a method on it.
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                callback.onStart();
                break;
            case 1:
                callback.onFinish();
                break;
            case 2:
                callback.onSuccess((String) msg.obj);
                break;
            case 3:
                callback.onFailure((String) msg.obj);
                break;
            default:
                break;
        }
    }
}
