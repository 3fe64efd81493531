package at.smarthome.xiongzhoucamera;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.camera.CameraJobsTest;
import at.smarthome.xiongzhoucamera.ui.main.LocalMediaActivity;
import at.smarthome.xiongzhoucamera.ui.main.XZCameraMainActivity;

import com.tutk.IOTC.IOTCAPIs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The P2P camera (code 700), against the TUTK stand-in, where no camera is reachable. */
@RunWith(RobolectricTestRunner.class)
public class P2PCameraJobsTest {

    /** Job 13: the camera's tile on the main screen's home tab asks the P2P link for that camera, which reports it unreachable, and its photos and videos open. */
    @Test
    public void liveViewReportsOfflineAndMediaOpens() throws Exception {
        CameraJobsTest.signedIn();
        FriendInfo camera = new FriendInfo();
        camera.setFriend("VS98-000001-ABCDE");
        camera.setFriend_name("Garden");
        camera.setType("xiongzhou_camera");
        camera.setUserName("admin");
        camera.setPassword("admin");
        BaseApplication.getInstance().addDeviceFriend(camera);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(0).performClick();
        XZCameraMainActivity live = CameraJobsTest.next(XZCameraMainActivity.class);
        TextView status = live.findViewById(R.id.tv_status);
        CameraJobsTest.await(() -> status.getText().toString().equals(live.getString(R.string.not_online)));
        assertEquals(live.getString(R.string.not_online), status.getText().toString());
        assertEquals("VS98-000001-ABCDE", IOTCAPIs.asked().get(0));
        live.findViewById(R.id.tv_local_media).performClick();
        CameraJobsTest.next(LocalMediaActivity.class);
    }
}
