/*
 * Drives the air box screens under Robolectric from the main screen's tile and the home tab's add
 * button, using the HomeTest helpers. Each step taps a view, then `next` and `open` build the
 * activity that screen started, so each screen comes from the one before it. `idle` and
 * `waitUntil` run the main looper while the server answers. Every test checks what the screen
 * shows, and two also check what `HomeDevices` then keeps for the account.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import at.smarthome.airbox.ui.main.AirBoxMainActivity;
import at.smarthome.airbox.ui.main.AirBoxSettingActivity;
import at.smarthome.airbox.ui.main.UpdateFirmwareActivity;
import at.smarthome.airbox.ui.netconfig.AirBoxConfigStepFragment4;
import at.smarthome.airbox.ui.netconfig.AirBoxWifiConfigActivity;
import at.smarthome.airbox.ui.netconfig.AirboxConfigStepFragment3;
import at.smarthome.airbox.ui.netconfig.NameAirboxActivity;
import at.smarthome.base.BaseApplication;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import stubs.server.HomeDevices;

/**
 * A1-A3: the air box's readings (opened from its tile on the main screen through the app's module
 * bridge), its Wi-Fi set-up (from the home tab's add button) and its firmware update from its
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AirBoxTest extends HomeTest {

    @Test
    public void readingsFromItsTile() throws Exception {
        // `fromTile` goes through `homeTab`, so it relies on the `@Before` sign-in having started
        // `CloudServer` and reset `HomeDevices`.
        AirBoxMainActivity screen = fromTile("Air box");
        // Waiting for the temperature first means the readings have reached the screen before the
        // description labels are asserted.
        waitFor(screen, "28");
        assertEquals("A little hot", ((TextView) screen.findViewById(R.id.tv_temprature_desc)).getText().toString());
        assertEquals("A little dry", ((TextView) screen.findViewById(R.id.tv_humidity_desc)).getText().toString());
        assertEquals("Excellent", ((TextView) screen.findViewById(R.id.tv_hcho)).getText().toString());
    }

    @Test
    public void setUpThroughTheBoxesOwnNetwork() throws Exception {
        // the home tab's add button, the air box among the kinds of device, then its set-up from the search screen
        homeTab();
        main.findViewById(R.id.iv_add).performClick();
        Activity kinds = open(next(main));
        RecyclerView kindsList = kinds.findViewById(R.id.rc_view);
        // The list fills later; child 2 is tapped, so at least three children must exist or
        // `getChildAt(2)` returns null.
        assertTrue(waitUntil(() -> kindsList.getChildCount() > 2));
        kindsList.getChildAt(2).performClick();
        Activity search = open(next(kinds));
        search.findViewById(R.id.bt_right).performClick();
        AirBoxWifiConfigActivity setUp = open(next(search));
        ((TextView) setUp.findViewById(R.id.tv_wifi)).setText("Home");
        // With "Home" as the network name, next shows step fragment 4; back returns to the form so
        // another name can be tried.
        setUp.findViewById(R.id.wificonfig_btn_next).performClick();
        idle(200);
        assertTrue(visible(setUp) instanceof AirBoxConfigStepFragment4);
        setUp.findViewById(R.id.bt_back).performClick();
        idle(200);
        ((TextView) setUp.findViewById(R.id.tv_wifi)).setText("@AT_AQMS_01");
        // With this name, next shows step fragment 3 instead, whose network list and password the
        // rest of the test fills in.
        setUp.findViewById(R.id.wificonfig_btn_next).performClick();
        idle(200);
        AirboxConfigStepFragment3 step3 = (AirboxConfigStepFragment3) visible(setUp);

        WifiManager wifi = setUp.getApplicationContext().getSystemService(WifiManager.class);
        // One scan result named "Home" is placed in the shadow `WifiManager`, and the broadcast
        // makes the screen reread the scans. The dialog's list then holds that network as item 0.
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412)));
        setUp.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle(200);
        setUp.findViewById(R.id.rl_wifi).performClick();
        ListView networks = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        shadowOf(networks).performItemClick(0);
        ((EditText) setUp.findViewById(R.id.tv_password)).setText("home-password");
        setUp.findViewById(R.id.wificonfig_btn_next).performClick();
        Intent name = null;
        // Polls step 3's activity for up to 300 × 100 ms, 30 s. It also skips an intent with no
        // component, since `open` needs its class name.
        for (int i = 0; i < 300 && (name == null || name.getComponent() == null); i++) {
            idle(100);
            name = shadowOf(step3.getActivity()).getNextStartedActivity();
        }
        NameAirboxActivity naming = open(name);
        naming.findViewById(R.id.button).performClick();
        // The new box must show up both in the app's friend list and in what `HomeDevices` keeps
        // for the account.
        assertTrue(waitUntil(() -> BaseApplication.getInstance().getDevicesFriend().toString().contains("AQMS00D4E5F6")));
        assertTrue(HomeDevices.friends(ACCOUNT).toString().contains("AQMS00D4E5F6"));
    }

    /**
     * Returns the fragment now in the container, which tells which set-up step the screen shows.
     */
    static Fragment visible(AirBoxWifiConfigActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** From the box's settings: the newer firmware fetched, handed to the box, which then runs the newest one. */
    @Test
    public void firmwareUpdate() throws Exception {
        AirBoxMainActivity readings = fromTile("Air box");
        readings.findViewById(R.id.bt_right).performClick();
        AirBoxSettingActivity settings = open(next(readings));
        settings.findViewById(R.id.rl_airbox_settings_update).performClick();
        UpdateFirmwareActivity screen = open(next(settings));
        // The formatted latest-version text confirms that 1.0.3 was found before download is
        // tapped.
        waitFor(screen, screen.getString(R.string.latest_version, "1.0.3"));
        screen.findViewById(R.id.btn_download).performClick();
        // Update is tapped only once the download has enabled it.
        assertTrue(waitUntil(() -> screen.findViewById(R.id.btn_update).isEnabled()));
        screen.findViewById(R.id.btn_update).performClick();
        assertTrue(waitUntil(() -> screen.getString(R.string.airbox_update_success).equals(ShadowToast.getTextOfLatestToast())));
        // The version kept for `AIR_BOX` shows the box received 1.0.3; the screen should then
        // report it as the latest.
        assertEquals("1.0.3", HomeDevices.data().getJSONObject("air_boxes").getJSONObject(AIR_BOX).getString("version"));
        waitFor(screen, "Already the latest version");
    }
}
