package at.smarthome.zigbee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.SceneList;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.fragment.NewHomeFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.CloudServer;
import stubs.server.HomeDevices;
import stubs.server.ZigbeeCoordinator;

/**
 * What the coordinator's jobs share: the resident signed in on the home Wi-Fi, the cloud and the
 * home devices (stubs/server) running, the coordinator chosen as its home-tab tile chooses it
 * (ChoiseBigDevicesFragment1: the current device, the link to it and its home), and helpers that
 * run the main looper while the stand-ins answer.
 */
public abstract class ZigbeeTest {
    static final String ACCOUNT = "13800000001";
    static final String COORDINATOR = "00124B0001A2B3C4";
    /** The coordinator's gesture password (dots 1-4-7-8-9, an L). */
    static final String GESTURE = "14789";
    static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    @Before
    public void openCoordinator() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        BaseApplication app = BaseApplication.getInstance();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // signed in, as the login screen leaves the app: the account kept, the app's services set up
        app.setUserAccount(ACCOUNT);
        app.setUserPassword("abc12345");
        ATApplication.setAccount(ACCOUNT);
        ATApplication.setPassword("abc12345");
        ((ATApplication) app).initBusiness();
        CloudServer.start();
        HomeDevices.reset();
        // the phone's media player: starting one with no clip reports an error
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        FriendInfo coordinator = new FriendInfo();
        coordinator.friend = COORDINATOR;
        coordinator.type = "coordin_zigbee";
        coordinator.friend_name = "Home coordinator";
        ATApplication.setNowDevices(coordinator);
        // what the app had of the coordinator and the account's devices goes, as in a new start of the app
        ATApplication.clearFriends();
        ATApplication.setRoomList(null);
        ATApplication.setDeviceList(new ArrayList<>());
        ATApplication.setSceneList(new SceneList());
    }

    /**
     * Starts the link to the coordinator (SocketServer signs in to the cloud, then asks the
     * coordinator for its rooms, devices and scenes) and waits until it is up.
     */
    static void link() throws Exception {
        boolean[] up = new boolean[1];
        synchronized (DataUpPretreatment.class) {
            DataUpPretreatment.setDataUPAndCallBack(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    up[0] |= msg.obj != null && msg.obj.toString().contains("\"remote\":true");
                }
            });
            BaseApplication app = BaseApplication.getInstance();
            Robolectric.buildService(SocketServer.class, new Intent(app, SocketServer.class)
                    .putExtra("targetAccount", COORDINATOR).putExtra("targetType", "coordin_zigbee")).create().startCommand(0, 1);
        }
        waitUntil("the link to the coordinator", () -> up[0]);
    }

    /**
     * The coordinator's home as the main screen opens it: the home tab lists the account's devices
     * (get_allfriend over the link; its tiles are read as the screen comes back), and the
     * coordinator's tile starts the link to it and its home. Robolectric takes longer to build the
     * screen than the coordinator takes to answer its first queries, so the answers can come before
     * its room pages listen; a pull to refresh asks again, until the devices have come.
     */
    static ZBHomePageActivity home() throws Exception {
        MainActivity main = mainScreen();
        ViewPager tiles = main.findViewById(at.gateway.aiyunjiayuan.R.id.viewpager);
        waitUntil("the coordinator's tile", () -> tiles.getChildCount() > 0);
        int page = 0;
        while (!COORDINATOR.equals(ATApplication.getMyEquipment().get(page).getFriend())) {
            page++;
        }
        tiles.setCurrentItem(page, false);
        idle(300);
        for (int c = 0; c < tiles.getChildCount(); c++) { // the page shown
            if (tiles.getChildAt(c).getLeft() == tiles.getScrollX()) {
                tiles.getChildAt(c).performClick();
            }
        }
        Intent link;
        do { // the services that the main screen started before
            link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!COORDINATOR.equals(link.getStringExtra("targetAccount")));
        synchronized (DataUpPretreatment.class) {
            Robolectric.buildService(SocketServer.class, link).create().startCommand(0, 2);
        }
        ZBHomePageActivity home = next(main);
        NewHomeFragment rooms = (NewHomeFragment) home.getSupportFragmentManager().getFragments().get(0);
        // pulled again while the coordinator's devices have not come: a query sent while the link signs in again is dropped
        for (int i = 0; i == 0 || BaseApplication.getDeviceList().isEmpty(); i++) {
            if (i == 300) {
                throw new AssertionError("waited for the coordinator's devices");
            }
            if (i % 50 == 0) {
                rooms.onRefresh();
            }
            idle(100);
        }
        return home;
    }

    /** The main screen on its home tab, once it has listed the account's devices. */
    static MainActivity mainScreen() throws Exception {
        link();
        MainActivity main = open(MainActivity.class);
        main.findViewById(at.gateway.aiyunjiayuan.R.id.rb_home).performClick();
        waitUntil("the account's devices", () -> !ATApplication.getMyEquipment().isEmpty());
        synchronized (DataUpPretreatment.class) {
            SCREENS.get(SCREENS.size() - 1).pause().resume();
        }
        return main;
    }

    @After
    public void closeCoordinator() {
        // the screens close, as when the app is left, so that none still listens in the next test
        for (ActivityController<?> screen : SCREENS) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        SCREENS.clear();
        CloudServer.stop();
    }

    /** The coordinator's state as the stand-in keeps it. */
    static JSONObject coordinator() {
        try {
            return ZigbeeCoordinator.state(COORDINATOR);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The devices bound to the account at the cloud, as get_allfriend lists them. */
    static String boundDevices() {
        try {
            return HomeDevices.friends(ACCOUNT).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The values of a key in a list the coordinator keeps (its rooms, scenes ...), in their order. */
    static List<String> names(String list, String key) {
        List<String> names = new ArrayList<>();
        JSONArray array = coordinator().optJSONArray(list);
        for (int i = 0; array != null && i < array.length(); i++) {
            names.add(array.optJSONObject(i).optString(key));
        }
        return names;
    }

    /**
     * Runs the main looper for a while, letting the stand-ins' answers arrive. Screens register
     * their listeners with no lock (DataUpPretreatment.setDataUPAndCallBack) while the link's
     * thread hands answers on to them holding DataUpPretreatment's; an overlap throws and drops the
     * link, so the looper runs holding that lock, and answers come in between.
     */
    static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            synchronized (DataUpPretreatment.class) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
    }

    /** Runs the main looper until the condition holds, for up to 30 s; fails when it does not. */
    static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 300) {
                throw new AssertionError("waited for " + what);
            }
            idle(100);
        }
    }

    /** Taps the view as a finger does: once it is shown, with a size, its centre inside its visible part of the window. */
    static void tap(View view) throws Exception {
        shown(view);
        view.performClick();
    }

    /** A finger's tap at the view's centre, once it is shown there, that its window hands to the view under it (a list's row). */
    static void touch(View view) throws Exception {
        shown(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void shown(View view) throws Exception {
        waitUntil(view + " shown with a size, its centre visible", () -> {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect shown = new Rect();
            return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown)
                    && shown.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        });
    }

    /** Waits until the screen shows the text. */
    static void waitFor(Activity activity, String text) throws Exception {
        try {
            waitUntil("\"" + text + "\"", () -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + activity.getClass().getSimpleName() + ", which shows " + texts(activity));
        }
    }

    /** The next activity that the screen starts (waiting for it), built as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil("a screen started by " + activity.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return (T) open(next[0]);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        SCREENS.add(screen);
        synchronized (DataUpPretreatment.class) {
            return screen.setup().get();
        }
    }

    static <T extends Activity> T open(Class<T> screen) throws Exception {
        return open(new Intent(BaseApplication.getInstance(), screen));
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
