package at.gateway.aiyunjiayuan.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.LoginActivity;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.utils.SPUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.CloudServer;

/**
 * A resident or staff member signed in to the stand-in village server (village.example, village
 * 1001), as MyVillageActivity leaves the settings; helpers to start a screen and wait for replies.
 */
public class VillageSession extends ExternalResource {
    static final String RESIDENT = "13800000001";
    static final String STAFF = "13800000002";

    @Override
    protected void before() throws Exception {
        CloudServer.start();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        as(RESIDENT);
        // voice notes and videos play as one second of media
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Override
    protected void after() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        CloudServer.stop();
    }

    /** Signs in as the resident (user_type 101) or the property manager (201). */
    void as(String account) {
        boolean staff = STAFF.equals(account);
        ATApplication.setAccount(account);
        ATApplication.setVisitUrl("village.example");
        ATApplication.setVisiteId("1001");
        ATApplication.setPersonCode(staff ? "P1001900" : "P1001001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_type", staff ? "201" : "101");
    }

    /** Signs in on the login screen and picks the first village, as the app does; the main screen on the tab given. */
    static MainActivity main(String account, int tab) throws InterruptedException {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.login_edt_number_phone)).setText(account);
        ((TextView) login.findViewById(R.id.login_edt_password)).setText("abc12345");
        ((CheckBox) login.findViewById(R.id.cb_service_agreement)).setChecked(true);
        tap(login.findViewById(R.id.login_btn_login));
        ExpandableListView villages = start(MyVillageActivity.class, next(MyVillageActivity.class, null)).findViewById(R.id.elv_village);
        waitFor(() -> villages.findViewById(R.id.rl_content) != null);
        tap(villages.findViewById(R.id.rl_content));
        MainActivity main = start(MainActivity.class, next(MainActivity.class, null));
        tap(main.findViewById(tab));
        return main;
    }

    /** The row of the screen's or its shown tab's grid (or list) whose label holds the text given, scrolled to, once the server's replies have filled it. */
    static View row(FragmentActivity screen, int list, int label, String text) throws InterruptedException {
        View[] found = new View[1];
        waitFor(() -> {
            List<View> shown = new ArrayList<>(Collections.singletonList(screen.getWindow().getDecorView()));
            for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
                shown.add(tab.isVisible() ? tab.getView() : null);
            }
            for (View view : shown) {
                RecyclerView rows = view == null ? null : view.findViewById(list);
                for (int i = 0; rows != null && found[0] == null && i < rows.getAdapter().getItemCount(); i++) {
                    rows.scrollToPosition(i);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
                    TextView name = row == null ? null : row.itemView.findViewById(label);
                    found[0] = name != null && name.getText().toString().contains(text) ? row.itemView : null;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the item until the app starts the screen given (a tab's grid waits for the village's roles); that screen. */
    static <T extends Activity> T open(View item, Class<T> screen) throws InterruptedException {
        return start(screen, next(screen, item));
    }

    /** The next screen of the class given that the app started, tapping the item (if any) meanwhile; others started are passed over. */
    static Intent next(Class<? extends Activity> screen, View item) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            if (item != null && found[0] == null) {
                tap(item);
            }
            for (Intent started; found[0] == null && (started = next()) != null; ) {
                found[0] = screen.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // screens that finished are gone by now, as on a device (they hear no more replies)
        screens.removeIf(started -> started.get().isFinishing() && started.pause().stop().destroy() != null);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Runs the main looper until the condition holds (replies come on the client's thread), drawing the screens' frames as a device does (a page slides in). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (ActivityController<?> screen : screens) {
                screen.get().getWindow().getDecorView().draw(new Canvas());
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A finger's tap, the screen scrolled to the view as a finger scrolls it: only on a view that a finger reaches. */
    static void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        if (!reachable(view)) {
            throw new AssertionError("a finger can't tap " + view + ": shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight());
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a finger reaches the view: shown, with a width and a height, its centre in its part of the window left visible. */
    static boolean reachable(View view) {
        Rect seen = new Rect();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
                && seen.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /** The content of the popup the app showed last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks the row of the list popup shown last and confirms it. */
    static void choose(int position) {
        View popup = popup();
        ((ListView) popup.findViewById(R.id.listView)).performItemClick(null, position, position);
        tap(popup.findViewById(R.id.btn_sure));
    }

    /**
     * Types a plate on the plate popups the app shows: the province from the province popup (the
     * keyboard's delete opens it while only a province is typed), then the keys and "send".
     */
    static void plate(String province, String keys) {
        if (popup().findViewById(R.id.img_delete) != null) {
            tap(popup().findViewById(R.id.img_delete));
        }
        ViewGroup provinces = popup().findViewById(R.id.flowlayout);
        for (int i = provinces.getChildCount() - 1; i >= 0; i--) {
            if (province.contentEquals(((TextView) provinces.getChildAt(i).findViewById(R.id.tv_time)).getText())) {
                tap(provinces.getChildAt(i));
                break;
            }
        }
        View keyboard = popup();
        for (char key : keys.toLowerCase(java.util.Locale.ROOT).toCharArray()) {
            tap(keyboard.findViewById(keyboard.getResources().getIdentifier("tv_" + key, "id", RuntimeEnvironment.getApplication().getPackageName())));
        }
        tap(keyboard.findViewById(R.id.tv_send));
    }

    static Intent peek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The activity that the screen started last, or null. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
