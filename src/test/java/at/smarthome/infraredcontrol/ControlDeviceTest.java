package at.smarthome.infraredcontrol;

import android.content.Intent;

import at.smarthome.base.BaseApplication;
import at.smarthome.infraredcontrol.ui.main.controlui.GasWaterHeaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1: a control screen keeps what it sends within the device's range (the cell that opens it: MainScreenTest). */
@RunWith(RobolectricTestRunner.class)
public class ControlDeviceTest extends HomeTest {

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
