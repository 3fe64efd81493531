package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.shineiji.ShiNeiJiDeviceInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The unit's information, from the settings tab: what its system_info reports. */
@RunWith(RobolectricTestRunner.class)
public class UnitInfoTest {

    @Test
    public void unitReportsItsSerialVersionsAndWifi() throws Exception {
        ShineijiTesting.unitChosen();
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway")).setup().get();
        home.findViewById(R.id.ll_setting).performClick();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.tv_edit_info) != null);
        home.findViewById(R.id.tv_edit_info).performClick();
        ShiNeiJiDeviceInfoActivity info = Robolectric.buildActivity(ShiNeiJiDeviceInfoActivity.class,
                ShineijiTesting.nextActivity(ShiNeiJiDeviceInfoActivity.class)).setup().get();
        TextView sn = info.findViewById(R.id.tv_sn);
        ShineijiTesting.runUntil(() -> "SN7-0101".equals(sn.getText().toString()));
        assertEquals("3.2.0", ((TextView) info.findViewById(R.id.tv_software_version)).getText().toString());
        assertEquals("Home-WiFi", ((TextView) info.findViewById(R.id.tv_wifi_ssid)).getText().toString());
    }
}
