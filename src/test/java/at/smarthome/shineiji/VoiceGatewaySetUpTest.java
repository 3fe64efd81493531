/*
 * Walks a new voice gateway from the main screen's "+" through Wi-Fi set-up, naming and binding,
 * then back through its tile into its settings and information page. Robolectric records started
 * activities without launching them, so at each step the test takes the intent the previous click
 * started and builds that activity itself. The Wi-Fi state is prepared on the WifiManager shadow
 * before any screen reads it. The binding is checked in HomeDevices, and the Wi-Fi details given
 * to the gateway are checked in ZigbeeCoordinator.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.phone.ui.ChoiseBigDevicesActivity;
import at.gateway.phone.ui.DanPingCategoryAddActivity;
import at.gateway.phone.ui.NewFindEquipmentActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.voicegateway.ChooseVoiceGatewayWifiActivity;
import at.smarthome.shineiji.ui.voicegateway.ConfigureGatewayWifiActivity;
import at.smarthome.shineiji.ui.voicegateway.DeviceInfoActivity;
import at.smarthome.shineiji.ui.voicegateway.EditGatewayVoiceNameActivity;
import at.smarthome.shineiji.ui.voicegateway.VoiceGetWaySettingActivity;

import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import stubs.server.HomeDevices;
import stubs.server.ZigbeeCoordinator;

/**
 * A new voice gateway, added from the main screen's "+", is given the home Wi-Fi over its own
 * access point, then bound under a name; its tile then opens its home, and that its settings, where
 * its information shows its own serial on the Wi-Fi it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceGatewaySetUpTest {

    @Test
    public void gatewayJoinsTheHomeWifiIsBoundAndOpensFromItsTile() throws Exception {
        MainActivity main = ShineijiTesting.homeTab();
        // Android gives scan results only to apps holding a location permission, so both are
        // granted before the Wi-Fi screens run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        DhcpInfo accessPoint = new DhcpInfo();
        accessPoint.gateway = 0x0200007F; // the phone joined the voice gateway's access point: 127.0.0.2
        shadowOf(wifi).setDhcpInfo(accessPoint);
        // The one scan result is the network "Home", so the Wi-Fi list that opens later has "Home"
        // as its only row, at position 0.
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412)));

        // Each nextActivity call below returns the intent that the previous click started; the
        // test builds that activity from it.
        main.findViewById(R.id.iv_add).performClick();
        DanPingCategoryAddActivity categories = Robolectric.buildActivity(DanPingCategoryAddActivity.class,
                ShineijiTesting.nextActivity(DanPingCategoryAddActivity.class)).setup().get();
        RecyclerView kinds = categories.findViewById(R.id.rc_view);
        // Waiting for more than five tiles makes sure index 5 exists. The tile at index 5 is the
        // voice gateway, as the "type" extra checked next confirms.
        ShineijiTesting.runUntil(() -> kinds.getChildCount() > 5);
        ShineijiTesting.tap(kinds.getChildAt(5));
        Intent find = ShineijiTesting.nextActivity(NewFindEquipmentActivity.class);
        assertEquals("gateway_voice", find.getStringExtra("type"));
        Robolectric.buildActivity(NewFindEquipmentActivity.class, find).setup().get().findViewById(R.id.bt_right).performClick();
        Robolectric.buildActivity(ChooseVoiceGatewayWifiActivity.class, ShineijiTesting.nextActivity(ChooseVoiceGatewayWifiActivity.class))
                .setup().get().findViewById(R.id.wificonfig_btn_next).performClick();
        ConfigureGatewayWifiActivity configure = Robolectric.buildActivity(ConfigureGatewayWifiActivity.class,
                ShineijiTesting.nextActivity(ConfigureGatewayWifiActivity.class)).setup().get();
        // This broadcast is what tells the screen to read the shadow's scan results.
        configure.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The condition is already true. The broadcast just sent must have been handled before the
        // Wi-Fi row opens its list.
        ShineijiTesting.runUntil(() -> true);
        configure.findViewById(R.id.rl_wifi).performClick();
        // Row 0 of the list dialog is "Home", the only scanned network.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(0);
        ((EditText) configure.findViewById(R.id.tv_password)).setText("home-password");
        // The password typed here is what ZigbeeCoordinator must hold for the gateway at the end
        // of the test.
        configure.findViewById(R.id.wificonfig_btn_next).performClick();

        EditGatewayVoiceNameActivity naming = Robolectric.buildActivity(EditGatewayVoiceNameActivity.class,
                ShineijiTesting.nextActivity(EditGatewayVoiceNameActivity.class)).setup().get();
        ((EditText) naming.findViewById(R.id.clearEditText)).setText("Living room voice");
        naming.findViewById(R.id.button).performClick();
        // Binding ends on ChoiseBigDevicesActivity; taking its intent here keeps it out of the
        // final check that no screen was left started.
        ShineijiTesting.nextActivity(ChoiseBigDevicesActivity.class);
        // The newly bound gateway is expected as the last friend of the account, so only that
        // entry's name and type are checked.
        JSONArray bound = HomeDevices.friends(ShineijiTesting.ACCOUNT);
        assertEquals("Living room voice", bound.getJSONObject(bound.length() - 1).getString("friend_name"));
        assertEquals("gateway_voice", bound.getJSONObject(bound.length() - 1).getString("type"));

        // Pausing and resuming the main screen makes it show the new device, so that its tile can
        // be found.
        ShineijiTesting.mainScreen.pause().resume();
        SNHomePageActivity home = ShineijiTesting.deviceHome(main, "gateway_voice");
        // The gear is only looked up after the test has waited for it to exist in the layout.
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.iv_set) != null);
        home.findViewById(R.id.iv_set).performClick();
        VoiceGetWaySettingActivity settings = Robolectric.buildActivity(VoiceGetWaySettingActivity.class,
                ShineijiTesting.nextActivity(VoiceGetWaySettingActivity.class)).setup().get();

        // its own record: its serial, on the home Wi-Fi it was given
        settings.findViewById(R.id.bt_edit_info).performClick();
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, ShineijiTesting.nextActivity(DeviceInfoActivity.class)).setup().get();
        TextView joined = info.findViewById(R.id.tv_wifi_ssid);
        // The SSID arrives after the page opens, so the test waits for it rather than asserting at
        // once.
        ShineijiTesting.runUntil(() -> "Home".contentEquals(joined.getText()));
        assertEquals("VG0001A2B3C4", ((TextView) info.findViewById(R.id.tv_sn)).getText().toString());
        // The coordinator keeps its state under the gateway's serial, the same value shown as
        // tv_sn just above.
        assertEquals("home-password", ZigbeeCoordinator.state("VG0001A2B3C4").getString("wifi_password"));
        // each screen opened once: the gateway's bind request, found by the poll and then pushed, binds it once
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
