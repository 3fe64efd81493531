/*
 * Sends one heartbeat line built by the client callback with an empty feed id. If sendMessage
 * reports failure, it cancels the watchdog, stops reading, closes the socket and queues a fresh
 * connect on the shared pool.
 */
package app.device.link;

import app.wifi.ThreadPools;

public class HeartbeatTask implements Runnable {
    public final WatchdogTask watchdog;

    public HeartbeatTask(WatchdogTask watchdogTask) {
        this.watchdog = watchdogTask;
    }

    @Override
    public void run() {
        String heartbeat = watchdog.client.callback.connectionMsg("", "heartbeat");
        if (!watchdog.client.sendMessage(heartbeat)) {
            // 发送失败，停止看门狗，关闭连接，走重连流程
            watchdog.client.handler.removeCallbacks(watchdog.client.watchdogTask);
            watchdog.client.reader.stop();
            watchdog.client.closeSocket(watchdog.client.socket);
            ThreadPools.executor.execute(watchdog.client.connectTask);
        }
    }
}
