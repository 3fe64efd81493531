package at.smarthome.infrared.utils;

import android.os.Handler;

import at.smarthome.AT_Aes;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP link to an IR hub being set up: sends the (already encrypted) Wi-Fi settings to the hub's
 * address on port 9100, and hands each reply, decrypted, to the handler as message what.
 */
public class InfraredWifiConfigThread extends Thread {
    private static final int PORT = 9100;
    private final Handler handler;
    private final int what;
    private DatagramSocket socket;
    private volatile boolean running = true;

    public InfraredWifiConfigThread(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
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
                handler.obtainMessage(what, plain != null ? plain : text).sendToTarget();
            } catch (Exception e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void sendMsg(byte[] msg, String ip) {
        try {
            socket.send(new DatagramPacket(msg, msg.length, InetAddress.getByName(ip), PORT));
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
