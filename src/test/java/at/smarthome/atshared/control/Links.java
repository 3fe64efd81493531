package at.smarthome.atshared.control;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the LAN link tests share: the account signed in on Wi-Fi, the link to a device started as
 * the home screen's tap starts it (SocketServer, which searches the LAN for it), and what the link
 * hands the app's screens.
 */
class Links {
    private final BlockingQueue<JSONObject> toScreens = new LinkedBlockingQueue<>();

    Links(String device, String type) {
        BaseApplication app = BaseApplication.getInstance();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.setUserAccount("13800000001");
        app.setUserPassword("abc12345");
        DataUpPretreatment.setDataUPAndCallBack(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    toScreens.add((JSONObject) msg.obj);
                }
            }
        });
        Intent link = new Intent(app, SocketServer.class).putExtra("targetAccount", device).putExtra("targetType", type);
        Robolectric.buildService(SocketServer.class, link).create().startCommand(0, 1);
        // the phone on Wi-Fi, as Android announces it: the service searches the LAN again
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The next message of that type, holding that text, that reaches the screens within 15 s. The
     * main looper's clock runs ahead, so that the service's later searches run.
     */
    JSONObject next(String msgType, String holding) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            JSONObject json = toScreens.poll(20, TimeUnit.MILLISECONDS);
            if (json != null && msgType.equals(json.optString("msg_type")) && json.toString().contains(holding)) {
                return json;
            }
        }
        throw new AssertionError("no " + msgType + " with " + holding);
    }
}
