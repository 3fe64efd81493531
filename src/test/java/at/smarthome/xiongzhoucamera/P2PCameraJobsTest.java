package at.smarthome.xiongzhoucamera;

import static org.junit.Assert.assertEquals;

import at.gateway.aiyunjiayuan.SignInTest;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.smarthome.camera.CameraJobsTest;
import at.smarthome.xiongzhoucamera.ui.main.LocalMediaActivity;
import at.smarthome.xiongzhoucamera.ui.main.XZCameraMainActivity;

import com.tutk.IOTC.IOTCAPIs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.CloudServer;
import stubs.server.HomeDevices;

/** The P2P camera (code 700), against the TUTK stand-in, where no camera is reachable. */
@RunWith(RobolectricTestRunner.class)
public class P2PCameraJobsTest {

    @After
    public void tearDown() throws Exception {
        new SignInTest().tearDown();
    }

    /** The camera's tile on the main screen's home tab asks the P2P link for that camera, and its photos and videos open. */
    @Test
    public void liveViewAsksForTheCameraAndMediaOpens() throws Exception {
        // the camera that the resident added before (P2PCameraAddTest), among the account's devices
        CloudServer.start();
        HomeDevices.friends(SignInTest.TENANT).put(new JSONObject().put("friend", "VS98-000001-ABCDE").put("friend_name", "Garden")
                .put("type", "xiongzhou_camera").put("state", "online"));
        MainActivity main = CameraJobsTest.signedIn();
        CameraJobsTest.homeTile(main, "xiongzhou_camera").performClick();
        XZCameraMainActivity live = CameraJobsTest.next(XZCameraMainActivity.class);
        CameraJobsTest.await(() -> !IOTCAPIs.asked().isEmpty());
        assertEquals("VS98-000001-ABCDE", IOTCAPIs.asked().get(0));
        live.findViewById(R.id.tv_local_media).performClick();
        CameraJobsTest.next(LocalMediaActivity.class);
    }
}
