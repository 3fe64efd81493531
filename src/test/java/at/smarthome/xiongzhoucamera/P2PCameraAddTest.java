package at.smarthome.xiongzhoucamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.camera.CameraJobsTest;
import at.smarthome.xiongzhoucamera.ui.config.ConfigureXZCameraWifiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.CloudServer;

/** Adding a P2P camera, against the vs98 LAN stand-in and the cloud stand-in (a class of its own: it needs a fresh link to the cloud). */
@RunWith(RobolectricTestRunner.class)
public class P2PCameraAddTest {

    /** Job 13, adding (signed in, the link to the cloud started): the Wi-Fi settings reach the camera, which then answers the LAN search; the cloud adds it to the account. */
    @Test
    public void addCameraOverWifi() throws Exception {
        CameraJobsTest.signedIn();
        CloudServer.start();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        boolean[] signedIn = new boolean[1];
        DataUpPretreatment.setDataUPAndCallBack(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                signedIn[0] |= msg.obj != null && msg.obj.toString().contains("\"cmd\":\"login\",\"result\":\"success\"");
            }
        });
        Robolectric.buildService(SocketServer.class).create().startCommand(0, 1);
        CameraJobsTest.await(() -> signedIn[0]);
        ConfigureXZCameraWifiActivity add = Robolectric.buildActivity(ConfigureXZCameraWifiActivity.class).setup().get();
        add.<EditText>findViewById(R.id.et_ssid).setText("HomeWifi");
        add.findViewById(R.id.btn_next).performClick();
        CameraJobsTest.await(add::isFinishing);
        assertEquals("xiongzhou_camera", BaseApplication.getInstance().getDevicesFriend().get(0).getType());
    }
}
