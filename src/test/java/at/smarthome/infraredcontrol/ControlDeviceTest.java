package at.smarthome.infraredcontrol;

import android.content.Intent;

import at.smarthome.base.BaseApplication;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSteamOvenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C1: a device's control screen shows what the device reports and sends what is tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTest.App.class)
public class ControlDeviceTest extends HomeTest {

    @Test
    public void steamOvenTurnsOn() throws Exception {
        use(COORDINATOR, "coordin_zigbee");
        ControlSteamOvenActivity screen = open(new Intent(BaseApplication.getInstance(), ControlSteamOvenActivity.class)
                .putExtra("devices", device("Steam oven")));
        waitFor(screen, "Closed");
        screen.findViewById(R.id.iv_switch).performClick();
        waitFor(screen, "On");
    }

    @Test
    public void gasHeaterTemperatureStopsAtItsRange() throws Exception {
        use(COORDINATOR, "coordin_zigbee");
        at.smarthome.infraredcontrol.ui.main.controlui.GasWaterHeaterActivity screen = open(new Intent(BaseApplication.getInstance(),
                at.smarthome.infraredcontrol.ui.main.controlui.GasWaterHeaterActivity.class).putExtra("devices", device("Gas water heater")));
        waitFor(screen, "42℃");
        for (int i = 0; i < 30; i++) {
            screen.findViewById(R.id.iv_add).performClick();
        }
        waitFor(screen, "65℃");
    }
}
