package stubs.device;

import at.smarthome.AT_Aes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.json.JSONObject;

/**
 * Stand-in for a home gateway on the LAN (the device; the app's side is SearchDeviceByUi and
 * GatewayCommtion). It answers the app's UDP search (AES with the LAN key) on its search port with
 * its sip account and TCP port, and speaks the gateway's TCP frames: "smartProtocol", the body's
 * length in 4 hex digits, {"encrypt","msg"} with msg AES-encrypted by the app key ("private", the
 * login) or by the 16-character session key it hands out at login ("dynamic"). It keeps its
 * security mode (security_mode_change query / set) and answers the other queries with an empty
 * success; it sends a heartbeat on request (heartbeat()), which the app echoes.
 */
public class LanGateway {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String HEAD = "smartProtocol";

    private final String sip;
    private final String address;
    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private final String dynamicKey;
    private volatile String securityMode = "disarm";
    private volatile OutputStream client;
    /** The last heartbeat echo the app sent back. */
    public volatile JSONObject heartbeatEcho;

    /** A gateway with this sip account, searched on udpPort, at this machine's address (setting lan.device.ip). */
    public LanGateway(String sip, int udpPort) throws IOException {
        this.sip = sip;
        this.address = System.getProperty("lan.device.ip", InetAddress.getLoopbackAddress().getHostAddress());
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new java.net.InetSocketAddress(udpPort));
        tcp = new ServerSocket(0);
        char[] key = new char[16];
        Random random = new Random();
        for (int i = 0; i < key.length; i++) {
            key[i] = (char) ('a' + random.nextInt(26));
        }
        dynamicKey = new String(key);
        thread(this::searchLoop);
        thread(this::acceptLoop);
    }

    public String getSecurityMode() {
        return securityMode;
    }

    public void close() throws IOException {
        udp.close();
        tcp.close();
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "lan-gateway");
        t.setDaemon(true);
        t.start();
    }

    private void searchLoop() {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                JSONObject query = new JSONObject(AT_Aes.getDecode(new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8)));
                if (!"search".equals(query.optString("msg_type"))) {
                    continue;
                }
                JSONObject reply = new JSONObject();
                reply.put("msg_type", "search");
                reply.put("device_type", "gateway");
                reply.put("sip_addr", sip);
                reply.put("server_ip", address);
                reply.put("server_port", tcp.getLocalPort());
                reply.put("data_length", 4);
                byte[] out = AT_Aes.setEncode(reply.toString()).getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
            } catch (Exception e) {
                // not a search of this protocol, or closed
            }
        }
    }

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                thread(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream mine = null;
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            client = mine = s.getOutputStream();
            while (true) {
                JSONObject frame = new JSONObject(readFrame(in));
                String key = "private".equals(frame.getString("encrypt")) ? APP_KEY : dynamicKey;
                answer(new JSONObject(AT_Aes.getDecodeByKey(frame.getString("msg"), key)), mine);
            }
        } catch (Exception e) {
            // a link the app closed leaves a newer one it opened in place
            if (client == mine) {
                client = null;
            }
        }
    }

    private static String readFrame(InputStream in) throws IOException {
        byte[] head = readFully(in, HEAD.length() + 4);
        String text = new String(head, StandardCharsets.US_ASCII);
        if (!text.startsWith(HEAD)) {
            throw new IOException("not a frame: " + text);
        }
        int length = Integer.parseInt(text.substring(HEAD.length()), 16);
        return new String(readFully(in, length), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (out.size() < n) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("closed");
            }
            out.write(b);
        }
        return out.toByteArray();
    }

    /** Answers on the link that asked. */
    private void answer(JSONObject cmd, OutputStream out) throws Exception {
        String type = cmd.getString("msg_type");
        JSONObject reply = new JSONObject();
        reply.put("msg_type", type);
        reply.put("command", cmd.optString("command"));
        reply.put("from_account", sip);
        if ("gateway_manager".equals(type) && "login".equals(cmd.optString("command"))) {
            reply.put("result", "success");
            reply.put("dynamic_key", dynamicKey);
            send(reply, "private", APP_KEY, out);
            return;
        }
        if ("heartbeat".equals(type)) {
            heartbeatEcho = cmd;
            return;
        }
        if ("security_mode_change".equals(type) && cmd.has("security_mode")) {
            securityMode = cmd.getString("security_mode");
        }
        if ("security_mode_change".equals(type)) {
            reply.put("security_mode", securityMode);
        }
        reply.put("result", "success");
        send(reply, "dynamic", dynamicKey, out);
    }

    /** Asks the app's link whether it is alive; it echoes with result success. */
    public void heartbeat() throws Exception {
        JSONObject beat = new JSONObject();
        beat.put("msg_type", "heartbeat");
        beat.put("from_account", sip);
        send(beat, "dynamic", dynamicKey, client);
    }

    private synchronized void send(JSONObject msg, String encrypt, String key, OutputStream out) throws Exception {
        JSONObject body = new JSONObject();
        body.put("encrypt", encrypt);
        body.put("msg", AT_Aes.setEncodeByKey(msg.toString(), key));
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        String length = String.format("%04x", bytes.length);
        if (out != null) {
            out.write((HEAD + length).getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        }
    }
}
