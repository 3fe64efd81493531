package at.smarthome.atshared.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import at.smarthome.base.communication.SocketServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.device.LanGateway;

/** The LAN link: search finds the gateway, then frames go both ways over its TCP link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayLinkTest {
    private LanGateway gateway;
    private final BlockingQueue<JSONObject> found = new LinkedBlockingQueue<>();
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        gateway.close();
    }

    private JSONObject next(String msgType) throws Exception {
        for (JSONObject json; (json = received.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (msgType.equals(json.getString("msg_type"))) {
                return json;
            }
        }
        throw new AssertionError("no " + msgType);
    }

    @Test
    public void searchThenLoginThenCommandsAndHeartbeat() throws Exception {
        gateway = new LanGateway("gw001", 9100);
        SearchDeviceByUi search = new SearchDeviceByUi("13800000001", new SearchDeviceByUi.SearchBack() {
            @Override
            public void finish() {
            }

            @Override
            public void searchBack(String type, JSONObject device) {
                found.add(device);
            }
        }, SocketServer.APPID, 9100);
        Thread.sleep(300);
        search.searchServer();
        JSONObject device = found.poll(10, TimeUnit.SECONDS);
        search.destory();
        assertNotNull("search reply", device);
        assertEquals("gw001", device.getString("sip_addr"));

        GatewayCommtion link = new GatewayCommtion(RuntimeEnvironment.getApplication(), SocketServer.APPID, SocketServer.APPKEY,
                device.getString("server_ip"), device.getInt("server_port"), "13800000001",
                new GatewayCommtion.AtGatewayDataBackCall() {
                    @Override
                    public void connectState(boolean isConnect) {
                    }

                    @Override
                    public void dataBackCall(JSONObject data) {
                        received.add(data);
                    }
                }, device.getInt("data_length"));
        // login is private (app key), the answer hands out the session key; the queries that follow
        // it go "dynamic" and come back the same way
        assertEquals("success", next("gateway_manager").getString("result"));
        assertEquals("disarm", next("security_mode_change").getString("security_mode"));

        link.sendDataToMainControl(new JSONObject().put("msg_type", "security_mode_change").put("command", "set")
                .put("security_mode", "arm").toString());
        assertEquals("arm", next("security_mode_change").getString("security_mode"));
        assertEquals("arm", gateway.getSecurityMode());

        gateway.heartbeat();
        for (int i = 0; i < 100 && gateway.heartbeatEcho == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("success", gateway.heartbeatEcho.getString("result"));
        link.distory();
    }
}
