package stubs.device;

import at.smarthome.AT_Aes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.HomeDevices;

/**
 * Stand-in for a Zigbee coordinator on the LAN (the device; the app's side is
 * ZigbeeCoordinCommunication). It answers the app's UDP search on its search port with its mac,
 * and serves HTTP under /lua of the server it is attached to: POST /lua {"encrypt","msg","app_id",
 * "token"} takes one command (login with the app key hands out a session key and a token; the
 * others go "dynamic"), GET /lua/getall?tok=&id= waits up to 5 s for what the coordinator reports
 * (push()) and hands it over as a JSON array ([] when nothing came; a heartbeat with token_error for
 * a wrong token). It keeps the devices that are added and lists them on device_manager query.
 */
public class LanCoordinator implements HttpHandler {
    /** The key the set-up screens (SearchActivityBase) use for their private commands. */
    static final String DEVICE_KEY = "YOUR_16BYTE_KEY_";
    private final String mac;
    private final String address;
    private final DatagramSocket udp;
    private final String dynamicKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    private final String token = UUID.randomUUID().toString();
    private final JSONArray devices = new JSONArray();
    private final BlockingQueue<JSONObject> reports = new LinkedBlockingQueue<>();

    public LanCoordinator(String mac, int udpPort) throws IOException {
        this.mac = mac;
        address = System.getProperty("lan.device.ip", InetAddress.getLoopbackAddress().getHostAddress());
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(udpPort));
        Thread t = new Thread(this::searchLoop, "lan-coordinator");
        t.setDaemon(true);
        t.start();
    }

    /** Serves /lua on server (the coordinator listens on port 80 of its address). */
    public void attach(HttpServer server) {
        server.createContext("/lua", this);
    }

    /** Something the coordinator reports by itself (a device's new state ...). */
    public void push(JSONObject report) {
        reports.add(report);
    }

    public void close() {
        udp.close();
    }

    private void searchLoop() {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                JSONObject query = new JSONObject(AT_Aes.getDecode(new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8)));
                if ("search".equals(query.optString("msg_type"))) {
                    JSONObject reply = new JSONObject().put("msg_type", "search").put("device_type", "coordin_zigbee")
                            .put("server_mac", mac).put("server_ip", address);
                    byte[] out = AT_Aes.setEncode(reply.toString()).getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            } catch (Exception e) {
                // not a search of this protocol, or closed
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JSONObject reply;
            if (path.endsWith("/getall")) {
                String query = exchange.getRequestURI().getQuery();
                JSONArray list = new JSONArray();
                if (query == null || !query.contains("tok=" + token)) {
                    list.put(new JSONObject().put("msg_type", "heartbeat").put("result", "faild").put("reason", "token_error"));
                } else {
                    JSONObject report = reports.poll(5, TimeUnit.SECONDS);
                    for (; report != null; report = reports.poll()) {
                        list.put(report);
                    }
                }
                reply = frame("dynamic", list.toString());
            } else {
                JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                boolean isPrivate = "private".equals(body.getString("encrypt"));
                // the link logs in with the app key; the set-up screens post their commands under
                // the device key, and read the answer under it
                String key = !isPrivate ? dynamicKey : AT_Aes.getDecodeByKey(body.getString("msg"), LanGateway.APP_KEY) != null
                        ? LanGateway.APP_KEY : DEVICE_KEY;
                JSONObject cmd = new JSONObject(AT_Aes.getDecodeByKey(body.getString("msg"), key));
                reply = key.equals(DEVICE_KEY) ? new JSONObject().put("encrypt", "private")
                        .put("msg", AT_Aes.setEncodeByKey(answers(cmd)[0].toString(), DEVICE_KEY)) : answer(cmd);
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * What the coordinator answers: a coordinator of the home devices (stubs.server.HomeDevices)
     * answers as there, its other answers queued as reports; else this one acknowledges it.
     */
    private JSONObject[] answers(JSONObject cmd) throws Exception {
        JSONObject[] all = HomeDevices.lan(mac, cmd);
        for (int i = 1; all != null && i < all.length; i++) {
            reports.add(all[i]);
        }
        return all != null ? all : new JSONObject[]{new JSONObject(cmd.toString()).put("result", "success")};
    }

    private JSONObject answer(JSONObject cmd) throws Exception {
        String type = cmd.getString("msg_type");
        String command = cmd.optString("command");
        JSONObject reply = new JSONObject().put("msg_type", type).put("command", command).put("from_account", mac);
        if ("gateway_manager".equals(type) && "login".equals(command)) {
            reply.put("result", "success").put("dynamic_key", dynamicKey).put("token", token);
            return frame("private", reply.toString());
        }
        if (HomeDevices.lan(mac, null) != null) {
            return frame("dynamic", answers(cmd)[0].toString());
        }
        if ("device_manager".equals(type)) {
            if ("add".equals(command) && cmd.has("device")) {
                devices.put(cmd.getJSONObject("device"));
            }
            reply.put("devices", devices);
        }
        reply.put("result", "success");
        return frame("dynamic", reply.toString());
    }

    private JSONObject frame(String encrypt, String msg) throws Exception {
        return new JSONObject().put("encrypt", encrypt)
                .put("msg", AT_Aes.setEncodeByKey(msg, "private".equals(encrypt) ? LanGateway.APP_KEY : dynamicKey));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
