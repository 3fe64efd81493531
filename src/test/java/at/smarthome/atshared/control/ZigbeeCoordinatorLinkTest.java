package at.smarthome.atshared.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import at.smarthome.base.communication.SocketServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.device.LanCoordinator;

/** The coordinator link: search finds it, login over HTTP, commands posted, reports polled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZigbeeCoordinatorLinkTest {
    private final BlockingQueue<JSONObject> found = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

    private JSONObject next(String msgType) throws Exception {
        for (Object o; (o = received.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (o instanceof JSONObject && msgType.equals(((JSONObject) o).getString("msg_type"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no " + msgType);
    }

    @Test
    public void searchLoginCommandAndReport() throws Exception {
        LanCoordinator coordinator = new LanCoordinator("00124b0001", 9200);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
        coordinator.attach(server);
        server.start();
        try {
            SearchDeviceByUi search = new SearchDeviceByUi("13800000001", new SearchDeviceByUi.SearchBack() {
                @Override
                public void finish() {
                }

                @Override
                public void searchBack(String type, JSONObject device) {
                    found.add(device);
                }
            }, SocketServer.APPID, 9200);
            Thread.sleep(300);
            search.searchServer();
            JSONObject device = found.poll(10, TimeUnit.SECONDS);
            search.destory();
            assertNotNull("search reply", device);
            assertEquals("00124b0001", device.getString("server_mac"));

            String at = device.getString("server_ip") + ":" + server.getAddress().getPort();
            ZigbeeCoordinCommunication link = new ZigbeeCoordinCommunication(0, "13800000001", "", SocketServer.APPID,
                    SocketServer.APPKEY, at, device.getString("server_mac"), "coordin_zigbee", new ZigbeeCoordinCommunication.CallBack() {
                @Override
                public void upMsg(String type, JSONObject msg) {
                    received.add(msg);
                }

                @Override
                public void upConnectState(int modle, String mac, String type, boolean state) {
                    received.add(state);
                }

                @Override
                public void syncData(String types, String macs) {
                }
            });
            assertEquals(Boolean.TRUE, received.poll(10, TimeUnit.SECONDS));
            link.sendToRiu(new JSONObject().put("msg_type", "device_manager").put("command", "add")
                    .put("device", new JSONObject().put("dev_mac_addr", "d1")));
            assertEquals("d1", next("device_manager").getJSONArray("devices").getJSONObject(0).getString("dev_mac_addr"));

            coordinator.push(new JSONObject().put("msg_type", "device_state_info").put("dev_mac_addr", "d1"));
            assertTrue(next("device_state_info").has("dev_mac_addr"));
            link.onDestroy();
        } finally {
            server.stop(0);
            coordinator.close();
        }
    }
}
