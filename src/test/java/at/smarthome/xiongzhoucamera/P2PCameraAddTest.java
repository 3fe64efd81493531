package at.smarthome.xiongzhoucamera;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import at.smarthome.base.BaseApplication;
import at.smarthome.camera.CameraJobsTest;
import at.smarthome.xiongzhoucamera.ui.config.ConfigureXZCameraWifiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding a P2P camera, against the vs98 LAN stand-in and the cloud stand-in (a class of its own: it needs a fresh link to the cloud). */
@RunWith(RobolectricTestRunner.class)
public class P2PCameraAddTest {

    /** Adding (signed in): the Wi-Fi settings reach the camera, which then answers the LAN search; the cloud adds it to the account. */
    @Test
    public void addCameraOverWifi() throws Exception {
        CameraJobsTest.signedIn();
        ConfigureXZCameraWifiActivity add = Robolectric.buildActivity(ConfigureXZCameraWifiActivity.class).setup().get();
        add.<EditText>findViewById(R.id.et_ssid).setText("HomeWifi");
        add.findViewById(R.id.btn_next).performClick();
        CameraJobsTest.await(add::isFinishing);
        assertTrue(BaseApplication.getInstance().getDevicesFriend().stream().anyMatch(f -> "xiongzhou_camera".equals(f.getType())));
    }
}
