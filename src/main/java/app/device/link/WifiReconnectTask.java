/*
 * When Wi-Fi is connected, it resets idle and reply tracking, cancels the pending watchdog, stops
 * the old read loop, closes the socket and queues ConnectTask; without Wi-Fi it does nothing, so
 * no retry is queued.
 */
package app.device.link;

import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import app.wifi.ThreadPools;

/**
 * Wi-Fi 已连接时清理旧连接并重新连接。
 */
public class WifiReconnectTask implements Runnable {
    public final SocketClient client;

    public WifiReconnectTask(SocketClient socketClient) {
        this.client = socketClient;
    }

    @Override
    public void run() {
        if (CommonUtil.isWifiConnected()) {
            client.lastReceiveTime = 0L;
            client.awaitingReply = false;
            client.handler.removeCallbacks(client.watchdogTask);
            if (client.reader != null) client.reader.stop();
            client.closeSocket(client.socket);
            ThreadPools.executor.execute(client.connectTask);
        }
    }
}
