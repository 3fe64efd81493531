package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import at.smarthome.base.BaseApplication;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSteamOvenActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.GasWaterHeaterActivity;
import at.smarthome.infraredcontrol.views.EditDevicesItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C1: a device's cell opens its control screen, which shows what the device reports and sends what is tapped. */
@RunWith(RobolectricTestRunner.class)
public class ControlDeviceTest extends HomeTest {

    @Test
    public void steamOvenFromItsCell() throws Exception {
        use(COORDINATOR, "coordin_zigbee");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EditDevicesItem cell = new EditDevicesItem(home);
        cell.changeDeivce(device("Steam oven"), true);
        cell.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ControlSteamOvenActivity.class.getName(), opened.getComponent().getClassName());
        ControlSteamOvenActivity screen = open(opened);
        waitFor(screen, "Closed");
        screen.findViewById(R.id.iv_switch).performClick();
        waitFor(screen, "On");
    }

    @Test
    public void gasHeaterTemperatureStopsAtItsRange() throws Exception {
        use(COORDINATOR, "coordin_zigbee");
        GasWaterHeaterActivity screen = open(new Intent(BaseApplication.getInstance(), GasWaterHeaterActivity.class)
                .putExtra("devices", device("Gas water heater")));
        waitFor(screen, "42℃");
        for (int i = 0; i < 30; i++) {
            screen.findViewById(R.id.iv_add).performClick();
        }
        waitFor(screen, "65℃");
    }
}
