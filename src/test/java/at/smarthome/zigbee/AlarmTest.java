package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import at.smarthome.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.ZigbeeCoordinator;

/**
 * Z11: a sensor of the coordinator goes off while the main screen shows the account's devices; its
 * report reaches the app through the cloud and the Zigbee module (through the application's
 * bridge) opens the alarm screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlarmTest extends ZigbeeTest {

    @Test
    public void doorSensorOpensTheAlarmScreen() throws Exception {
        mainScreen();
        ZigbeeCoordinator.trigger(ACCOUNT, COORDINATOR, "00124B0078C0C18A");
        Intent[] alarm = new Intent[1];
        waitUntil("the alarm screen", () -> (alarm[0] = shadowOf(BaseApplication.getInstance()).getNextStartedActivity()) != null
                && "at.smarthome.shineiji.ui.AlarmActivity".equals(alarm[0].getComponent().getClassName()));
        assertEquals(COORDINATOR, alarm[0].getStringExtra("from_username"));
    }
}
