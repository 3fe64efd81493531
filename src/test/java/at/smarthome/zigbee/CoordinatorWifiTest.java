/*
 * Drives the coordinator set-up flow under Robolectric. A LanCoordinator is attached to
 * CloudServer.server, and the shadowed location, Wi-Fi and connectivity services are primed so the
 * phone looks connected to the coordinator's own network, with one home network in the scan. The
 * test clicks from the main screen's add button through the device kinds and the finder into
 * WifiConnectOtherWayActivity, picks the scanned network, enters a password and submits. It then
 * waits for a configured network, switches the shadowed connection to the home network, broadcasts
 * the connected state and waits for the device search activity to start.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.smarthome.base.BaseApplication;
import at.smarthome.zigbee.ui.netconfig.WifiConnectOtherWayActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.device.LanCoordinator;
import stubs.server.CloudServer;

/**
 * Z2: with the phone on a new coordinator's own Wi-Fi (at_zgateway...), the home Wi-Fi and its
 * password are handed to the coordinator over the LAN (/lua at the Wi-Fi's gateway); once it
 * takes them, the phone joins the home Wi-Fi and the device search opens to bind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoordinatorWifiTest extends ZigbeeTest {

    @Test
    public void homeWifiHandedToTheNewCoordinator() throws Exception {
        // Closed in the finally block, so it is released even when an assertion or a wait fails.
        LanCoordinator fresh = new LanCoordinator("00124B0001D00D01", 9200);
        fresh.attach(CloudServer.server);
        BaseApplication app = BaseApplication.getInstance();
        // Wi-Fi scan results on Android depend on location permission and on location being
        // enabled, so both are set up before the set-up screen reads the scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // The first of two calls to joined; the later one replaces this connection info with the
        // home network.
        joined(wifi, "at_zgateway_D01");
        DhcpInfo dhcp = new DhcpInfo();
        // Gives the set-up a gateway address to work with; DhcpInfo keeps an IPv4 address packed
        // into an int.
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // A single WPA2 network, so the network dialog has exactly one entry, at position 0, which
        // the item click below picks.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("HomeWiFi", "02:00:00:00:00:01", "[WPA2-PSK]", -40, 2437)));
        try {
            // the home tab's add button, the coordinator among the kinds of device, then its set-up from the search screen
            MainActivity main = mainScreen();
            // These ids come from the app module's R class, while bt_right and the set-up ids come
            // from this package's R.
            main.findViewById(at.gateway.aiyunjiayuan.R.id.iv_add).performClick();
            Activity kinds = next(main);
            RecyclerView kindsList = kinds.findViewById(at.gateway.aiyunjiayuan.R.id.rc_view);
            // Child 1 is clicked next, so at least two rows must be laid out first.
            waitUntil("the kinds of device", () -> kindsList.getChildCount() > 1);
            kindsList.getChildAt(1).performClick();
            Activity finder = next(kinds);
            finder.findViewById(R.id.bt_right).performClick();
            WifiConnectOtherWayActivity setup = next(finder);
            // The scan-results broadcast lets the screen react to the scan; the idle gives the
            // dialog time to show before getLatestDialog reads it.
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            idle(300);
            Dialog networks = ShadowDialog.getLatestDialog();
            ListView list = networks.findViewById(R.id.listview);
            list.performItemClick(list, 0, 0);
            ((EditText) setup.findViewById(R.id.wificonfig_edt_password)).setText("secret123");
            setup.findViewById(R.id.wificonfig_btn_next).performClick();
            // The first configured network is taken as the phone's attempt to join.
            // WifiConfiguration keeps SSIDs wrapped in double quotes, hence the quoted expected
            // value.
            waitUntil("the phone joining the home Wi-Fi", () -> !wifi.getConfiguredNetworks().isEmpty());
            assertEquals("\"HomeWiFi\"", wifi.getConfiguredNetworks().get(0).SSID);

            // The shadowed connection is switched before the broadcast, so any code that reads the
            // connection when the broadcast arrives sees the home network.
            joined(wifi, "HomeWiFi");
            app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                            NetworkInfo.State.CONNECTED)));
            // A one-element array, because the lambda cannot assign a local variable but must keep
            // the intent it checks.
            Intent[] search = new Intent[1];
            // getNextStartedActivity removes each intent from Robolectric's queue, so intents for
            // other activities are skipped while polling until the search activity's class name
            // turns up.
            waitUntil("the device search", () -> (search[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && "at.gateway.phone.ui.NewFindEquipmentActivity".equals(search[0].getComponent().getClassName()));
        } finally {
            fresh.close();
        }
    }

    /** The phone on this Wi-Fi. */
    private static void joined(WifiManager wifi, String ssid) {
        // Sets both the WifiManager connection info, with a COMPLETED supplicant state, and the
        // ConnectivityManager Wi-Fi network info. Either way of checking the connection then
        // reports the same network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = BaseApplication.getInstance().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
