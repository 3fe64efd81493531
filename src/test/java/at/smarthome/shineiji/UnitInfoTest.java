package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import at.smarthome.shineiji.ui.HelpActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.shineiji.ShiNeiJiDeviceInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The unit's information, from the settings tab: what its system_info reports; then the unit's help. */
@RunWith(RobolectricTestRunner.class)
public class UnitInfoTest {

    @Test
    public void unitReportsItsSerialVersionsAndWifiAndHelpShows() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        home.findViewById(R.id.ll_setting).performClick();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.tv_edit_info) != null);
        // the information screen asks the unit once, as it opens
        ShineijiTesting.answers();
        home.findViewById(R.id.tv_edit_info).performClick();
        ShiNeiJiDeviceInfoActivity info = Robolectric.buildActivity(ShiNeiJiDeviceInfoActivity.class,
                ShineijiTesting.nextActivity(ShiNeiJiDeviceInfoActivity.class)).setup().get();
        TextView sn = info.findViewById(R.id.tv_sn);
        ShineijiTesting.runUntil(() -> "SN7-0101".equals(sn.getText().toString()), () -> "serial \"" + sn.getText() + "\"");
        assertEquals("3.2.0", ((TextView) info.findViewById(R.id.tv_software_version)).getText().toString());
        assertEquals("Home-WiFi", ((TextView) info.findViewById(R.id.tv_wifi_ssid)).getText().toString());

        home.findViewById(R.id.bt_help).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, ShineijiTesting.nextActivity(HelpActivity.class)).setup().get();
        assertTrue(((TextView) help.findViewById(R.id.tv)).getText().toString().startsWith("Indoor unit help"));
    }
}
