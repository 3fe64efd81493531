package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import at.smarthome.base.BaseApplication;
import at.smarthome.infrared.ui.main.InfraredFriendManagerActivity;
import at.smarthome.infrared.ui.main.InfraredMainActivity;
import at.smarthome.infrared.ui.main.InfraredSettingActivity;
import at.smarthome.infrared.ui.main.UpdateInraredFirmwareActivity;
import at.smarthome.infrared.ui.netconfig.InfraredWifiConfigActivity;
import at.smarthome.infrared.ui.netconfig.NameInfraredActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.server.HomeDevices;

/**
 * R2, R3: a new IR hub put on the home Wi-Fi and named (its set-up screen: no screen of the app opens it); the IR hub's
 * settings, from its tile: the accounts sharing it, and its firmware.
 */
@RunWith(RobolectricTestRunner.class)
public class IrHubSettingsTest extends HomeTest {

    /** The phone on the home Wi-Fi, its location on and allowed, as the set-up screen needs. */
    static BaseApplication onHomeWifi() {
        BaseApplication app = BaseApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("\"Home\"");
        shadowOf(home).setBSSID("00:11:22:33:44:55");
        shadowOf(home).setNetworkId(1);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(home);
        shadowOf(app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo()).setExtraInfo("\"Home\"");
        return app;
    }

    /** On the set-up screen, the Wi-Fi password typed and the search for the new hub started. */
    static void search(InfraredWifiConfigActivity setUp) throws Exception {
        setUp.findViewById(R.id.wificonfig_btn_next).performClick();
        idle(200);
        ((EditText) setUp.findViewById(R.id.tv_password)).setText("home-password");
        setUp.findViewById(R.id.wificonfig_btn_next).performClick();
    }

    @Test
    public void putOnTheHomeWifi() throws Exception {
        BaseApplication app = onHomeWifi();
        InfraredWifiConfigActivity setUp = open(new Intent(app, InfraredWifiConfigActivity.class));
        assertEquals("Home", ((TextView) setUp.findViewById(R.id.tv_wifi)).getText().toString());
        search(setUp);
        NameInfraredActivity naming = open(next(setUp));
        naming.findViewById(R.id.button).performClick();
        assertTrue(waitUntil(() -> app.getDevicesFriend().size() > 0));
        assertEquals("5CCF7F0D4E5F", app.getDevicesFriend().get(0).friend);
        org.json.JSONArray bound = HomeDevices.friends(ACCOUNT);
        assertEquals("ir_dev", bound.getJSONObject(bound.length() - 1).getString("type"));
    }

    @Test
    public void setUpClosedWhileSearchingStopsTheSearch() throws Exception {
        BaseApplication app = onHomeWifi();
        // the new hub not switched on yet: the search goes on
        String hub = (String) HomeDevices.data().remove("new_ir_hub");
        ActivityController<InfraredWifiConfigActivity> first = Robolectric.buildActivity(InfraredWifiConfigActivity.class).setup();
        search(first.get());
        idle(500);
        first.pause().stop().destroy();
        idle(1500);
        // the hub switched on, a new set-up finds it: the closed screen's search, stopped, neither takes the hub's answer nor holds the search port
        HomeDevices.data().put("new_ir_hub", hub);
        InfraredWifiConfigActivity setUp = open(new Intent(app, InfraredWifiConfigActivity.class));
        search(setUp);
        assertEquals(NameInfraredActivity.class.getName(), next(setUp).getComponent().getClassName());
    }

    /** The hub's settings, from the title of the screen that its tile opens. */
    static InfraredSettingActivity settings() throws Exception {
        InfraredMainActivity hub = fromTile("IR hub");
        hub.findViewById(R.id.bt_right).performClick();
        return open(next(hub));
    }

    @Test
    public void removeASharingAccount() throws Exception {
        InfraredSettingActivity settings = settings();
        settings.findViewById(R.id.rl_airbox_settings_user).performClick();
        InfraredFriendManagerActivity friends = open(next(settings));
        waitFor(friends, "13800000002");
        RecyclerView rows = friends.findViewById(R.id.room_manage_listview);
        rows.getChildAt(1).findViewById(R.id.device_manage_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertTrue(waitUntil(() -> !texts(friends).contains("13800000002")));
        assertEquals(1, HomeDevices.data().getJSONObject("ir_hubs").getJSONObject(IR_HUB).getJSONArray("friends").length());
    }

    @Test
    public void firmwareUpdate() throws Exception {
        InfraredSettingActivity settings = settings();
        settings.findViewById(R.id.rl_airbox_settings_update).performClick();
        UpdateInraredFirmwareActivity screen = open(next(settings));
        waitFor(screen, screen.getString(R.string.latest_version, "a1.0.2"));
        screen.findViewById(R.id.btn_download).performClick();
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals("a1.0.2", HomeDevices.data().getJSONObject("ir_hubs").getJSONObject(IR_HUB).getString("version"));
    }
}
