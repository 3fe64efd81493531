package at.smarthome.atshared.control;

import static org.junit.Assert.assertEquals;

import at.smarthome.base.communication.DataSendToServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.LanGateway;
import stubs.server.CloudServer;

/**
 * The gateway's LAN link: the link that the app starts for a gateway searches the LAN, finds it,
 * logs in; its answers reach the screens, a command goes over it, and its heartbeat is echoed. The
 * cloud stand-in runs, as the signed-in phone's cloud link expects.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayLinkTest {
    @Test
    public void searchFindsTheGatewayThenCommandsAndHeartbeatGoOverItsLink() throws Exception {
        LanGateway gateway = new LanGateway("gw001", 9100);
        CloudServer.start();
        try {
            Links links = new Links("gw001", "gateway");
            assertEquals("success", links.next("gateway_manager", "login").getString("result"));
            assertEquals("disarm", links.next("security_mode_change", "disarm").getString("security_mode"));

            DataSendToServer.sendToZigbeeCoordin(new JSONObject().put("msg_type", "security_mode_change").put("command", "set")
                    .put("security_mode", "arm"));
            assertEquals("arm", links.next("security_mode_change", "arm").getString("security_mode"));
            assertEquals("arm", gateway.getSecurityMode());

            gateway.heartbeat();
            for (int i = 0; i < 100 && gateway.heartbeatEcho == null; i++) {
                Thread.sleep(100);
            }
            assertEquals("success", gateway.heartbeatEcho.getString("result"));
        } finally {
            gateway.close();
        }
    }
}
