/*
 * Runs as a foreground Android service that starts the SIP stack and hosts a group of local server
 * sockets. On a login start it creates the sockets once and launches a background thread. That
 * thread inits the stack with the current credentials and registers for connectivity changes. It
 * then accepts one connection at a time on the state socket, reads a single JSON message and turns
 * it into broadcasts, main-thread UI actions or forwarded data. A changeUser start instead
 * re-registers the stack under new credentials, and onDestroy clears the running flag, unregisters
 * the receiver and closes the sockets.
 */
package at.smarthome.camera.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.sip.atsipstack2;
import android.text.TextUtils;
import android.widget.Toast;

import at.smarthome.AT_GetLanguage;
import at.smarthome.HttpUrlUtil;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.R;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.camera.views.CameraMonitorWindow;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 摄像头通讯service
 */
public class CameraService extends Service {
    /**
     * Call state codes matched against the state field of callstate messages; INCOMEZHOGNXINJI and
     * the three Top_INCOMING values make the thread close the monitor window.
     */
    public static final int INCOMEZHOGNXINJI = 11;
    public static final int PHONE_MONITOR = 12;
    public static final int Top_IDLE = 0;
    public static final int Top_DIALING = 1;
    public static final int Top_INCOMING_NORMAL = 2;
    public static final int Top_ACCEPT = 3;
    public static final int Top_Sub_ACCEPT = 4;
    public static final int Top_INCOMING_MONITOR = 5;
    public static final int Top_INCOMING_DOORCALL = 6;
    public static final int Top_Cancel_INFULL = 7;
    public static final int Top_Cancel_OUTFULL = 8;
    public static final int Top_Phone_ACCEPT = 9;
    public static final int Top_BUSY = 10;
    /**
     * Broadcast actions; the state thread sends SIP_CALL_STATE_BROADCAST,
     * SIP_RECORD_STATE_BROADCAST and CAMERA_CLOSE_BROADCAST through the application context.
     */
    public static final String SIP_CALL_STATE_BROADCAST = "com.att.siptalk.state2";
    public static final String Ctrl_RecvBuffer = "com.atte.service.recvmsg";
    public static final String SIP_RECORD_STATE_BROADCAST = "com.att.siptalk.recordstate2";
    public static final String TOCALL = "forcallActvity";
    public static final String TOCALLSOMEONE = "tocallsomeone";
    public static final String SIP_MSG_BROADCAST = "com.att.siptalk.msg";
    public static final String SIP_CALL_STATE_REGISTER = "com.att.siptalk.registerstat2";
    public static final String CAMERA_CLOSE_BROADCAST = "com.att.siptalk.cameraclose2";
    private BootBroadcastReceiver mBootBroadcastReceiver;
    /**
     * Set by start so a repeated login start does not create the sockets or the thread twice;
     * cleared by onDestroy so the accept loop ends at its next check.
     */
    public boolean isrunning = false;
    /**
     * Credentials read by the state thread when it calls Init, so onStartCommand must set them
     * before start runs.
     */
    private String userName;
    private String password;
    private Thread sipStatelThread;
    /**
     * Most recently accepted connection, kept in a field so onDestroy can close it.
     */
    private LocalSocket receiver;
    private Context mContext;
    /**
     * Created while the service is constructed on the main thread, so posted runnables run there;
     * the state thread uses it for window and toast work.
     */
    private Handler handler = new Handler();
    private static final int SERVICE_ID = 1001;
    private NotificationManager notificationManager;
    private String notificationId = "at.smarthome.camera.service.CameraService";
    private String notificationName = "CameraService";
    //sip服务器地址
    private String publicsipipaddr = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the foreground notification; on Android O and later it names the channel created in
     * onCreate, which must exist before startForeground is called.
     */
    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.running));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }
        return builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before startForeground below, because on Android O and later a
        // notification whose channel does not exist fails to post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        //将后台进程提升为前台进程
        startForeground(SERVICE_ID, getNotification());
        //设置服务器地址
        if (AT_GetLanguage.isJp()) {
            // Reached only when AT_GetLanguage.isJp() is true; the server host is set here, before
            // any start command leads to Init.
            atsipstack2.SetServerip("sipserver.example");
        }
    }

    private LocalServerSocket mserver;
    /**
     * Public static so the sockets are reachable without this instance; start creates them, and
     * both the state thread's exit path and onDestroy close them.
     */
    public static LocalServerSocket m_video_server;
    public static LocalServerSocket m_audio_server;
    public static LocalServerSocket m_media_ctrl_server;

    public static LocalServerSocket m_review_video_server;
    public static LocalServerSocket m_review_audio_server;
    public static LocalServerSocket m_review_media_ctrl_server;

    public static boolean logingOutFlag = false;

    /** An empty connection to each server, so that a thread blocked in its accept wakes and sees that it should end. */
    public static void wake(LocalServerSocket... servers) {
        // Null servers are skipped; the try-with-resources closes each client socket right after
        // it connects, and a failed connect is logged before the next server is tried.
        for (LocalServerSocket server : servers) {
            if (server == null)
                continue;
            try (LocalSocket socket = new LocalSocket()) {
                socket.connect(server.getLocalSocketAddress());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void start() {
        // mContext is refreshed on every call, even when the running guard returns early.
        mContext = getApplicationContext();
        if (isrunning) {
            return;
        }
        isrunning = true;
        // All sockets are created in one try, so if one creation throws, the ones after it stay
        // null; the accept loop still runs whenever mserver itself was created.
        try {
            // 接收sip状态消息
            mserver = new LocalServerSocket("com.att.siptalk.state.localsocket2");
            // 视频中转服务器
            m_video_server = new LocalServerSocket("com.att.siptalk.videostream.localsocket2");
            // 音频中转服务器
            m_audio_server = new LocalServerSocket("com.att.siptalk.audiostream.localsocket2");
            // 媒体控制服务器
            m_media_ctrl_server = new LocalServerSocket("com.att.siptalk.mediactrl.localsocket2");
            // 视频记录中转服务器
            m_review_video_server = new LocalServerSocket("com.atte.ipcam.record.video");

            m_review_audio_server = new LocalServerSocket("com.atte.ipcam.record.audio");

            m_review_media_ctrl_server = new LocalServerSocket("com.atte.ipcam.record.ctrl");

        } catch (Exception e) {
            e.printStackTrace();
        }
        mBootBroadcastReceiver = new BootBroadcastReceiver();
        sipStatelThread = new Thread() {
            public void run() {
                Intent intent = null;
                // One read of at most 10240 bytes per connection: a longer message, or one written
                // in several pieces, arrives cut off and is then usually rejected by the JSON
                // parser.
                byte[] readbuff = new byte[10240];
                IntentFilter mFilter = new IntentFilter();
                mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // Init runs on this thread with the credentials onStartCommand stored before
                // calling start.
                atsipstack2.Init(1, userName, password);// 设置当前用户名密码
                registerReceiver(mBootBroadcastReceiver, mFilter);
                // accept blocks, so after isrunning is cleared the loop only ends once another
                // connection arrives, which is what wake provides.
                while (isrunning && mserver != null) {
                    try {
                        receiver = mserver.accept();//客户端连接后请求一个socket
                        if (receiver == null)
                            continue;
                        // Only peers running under this app's uid are read; any other connection
                        // is closed unread.
                        if (receiver.getPeerCredentials().getUid() != Process.myUid()) {
                            receiver.close();
                            continue;
                        }

                        InputStream myin = receiver.getInputStream();//获取输入流
                        int readed = myin.read(readbuff);//读取数据
                        // The socket is closed right after the single read, so each message needs
                        // its own connection.
                        receiver.close();//关闭socket
                        if (readed <= 0)
                            continue;

                        // Decoded with the platform default charset.
                        String recvdat = new String(readbuff, 0, readed);
                        try {
                            // A missing cmd or a missing int field throws JSONException, which
                            // drops the whole message without any broadcast.
                            JSONObject jsonobj = new JSONObject(recvdat);
                            String cmd = jsonobj.getString("cmd");
                            if (cmd.equals("registerstate")) {
                                int state = jsonobj.getInt("state");
                            } else if (cmd.equals("callstate")) {
                                int state = jsonobj.getInt("state");
                                int index = jsonobj.getInt("index");
                                int reason = jsonobj.getInt("reason");
                                int allidle = jsonobj.getInt("allidle");
                                intent = new Intent();
                                // For incoming calls, pending handler work is discarded (including
                                // any queued toast) and closing the monitor window is queued to
                                // the main thread; the broadcast below is sent without waiting for
                                // it.
                                if (state == Top_INCOMING_NORMAL || state == Top_INCOMING_DOORCALL || state == Top_INCOMING_MONITOR || state == INCOMEZHOGNXINJI) {
                                    handler.removeCallbacksAndMessages(null);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (CameraMonitorWindow.getIntstance().isShowing()) {
                                                CameraMonitorWindow.getIntstance().removeAll();
                                            }
                                        }
                                    });
                                }
                                // Every callstate message is broadcast with index, state, reason
                                // and allidle, whatever its state.
                                intent.setAction(SIP_CALL_STATE_BROADCAST);
                                intent.putExtra("index", index);
                                intent.putExtra("state", state);
                                intent.putExtra("reason", reason);
                                intent.putExtra("allidle", allidle);
                                mContext.sendBroadcast(intent);
                            } else if (cmd.equals("recordstate")) {
                                int state = jsonobj.getInt("state");
                                int index = jsonobj.getInt("index");
                                intent = new Intent();
                                intent.setAction(SIP_RECORD_STATE_BROADCAST);
                                intent.putExtra("index", index);
                                intent.putExtra("state", state);
                                mContext.sendBroadcast(intent);
                            } else if (cmd.equals("usrmsg")) {
                                String msg = jsonobj.getString("msg");
                                if ("monitor_pwd_error".equals(msg)) {
                                    // A monitor password error hangs up all calls here and posts
                                    // the toast to the main thread, since Toast needs a looper
                                    // thread.
                                    atsipstack2.HangUpAll();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(CameraService.this, getString(at.smarthome.camera.R.string.pass_wrong), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else if ("camera_close".equals(msg)) {
                                    Intent intent_camera_close = new Intent();
                                    intent_camera_close.setAction(CAMERA_CLOSE_BROADCAST);
                                    mContext.sendBroadcast(intent_camera_close);
                                } else {
                                    // Any other msg is taken as JSON object text from a peer; it
                                    // is forwarded only when the from field equals
                                    // SocketServer.getTargetAccount(), and a msg that is not a
                                    // JSON object throws and is dropped.
                                    String from = jsonobj.getString("from");
                                    String accout = SocketServer.getTargetAccount();
                                    if (accout.equals(from)) {
                                        JSONObject dataobj = new JSONObject(msg);
                                        DataUpPretreatment.pretreatment(dataobj);
                                    }
                                }
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                // Reached once isrunning is false or mserver is null; all close calls share one
                // try, so an IOException on one skips the closes after it.
                try {
                    // 关闭socket
                    if (mserver != null) {
                        mserver.close();
                    }
                    if (m_video_server != null) {
                        m_video_server.close();
                    }
                    if (m_audio_server != null) {
                        m_audio_server.close();
                    }
                    if (m_media_ctrl_server != null) {
                        m_media_ctrl_server.close();
                    }
                    if (m_review_video_server != null) {
                        m_review_video_server.close();
                    }
                    if (m_review_audio_server != null) {
                        m_review_audio_server.close();
                    }
                    if (m_review_media_ctrl_server != null) {
                        m_review_media_ctrl_server.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        };
        isrunning = true;
        sipStatelThread.start();//开启线程，获取通讯数据
    }

    /* 关闭前台服务，通知栏消失 */
    public void hideNotification() {
        stopForeground(true);// 通知栏消失
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Intent extras override the stored credentials; if either ends up empty, both are
        // replaced by the account saved in BaseApplication.
        String loginType = null;
        if (intent != null) {
            loginType = intent.getStringExtra("loginType");
            userName = intent.getStringExtra("userName");
            password = intent.getStringExtra("password");
        }
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            userName = BaseApplication.getInstance().getUserAccount();
            password = BaseApplication.getInstance().getUserPassword();
        }
        // A missing or empty loginType counts as login; changeUser re-registers on a new thread;
        // any other value starts nothing.
        if ("login".equals(loginType) || TextUtils.isEmpty(loginType)) {
            start();
        } else if ("changeUser".equals(loginType)) {
            new StartRegisterPhone().start();
        }
        // If the process is killed, the system restarts the service with the last intent, so
        // credentials and loginType come back through this same path.
        return START_REDELIVER_INTENT;
    }

    /**
     * Left empty; onStartCommand is overridden and does not call it, so all start handling happens
     * there.
     */
    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onDestroy() {
        // The state loop sees this only at its next check, after a pending accept returns.
        isrunning = false;
        if (mBootBroadcastReceiver != null) {
            // Unregistering a receiver that was never registered, as when the thread had not yet
            // reached registerReceiver, throws IllegalArgumentException, which is caught here.
            try {
                unregisterReceiver(mBootBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // 释放socket
        try {
            m_video_server.close();
            m_video_server = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_audio_server.close();
            m_audio_server = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_media_ctrl_server.close();
            m_media_ctrl_server = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mserver.close();
            mserver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // receiver is null if no connection was ever accepted; the resulting exception is
            // caught like the others.
            receiver.close();
            receiver = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            m_review_audio_server.close();
            m_review_audio_server = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_review_video_server.close();
            m_review_video_server = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_review_media_ctrl_server.close();
            m_review_media_ctrl_server = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 切换用户后重新注册手机
     */
    private class StartRegisterPhone extends Thread {
        public void run() {
            super.run();
            // Switches the stack to the new credentials first, then refreshes registration only
            // when HttpUrlUtil.getServerIp returns a non-null, non-empty value.
            atsipstack2.ChangeUsername(userName, password);
            // 获取服务器信息
            String publicsipipaddr = HttpUrlUtil.getServerIp();
            if (publicsipipaddr != null && publicsipipaddr.length() > 0) {
                atsipstack2.ReflashRegister();
            }
        }
    }

    /**
     * 网络连接状态改变时重新注册
     */
    private class BootBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered by the state thread with a filter holding only CONNECTIVITY_ACTION; each
            // connectivity change triggers ReflashRegister.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                atsipstack2.ReflashRegister();
            }
        }
    }
}
