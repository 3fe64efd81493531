/*
 * Connects over TCP to port 10001 on the current Wi-Fi gateway, then polls the socket until one
 * fixed token arrives or closeSocket stops it. Callbacks report connection success, that token,
 * send failures and connection errors. sendData writes through the stream that run opened, so it
 * sends nothing before the connection exists. Any exception in run closes the socket and its
 * streams, then reports onSocketConnectException.
 */
package com.drarolin.net.library.phone.inter;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.drarolin.net.library.phone.okhttp.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * ListenerThread，连接当前wifi网关上的服务端（10001端口），
 * 并接收服务端返回的消息
 */
public class ListenerThread extends Thread {
    private WifiManager mWifiManager;
    private Socket mSocket;
    private InputStream in;
    private OutputStream out;
    private static final int BUFFER_SIZE = 1024;
    private static final int DEFAULT_PORT = 10001;  // 需要连接的服务端端口
    private boolean isRunning = true;   // 线程是否正在运行
    private onReceiverMsg mCallback;

    public ListenerThread(WifiManager wifiManager, onReceiverMsg mCallback) {
        mWifiManager = wifiManager;
        this.mCallback = mCallback;
    }

    @Override
    public void run() {
        try {
            // 服务端地址取当前wifi的网关地址
            DhcpInfo info = mWifiManager.getDhcpInfo();
            int i = info.gateway;
            String serverIp = String.valueOf(((i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                    + (i >> 24 & 0xFF)));
            Log.i("Drarolin_Device", "serverIp = "+serverIp);
            // 无连接则连接
            if (mSocket == null || mSocket.isConnected() == false) {
                mSocket = new Socket(serverIp, DEFAULT_PORT);
                Log.i("Drarolin_Device", "socket connect success");
            }
            // 获取输入输出流
            in = mSocket.getInputStream();
            out = mSocket.getOutputStream();
            Logger.ii("out = " + out + "\nin = " + in);
            // Fired only after both streams are set, so sendData called from this callback finds
            // out non-null.
            mCallback.onSocketConnectSucc();
            // 接收comaiot返回的数据
            while (isRunning) {
                // Checking available() instead of blocking in read lets the loop notice isRunning
                // turning false after closeSocket.
                if (in.available() > 0) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    in.read(buffer);
                    // The unused tail of the buffer is zero bytes, which trim strips before the
                    // comparison; a token split across two reads does not match.
                    String msg = new String(buffer);
                    if(!msg.trim().isEmpty() && msg.trim().equals("100086")) {
                        // Only the exact token ends the loop and reaches onReceiverMessage; other
                        // messages are just logged, and the socket stays open.
                        isRunning = false;
                        mCallback.onReceiverMessage(msg);
                    }
                    Log.i("Drarolin_Device", "receive msg " + msg.trim());
                }
            }
        } catch (Exception e) {
            Log.i("Drarolin_Device", "WifiClientThread run err:" + e.getMessage());
            closeSocket();
            mCallback.onSocketConnectException();
        }
    }

    /**
     * 关闭连接的socket
     */
    public void closeSocket() {
        // Cleared first so the receive loop in run exits even if closing fails.
        isRunning = false;
        if (mSocket != null && !mSocket.isClosed()) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
        if (out != null) {
            try {
                out.close();
                out = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (in != null) {
            try {
                in.close();
                in = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 供外部调用来发送消息到comaiot设备
     * @param msg 要发送的消息
     */
    public void sendData(final String msg) {
        Log.i("Drarolin_Device", "sendData : " + msg);
        Log.i("Drarolin_Device", "output is : " + out);
        // Android rejects socket I/O on the main thread, so each write gets its own thread; if out
        // is still null the message is dropped with no callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (out != null){
                    try {
                        out.write(msg.getBytes());
                        out.flush();
                    } catch (IOException e) {
                        mCallback.onSendMsgFailed(e);
                    }
                }
            }
        }).start();

    }

    /**
     * Callbacks run on the listener thread or a send thread, never on the caller's thread.
     */
    public interface onReceiverMsg {
        void onReceiverMessage(String message);

        void onSendMsgFailed(Exception e);

        void onSocketConnectSucc();

        void onSocketConnectException();
    }
}
