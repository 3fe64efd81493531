/*
 * Checks the coordinator's home: its rooms appear, the defence popup arms away, and disarming goes
 * through the gesture screen. It also checks that a room page the pager dropped and then rebuilt
 * still updates its device tiles. Results are read from the coordinator's state or from the texts
 * on screen. The gesture screen's result is handed back to the home by the test.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.zigbee.ui.main.GestureLockActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.fragment.DeviceCategoryFragment;
import at.smarthome.zigbee.ui.main.fragment.NewHomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ZigbeeCoordinator;

/** Z1: the coordinator's home, opened from its tile on the main screen's home tab, shows its rooms; it is armed at once and disarmed with the gesture password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZigbeeHomeTest extends ZigbeeTest {

    @Test
    public void roomsThenArmAndDisarm() throws Exception {
        ZBHomePageActivity home = home();
        waitFor(home, "Kitchen");

        // Arming away sends the mode at once with no password.
        defendButton(home, R.id.bt_leave).performClick();
        waitUntil("armed away", () -> "out".equals(coordinator().optString("security_mode")));

        defendButton(home, R.id.bt_disarm).performClick();
        GestureLockActivity gesture = next(home);
        gesture.OnGestureFinish(GESTURE);
        // The gesture screen's intent, result code and data are passed back to the home as Android
        // would on finish; the disarm is only checked after this.
        Intent asked = gesture.getIntent();
        shadowOf(home).receiveResult(asked, shadowOf(gesture).getResultCode(), shadowOf(gesture).getResultIntent());
        waitUntil("disarmed", () -> "disarm".equals(coordinator().optString("security_mode")));
        // A RESULT_OK code shows the gesture was accepted.
        assertEquals(Activity.RESULT_OK, shadowOf(gesture).getResultCode());
    }

    /** A room's page that the pager let go while a far room was shown, shown again, still follows its devices. */
    @Test
    public void roomShownAgainFollowsItsDevices() throws Exception {
        ZBHomePageActivity home = home();
        waitFor(home, "Kitchen");
        // The rooms fragment is the home's first fragment.
        NewHomeFragment rooms = (NewHomeFragment) home.getSupportFragmentManager().getFragments().get(0);
        ViewPager pages = rooms.getView().findViewById(R.id.viewPager);
        int living = 0;
        // Asks the adapter for each page's room until the living room's index is found.
        while (!"Living room".equals(((DeviceCategoryFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(living)).getRoom().getRoom_name())) {
            living++;
        }
        synchronized (DataUpPretreatment.class) {
            // Jumps to the far end from the living room: for example, with 6 pages and the living
            // room at 1, 1 < 3, so it goes to page 5. This moves far enough for the pager to drop
            // the living room's page. It runs under the lock because pages register their
            // listeners as they are built.
            pages.setCurrentItem(living < pages.getAdapter().getCount() / 2 ? pages.getAdapter().getCount() - 1 : 0, false);
        }
        // Lets the pager settle on the far page before returning.
        idle(300);
        synchronized (DataUpPretreatment.class) {
            pages.setCurrentItem(living, false);
        }
        // tile() gives null until the rebuilt page has its grid, hence the null check first.
        waitUntil("the fresh air shown on", () -> tile(rooms, "Fresh air") != null && texts(tile(rooms, "Fresh air")).contains("On"));

        // switched off at its own panel: the coordinator reports it
        for (int i = 0; i < coordinator().getJSONArray("devices").length(); i++) {
            JSONObject d = coordinator().getJSONArray("devices").getJSONObject(i);
            if ("Fresh air".equals(d.optString("device_name"))) {
                // The change is made in the coordinator's kept state and then reported for that
                // device's address, as if switched at its own panel.
                d.getJSONObject("dev_state").put("power", "off");
                ZigbeeCoordinator.trigger(COORDINATOR, d.getString("dev_mac_addr"));
            }
        }
        // Closed can only appear if the rebuilt page received the report.
        waitUntil("the fresh air shown closed", () -> texts(tile(rooms, "Fresh air")).contains("Closed"));
    }

    /** The tile of the device on its room's page. */
    private static View tile(NewHomeFragment rooms, String device) {
        // Pages without a view, such as those the pager has let go, are skipped. The first grid
        // child whose texts contain the name is returned, or null if none does.
        for (Fragment page : rooms.getChildFragmentManager().getFragments()) {
            if (page.getView() != null) {
                ViewGroup grid = page.getView().findViewById(R.id.devicecategory_fullyListview);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if (texts(grid.getChildAt(i)).contains(device)) {
                        return grid.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    /** A button of the defence popup that the mode icon opens. */
    private static android.view.View defendButton(ZBHomePageActivity home, int id) {
        // The mode icon is tapped on every call, so the latest popup window is the one this tap
        // opened.
        home.findViewById(R.id.iv_mode).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(id);
    }
}
