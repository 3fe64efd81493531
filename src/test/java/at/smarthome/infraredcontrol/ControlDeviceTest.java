package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertTrue;

import at.smarthome.infraredcontrol.ui.main.controlui.GasWaterHeaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * C1 from the start: the coordinator's tile, then a device's cell on its home opens the device's
 * control screen; what it sends stays within the device's range, and the device keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlDeviceTest extends HomeTest {

    @Test
    public void gasHeaterTemperatureStopsAtItsRange() throws Exception {
        GasWaterHeaterActivity screen = fromCell("Gas water heater");
        waitFor(screen, "42℃");
        for (int i = 0; i < 30; i++) {
            screen.findViewById(R.id.iv_add).performClick();
        }
        waitFor(screen, "65℃");
        assertTrue(waitUntil(() -> kept("Gas water heater").optInt("set_temperature") == 65));
    }
}
