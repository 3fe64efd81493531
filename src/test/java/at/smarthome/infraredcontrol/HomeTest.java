package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.communication.SocketServer;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.WelcomeActivity;
import at.smarthome.infraredcontrol.views.EditDevicesItem;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.fragment.NewHomeFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.CloudServer;
import stubs.server.HomeDevices;

/**
 * What the IR, air box and device control tests share: the account signed in on Wi-Fi (its
 * settings saved and the app's services started, as the sign-in screen does), the cloud
 * and its home devices (stubs/server) running, the main screen with a tile for each device of the
 * account, the screens that the tiles and the coordinator's device cells open, and helpers to wait
 * on the main looper and read a screen.
 */
public abstract class HomeTest {
    static MainActivity main;
    static final String ACCOUNT = "13800000001";
    static final String COORDINATOR = "00124B0001A2B3C4";
    static final String IR_HUB = "5CCF7F0A1B2C";
    static final String AIR_BOX = "AQMS00A1B2C3";
    static final String UNIT = "c_1001_s1u1r0101_i";

    @Before
    public void signIn() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.setUserAccount(ACCOUNT);
        app.setUserPassword("abc12345");
        ((ATApplication) app).initBusiness();
        CloudServer.start();
        HomeDevices.reset();
        // the devices that an earlier test left in the app's database go, as on a new phone
        ATApplication.clearFriends();
    }

    /** Signed in before, the app starts on the main screen; its home tab shows a tile for each device of the account. */
    static ViewPager homeTab() throws Exception {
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

    /** The screen that the tile of the account's device so named opens from the main screen. */
    static <T extends Activity> T fromTile(String name) throws Exception {
        tile(homeTab(), name).performClick();
        link(main);
        return open(next(main));
    }

    /** The coordinator's home, opened from its tile, its rooms asked for again once it listens. */
    static ZBHomePageActivity coordinatorHome() throws Exception {
        ZBHomePageActivity home = fromTile("Home coordinator");
        ((NewHomeFragment) home.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        return home;
    }

    /** The control screen that the cell of the coordinator's device so named opens on its home. */
    static <T extends Activity> T fromCell(String device) throws Exception {
        ZBHomePageActivity home = coordinatorHome();
        assertTrue(waitUntil(() -> cell(home.getWindow().getDecorView(), device) != null));
        cell(home.getWindow().getDecorView(), device).performClick();
        return open(next(home));
    }

    /**
     * The control screen that the cell of the device so named opens, tapped on its room's page of
     * a home (the coordinator's or the indoor unit's): the pages swiped to it as a finger swipes them.
     */
    static <T extends Activity> T fromRoom(Activity home, String device) throws Exception {
        View pages = home.findViewById(at.smarthome.zigbee.R.id.viewPager);
        // once the home shows its devices, and its page has settled (the scroll that each drawn frame runs)
        assertTrue(waitUntil(() -> {
            pages.computeScroll();
            return showsCell(home.getWindow().getDecorView());
        }));
        for (int i = 0; i < 20 && !visible(cell(home.getWindow().getDecorView(), device)); i++) {
            EditDevicesItem seen = cell(home.getWindow().getDecorView(), device);
            int[] at = new int[2];
            if (seen != null) {
                seen.getLocationInWindow(at);
            }
            swipe(pages, seen != null && at[0] < 0 ? pages.getWidth() * 0.6f : -pages.getWidth() * 0.6f);
        }
        // a tap while the home lays its cells out again (its devices' answers) is lost: tapped again, as a finger would
        Intent started = null;
        for (int i = 0; i < 5 && started == null; i++) {
            tap(cell(home.getWindow().getDecorView(), device));
            for (int t = 0; t < 30 && (started = shadowOf(home).getNextStartedActivity()) == null; t++) {
                idle(100);
            }
        }
        assertTrue(device + " opens no screen", started != null);
        return open(started);
    }

    /** Whether the view is shown with a size, its centre inside its visible part of the window. */
    static boolean visible(View view) {
        int[] at = new int[2];
        Rect seen = new Rect();
        if (view == null) {
            return false;
        }
        view.getLocationInWindow(at);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
                && seen.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /**
     * Taps the view as a finger does: scrolled to as a finger scrolls its screen, once it is
     * visible, a touch at its centre that its window hands to the view there.
     */
    static void tap(View view) throws Exception {
        assertTrue(view + " not visible", waitUntil(() -> {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            return visible(view);
        }));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /**
     * Swipes the view sideways by dx as a finger does in its window, from its centre, then lets it
     * settle (the scroll that each drawn frame runs).
     */
    public static void swipe(View view, float dx) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 30 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 330, MotionEvent.ACTION_UP, x + dx, y, 0));
        for (int i = 0; i < 40; i++) {
            idle(20);
            view.computeScroll();
        }
    }

    /** Whether the view is, or holds, a device cell that is visible. */
    static boolean showsCell(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsCell(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return view instanceof EditDevicesItem && visible(view);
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
    static void link(Activity screen) {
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

    /** The state that the coordinator, else the indoor unit, keeps of its device so named. */
    static JSONObject kept(String name) {
        try {
            for (String home : new String[] {COORDINATOR, UNIT}) {
                JSONArray devices = HomeDevices.data().getJSONObject("coordinators").getJSONObject(home).getJSONArray("devices");
                for (int i = 0; i < devices.length(); i++) {
                    if (devices.getJSONObject(i).getString("device_name").equals(name)) {
                        return devices.getJSONObject(i).getJSONObject("dev_state");
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError(name);
    }

    /** Runs the main looper for a while, letting answers of the stand-ins arrive. */
    static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits up to 30 s until the screen shows the text. */
    static void waitFor(Activity activity, String text) throws Exception {
        if (!waitUntil(() -> texts(activity).contains(text))) {
            throw new AssertionError("no \"" + text + "\" in " + texts(activity));
        }
    }

    /** Runs the main looper until the condition holds, for up to 30 s; whether it holds. */
    static boolean waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
        return condition.getAsBoolean();
    }

    /** The next activity that the screen starts, waiting for it up to 30 s. */
    static Intent next(Activity activity) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 300 && next == null; i++) {
            idle(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Builds the activity an intent starts, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }
}
