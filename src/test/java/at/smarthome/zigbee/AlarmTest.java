package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.WelcomeActivity;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.communication.SocketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.ZigbeeCoordinator;

/**
 * Z11: the app started signed in, on the main screen, with no device's page open; a sensor of the
 * coordinator goes off, the cloud hands its report to the accounts the coordinator is bound to,
 * it reaches the app through the link that the main screen started, and the Zigbee module
 * (through the application's bridge) opens the alarm screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlarmTest extends ZigbeeTest {

    @Test
    public void doorSensorOpensTheAlarmScreen() throws Exception {
        ATApplication.setNowDevices(null); // no device opened yet on this phone
        MainActivity main = next(open(WelcomeActivity.class));
        // the services that the main screen started, as Android starts them
        for (Intent s; (s = shadowOf(main).getNextStartedService()) != null; ) {
            if (SocketServer.class.getName().equals(s.getComponent().getClassName())) {
                Robolectric.buildService(SocketServer.class, s).create().startCommand(0, 1);
            }
        }
        waitUntil("the account's devices", () -> !ATApplication.getMyEquipment().isEmpty());
        ZigbeeCoordinator.trigger(COORDINATOR, "00124B0078C0C18A");
        Intent[] alarm = new Intent[1];
        waitUntil("the alarm screen", () -> (alarm[0] = shadowOf(BaseApplication.getInstance()).getNextStartedActivity()) != null
                && "at.smarthome.shineiji.ui.AlarmActivity".equals(alarm[0].getComponent().getClassName()));
        assertEquals(COORDINATOR, alarm[0].getStringExtra("from_username"));
    }
}
