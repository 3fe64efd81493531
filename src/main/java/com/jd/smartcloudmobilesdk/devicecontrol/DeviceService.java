/*
 * Android service that keeps one SocketClient connection and turns start intents into socket work:
 * connecting, rescheduling a reconnect, and subscribing or unsubscribing a device feed. It
 * supplies the JSON messages the client sends, an auth message and header/body messages carrying a
 * rolling seq, and handles replies in readMsg. After an auth_resp reply it sends a heartbeat,
 * heartbeat replies resend the subscription while one is wanted, and snapshot replies are
 * rebroadcast as INIT_MSG or MESSAGE_ACTION intents that DeviceControlManager.handlerReceiver
 * consumes. feedId, D_DETAIL and seq are shared between the intent path and the reply path.
 */
package com.jd.smartcloudmobilesdk.devicecontrol;

import app.device.link.SendMessageTask;
import app.device.link.SocketClient;
import app.wifi.LocalBroadcastHelper;
import app.wifi.ThreadPools;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.utils.JLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceService extends Service implements SocketClient.SocketCallback {
    //操作方法
    public static final String OPEN_SERVICE = "open_service";
    /**
     * GET_SUB_SNAPSHOT and UNSUB_SNAPSHOT serve both as intent actions and as socket message
     * codes, while INIT_MSG and MESSAGE_ACTION name the outgoing broadcasts.
     */
    public static final String auth = "auth";
    public static final String UNSUB_SNAPSHOT = "unsub_snapshot";
    public static final String GET_SUB_SNAPSHOT = "sub_snapshot";
    public static final String INIT_MSG = "init_msg";
    public static final String MESSAGE_ACTION = "message_ACTION";
    public static final String NETWORK_STATUS = "network_status";
    /**
     * Created in onCreate with this service as both context and callback.
     */
    public SocketClient connection;
    /**
     * Feed of the latest subscribe or unsubscribe intent; a newer request replaces it, and
     * heartbeat replies resubscribe this feed.
     */
    public String feedId;
    /**
     * True while a subscription is wanted; heartbeat_resp resends the subscribe message on each
     * reply while it is set.
     */
    public boolean D_DETAIL;
    /**
     * Sequence number written into each outgoing header; readMsg advances or resets it on each
     * reply.
     */
    public int seq = 100;
    /**
     * Assigned only when OPEN_SERVICE is handled, so readMsg can broadcast snapshots only after
     * that action has arrived.
     */
    public LocalBroadcastHelper broadcastHelper;


    /**
     * Dispatches on the start intent's action; actions other than the four listed are ignored.
     */
    public void getAction(Intent intent) {
        String action = intent.getAction();
        String logT = "onStart() --> action = " + action;
        if (action.equals(NETWORK_STATUS))//用来人为监听网络状态实时刷新
        {
            connection.scheduleReconnect();
        } else if (action.equals(OPEN_SERVICE))//用来建立连接
        {
            // The connect task runs off the main thread on the shared executor.
            ThreadPools.executor.execute(connection.connectTask);
            broadcastHelper = LocalBroadcastHelper.getInstance(this);
        } else if (action.equals(GET_SUB_SNAPSHOT))//用来打开订阅更新
        {
            updateSubscription(intent, GET_SUB_SNAPSHOT);
        } else if (action.equals(UNSUB_SNAPSHOT))//用来解除订阅更新
        {
            updateSubscription(intent, UNSUB_SNAPSHOT);
        }
    }

    /**
     * feedId is overwritten before the check, so an empty feed_id extra still replaces it but
     * leaves D_DETAIL unchanged and sends nothing. Otherwise s sets D_DETAIL and is handed to
     * SendMessageTask as the message to send.
     */
    public final void updateSubscription(Intent intent, String s) {
        feedId = intent.getStringExtra("feed_id");
        String log1 =
                new StringBuilder("feed_id=").append(feedId).toString();
        if (TextUtils.isEmpty(feedId))
            return;
        if (s.equals(UNSUB_SNAPSHOT))
            D_DETAIL = false;
        else if (s.equals(GET_SUB_SNAPSHOT))
            D_DETAIL = true;
        ThreadPools.executor.execute(new SendMessageTask(this, s));

    }

    public static String getFeedId(DeviceService service) {
        return service.feedId;
    }

    public static SocketClient getConnection(DeviceService service) {
        return service.connection;
    }

    public class LocalBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new empty binder per bind; it exposes no methods.
        return new LocalBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The connection exists from onCreate, before any onStartCommand reaches getAction.
        connection = new SocketClient(this, this);
    }

    @Override
    public void onDestroy() {
        SocketClient connection = this.connection;
        // stopped is set before watchdogTask is posted, so the posted task runs with stopped
        // already true.
        connection.stopped = true;
        connection.handler.post(connection.watchdogTask);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service; that case is skipped.
        if (intent != null) {
            getAction(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public String connectionMsg(String id, String code) {
        Map<String, Object> header = new HashMap<>();
        JSONObject json = new JSONObject();
        header.put("code", code);
        header.put("version", "1.0");
        header.put("device_id", AppManager.instance.manager.getDeviceUUID());
        header.put("plat", "android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("app", "WeLian");
        header.put("app_version", AppManager.instance.manager.getVersionName());
        header.put("network", "wifi");
        header.put("seq", seq);
        JSONObject headerJson = new JSONObject();
        // Copies the map into JSON one entry at a time; a failing entry is skipped and the rest
        // still go in.
        for (Map.Entry<String, Object> entry : header.entrySet()) {
            try {
                headerJson.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject bodyJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(id))
                bodyJson.put("feed_id", id);
            json.put("header", headerJson);
            json.put("body", bodyJson);
        } catch (JSONException e) {
            String log = "发送数据失败=======" + e.toString();
            JLog.d("DeviceService", log);
            e.printStackTrace();
        }
        String log = "发送数据=======" + json.toString();

        JLog.d("DeviceService", log);
        return json.toString();
    }

    @Override
    public String initAuth() {
        Map<String, Object> header = new HashMap<>();
        header.put("code", auth);
        header.put("version", "1.0");
        header.put("device_id", AppManager.instance.manager.getDeviceUUID());
        header.put("plat", "android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("app", "WeLian");
        header.put("app_version", AppManager.instance.manager.getVersionName());
        header.put("network", "wifi");
        header.put("seq", seq);
        JSONObject headerJson = new JSONObject();
        for (Map.Entry<String, Object> entry : header.entrySet()) {
            try {
                headerJson.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, Object> body = new HashMap<>();
        body.put("sys_id", 114);
        body.put("tgt", AppManager.instance.manager.getUserTgt());
        body.put("pin", AppManager.instance.manager.getUserPin());
        JSONObject bodyJson = new JSONObject();
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            try {
                bodyJson.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("header", headerJson);
            reqJson.put("body", bodyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson.toString();
    }

    @Override
    public void readMsg(String readMessage) {
        String code;
        try {
            JSONObject jsonObj = new JSONObject(readMessage);
            code = jsonObj.optJSONObject("header").optString("code");
            int checkSeq = jsonObj.optJSONObject("header").optInt("seq");
            // seq tracks matched replies: if the reply echoes the current seq, it advances, for
            // example from 100 to 101; a mismatch, or seq above 1000, resets it to 100. This runs
            // before the code switch, so any message sent in reply already carries the new value.
            if (seq > 1000 || checkSeq != seq)
                seq = 100;
            else
                seq++;
            if (code.equals("auth_resp")) {
                String log = new StringBuilder("认证成功").append(seq).toString();
                // After auth succeeds, the first heartbeat is sent at once, and a failed send
                // schedules a reconnect; watchdogTask is then posted after heartbeatInterval.
                String heartbeat = connectionMsg("", "heartbeat");
                if (!connection.sendMessage(heartbeat))
                    connection.scheduleReconnect();
                connection.handler.postDelayed(connection.watchdogTask,
                        connection.heartbeatInterval);
            } else if (code.equals("heartbeat_resp")) {//接收心跳之后 查看lastReceiveTime 如果为0改为当前时间
                String log1 = new StringBuilder("心跳成功").append(seq).toString();
                // Each heartbeat reply resends the subscription for feedId while D_DETAIL is set.
                if (D_DETAIL) {//如果需要推送信息打开推送
                    connection.sendMessage(connectionMsg(feedId, GET_SUB_SNAPSHOT));
                }
                // lastReceiveTime is stamped only when it is zero, so an earlier stamp is kept.
                if (connection.lastReceiveTime != 0)
                    return;
                connection.lastReceiveTime = System.currentTimeMillis();
            } else if (code.equals("sub_snapshot_resp")) {//初始化信息
                String log1 = new StringBuilder("快照成功").append(seq).toString();
                // Resets lastReceiveTime to 0 and broadcasts the whole reply as INIT_MSG under
                // extra sub_snapshot, the key DeviceControlManager reads.
                connection.lastReceiveTime = 0;
                Intent intent = new Intent(INIT_MSG);
                intent.putExtra("sub_snapshot", readMessage);
                broadcastHelper.send(intent);
            } else if (code.equals("unsub_snapshot_resp")) {//解除订阅的时候更新时间
                String log1 =
                        new StringBuilder("解除成功").append(seq).toString();
                // After an unsubscribe the time is set to now, without the zero check used for
                // heartbeat replies.
                connection.lastReceiveTime = System.currentTimeMillis();
            } else if (code.equals("snapshot")) {
                // Pushed device updates go out as MESSAGE_ACTION, with the raw reply under extra
                // snapshot.
                Intent intent = new Intent(MESSAGE_ACTION);
                intent.putExtra("snapshot", readMessage);
                broadcastHelper.send(intent);
            }
        } catch (JSONException e) {
            // Text that is not valid JSON is dropped before seq is touched.
            return;
        }
    }


}
