/*
 * One DatagramSocket, opened in the constructor with broadcast on, serves both directions. sendMsg
 * and sendBroadcast write to CAMERA_PORT on the target, while run blocks in receive for replies
 * sent back to the socket's own local port. close clears running and closes the socket, which
 * makes the blocked receive throw so the loop ends. The thread must be started before any reply
 * can reach the handler.
 */
package at.smarthome.camera.utils.manager;

import android.os.Handler;
import android.os.Message;

import at.smarthome.AT_Aes;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UDP link to cameras on the LAN: sends encoded commands to one camera or as a broadcast to the camera
 * port, and posts each reply, decoded and parsed, to the handler with the given what; the sender's
 * address is added to the reply as socketIp.
 */
public class CameraUdpThread extends Thread {
    /**
     * Only the destination port of each send; the local socket is bound to whatever free port the
     * system picks.
     */
    public static final int CAMERA_PORT = 9600;
    private static final String BROADCAST = "255.255.255.255";
    private final Handler handler;
    private final int what;
    private DatagramSocket socket;
    /**
     * volatile so that running = false set by close on another thread is seen by the receive loop.
     */
    private volatile boolean running = true;

    public CameraUdpThread(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
        try {
            // If the socket cannot be created it stays null. run then exits at once, and every
            // send is dropped.
            socket = new DatagramSocket();
            socket.setBroadcast(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // One buffer is reused for every packet. A datagram longer than 8192 bytes is cut to the
        // buffer size, and the rest is lost.
        byte[] buffer = new byte[8192];
        while (running && socket != null) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // Only the received length is decoded, so bytes left over from an earlier, longer
                // packet are not read. A null decode result skips the packet.
                String text = AT_Aes.getDecode(new String(packet.getData(), 0, packet.getLength()));
                if (text == null) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject(text);
                // Adds the sender's address, so the handler can tell which camera answered a
                // broadcast.
                jsonObject.put("socketIp", packet.getAddress().getHostAddress());
                if (handler != null) {
                    // The what value given at construction lets one handler tell this thread's
                    // messages from others.
                    handler.sendMessage(Message.obtain(handler, what, jsonObject));
                }
            } catch (IOException | JSONException e) {
                // close makes receive throw. The loop then stops quietly, while other I/O or JSON
                // errors are printed and the loop goes on.
                if (!running) {
                    break;
                }
                e.printStackTrace();
            }
        }
    }

    public void sendMsg(byte[] data, String ip) {
        if (socket == null || data == null) {
            return;
        }
        try {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), CAMERA_PORT));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(byte[] data) {
        // Sent to the limited broadcast address, so every camera on the local segment listening on
        // CAMERA_PORT gets it.
        sendMsg(data, BROADCAST);
    }

    public void close() {
        running = false;
        if (socket != null) {
            socket.close();
        }
    }
}
