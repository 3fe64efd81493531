package at.smarthome.shineiji;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.CloudServer;
import stubs.server.HomeDevices;

/** What the indoor unit's tests share: a signed-in account on Wi-Fi, and waiting on the app's threads. */
final class ShineijiTesting {
    static final String ACCOUNT = "13800000001";
    /** The main screen that homeTab started. */
    static ActivityController<MainActivity> mainScreen;

    /** Ends the main screen that homeTab started, as Android does, so that it answers in no later test (the test's end). */
    static void closeMainScreen() {
        if (mainScreen != null && !mainScreen.get().isDestroyed()) {
            mainScreen.pause().stop().destroy();
        }
        mainScreen = null;
    }

    private ShineijiTesting() {
    }

    static void signedIn() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.getInstance().setUserAccount(ACCOUNT);
        BaseApplication.getInstance().setUserPassword("abc12345");
        // as the sign-in screen does once the cloud accepts the account
        ((ATApplication) app).initBusiness();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The account signed in to the stand-in cloud, and its indoor unit (stubs/server/indoor_unit.json,
     * as seeded) among the account's devices as the main screen keeps them, chosen as the device
     * chooser does: the current device, and the link's target.
     */
    static FriendInfo unitChosen() throws Exception {
        return chosen("c_1001_s1u1r0101_i", "gateway", "Indoor unit");
    }

    /** As unitChosen, for another device of the account. */
    static FriendInfo chosen(String account, String type, String name) throws Exception {
        CloudServer.start();
        HomeDevices.reset();
        signedIn();
        FriendInfo device = new FriendInfo();
        device.friend = account;
        device.type = type;
        device.friend_name = name;
        BaseApplication.getInstance().addDeviceFriend(device);
        BaseApplication.getInstance().setNowDeviceFriend(device);
        linked(new Intent(RuntimeEnvironment.getApplication(), SocketServer.class)
                .putExtra("targetAccount", device.friend).putExtra("targetType", device.type));
        return device;
    }

    /** The main screen signed in, on its home tab (the device chooser) once the cloud has listed the account's devices. */
    static MainActivity homeTab() throws Exception {
        CloudServer.start();
        HomeDevices.reset();
        signedIn();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(() -> !ATApplication.getMyEquipment().isEmpty());
        // the chooser reads the devices when the screen comes back
        mainScreen.pause().resume();
        mainScreen.get().findViewById(R.id.rb_home).performClick();
        return mainScreen.get();
    }

    /**
     * The indoor unit's home, opened as a user opens it: the unit's tile on the main screen's home
     * tab, the link to the unit that the tile started, then the screen the tile started, once its
     * home tab has shown the unit's rooms, devices and scenes (forms and dialogs read them once as
     * they open).
     */
    static SNHomePageActivity unitHome() throws Exception {
        SNHomePageActivity home = deviceHome(homeTab(), "gateway");
        SwipeRefreshLayout loading = home.findViewById(R.id.activity_main_swipe_refresh_layout);
        runUntil(() -> !loading.isRefreshing(), () -> "the unit's home still loading");
        return home;
    }

    /** The home of the main screen's first device of this type, opened from its tile. */
    static SNHomePageActivity deviceHome(MainActivity main, String type) throws Exception {
        int[] tile = {-1};
        runUntil(() -> {
            List<FriendInfo> tiles = ATApplication.getMyEquipment();
            for (int i = 0; tile[0] < 0 && i < tiles.size(); i++) {
                tile[0] = type.equals(tiles.get(i).type) ? i : -1;
            }
            return tile[0] >= 0 && main.findViewById(R.id.viewpager) != null;
        });
        // swiped to the tile, which is then the page in view
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(tile[0], false);
        View[] shown = new View[1];
        runUntil(() -> {
            for (int i = 0; shown[0] == null && i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                shown[0] = page.getWidth() > 0 && page.getLeft() == pager.getScrollX() ? page : null;
            }
            return shown[0] != null;
        });
        shown[0].performClick();
        Intent open = nextActivity(SNHomePageActivity.class);
        String account = ATApplication.getMyEquipment().get(tile[0]).friend;
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (account.equals(s.getStringExtra("targetAccount"))) {
                linked(s);
                return Robolectric.buildActivity(SNHomePageActivity.class, open).setup().get();
            }
        }
        throw new AssertionError("no link to " + account);
    }

    /** Starts the link to a device (SocketServer, with the intent the app starts it with) and waits until the device answers. */
    static void linked(Intent link) throws Exception {
        Robolectric.buildService(SocketServer.class, link).create().startCommand(0, 1);
        answers();
    }

    /**
     * Waits, as a screen that asks the device once needs, until the link is up and the device
     * answers through it: asks its protocol version again while no answer comes (a command sent
     * while the cloud link is down is dropped).
     */
    static void answers() throws Exception {
        boolean[] answered = new boolean[1];
        Handler watch = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answered[0] |= msg.obj instanceof JSONObject && "get_protocol_version".equals(((JSONObject) msg.obj).optString("msg_type"));
            }
        };
        DataUpPretreatment.setDataUPAndCallBack(watch);
        int[] tick = new int[1];
        try {
            runUntil(() -> {
                if (tick[0]++ % 25 == 0) {
                    DataSendToServer.sendToZigbeeCoordin();
                }
                return answered[0];
            }, () -> "no answer from " + SocketServer.getTargetAccount() + " to " + tick[0] / 25 + " asks");
        } finally {
            DataUpPretreatment.removeDataUPAndCallBack(watch);
        }
    }

    /** Runs the main looper (the app's threads run beside it) until the condition holds. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        runUntil(condition, () -> "not yet");
    }

    /**
     * Runs the main looper until the condition holds, for at most 60 s of this machine's time (a
     * loaded machine runs the app's threads slowly); else fails with what was seen last.
     */
    static void runUntil(BooleanSupplier condition, Supplier<?> seen) throws InterruptedException {
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60); System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out; last seen: " + seen.get());
    }

    /** The next activity the app starts, which must be of this class. */
    static Intent nextActivity(Class<?> activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!activity.getName().equals(next[0].getComponent().getClassName())) {
            fail("started " + next[0].getComponent().getClassName());
        }
        return next[0];
    }

    /**
     * Taps the view as a finger does: once it is shown, with a size, scrolled to as a finger scrolls
     * its screen, and its centre lies in its visible part of the window, a touch there that the
     * window hands to the view under it.
     */
    static void tap(View view) throws InterruptedException {
        Rect seen = new Rect();
        int[] at = new int[2];
        runUntil(() -> {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            view.getLocationInWindow(at);
            return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
                    && seen.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        }, () -> view + " not shown with its centre in its visible part " + seen);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
