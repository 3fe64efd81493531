package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.zigbee.ui.main.GestureLockActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.fragment.NewHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Z1: the coordinator's home, opened from its tile on the main screen's home tab, shows its rooms; it is armed at once and disarmed with the gesture password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZigbeeHomeTest extends ZigbeeTest {

    @Test
    public void roomsThenArmAndDisarm() throws Exception {
        ZBHomePageActivity home = fromMainScreen();
        waitFor(home, "Kitchen");

        defendButton(home, R.id.bt_leave).performClick();
        waitUntil("armed away", () -> "out".equals(coordinator().optString("security_mode")));

        defendButton(home, R.id.bt_disarm).performClick();
        GestureLockActivity gesture = next(home);
        gesture.OnGestureFinish(GESTURE);
        Intent asked = gesture.getIntent();
        shadowOf(home).receiveResult(asked, shadowOf(gesture).getResultCode(), shadowOf(gesture).getResultIntent());
        waitUntil("disarmed", () -> "disarm".equals(coordinator().optString("security_mode")));
        assertEquals(Activity.RESULT_OK, shadowOf(gesture).getResultCode());
    }

    /**
     * The coordinator's home as the main screen opens it: the home tab lists the account's devices
     * (get_allfriend over the link; its tiles are read as the screen comes back), and the
     * coordinator's tile starts the link to it and its home.
     */
    private static ZBHomePageActivity fromMainScreen() throws Exception {
        link();
        MainActivity main = open(MainActivity.class);
        main.findViewById(at.gateway.aiyunjiayuan.R.id.rb_home).performClick();
        waitUntil("the account's devices", () -> !ATApplication.getMyEquipment().isEmpty());
        synchronized (DataUpPretreatment.class) {
            SCREENS.get(SCREENS.size() - 1).pause().resume();
        }
        ViewPager tiles = main.findViewById(at.gateway.aiyunjiayuan.R.id.viewpager);
        waitUntil("the coordinator's tile", () -> tiles.getChildCount() > 0);
        tiles.getChildAt(0).performClick();
        Intent link;
        do { // the services that the main screen started before
            link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!COORDINATOR.equals(link.getStringExtra("targetAccount")));
        synchronized (DataUpPretreatment.class) {
            Robolectric.buildService(SocketServer.class, link).create().startCommand(0, 2);
        }
        ZBHomePageActivity home = next(main);
        ((NewHomeFragment) home.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        return home;
    }

    /** A button of the defence popup that the mode icon opens. */
    private static android.view.View defendButton(ZBHomePageActivity home, int id) {
        home.findViewById(R.id.iv_mode).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(id);
    }
}
