package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.communication.SocketServer;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.WelcomeActivity;
import at.smarthome.airbox.ui.main.AirBoxMainActivity;
import at.smarthome.infrared.ui.main.InfraredMainActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSteamOvenActivity;
import at.smarthome.infraredcontrol.views.EditDevicesItem;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.fragment.NewHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A1, R1, C1 from the start: the main screen's home tab lists the account's devices; the air box, IR hub and coordinator tiles open their screens, and a device's cell its control screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends HomeTest {

    MainActivity main;

    /** Signed in before, the app starts on the main screen; its home tab shows a tile for each device of the account. */
    ViewPager homeTab() throws Exception {
        ATApplication.setAccount(ACCOUNT);
        ATApplication.setPassword("abc12345");
        // a resident of the village chosen at sign-in: the main screen opens on the property tab
        at.gateway.aiyunjiayuan.utils.SPUtils.put(BaseApplication.getInstance(), "isTenement", true);
        main = open(next(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));
        link(main);
        assertTrue(waitUntil(() -> ATApplication.getMyEquipment().size() == 4));
        main.findViewById(R.id.rb_home).performClick();
        idle(500);
        ViewPager tiles = main.findViewById(R.id.viewpager);
        assertTrue(waitUntil(() -> tiles.getAdapter().getCount() == 4));
        idle(1000);
        return tiles;
    }

    @Test
    public void homeTabTilesOpenTheAirBoxAndTheIrHub() throws Exception {
        ViewPager tiles = homeTab();

        tile(tiles, "Air box").performClick();
        link(main);
        Intent airBox = next(main);
        assertEquals(AirBoxMainActivity.class.getName(), airBox.getComponent().getClassName());
        AirBoxMainActivity readings = open(airBox);
        waitFor(readings, "28");
        assertEquals("A little hot", ((TextView) readings.findViewById(R.id.tv_temprature_desc)).getText().toString());

        tile(tiles, "IR hub").performClick();
        link(main);
        Intent irHub = next(main);
        assertEquals(InfraredMainActivity.class.getName(), irHub.getComponent().getClassName());
        waitFor(open(irHub), "Bedroom TV");
    }

    @Test
    public void coordinatorTileThenADeviceCell() throws Exception {
        ViewPager tiles = homeTab();
        tile(tiles, "Home coordinator").performClick();
        link(main);
        ZBHomePageActivity home = open(next(main));
        ((NewHomeFragment) home.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        assertTrue(waitUntil(() -> cell(home.getWindow().getDecorView(), "Steam oven") != null));
        cell(home.getWindow().getDecorView(), "Steam oven").performClick();
        ControlSteamOvenActivity oven = open(next(home));
        waitFor(oven, "Closed");
        oven.findViewById(R.id.iv_switch).performClick();
        waitFor(oven, "On");
    }

    /** The device cell that shows the name, or null. */
    static EditDevicesItem cell(View view, String name) {
        if (view instanceof EditDevicesItem && view.isShown() && String.valueOf(texts(view)).contains(name)) {
            return (EditDevicesItem) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditDevicesItem found = cell(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the links to the cloud and to a device that the screen started, as Android would. */
    static void link(android.app.Activity screen) {
        for (Intent started; (started = shadowOf(screen).getNextStartedService()) != null; ) {
            if (SocketServer.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(SocketServer.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** The tile of the device so named (the pages follow the account's devices), swiped to the middle. */
    static View tile(ViewPager tiles, String name) throws Exception {
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (name.equals(ATApplication.getMyEquipment().get(i).getFriend_name())) {
                tiles.setCurrentItem(i, false);
                idle(300);
                View shown = tiles.getChildAt(0);
                for (int c = 0; c < tiles.getChildCount(); c++) {
                    if (Math.abs(tiles.getChildAt(c).getLeft() - tiles.getScrollX()) < Math.abs(shown.getLeft() - tiles.getScrollX())) {
                        shown = tiles.getChildAt(c);
                    }
                }
                return shown;
            }
        }
        throw new AssertionError(name);
    }
}
