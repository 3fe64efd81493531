package stubs.shadow;

import android.onvif.onvif;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native ONVIF client libonvif.so (Robolectric shadow): the library is not loaded. A
 * search asks the cameras of the LAN (UDP broadcast to port 9600, the camera stand-in's) and lists the
 * answers as {"device":[...]}; getinfo asks the camera at the service URL for its stream with the given
 * password. No video stream exists.
 */
@Implements(value = onvif.class, isInAndroidSdk = false)
public class ShadowOnvif {
    static final int PORT = 9600;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void init() {
    }

    @Implementation
    protected static void exit() {
    }

    @Implementation
    protected static int search(byte[] data) {
        JSONArray devices = new JSONArray();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.setSoTimeout(1500);
            send(socket, new JSONObject().put("msg_type", "onvif").put("monitor", "search"), "255.255.255.255");
            while (true) {
                devices.put(receive(socket));
            }
        } catch (SocketTimeoutException end) {
            // every camera that answers within the wait is listed
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] bytes = ("{\"device\":" + devices + "}").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, data, 0, bytes.length);
        return bytes.length;
    }

    @Implementation
    protected static String getinfo(String serviceUrl, String user, String password, int channel, int[] length) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(2000);
            send(socket, new JSONObject().put("msg_type", "onvif").put("monitor", "getinfo").put("passwd", password),
                    URI.create(serviceUrl).getHost());
            return receive(socket).optString("rtsp");
        } catch (Exception e) {
            return "";
        }
    }

    static void send(DatagramSocket socket, JSONObject q, String host) throws Exception {
        byte[] bytes = q.toString().getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(host), PORT));
    }

    static JSONObject receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
        socket.receive(packet);
        return new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
    }
}
