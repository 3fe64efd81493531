package at.smarthome.atshared.control;

import static org.junit.Assert.assertEquals;

import at.smarthome.base.communication.DataSendToServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.LanCoordinator;
import stubs.server.CloudServer;

/**
 * The coordinator's LAN link: the link that the app starts for a coordinator searches the LAN,
 * finds it and logs in over HTTP (the coordinator serves on port 80, as the cloud stand-in does); a
 * command is posted over it and what it reports reaches the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ZigbeeCoordinatorLinkTest {
    @Test
    public void searchFindsTheCoordinatorThenCommandsAndReportsGoOverItsLink() throws Exception {
        LanCoordinator coordinator = new LanCoordinator("00124b0001", 9200);
        CloudServer.start();
        coordinator.attach(CloudServer.server);
        try {
            Links links = new Links("00124b0001", "coordin_zigbee");
            links.next("device_manager", "success");
            DataSendToServer.sendToZigbeeCoordin(new JSONObject().put("msg_type", "device_manager").put("command", "add")
                    .put("device", new JSONObject().put("dev_mac_addr", "d1")));
            assertEquals("d1", links.next("device_manager", "d1").getJSONArray("devices").getJSONObject(0).getString("dev_mac_addr"));

            coordinator.push(new JSONObject().put("msg_type", "device_state_info").put("dev_mac_addr", "d2"));
            assertEquals("d2", links.next("device_state_info", "d2").getString("dev_mac_addr"));
        } finally {
            coordinator.close();
        }
    }
}
