// Stand-in for Espressif's EsptouchForAndroid EsptouchTask: a plain smart-config of an ESP8266
// device. Every second it broadcasts the Wi-Fi name, BSSID and password (one UDP datagram,
// "ssid\nbssid\npassword", to port 7001) and takes each device that answers on UDP port 18266 with
// its length byte, BSSID (6 bytes) and address (4 bytes), for up to 58 s. With no device found the
// one result is a failure (cancelled if the task was interrupted).
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private final byte[] settings;
    private IEsptouchListener listener;
    private volatile boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        settings = (apSsid + "\n" + apBssid + "\n" + apPassword).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> found = new ArrayList<>();
        List<String> bssids = new ArrayList<>();
        try (DatagramSocket socket = new DatagramSocket(18266)) {
            socket.setBroadcast(true);
            socket.setSoTimeout(1000);
            byte[] answer = new byte[11];
            for (long end = System.currentTimeMillis() + 58000; !interrupted && found.size() < expectTaskResultCount
                    && System.currentTimeMillis() < end; ) {
                socket.send(new DatagramPacket(settings, settings.length, InetAddress.getByName("255.255.255.255"), 7001));
                try {
                    DatagramPacket packet = new DatagramPacket(answer, answer.length);
                    socket.receive(packet);
                    StringBuilder bssid = new StringBuilder();
                    for (int i = 1; i < 7; i++) {
                        bssid.append(String.format("%02x", answer[i]));
                    }
                    if (packet.getLength() == 11 && !bssids.contains(bssid.toString())) {
                        bssids.add(bssid.toString());
                        IEsptouchResult result = result(true, bssid.toString(), InetAddress.getByAddress(Arrays.copyOfRange(answer, 7, 11)), false);
                        found.add(result);
                        if (listener != null) {
                            listener.onEsptouchResultAdded(result);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // no answer this second: broadcast again
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (found.isEmpty()) {
            found.add(result(false, null, null, interrupted));
        }
        return found;
    }

    private static IEsptouchResult result(boolean suc, String bssid, InetAddress address, boolean cancelled) {
        return new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return suc;
            }

            @Override
            public String getBssid() {
                return bssid;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public InetAddress getInetAddress() {
                return address;
            }
        };
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }
}
