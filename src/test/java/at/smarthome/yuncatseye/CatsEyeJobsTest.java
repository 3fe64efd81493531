/*
 * Adds a shared cat's-eye peephole by scanning its code and then follows its events. The flow goes
 * from the home tab's "+" through the scanner's result into the wait screen, and from the main
 * screen's tile into the peephole's own screen. The scanner is not run: the test feeds its results
 * back through the add screen's shadow, first a code without a share number and then a valid one.
 * Doorbell and call events are pushed through GeneralInterfaceEntity, and each must start the
 * expected screen. The sign-in is undone after each test.
 */
package at.smarthome.yuncatseye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.SignInTest;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.phone.ui.DanPingCategoryAddActivity;

import at.smarthome.base.zxing.android.CaptureActivity;
import at.smarthome.camera.CameraJobsTest;
import at.smarthome.yuncatseye.ui.configure.ConfigureCatsEyeWifiActivity;
import at.smarthome.yuncatseye.ui.configure.ConfigureWifiWaitActivity;
import at.smarthome.yuncatseye.ui.main.AlarmActivity;
import at.smarthome.yuncatseye.ui.main.ComingCallActivity;
import at.smarthome.yuncatseye.ui.main.YunCatsEyeMainActivity;
import at.smarthome.yuncatseye.utils.YunCatsEyeOutInterfaceUtils;

import com.drarolin.net.library.phone.inter.GeneralInterfaceEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The cloud cat's-eye peephole (code 800), against the cat's-eye cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatsEyeJobsTest {

    /** The home tab's "+", the peephole, its title bar's scan of a shared peephole's code; the home tab then shows it, opens it with its battery, its bell opens the ring screen, and its call, answered, opens it. */
    @Test
    public void addSharedPeepholeByItsCodeAndItRings() throws Exception {
        // Location permissions are granted before signing in, ahead of any screen that needs them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity home = CameraJobsTest.signedIn();
        // The peephole is added only after the cat's-eye login reports success.
        CameraJobsTest.await(YunCatsEyeOutInterfaceUtils::isIsLogin);
        home.findViewById(R.id.rb_home).performClick();
        // The "+" is only looked up once the home tab has created it.
        CameraJobsTest.await(() -> home.findViewById(R.id.iv_add) != null);
        home.findViewById(R.id.iv_add).performClick();
        DanPingCategoryAddActivity kinds = CameraJobsTest.next(DanPingCategoryAddActivity.class);
        // Row 7 of the device kinds opens the cat's-eye set-up.
        CameraJobsTest.row(kinds, R.id.rc_view, 7).performClick();
        ConfigureCatsEyeWifiActivity add = CameraJobsTest.next(ConfigureCatsEyeWifiActivity.class);
        add.findViewById(R.id.bt_right).performClick();
        // The started-for-result record holds the request's intent, which receiveResult needs to
        // route the scanned codes back to the add screen.
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        // The same start also appears in the application's list of started activities, which is
        // where the scanner's class is checked.
        assertEquals(CaptureActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // a code without a share number is refused: the waiting dialog says so and closes
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.CODED_CONTENT, "catseye://share?sn="));
        // The waiting dialog is taken right after the result is delivered, before it closes, so
        // its message can still be read.
        Dialog waiting = ShadowDialog.getLatestDialog();
        CameraJobsTest.await(() -> !waiting.isShowing());
        assertFalse(waiting.isShowing());
        assertEquals(add.getString(R.string.faild), ((TextView) waiting.findViewById(R.id.tv_message)).getText().toString());
        // the scanner (CaptureActivityTest) reads the peephole's share code
        shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.CODED_CONTENT, "catseye://share?sn=CE001"));
        ConfigureWifiWaitActivity wait = CameraJobsTest.next(ConfigureWifiWaitActivity.class);
        // The wait screen finishing marks the end of the adding.
        CameraJobsTest.await(wait::isFinishing);

        // back on the main screen, which reads the account's devices again as it comes back
        SignInTest.mainScreen.pause().resume();
        View tile = CameraJobsTest.homeTile(home, "smart_cat_eye");
        // The name sits two parents above the tile, in the row's layout, not in the tile itself.
        TextView name = ((View) tile.getParent().getParent()).findViewById(R.id.tv_name);
        // The name arrives after the device list is read again, so the test waits for it.
        CameraJobsTest.await(() -> "CE001".contentEquals(name.getText()));
        assertEquals("CE001", name.getText().toString());
        tile.performClick();
        YunCatsEyeMainActivity main = CameraJobsTest.next(YunCatsEyeMainActivity.class);
        TextView status = main.findViewById(R.id.tv_status);
        CameraJobsTest.await(() -> status.getText().toString().startsWith("Battery"));
        // The status is the battery_level string filled with 100.
        assertEquals(main.getString(R.string.battery_level, 100), status.getText().toString());

        // the ring tone plays as one second of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The event names the device as uid_CE001, and the ring screen receives that value as
        // devUid.
        GeneralInterfaceEntity.ringDoorbell("uid_CE001", "");
        AlarmActivity ring = CameraJobsTest.next(AlarmActivity.class);
        assertEquals("uid_CE001", ring.getIntent().getStringExtra("devUid"));

        GeneralInterfaceEntity.callApp("uid_CE001");
        // Answering through the intercom button leads back to the peephole's main screen.
        CameraJobsTest.next(ComingCallActivity.class).findViewById(R.id.iv_intercom).performClick();
        CameraJobsTest.next(YunCatsEyeMainActivity.class);
    }

    /**
     * Signs out through SignInTest's own teardown, so the next test starts signed out.
     */
    @After
    public void tearDown() throws Exception {
        new SignInTest().tearDown();
    }
}
