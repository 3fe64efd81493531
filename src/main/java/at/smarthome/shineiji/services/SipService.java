/*
 * Runs a foreground service that starts the atsipstack SIP stack, registers it with a server
 * address fetched over HTTP, and passes call-state messages on to the rest of the app.
 * onStartCommand takes the account from the intent or from the saved app settings. It then either
 * calls start() or re-registers the stack under a changed user. start() opens four named local
 * server sockets and spawns a thread that accepts connections on the state socket and reads one
 * JSON message per connection. Each message becomes a broadcast, or, for an incoming call when the
 * call screen is not on top, a delayed launch of a transfer activity. The isrunning flag ends that
 * loop, and onDestroy clears it and closes the sockets.
 */
package at.smarthome.shineiji.services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.sip.atsipstack;
import android.text.TextUtils;
import android.util.Log;

import at.smarthome.AT_GetLanguage;
import at.smarthome.HttpUrlUtil;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.R;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.shineiji.ui.shineiji.CallActivityTransferActivity;
import at.smarthome.shineiji.views.ShiNeiJiCameraMonitorWindow;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SipService extends Service {
    // 向外部发送消息
    public static final String SIP_CALL_STATE_BROADCAST = "com.att.siptalk.state";
    public static final String SIP_RECORD_STATE_BROADCAST = "com.att.siptalk.recordstate";
    public static final String CAMERA_USER_MSG = "com.att.siptalk.usermsg";
    public static final String CAMERA_CLOSE_BROADCAST = "com.att.siptalk.cameraclose";
    public static final String SIP_CALL_STATE_REGISTER="com.att.siptalk.registerstat";
    public static final String Ctrl_RecvBuffer = "com.atte.service.recvmsg";//返回消息

    /**
     * Call-state codes carried in the "state" field of "callstate" messages. The receive loop
     * treats 2, 5, 6 and 11 as incoming calls and forwards every other value unchanged as a
     * broadcast.
     */
    public static final int Top_IDLE = 0;		    //通话空闲
    public static final int Top_DIALING = 1;		//正在拨打
    public static final int Top_INCOMING_NORMAL = 2;	//来电(正常的对讲来电)
    public static final int Top_ACCEPT = 3;		//通话已建立
    public static final int Top_Sub_ACCEPT = 4;	//分机正在与其他通话
    public static final int Top_INCOMING_MONITOR = 5;	//监视(监视来电)
    public static final int Top_INCOMING_DOORCALL = 6;	//门口来电(非监视来电)
    public static final int Top_Cancel_INFULL = 7;	//门口机挂断(正常的对讲)
    public static final int Top_Cancel_OUTFULL = 8;	//门口主动挂断

    public static final int Top_Phone_ACCEPT = 9;		//对方接听
    public static final int Top_BUSY = 10;		//忙音
    public static final int INCOMEZHOGNXINJI = 11;	//中心机：接收集合呼叫事件
    public static final int PHONE_MONITOR = 12;

    /**
     * Public static media sockets created in start() and closed either after the receive loop ends
     * or in onDestroy. This class never accepts connections on them itself.
     */
    public static LocalServerSocket m_video_server = null;//视频流
    public static LocalServerSocket m_audio_server = null;//音频流

    public static LocalServerSocket m_media_ctrl_server = null;

    /**
     * Loop flag for the receive thread. It is set in start() and cleared in onDestroy, and it is
     * only checked at the top of each loop pass.
     */
    public boolean isrunning = false;//sip状态线程

    private Context mContext;
    public static final String TOCALL = "forcallActvity";
    public static final String TOCALLSOMEONE = "tocallsomeone";
    /**
     * The state socket whose connections carry the JSON commands. receiver holds the most recently
     * accepted connection so that onDestroy can also close it.
     */
    private LocalServerSocket mserver = null;
    private LocalSocket receiver = null;
    private Thread sipStatelThread;
    /**
     * Port passed to every Register call, both at first start and after a user change.
     */
    private int SipPort = 8080;

    private String userName;
    private String password;
    private BootBroadcastReceiver mBootBroadcastReceiver;

    private final static int SERVICE_ID = 1001;
    private String notificationId = "at.smarthome.shineiji.services.SipService";
    private String notificationName = "SipService";
    private NotificationManager notificationManager;
    private Handler handler = new Handler();
    /**
     * Written by the registration thread, which keeps polling while this is empty and registers
     * once it is non-empty.
     */
    private String publicsipipaddr = "";

    /**
     * Builds the persistent notification that startForeground needs. On Android O and later it is
     * bound to the channel id created in onCreate, so that channel must exist before this is
     * called.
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
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The channel is created before the startForeground call below, because on O and later the
        // notification from getNotification refers to this channel id.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(notificationId, notificationName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        startForeground(SERVICE_ID, getNotification());
        // When AT_GetLanguage.isJp() holds, the stack gets a fixed server host here, before
        // start() runs Init and Register.
        if(AT_GetLanguage.isJp()){
            atsipstack.SetServerip("sipserver.example");
        }
    }

    /**
     * Returns true only when the top activity of the first task returned by getRunningTasks(1) has
     * exactly this class name. A null context, an empty name or an empty task list gives false.
     */
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * A second call while isrunning is true does nothing, so repeated onStartCommand calls never
     * open the sockets twice. All four sockets share one try block, so if one throws, it and the
     * ones after it stay null.
     */
    private void start() {
        mContext = getApplicationContext();

        if (isrunning != true) {
            isrunning = true;
            try {
                mserver = new LocalServerSocket("com.att.siptalk.state.localsocket");
                m_video_server = new LocalServerSocket("com.att.siptalk.videostream.localsocket");
                m_audio_server = new LocalServerSocket("com.att.siptalk.audiostream.localsocket");
                m_media_ctrl_server = new LocalServerSocket("com.att.siptalk.mediactrl.localsocket");

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The receiver is registered inside the thread, after Init. A connectivity broadcast
            // can therefore only reach ReflashRegister once the stack has been initialised.
            mBootBroadcastReceiver=new BootBroadcastReceiver();

            //进行sip状态变化的接收与分发
            sipStatelThread = new Thread() {
                @Override
                public void run() {
                    Intent intent = null;
                    byte[] readbuff = new byte[1024];

                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    // Uses the userName and password that onStartCommand stored before it called
                    // start().
                    atsipstack.Init(1,userName,password);
                    atsipstack.SetDeviceType(205);
                    registerReceiver(mBootBroadcastReceiver, intentFilter);
                    // Registration thread that calls HttpUrlUtil.getServerIp once a second until
                    // it returns a non-empty address, registers once with that address, then
                    // exits.
                    new Thread() {
                        public void run() {
                            while (true) {
                                publicsipipaddr = HttpUrlUtil.getServerIp();

                                if (publicsipipaddr != null && publicsipipaddr.length() > 0) {
                                    atsipstack.Register("public", publicsipipaddr, SipPort, 1);
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();

                    // Each pass handles one connection: accept, a single read of at most 1024
                    // bytes, close, then parse. A message longer than the buffer, or one split
                    // across reads, is cut short and fails JSON parsing.
                    while (isrunning) {
                        try {
                            if (mserver != null) {
                                receiver = mserver.accept();
                            }
                            // Connections from a different UID are closed without being read, so
                            // only processes running as this app's UID can post state messages.
                            if (receiver != null && receiver.getPeerCredentials().getUid() != android.os.Process.myUid()) {
                                receiver.close();
                            } else if (receiver != null) {
                                InputStream input = receiver.getInputStream();
                                int readed = input.read(readbuff);

                                receiver.close();

                                if (readed > 0) {
                                    String recvdat = new String(readbuff, 0, readed);

                                    try {
                                        // Example:
                                        // {"cmd":"callstate","state":2,"index":0,"reason":0,"allidle":1}
                                        // takes the incoming-call branch. A missing or non-integer
                                        // field throws JSONException, which drops only this
                                        // message and leaves the loop running.
                                        JSONObject jsonobj = new JSONObject(recvdat);
                                        String cmd = jsonobj.getString("cmd");
                                        if (cmd.equals("registerstate")) {
                                            jsonobj.getInt("state");
                                        } else if (cmd.equals("callstate")) {
                                            int state = jsonobj.getInt("state");
                                            int index = jsonobj.getInt("index");
                                            int reason = jsonobj.getInt("reason");
                                            int allidle = jsonobj.getInt("allidle");
                                            // The intent variable lives across loop passes, and a
                                            // fresh Intent is made here for every callstate
                                            // message.
                                            intent = new Intent();
                                            if (state == Top_INCOMING_NORMAL ||
                                                    state == Top_INCOMING_DOORCALL ||
                                                    state == Top_INCOMING_MONITOR ||
                                                    state == INCOMEZHOGNXINJI) {//中心机：集合呼叫

                                                // Cancels any delayed activity launch still pending
                                                // from an earlier incoming call. It also closes the
                                                // monitor window on the main thread before routing
                                                // the new call.
                                                handler.removeCallbacksAndMessages(null);
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (ShiNeiJiCameraMonitorWindow.getIntstance().isShowing()) {
                                                            ShiNeiJiCameraMonitorWindow.getIntstance().removeAll();
                                                        }
                                                    }
                                                });
                                                // If the video call screen is already on top, the
                                                // incoming call reaches it as a normal state
                                                // broadcast. Otherwise the transfer activity is
                                                // started.
                                                if (isForeground(mContext, "at.smarthome.shineiji.ui.shineiji.VideoCallActivity")) {
                                                    intent.setAction("com.att.siptalk.state");
                                                    intent.putExtra("index", index);
                                                    intent.putExtra("state", state);
                                                    intent.putExtra("reason", reason);
                                                    intent.putExtra("allidle", allidle);
                                                    mContext.sendBroadcast(intent);
                                                } else {
                                                    Log.e("siplx", "一路来电了");
                                                    final Intent incomeIntent = new Intent();
                                                    incomeIntent.putExtra("cmd", "income");
                                                    // The peer name from the stack is matched against
                                                    // the device friends list. The first entry whose
                                                    // getFriend() equals it supplies the display name;
                                                    // with no match or a null list, the stranger string
                                                    // is used.
                                                    String friend=atsipstack.GetCallPeerName(index);
                                                    incomeIntent.putExtra("to_username", friend);

                                                    List<FriendInfo> list=BaseApplication.getInstance().getDevicesFriend();
                                                    String name=getString(at.smarthome.shineiji.R.string.stranger);
                                                    if(list!=null){
                                                        for(FriendInfo d:list){
                                                            if(d.getFriend().equals(friend)){
                                                                name=d.getFriend_name();
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    incomeIntent.putExtra("who_name", name);
                                                    incomeIntent.putExtra("index", index);
                                                    incomeIntent.putExtra("allidle", allidle);
                                                    incomeIntent.putExtra("state", state);
                                                    incomeIntent.putExtra(TOCALL, true);
                                                    // The launch waits 800 ms on the main thread.
                                                    // Another incoming call within that window removes
                                                    // it through removeCallbacksAndMessages above, so
                                                    // only the latest call opens the screen. The screen
                                                    // is woken and unlocked before the activity starts.
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Log.e("siplx","一路来电了开始跳转");
                                                            wakeUpAndUnlock(mContext);
                                                            incomeIntent.setClass(getBaseContext(), CallActivityTransferActivity.class);
                                                            incomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            BaseApplication.getInstance().startActivity(incomeIntent);
                                                        }
                                                    }, 800);
                                                }
                                            } else  {
                                                intent.setAction("com.att.siptalk.state");
                                                intent.putExtra("reason", reason);
                                                intent.putExtra("index", index);
                                                intent.putExtra("state", state);
                                                intent.putExtra("allidle", allidle);
                                                mContext.sendBroadcast(intent);
                                            }
                                        } else if (cmd.equals("recordstate")) {
                                            int	state = jsonobj.getInt("state");
                                            int index = jsonobj.getInt("index");
                                            // Because intent is kept across passes, after any
                                            // callstate message this reuses that Intent. Its
                                            // earlier reason and allidle extras stay present, and
                                            // only the action, index and state are overwritten.
                                            if (intent == null) {
                                                intent = new Intent();
                                            }
                                            intent.setAction("com.att.siptalk.recordstate");
                                            intent.putExtra("index", index);
                                            intent.putExtra("state", state);
                                            mContext.sendBroadcast(intent);
                                        } else if (cmd.equals("usrmsg")) {
                                            if (intent == null) {
                                                intent = new Intent();
                                            }
                                            intent.setAction("com.att.siptalk.usermsg");
                                            String msg = jsonobj.getString("msg");
                                            intent.putExtra("msg", msg);
                                            mContext.sendBroadcast(intent);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached only once isrunning is false. The state socket and the three static
                    // media sockets are closed before the thread ends.
                    try {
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
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };

            isrunning = true;
            sipStatelThread.start();
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    @SuppressWarnings("deprecation")
    private void wakeUpAndUnlock(Context context) {
        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        //关闭系统锁屏
        kl.disableKeyguard();
        //点亮屏幕
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK
                ,"bright");
        wl.acquire();
        wl.release();
    }

    /**
     * Leaves the foreground state and removes its notification, while the service itself keeps
     * running.
     */
    public void hideNotification() {
        stopForeground(true);
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    /**
     * Intent extras win for the account. If either value is empty, both are replaced by the saved
     * account; for example, an intent with a userName but no password ends up using the saved name
     * and password together. A null intent keeps the values from the previous call.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String loginType=null;
        if(intent!=null){
            loginType=intent.getStringExtra("loginType");

            userName=intent.getStringExtra("userName");
            password=intent.getStringExtra("password");
        }
        //未传入账号时使用已保存的账号
        if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(password)){
            userName=BaseApplication.getInstance().getUserAccount();
            password=BaseApplication.getInstance().getUserPassword();
        }
        // A null or empty loginType, or "login", calls start(). "changeUser" re-registers on a new
        // thread, and any other value does nothing.
        if (!"login".equals(loginType)&&!TextUtils.isEmpty(loginType)) {
            if("changeUser".equals(loginType)){
                new StartRegisterPhone().start();
            }
        }else{
            start();
        }

        // If the process is killed, the system restarts the service with the last intent, so the
        // same account and loginType path runs again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Clearing the flag first stops the receive loop at its next check. Unregistering throws
        // IllegalArgumentException when start() never ran or its thread has not registered the
        // receiver yet, and that case is caught here.
        isrunning = false;
        if (mBootBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBootBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Each close has its own try, so a null or failed socket does not skip the rest, and
        // super.onDestroy still runs last.
        try {
            m_video_server.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_audio_server.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m_media_ctrl_server.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mserver.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            receiver.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Switches the already initialised stack to the current credentials and registers once with an
     * address fetched right now. If no address comes back, no Register call is made and nothing
     * retries.
     */
    private class StartRegisterPhone extends Thread {
        @Override
        public void run() {
            super.run();
            atsipstack.ChangeUsername(userName,password);
            String ipaddr = HttpUrlUtil.getServerIp();

            if (ipaddr != null && ipaddr.length() > 0) {
                atsipstack.Register("public", ipaddr, SipPort, 1);
            }

        }
    }
/**
 * Registered only for CONNECTIVITY_ACTION, so each network change asks the stack to refresh its
 * registration.
 */
private class BootBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            atsipstack.ReflashRegister();
        }
    }
}
}
