/*
 * Keeps one line-based TLS connection to host:port, trusting the certificate from the app assets.
 * connect opens the socket, sends the callback's initAuth line and starts a ReadLoop on the shared
 * pool, which hands each received line to callback.readMsg. Outgoing lines go through sendMessage,
 * which records send times and the awaiting-reply flag that WatchdogTask reads on the Handler.
 * Failures route to scheduleReconnect, which runs WifiReconnectTask to tear down and connect
 * again. Timing fields and flags are shared between pool threads and the handler thread.
 */
package app.device.link;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

import app.util.LogBuilder;
import app.wifi.ThreadPools;

public class SocketClient {
    /**
     * In milliseconds, this serves both as the watchdog's repost delay and as the send gap that
     * triggers a heartbeat.
     */
    public long heartbeatInterval = 25000L;                   // 心跳间隔
    public long idleTimeout = 600000L;                        // 空闲超时（10min）
    public long lastSendTime = 0L;                            // 上次成功发送数据的时间戳，用于判断是否需要主动心跳
    public long lastReceiveTime = 0L;                         // 空闲超时检测的参考时间戳，为 0 时不检测
    /**
     * WatchdogTask treats a reply as missing once 5000 ms pass after this time while awaitingReply
     * is still true.
     */
    public long replyDeadline = 0L;                           // 上次发出数据的时间戳，用于检测心跳/数据无响应

    public boolean awaitingReply = false;                     // true = 已发出数据，正在等待回应
    public boolean stopped;

    public String host = "live.server.example";
    public int port = 2000;

    public SocketCallback callback;
    public Context context;

    public SSLSocket socket;

    /**
     * The Handler binds to the looper of the thread that constructs the client, and watchdogTask
     * runs there.
     */
    public Handler handler = new Handler();
    public Runnable wifiReconnectTask = new WifiReconnectTask(this);
    /**
     * These single instances are reused, so removeCallbacks(watchdogTask) cancels exactly the
     * posted watchdog.
     */
    public Runnable connectTask = new ConnectTask(this);
    public Runnable watchdogTask = new WatchdogTask(this);

    public SocketClient(SocketCallback messageCallback, Context appContext) {
        this.callback = messageCallback;
        this.context = appContext;
    }

    public final void connect() {
        try {
            SSLSocketFactory sslSocketFactory = CertSocketFactory.createFromAssets(this.context);
            if (sslSocketFactory != null) {
                socket = (SSLSocket) sslSocketFactory.createSocket();
                socket.connect(new InetSocketAddress(this.host, this.port));

                socket.setKeepAlive(true);
                socket.setTcpNoDelay(true);
                // Linger with timeout 0 makes close reset the connection at once instead of
                // waiting to flush.
                socket.setSoLinger(true, 0);
                socket.startHandshake();
                new StringBuilder().append("socket===========").append(socket.toString()).toString();
                // The auth line is the first data sent after the handshake and sets awaitingReply,
                // so the watchdog expects a reply to it.
                sendMessage(callback.initAuth());

                //启动读线程
                reader = new ReadLoop(socket);
                ThreadPools.executor.execute(reader);
            }
        } catch (Exception e) {
            try {
                // Waits one second before retrying so that a failing connect does not spin; the
                // retry itself runs only while Wi-Fi is connected.
                Thread.sleep(1000L);
            } catch (InterruptedException ee) {
                ee.printStackTrace();
            }
            this.scheduleReconnect();
            e.printStackTrace();
        }

    }

    // 由看门狗、连接失败或发送失败时调用，触发清理 + 重连
    public void scheduleReconnect() {
        ThreadPools.executor.execute(wifiReconnectTask);
    }


    public final void closeSocket(SSLSocket sslSocket) {
        try {
            // Null or already closed sockets are skipped, so several tasks can close the same
            // socket without error.
            if (sslSocket != null && !sslSocket.isClosed()) sslSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String lineSeparator = "\r\n";

    // 发送数据，返回 true 表示发送成功
    public boolean sendMessage(String data) {
        if (this.socket != null) {
            if (!this.socket.isClosed() && !this.socket.isOutputShutdown()) {
                try {
                    OutputStream out = this.socket.getOutputStream();
                    // Each message ends with CRLF, matching readLine on the reading side; getBytes
                    // uses the platform default charset.
                    out.write((data + lineSeparator).getBytes());
                    out.flush();
                    // 记录发出时间，供看门狗检测心跳是否无响应
                    awaitingReply = true;
                    replyDeadline = System.currentTimeMillis();
                } catch (IOException e) {
                    LogBuilder.log("数据发送失败").append(e.toString()).toString();
                    // 发送异常视为连接断开，走清理 + 重连流程
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException ee) {
                    }
                    this.scheduleReconnect();
                    e.printStackTrace();
                    return false;
                }
                // lastSendTime advances only after a successful write, so a failed send leaves the
                // heartbeat due.
                lastSendTime = System.currentTimeMillis();
                return true;
            } else {
                // socket 已关闭或输出流已断开
                String error = socket.getInetAddress() + ":" + socket.getPort() + "socket通讯过程中发生异常";
                // No reconnect is scheduled on this path; callers such as HeartbeatTask act on the
                // false result.
                return false;
            }
        }
        // Also false when no socket has been created yet.
        return false;
    }

    public ReadLoop reader;

    class ReadLoop implements Runnable {
        public SSLSocket socket;
        public boolean running = true;

        public void stop() {
            running = false;
            closeSocket(this.socket);
        }

        public ReadLoop(SSLSocket sock) {
            this.socket = sock;
        }

        @Override
        public void run() {
            if (this.socket != null) {
                InputStream input = null;
                try {
                    input = this.socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));


                    // The loop ends when stop() clears running, the socket closes or input shuts
                    // down; a readLine blocked on a socket that gets closed throws, and the catch
                    // absorbs it.
                    while (!this.socket.isClosed() && !this.socket.isInputShutdown() && running) {
                        String content = reader.readLine();

                        // null means the peer closed the stream; the loop exits without scheduling
                        // a reconnect itself.
                        if (content == null) return;

                        // 收到数据，清除等待状态，避免被视为心跳无响应
                        awaitingReply = false;
                        callback.readMsg(content);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Supplied by the owner: connectionMsg wraps a type such as "heartbeat" for a feed id,
     * initAuth gives the first line after connecting, and readMsg receives each incoming line
     * without its terminator.
     */
    public interface SocketCallback {
        String connectionMsg(String feedId, String type);

        String initAuth();

        void readMsg(String msg);
    }
}
