package at.smarthome.shineiji;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import at.gateway.phone.ui.NewFindEquipmentActivity;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.shineiji.ui.voicegateway.ChooseVoiceGatewayWifiActivity;
import at.smarthome.shineiji.ui.voicegateway.ConfigureGatewayWifiActivity;
import at.smarthome.shineiji.ui.voicegateway.EditGatewayVoiceNameActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import stubs.server.CloudServer;
import stubs.server.HomeDevices;

/** A new voice gateway is given the home Wi-Fi over its own access point, then bound under a name. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGatewaySetUpTest {

    @Test
    public void gatewayJoinsTheHomeWifiAndIsBound() throws Exception {
        CloudServer.start();
        HomeDevices.reset();
        ShineijiTesting.signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        DhcpInfo accessPoint = new DhcpInfo();
        accessPoint.gateway = 0x0100007F; // the gateway's access point: 127.0.0.1 here
        shadowOf(wifi).setDhcpInfo(accessPoint);
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412)));

        NewFindEquipmentActivity find = Robolectric.buildActivity(NewFindEquipmentActivity.class,
                new Intent().putExtra("type", "gateway_voice")).setup().get();
        find.findViewById(R.id.bt_right).performClick();
        Robolectric.buildActivity(ChooseVoiceGatewayWifiActivity.class, ShineijiTesting.nextActivity(ChooseVoiceGatewayWifiActivity.class))
                .setup().get().findViewById(R.id.wificonfig_btn_next).performClick();
        ConfigureGatewayWifiActivity configure = Robolectric.buildActivity(ConfigureGatewayWifiActivity.class,
                ShineijiTesting.nextActivity(ConfigureGatewayWifiActivity.class)).setup().get();
        configure.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShineijiTesting.runUntil(() -> true);
        configure.findViewById(R.id.rl_wifi).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(0);
        ((EditText) configure.findViewById(R.id.tv_password)).setText("home-password");
        configure.findViewById(R.id.wificonfig_btn_next).performClick();

        EditGatewayVoiceNameActivity naming = Robolectric.buildActivity(EditGatewayVoiceNameActivity.class,
                ShineijiTesting.nextActivity(EditGatewayVoiceNameActivity.class)).setup().get();
        ((EditText) naming.findViewById(R.id.clearEditText)).setText("Living room voice");
        naming.findViewById(R.id.button).performClick();
        ShineijiTesting.runUntil(() -> {
            for (FriendInfo f : BaseApplication.getInstance().getDevicesFriend()) {
                if ("Living room voice".equals(f.friend_name) && "gateway_voice".equals(f.type)) {
                    return true;
                }
            }
            return false;
        });
    }
}
