package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.zigbee.ui.main.EditManyControllActivity;
import at.smarthome.zigbee.ui.main.MoreControllActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Z8: a multi-control binds one switch to the lights it switches together, and is listed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MultiControlTest extends ZigbeeTest {

    @Test
    public void lightsBoundAndListed() throws Exception {
        ZBHomePageActivity home = home();
        waitFor(home, "Kitchen");
        home.findViewById(R.id.iv_set).performClick();
        ZBSettingActivity settings = next(home);
        settings.findViewById(R.id.bt_many_control).performClick();
        MoreControllActivity controls = next(settings);
        // the list's answer first: any answer to a query of multi-controls closes the edit screen
        waitUntil("the multi-controls listed", () -> !ShadowDialog.getLatestDialog().isShowing()
                || texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(controls.getString(R.string.success)));

        controls.findViewById(R.id.bt_right).performClick();
        Intent asked = shadowOf(controls).peekNextStartedActivity();
        EditManyControllActivity edit = next(controls);
        ((EditText) edit.findViewById(R.id.et_switch_name)).setText("Hall lights");
        // what the light chooser hands back: the ceiling light and the range hood's light
        List<SuperDevice> lights = new ArrayList<>();
        for (Devices d : BaseApplication.getDeviceList()) {
            if ("Ceiling light".equals(d.getDevice_name()) || "Range hood".equals(d.getDevice_name())) {
                lights.add(d);
            }
        }
        edit.getDevicesResults(lights);
        edit.findViewById(R.id.bt_right).performClick();
        // the add's answer, not a late answer to one of the home's list queries, which closes the screen with no result
        waitUntil("bound", () -> shadowOf(edit).getResultCode() == MoreControllActivity.ADDSUCCESS);
        assertEquals(2, coordinator().getJSONArray("more_controls").getJSONObject(0).getJSONArray("keys").length());

        shadowOf(controls).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(controls, "Hall lights");
    }
}
