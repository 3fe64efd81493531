package at.gateway.aiyunjiayuan.jd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.fragment.JDMyHomeFragment;

import com.jd.smartcloudmobilesdk.activate.ActivateManager;
import com.jd.smartcloudmobilesdk.activate.BindCallback;
import com.jd.smartcloudmobilesdk.activate.BindResult;
import com.jd.smartcloudmobilesdk.authorize.AuthorizeManager;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.jdcloud.JdCloud;

/**
 * The JD tests' steps: the stand-in cloud, a signed-in account, a bound device, the JD home, the
 * screens opened for a result and their results handed back, waiting for answers.
 */
class Jd {
    private static final Map<Activity, Intent> openedBy = new HashMap<>();
    private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /**
     * Starts the stand-in cloud, sets the app up as once an account is signed in, and signs a JD
     * account in, as the app's sign-in page would.
     */
    static void signIn() throws Exception {
        JdCloud.start();
        ((ATApplication) RuntimeEnvironment.getApplication()).initBusiness();
        AuthorizeManager.getInstance().registerAccessToken(JdCloud.signIn());
    }

    /** Binds the device a LAN scan found (mac, product) through the SDK; its product is put in the catalogue. */
    static String bind(String mac, JSONObject product) throws Exception {
        JdCloud.products.put(product.getString("product_uuid"), product);
        WiFiScanDevice scanned = new WiFiScanDevice();
        scanned.mac = mac;
        scanned.productuuid = product.getString("product_uuid");
        BindResult[] bound = new BindResult[1];
        new ActivateManager().activateBindDevice(scanned, new BindCallback() {
            public void onSuccess(WiFiScanDevice device, BindResult result) { bound[0] = result; }
            public void onError(WiFiScanDevice device, String error) { }
            public void onFailure(WiFiScanDevice device, String response) { }
        });
        await(() -> bound[0] != null);
        return bound[0].getFeedId();
    }

    /** The JD home (JDMyHomeFragment, which nothing in the app shows) in a screen of its own. */
    static ActivityController<FragmentActivity> home() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JDMyHomeFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** The screen that from started last, built from a copy of its intent, as Android hands one over. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(intent.getComponent().getClassName() + " opened, not " + screen.getName());
        }
        ActivityController<T> opened = Robolectric.buildActivity(screen, new Intent(intent)).setup();
        openedBy.put(opened.get(), intent);
        screens.put(opened.get(), opened);
        return opened.get();
    }

    /** Back on a screen that opened another, once that one has closed. */
    static void backOn(Activity screen) {
        screens.get(screen).pause().resume();
    }

    /** Hands each screen's result to the screen that opened it for one, from the last to the first. */
    static void back(Activity... screens) {
        for (int i = screens.length - 1; i > 0; i--) {
            shadowOf(screens[i - 1]).receiveResult(openedBy.get(screens[i]), shadowOf(screens[i]).getResultCode(), shadowOf(screens[i]).getResultIntent());
        }
    }

    /** A finger's tap: only on a view that shows, with a width and a height, and its centre in its visible part of the window. */
    static void tap(View view) {
        Rect visible = new Rect();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        boolean seen = view.getGlobalVisibleRect(visible);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                || !seen || !visible.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2)) {
            throw new AssertionError("a finger can't tap " + view + ": shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1] + ", visible " + visible);
        }
        view.performClick();
    }

    /** A finger's drag across the view from its centre by dx, dy, and the scroll it starts let run out. */
    static void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 30 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 330, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    /** Swipes a row of a swipe list leftwards as a finger does and taps the item of its menu with that text. */
    static void swipeMenu(View row, String item) {
        drag(row, -row.getWidth() * 0.4f, 0);
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        tap((View) found.get(0).getParent());
    }

    /** The view of a row that takes its clicks (a swipe row wraps it). */
    static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found.hasOnClickListeners()) {
                return found;
            }
        }
        return view;
    }

    static String call(Consumer<ResponseCallback> request) throws InterruptedException {
        String[] answer = new String[1];
        request.accept(new ResponseCallback() {
            public void onSuccess(String response) { answer[0] = response; }
            public void onFailure(String response) { answer[0] = "failure " + response; }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** Runs the main looper until done, or 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
