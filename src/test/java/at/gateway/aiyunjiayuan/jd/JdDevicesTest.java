/*
 * Drives the JD discovery flow under Robolectric after filling JdCloud's product catalogue and
 * ShadowJDLink's LAN scan results, so the screens find two devices. The test reads state only from
 * views on screen: list() finds a tab's RecyclerView through the fragment manager, names()
 * collects the texts of rows that still have an adapter position, and row() finds a row by its
 * text so it can be tapped. Two devices are bound through the local tab and the home's device list
 * is checked, then the all-devices tab and the brand screen are checked against the lamp's
 * catalogue category and brand.
 */
package at.gateway.aiyunjiayuan.jd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.fragment.AllDeviceFragment;
import at.gateway.aiyunjiayuan.fragment.LocalDeviceFragment;
import at.gateway.aiyunjiayuan.ui.activity.DiscoveryDeviceActivity;
import at.gateway.aiyunjiayuan.ui.activity.ProductBrandActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.jdcloud.JdCloud;
import stubs.shadow.ShadowJDLink;

/**
 * JD devices: from the JD home's discovery screen, two devices that the LAN scan found are bound
 * one after the other (the screen left and opened again between them, and scanned again), and the
 * home then lists both; the all-devices tab lists the catalogue's categories, and a category its
 * brands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJDLink.class)
public class JdDevicesTest {
    @Test
    public void twoScannedDevicesBoundInARowShowOnTheHome() throws Exception {
        Jd.signIn();
        // The lamp's entry carries a category (cid, cname) and a brand, which the all-devices tab
        // and the brand screen are expected to show at the end; the plug's entry has only a name.
        JdCloud.products.put("P1LAMP", new JSONObject().put("product_uuid", "P1LAMP").put("name", "台灯")
                .put("cid", "1").put("cname", "照明").put("brand", "小京"));
        JdCloud.products.put("P3PLUG", new JSONObject().put("product_uuid", "P3PLUG").put("name", "插座"));
        ShadowJDLink.lan.add(new JSONObject().put("mac", "AABBCCDDEEFF").put("productuuid", "P1LAMP").put("devtype", 1));
        ShadowJDLink.lan.add(new JSONObject().put("mac", "112233445566").put("productuuid", "P3PLUG").put("devtype", 1));
        ActivityController<FragmentActivity> home = Jd.home();
        Jd.tap(((MyTitleBar) home.get().findViewById(R.id.titlebar)).getRightButton());
        DiscoveryDeviceActivity discovery = Jd.opened(home.get(), DiscoveryDeviceActivity.class);

        RecyclerView local = list(discovery, LocalDeviceFragment.class);
        Jd.await(() -> names(local, R.id.tv_device_name).contains("插座"));
        Jd.tap(row(local, R.id.tv_device_name, "台灯").findViewById(R.id.rl_content));
        // The lamp's row leaving the local list is taken as the sign that its binding finished.
        Jd.await(() -> !names(local, R.id.tv_device_name).contains("台灯"));
        Jd.backOn(discovery);
        // The LAN stub still reports both devices, so once more than four seconds of wall-clock
        // time have passed, a new scan has had time to run; the assertion then checks that the
        // bound lamp stays off the list.
        long nextScan = System.currentTimeMillis() + 4000;
        Jd.await(() -> System.currentTimeMillis() > nextScan);
        assertEquals(List.of("插座"), names(local, R.id.tv_device_name));
        Jd.tap(row(local, R.id.tv_device_name, "插座").findViewById(R.id.rl_content));
        Jd.await(() -> !names(local, R.id.tv_device_name).contains("插座"));
        // Pausing and resuming the home runs its resume path again, where its device list is
        // expected to pick up both bindings.
        home.pause().resume();
        RecyclerView devices = home.get().findViewById(R.id.rv_equipment);
        Jd.await(() -> names(devices, R.id.tv_name).size() == 2);
        assertEquals(List.of("台灯", "插座"), names(devices, R.id.tv_name));

        // The indicator's first child holds one view per tab; index 1 is the all-devices tab,
        // whose label is in tv_time.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) discovery.findViewById(R.id.scrollIndicatorView)).getChildAt(0);
        assertEquals("All devices", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_time)).getText().toString());
        Jd.tap(tabs.getChildAt(1));
        ViewPager pages = discovery.findViewById(R.id.viewPager);
        for (int frame = 0; frame < 60; frame++) { // the host draws no frames: the pager's slide runs as its frames would
            // Each pass moves the main looper's clock on by 16 ms and then lets the pager step its
            // scroll, so the 60 passes give the slide 960 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pages.computeScroll();
        }
        RecyclerView categories = list(discovery, AllDeviceFragment.class);
        Jd.await(() -> names(categories, R.id.tv_device_name).contains("照明"));
        Jd.tap(row(categories, R.id.tv_device_name, "照明").findViewById(R.id.rl_content));
        ProductBrandActivity brands = Jd.opened(discovery, ProductBrandActivity.class);
        RecyclerView brandRows = brands.findViewById(R.id.recyclerView);
        Jd.await(() -> names(brandRows, R.id.tv_name).contains("小京"));
        assertEquals(List.of("小京"), names(brandRows, R.id.tv_name));
    }

    /** The list of the discovery screen's tab that this fragment shows. */
    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> tab) {
        // Returns the list of the first fragment of that class that the activity's fragment
        // manager holds.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** The texts that the list's rows show in that view. */
    private static List<String> names(RecyclerView list, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(id);
            // Rows whose adapter position is NO_POSITION are skipped because a removed row's view
            // can stay a child while it animates out, and without this check a device that was
            // just bound would still be counted.
            if (name != null && list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }

    /**
     * Returns the first child whose view with that id shows exactly this text; unlike names(), it
     * does not skip rows that have no adapter position.
     */
    private static View row(RecyclerView list, int id, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(id);
            if (text != null && name.contentEquals(((TextView) text).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + name + " in " + names(list, id));
    }
}
