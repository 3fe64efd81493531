/*
 * Runs on the client's Handler every heartbeatInterval and picks one outcome per tick. While the
 * client is neither stopped nor idle, a reply still missing 5000 ms after the last send schedules
 * a reconnect and ends the cycle. Otherwise it queues a heartbeat when the last successful send is
 * at least heartbeatInterval old, then reposts itself. A stopped or idle client is closed through
 * CloseAndReconnectTask on the pool.
 */
package app.device.link;

import app.wifi.ThreadPools;

/**
 * 心跳看门狗：定期发心跳，心跳无响应时触发重连，已停止或空闲超时时关闭连接。
 */
public class WatchdogTask implements Runnable {
    public final SocketClient client;

    public WatchdogTask(SocketClient socketClient) {
        this.client = socketClient;
    }

    @Override
    public void run() {
        if (!client.stopped) {

            // 检测1：空闲超时 —— 距 lastReceiveTime 已超过 idleTimeout
            boolean idleTimeout = client.lastReceiveTime != 0 &&
                    System.currentTimeMillis() - client.lastReceiveTime >= client.idleTimeout;

            if (!idleTimeout) {
                // 检测2：心跳无响应 —— 发出数据后超过 5s 未收到回应
                boolean heartbeatTimeout = client.awaitingReply &&
                        System.currentTimeMillis() - client.replyDeadline >= 5000L;

                if (heartbeatTimeout) {
                    client.scheduleReconnect();
                    // The watchdog is not reposted on this path.
                    return;
                }

                // 检测3：主动心跳 —— 距上次发送超过心跳间隔时发送心跳
                long sinceLastSend = System.currentTimeMillis() - client.lastSendTime;
                // With the 25000 ms interval, a send 30000 ms ago queues a heartbeat, while one
                // 10000 ms ago does not.
                if (sinceLastSend >= client.heartbeatInterval) {
                    HeartbeatTask heartbeatTask = new HeartbeatTask(this);
                    ThreadPools.executor.execute(heartbeatTask);
                }

                client.handler.postDelayed(this, client.heartbeatInterval);
                return;
            }
        }

        // 已停止或空闲超时：停止看门狗并关闭连接
        CloseAndReconnectTask closeTask = new CloseAndReconnectTask(this);
        ThreadPools.executor.execute(closeTask);
    }
}
