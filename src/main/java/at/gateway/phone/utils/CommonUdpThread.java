package at.gateway.phone.utils;

import android.os.Handler;

import at.smarthome.AT_Aes;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONObject;

/**
 * UDP link to a device found on the LAN: listens on the local port, sends the (already
 * encrypted) command to the device's address and target port, and hands each reply, decrypted and
 * parsed, to the handler as message what.
 */
public class CommonUdpThread extends Thread {
    private final Handler handler;
    private final int what;
    private final int targetPort;
    private DatagramSocket socket;
    private volatile boolean running = true;

    public CommonUdpThread(Handler handler, int what, int port, int targetPort) {
        this.handler = handler;
        this.what = what;
        this.targetPort = targetPort;
        try {
            socket = new DatagramSocket(port);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        byte[] data = new byte[2048];
        while (running && socket != null) {
            try {
                DatagramPacket packet = new DatagramPacket(data, data.length);
                socket.receive(packet);
                String text = new String(data, 0, packet.getLength());
                String plain = AT_Aes.getDecode(text);
                handler.obtainMessage(what, new JSONObject(plain != null ? plain : text)).sendToTarget();
            } catch (Exception e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void sendMsg(byte[] msg, String ip) {
        try {
            socket.send(new DatagramPacket(msg, msg.length, InetAddress.getByName(ip), targetPort));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        running = false;
        if (socket != null) {
            socket.close();
        }
    }
}
