package at.gateway.aiyunjiayuan.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.OnlinePropertyRVAdapter;
import at.gateway.aiyunjiayuan.ui.MainActivity;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.SignInTest;
import at.gateway.aiyunjiayuan.utils.SPUtils;

import at.smarthome.HttpConnectServer;
import at.smarthome.base.communication.SocketServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.CloudServer;

/**
 * The resident (13800000001, room 1-1-0101) or the property staff member (13800000002) of village
 * 1001 on the stand-in village server, with the settings MyVillageActivity leaves; starts screens
 * and waits for the server's replies.
 */
public class Village extends ExternalResource {
    static final String RESIDENT = "13800000001", STAFF = "13800000002";
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        CloudServer.start();
        // on Wi-Fi, as the cloud client needs
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        as(RESIDENT);
    }

    @Override
    protected void after() {
        try {
            // the cloud link that the screens' commands opened goes with the server
            Field link = SocketServer.class.getDeclaredField("mhConnectServer");
            link.setAccessible(true);
            if (link.get(null) != null) ((HttpConnectServer) link.get(null)).close();
            link.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        SignInTest.closeScreens();
        CloudServer.stop();
    }

    void as(String account) throws Exception {
        boolean staff = STAFF.equals(account);
        String personCode = staff ? "P1001900" : "P1001001", building = staff ? "" : "1-1-0101";
        ATApplication.setAccount(account);
        ATApplication.setPassword("abc12345");
        ATApplication.setVisitUrl("village.example");
        ATApplication.setVisiteId("1001");
        ATApplication.setPersonCode(personCode);
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_type", staff ? "201" : "101");
        SPUtils.put(RuntimeEnvironment.getApplication(), "village_info", new JSONObject().put("village_id", "1001")
                .put("village_account", "v1001").put("visit_url", "village.example").put("name", "Sunny Garden")
                .put("person_code", personCode).put("building_code", building)
                .put("device_sip", staff ? "" : "1001010101").toString());
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The main screen as MyVillageActivity leaves it for the account (a resident's tabs or the staff's), on the tab. */
    MainActivity main(int tab) {
        boolean staff = "201".equals(SPUtils.get(RuntimeEnvironment.getApplication(), "user_type", ""));
        SPUtils.put(RuntimeEnvironment.getApplication(), "isTenement", !staff);
        SPUtils.put(RuntimeEnvironment.getApplication(), "isProperty", staff);
        MainActivity main = start(MainActivity.class, new Intent());
        tap(main.findViewById(tab));
        return main;
    }

    /** Taps the tile of the tab's service grid named by the string; starts the screen it opens. */
    Activity fromMain(int tab, int tile) throws InterruptedException {
        return fromMain(main(tab), tile);
    }

    /** As fromMain, on a main screen that the app opened, on the tab shown. */
    Activity fromMain(MainActivity main, int tile) throws InterruptedException {
        RecyclerView grid = grid(main.getWindow().getDecorView());
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // the tile scrolled to, as shown
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            if (main.getString(tile).contentEquals(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText())) {
                // the online property tiles open once the cloud has told the resident's role (get_all_village)
                waitFor(() -> {
                    tap(holder.itemView);
                    return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
                });
                return follow();
            }
        }
        throw new AssertionError("no tile " + main.getString(tile));
    }

    /** The service grid of the tab shown. */
    private static RecyclerView grid(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() instanceof OnlinePropertyRVAdapter) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView grid = grid(((ViewGroup) view).getChildAt(i));
            if (grid != null) return grid;
        }
        return null;
    }

    /** The screen that the app started last (taken off the list of those started). */
    Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts a screen from the intent the app started it with, as Android would. */
    Activity start(Intent started) {
        try {
            return start(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    Activity follow() {
        return start(next());
    }

    /** Runs the main looper until the condition holds (replies come on the client's thread). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The list's row at the position, once the screen has laid it out. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** A finger's tap: only on a view that shows, with a width and a height, whose centre lies in its visible part of the window. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect visible = new Rect();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(visible)
                || !visible.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2)) {
            throw new AssertionError("a finger can't tap " + view + ": shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight()
                    + " at " + at[0] + "," + at[1] + ", visible " + visible);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's scroll of the screen until the view's middle shows, a finger's breadth of it (each scrolling parent brings it in), then its tap. */
    static void tapScrolled(View view) {
        int half = Math.min(view.getHeight(), (int) (48 * view.getResources().getDisplayMetrics().density)) / 2;
        view.requestRectangleOnScreen(new Rect(0, view.getHeight() / 2 - half, view.getWidth(), view.getHeight() / 2 + half), true);
        tap(view);
    }

    /** Taps the screen's tab, then waits while its pager scrolls to the tab's page (the scroll that each drawn frame runs). */
    static void page(Activity screen, int page) throws InterruptedException {
        tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.siv_my_visitors)).getChildAt(0)).getChildAt(page));
        ViewPager pages = screen.findViewById(R.id.vp_my_visitors);
        waitFor(() -> {
            pages.computeScroll();
            return pages.getScrollX() == page * pages.getWidth();
        });
    }
}
