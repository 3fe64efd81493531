package at.smarthome.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.SignInTest;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.phone.ui.DanPingCategoryAddActivity;
import at.gateway.phone.ui.NewFindEquipmentActivity;
import at.smarthome.camera.ui.main.CameraMainActivity;
import at.smarthome.camera.ui.netconfig.ChooseCameraWifiActivity;
import at.smarthome.camera.ui.netconfig.EditCameraNameActivity;
import at.smarthome.camera.ui.netconfig.FindCameraActivity;
import at.smarthome.camera.views.IpCameraMonitorWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import stubs.server.CameraDevice;
import stubs.server.HomeDevices;

/** Adding the LAN camera from the home tab's "+", signed in to the cloud stand-in (a class of its own: it needs a link to the cloud). */
@RunWith(RobolectricTestRunner.class)
public class CameraAddTest {
    private final SignInTest session = new SignInTest();

    @Before
    public void setUp() throws Exception {
        session.setUp();
        CameraDevice.start();
        CameraDevice.reset();
    }

    @After
    public void tearDown() throws Exception {
        session.tearDown();
    }

    /** The camera found on the LAN is added under the name given; the cloud keeps it, and its screen opens as its home tile opens it: under that name, with its floating preview. */
    @Test
    public void addedCameraOpensUnderItsName() throws Exception {
        MainActivity main = SignInTest.signInToMain(SignInTest.TENANT, SignInTest.PASSWORD);
        main.findViewById(R.id.rb_home).performClick();
        CameraJobsTest.await(() -> main.findViewById(R.id.iv_add) != null);
        main.findViewById(R.id.iv_add).performClick();
        DanPingCategoryAddActivity kinds = SignInTest.build(DanPingCategoryAddActivity.class, SignInTest.next(DanPingCategoryAddActivity.class));
        CameraJobsTest.tap(CameraJobsTest.row(kinds, R.id.rc_view, 4));
        SignInTest.build(NewFindEquipmentActivity.class, SignInTest.next(NewFindEquipmentActivity.class)).findViewById(R.id.bt_right).performClick();
        SignInTest.build(ChooseCameraWifiActivity.class, SignInTest.next(ChooseCameraWifiActivity.class)).findViewById(R.id.btn_next).performClick();
        FindCameraActivity find = SignInTest.build(FindCameraActivity.class, SignInTest.next(FindCameraActivity.class));
        CameraJobsTest.tap(CameraJobsTest.row(find, R.id.recyclerview, 0).findViewById(R.id.bt_start));
        EditCameraNameActivity name = SignInTest.build(EditCameraNameActivity.class, SignInTest.next(EditCameraNameActivity.class));
        name.<EditText>findViewById(R.id.et_inputname).setText("Hall camera");
        name.findViewById(R.id.btn_next).performClick();

        CameraMainActivity camera = SignInTest.build(CameraMainActivity.class, SignInTest.next(CameraMainActivity.class));
        assertEquals("Hall camera", ((TextView) camera.findViewById(R.id.tv_monitor_name)).getText().toString());
        assertTrue(HomeDevices.friends(SignInTest.TENANT).toString().contains("\"friend\":\"" + CameraDevice.UUID + "\""));
        ShadowSettings.setCanDrawOverlays(true);
        camera.findViewById(R.id.iv_popup).performClick();
        assertTrue(IpCameraMonitorWindow.getIntstance().isShowing());
    }
}
