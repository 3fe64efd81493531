/*
 * Keeps the phone linked to one chosen smart-home target device, as an Android foreground service
 * whose state sits in static fields so the static send and query methods can be called from
 * anywhere in the app. When a target is chosen through onStartCommand, the old links are closed
 * and a LAN search starts; the search callback builds a direct link to a Zigbee coordinator or a
 * gateway. A remote HttpConnectServer client is kept alongside as the fallback. The main-thread
 * handler retries every link every 30 seconds and also reacts to connectivity broadcasts. Messages
 * arriving from the search, the local links and the server all flow into
 * DataUpPretreatment.pretreatment, while sendDataToZigbeeCoordin sends outgoing data over the
 * local link or the server.
 */
package at.smarthome.base.communication;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import at.smarthome.HttpConnectServer;
import at.smarthome.IHttpConnectServer;
import at.smarthome.atshared.control.GatewayCommtion;
import at.smarthome.atshared.control.SearchDeviceByUi;
import at.smarthome.atshared.control.ZigbeeCoordinCommunication;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.R;
import at.smarthome.base.inter.UpDeviceListener;
import at.smarthome.base.utils.logger.Logger;

import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * As an UpDeviceListener, the service receives newDeviceUp calls, which it throttles before
 * posting a notify message to its handler.
 */
public class SocketServer extends Service implements UpDeviceListener {

    /**
     * Used as the foreground notification id both here and in InnerService.
     */
    private static final int SERVICE_ID = 1001;
    /**
     * Null means no searcher or link exists. The disconnect callbacks reset the link fields to
     * null so that the next handler tick or search builds them again.
     */
    static SearchDeviceByUi mSearchDeviceByUi;
    static ZigbeeCoordinCommunication mZigbeeCoordinCommunication;
    static HttpConnectServer mhConnectServer;
    static GatewayCommtion mGatewayCommtion;
    public static final String APPID = "YOUR_APP_ID";
    public static final String APPKEY = "YOUR_APP_KEY";
    /**
     * Cached in memory only; the getters reload these from BaseApplication device info when the
     * field is empty.
     */
    static String targetAccount = null;
    static String targetType = null;
    /**
     * Address of the local target taken from a search result. It is cleared when a local link
     * drops, which forces the handler to search again instead of reconnecting to the old address.
     */
    static String ip;
    /**
     * Set only by the Zigbee callback's connect state. Together with a non-null
     * mZigbeeCoordinCommunication, it decides whether Zigbee data goes out locally or through the
     * server.
     */
    static boolean coordinIsConnect = false;
    /**
     * Taken from the gateway's search result; the handler reconnects to a gateway only when this
     * is above 0.
     */
    static int serverPort;
    /**
     * Reset to 0 by gatewayInit after its queries are sent.
     */
    static long devstateTime = 0;
    /**
     * Defaults to 4 and is replaced by the search result's "data_length" when the result contains
     * that key; it is passed to every GatewayCommtion built here.
     */
    static int data_length = 4;

    /**
     * Serves as both the notification channel id created in onCreate and the channel set on the
     * notification, so the two must stay equal.
     */
    private String notificationId = "at.smarthome.base.communication.SocketServer";
    private String notificationName = "SocketServer";
    private NotificationManager notificationManager;

    /**
     * 获取目标设备类型对应的pid
     */
    public static String getPid() {
        // Maps the target type to the pid string sent to the server in setVidPid and given to each
        // new HttpConnectServer. The first two types are compared case-sensitively and the rest
        // ignore case. For example, "MIRROR" gives "0008", but "Gateway" falls through to "0000".
        Log.e("xhc", "getTargetType ----> " + getTargetType());
        String pid;
        if ("zigbee_coordin".equals(getTargetType())) {
            pid = "0003";
        } else if ("gateway".equals(getTargetType())) {
            pid = "0002";
        } else if ("aqms".equalsIgnoreCase(getTargetType())) {
            pid = "0004";
        } else if ("mirror".equalsIgnoreCase(getTargetType())) {
            pid = "0008";
        } else if ("gateway_voice".equalsIgnoreCase(getTargetType())) {
            pid = "0009";
        } else if ("ipcam".equalsIgnoreCase(getTargetType())) {
            pid = "0005";
        } else if ("ir_dev".equalsIgnoreCase(getTargetType())) {
            pid = "000a";
        } else {
            pid = "0000";
        }

        return pid;
    }

    /**
     * Exactly three type strings count as a gateway, compared case-sensitively; this choice sends
     * the search, handler and send paths down the gateway branch.
     */
    private static boolean isGateway() {
        return "gateway".equals(getTargetType()) || "mirror".equals(getTargetType()) || "gateway_voice".equals(getTargetType());
    }

    /**
     * Same test as isGateway but applied to a type passed in, so onStartCommand can check a new
     * type before storing it.
     */
    private static boolean targetIsGateway(String targetType) {
        return "gateway".equals(targetType) || "mirror".equals(targetType) || "gateway_voice".equals(targetType);
    }

    private static String getVid() {
        return "0000";
    }

    /**
     * Returning null makes the service unbindable; other code reaches it only through intents and
     * the static methods.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * On Android O and later a notification without a channel id is not shown, so the id set here
     * must name the channel created in onCreate.
     */
    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo1)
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
        // On Android O and later the channel has to exist before startForeground posts a
        // notification into it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        startForeground(SERVICE_ID, getNotification());

        Logger.e("SocketServer onCreate from: " + Thread.currentThread());
        // Registers so the application calls newDeviceUp; onDestroy removes this listener again.
        BaseApplication.getInstance().addUpDeviceListener(this);
        // Connectivity changes drive reconnects through networkChange; the receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChange, filter);
    }

    /**
     * Creates the searcher once with the current user account and reuses it for later searches.
     * Each device found is reported to mSearchBack.
     */
    public static void searchDevice() {
        if (mSearchDeviceByUi == null) {
            mSearchDeviceByUi = new SearchDeviceByUi(BaseApplication.getInstance().getUserAccount(), mSearchBack, APPID);
        }
        mSearchDeviceByUi.searchServer();
    }

    /**
     * Destroys and drops the searcher, so the next searchDevice call builds a new one.
     */
    public static void stopSearchDevice() {
        if (mSearchDeviceByUi != null) {
            mSearchDeviceByUi.destory();
            mSearchDeviceByUi = null;
        }
    }

    private static String getDevicePasswd() {
        return "";
    }

    /**
     * Handles each device found on the LAN. Every result is first passed to pretreatment, then
     * used to build a local link if it matches the target. A result missing any key read here
     * throws a JSONException, which is caught and logged, so that device is skipped.
     */
    static SearchDeviceByUi.SearchBack mSearchBack = new SearchDeviceByUi.SearchBack() {

        @Override
        public void searchBack(String device_type, JSONObject dev_obj) {

            try {
                DataUpPretreatment.pretreatment(dev_obj);
                LogUitl.d("getDeviceType()=======" + getTargetType());
                LogUitl.d("getDeviceMac()=======" + getTargetAccount());
                // A Zigbee link is built only when none exists yet, the result's server_mac equals
                // the target account, a user is logged in, and server_ip has a valid format.
                if ("coordin_zigbee".equals(getTargetType())) {
                    if (mZigbeeCoordinCommunication == null && dev_obj.getString("server_mac").equals(getTargetAccount())) {

                        if (BaseApplication.getInstance().getUserAccount() != null && StringUtils.checkIpFormat(dev_obj.getString("server_ip"))) {
                            ip = dev_obj.getString("server_ip");
                            mZigbeeCoordinCommunication = new ZigbeeCoordinCommunication(0, BaseApplication.getInstance().getUserAccount(), getDevicePasswd(), APPID, APPKEY, dev_obj.getString("server_ip"), getTargetAccount(), getTargetType(), mCallBack);
                        }
                    }
                } else if (isGateway() && mGatewayCommtion == null && dev_obj.getString("sip_addr").equals(getTargetAccount())) {
                    if (BaseApplication.getInstance().getUserAccount() != null && StringUtils.checkIpFormat(dev_obj.getString("server_ip"))) {
                        ip = dev_obj.getString("server_ip");
                        serverPort = dev_obj.getInt("server_port");
                        data_length = dev_obj.has("data_length") ? dev_obj.getInt("data_length") : 4;

                        mGatewayCommtion = new GatewayCommtion(BaseApplication.getInstance(), APPID, APPKEY, ip, serverPort, BaseApplication.getInstance().getUserAccount(), mAtGatewayDataBackCall, data_length);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUitl.d("searchback error==" + e.getMessage());
            }
        }

        // Called when a search ends; nothing needs doing here because links are built per result.
        @Override
        public void finish() {

        }
    };

    /**
     * Callbacks from the gateway link. Data is forwarded to pretreatment, and a lost connection
     * clears both the link and ip. With ip null, the handler's next tick starts a search instead
     * of rebuilding the link.
     */
    static GatewayCommtion.AtGatewayDataBackCall mAtGatewayDataBackCall = new GatewayCommtion.AtGatewayDataBackCall() {

        @Override
        public void dataBackCall(JSONObject data) {
            DataUpPretreatment.pretreatment(data);

        }

        @Override
        public void connectState(boolean isConnected) {

            if (isConnected == false) {
                mGatewayCommtion = null;
                ip = null;
            }

        }
    };

    /**
     * Reports whether a local link object exists. For Zigbee, the object can exist while
     * coordinIsConnect is still false.
     */
    public static boolean isInternCommunication() {
        if (mGatewayCommtion != null || mZigbeeCoordinCommunication != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 for no active network, 1 for Wi-Fi or type 9 (the platform's Ethernet type), and 2
     * for mobile data with non-null extra info. Mobile data whose extra info is null also gives 0.
     */
    public static int getNetworkType() {
        int netType = 0;
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            int netTypeTemp = info.getType();
            if (netTypeTemp == ConnectivityManager.TYPE_MOBILE) {
                String oper = info.getExtraInfo();
                if (oper != null) {
                    netType = 2;
                }
            } else if (netTypeTemp == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (netTypeTemp == 9) {
                netType = 1;
            }
            LogUitl.d(netTypeTemp + " netType====" + netType);
        }

        return netType;
    }


    /**
     * Returns null when no local link has an address.
     */
    public static String getCurrConnectDeviceIp() {
        return ip;
    }

    /**
     * Searches only on network type 1, and only when the target's kind still lacks its local link.
     * On any other network it returns without searching.
     */
    private static void searchMainControl() {

        if (getNetworkType() == 1) {

            if ((mZigbeeCoordinCommunication == null && "coordin_zigbee".equals(getTargetType())) || (mGatewayCommtion == null && isGateway())) {
                searchDevice();
            }

        } else {
            LogUitl.d("netType !=1");
            return;
        }

    }


    /**
     * Callbacks from the Zigbee link. A drop of the coordin_zigbee link clears ip and the link.
     * Each successful connect and each sync request resends the initial queries.
     */
    static ZigbeeCoordinCommunication.CallBack mCallBack = new ZigbeeCoordinCommunication.CallBack() {

        @Override
        public void upMsg(String mac, JSONObject msg) {
            DataUpPretreatment.pretreatment(msg);
        }

        @Override
        public void upConnectState(int connectType, String mac, String deviceType, boolean state) {
            coordinIsConnect = state;

            if (deviceType.equals("coordin_zigbee") && !state) {
                ip = null;
                mZigbeeCoordinCommunication = null;
            }
            if (state) {
                initDefaultZigbeeByin();
            }
        }

        @Override
        public void syncData(String device_type, String devicemac) {
            initDefaultZigbeeByin();
        }
    };

    /**
     * Sends five queries over the local Zigbee link: devices, rooms, combination controls, "more
     * control" devices and security mode. Answers come back through mCallBack.upMsg. It does
     * nothing when no link exists, and any exception ends the sequence silently.
     */
    private static void initDefaultZigbeeByin() {

        try {

            if (mZigbeeCoordinCommunication != null) {
                JSONObject dataJsonObject = new JSONObject();

                dataJsonObject.put("msg_type", "device_manager");
                dataJsonObject.put("command", "query");
                dataJsonObject.put("from_role", "phone");
                dataJsonObject.put("from_account",
                        BaseApplication.getInstance().getUserAccount());

                mZigbeeCoordinCommunication.sendToRiu(dataJsonObject);

                //房间 查询
                JSONObject o_r = new JSONObject();

                o_r.put("command", "query");
                o_r.put("from_role", "phone");
                o_r.put("from_account", BaseApplication.getInstance().getUserAccount());
                o_r.put("msg_type", "room_manager");

                mZigbeeCoordinCommunication.sendToRiu(o_r);

                JSONObject combinationControlObje = new JSONObject();
                combinationControlObje.put("command", "query");
                combinationControlObje.put("from_role", "phone");
                combinationControlObje.put("from_account", BaseApplication.getInstance().getUserAccount());
                combinationControlObje.put("msg_type", "combination_control_manager");
                combinationControlObje.put("control_name", "");
                combinationControlObje.put("command", "query");

                mZigbeeCoordinCommunication.sendToRiu(combinationControlObje);

                //查询
                JSONObject moreControlObje = new JSONObject();
                moreControlObje.put("command", "query");
                moreControlObje.put("from_role", "phone");
                moreControlObje.put("from_account", BaseApplication.getInstance().getUserAccount());
                moreControlObje.put("msg_type", "more_control_device");
                moreControlObje.put("m_c_name", "");

                mZigbeeCoordinCommunication.sendToRiu(moreControlObje);

                //安防模式
                JSONObject o_o_secureMode = new JSONObject();
                o_o_secureMode.put("command", "query");
                o_o_secureMode.put("from_role", "phone");
                o_o_secureMode.put("from_account", BaseApplication.getInstance().getUserAccount());
                o_o_secureMode.put("msg_type", "security_mode_change");
                o_o_secureMode.put("m_c_name", "");

                mZigbeeCoordinCommunication.sendToRiu(o_o_secureMode);

            }

        } catch (Exception e) {
        }

    }

    /**
     * Runs on the main looper. Message 1 is the periodic reconnect, message 2 posts a device
     * notify, and message 3 follows a restored network.
     */
    Handler handlerConnect = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int netType = getNetworkType();
                if (netType == 1) {

                    // On Wi-Fi, the local links are retried only while the remote client is
                    // missing or not connected.
                    if (mhConnectServer == null || (mhConnectServer != null && !mhConnectServer.isConnect())) {
                        if ("coordin_zigbee".equals(getTargetType())) {
                            // The Zigbee link is rebuilt from the cached ip when that address is
                            // valid; otherwise a new search is needed to find it.
                            if (coordinIsConnect == false) {
                                if (mZigbeeCoordinCommunication == null) {
                                    if (ip != null && StringUtils.checkIpFormat(ip)) {
                                        mZigbeeCoordinCommunication = new ZigbeeCoordinCommunication(0, BaseApplication.getInstance().getUserAccount(), getDevicePasswd(), APPID, APPKEY, ip, getTargetAccount(), "coordin_zigbee", mCallBack);
                                    } else {
                                        searchDevice();
                                    }
                                }
                            }
                        } else {
                            if (isGateway()) {
                                if (mGatewayCommtion == null) {
                                    // A gateway needs both a valid cached ip and a port from an
                                    // earlier search before it can be rebuilt without searching.
                                    if (ip != null && StringUtils.checkIpFormat(ip) && serverPort > 0) {
                                        mGatewayCommtion = new GatewayCommtion(BaseApplication.getInstance(), APPID, APPKEY, ip, serverPort, BaseApplication.getInstance().getUserAccount(), mAtGatewayDataBackCall, data_length);
                                    } else {
                                        searchDevice();
                                    }
                                } else {
                                    LogUitl.d("mGatewayCommtion not null");
                                }
                            }
                        }
                        // The remote client is created on demand, and it logs in only when both
                        // the account and the password are known.
                        if (mhConnectServer == null) {
                            mhConnectServer = new HttpConnectServer(BaseApplication.getInstance(), getVid(), getPid());
                            mhConnectServer.setCallListener(mihttpConnectServer);
                        }

                        if (!mhConnectServer.isConnect()) {
                            if (BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserPassword() != null) {
                                mhConnectServer.init(BaseApplication.getInstance(), BaseApplication.getInstance().getUserAccount(), BaseApplication.getInstance().getUserPassword());
                            }
                        }

                    }
                } else if (netType == 2) {
                    if (mhConnectServer == null) {
                        mhConnectServer = new HttpConnectServer(BaseApplication.getInstance(), getVid(), getPid());
                        mhConnectServer.setCallListener(mihttpConnectServer);
                    }

                    if (!mhConnectServer.isConnect()) {
                        if (BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserPassword() != null) {
                            mhConnectServer.init(BaseApplication.getInstance(), BaseApplication.getInstance().getUserAccount(), BaseApplication.getInstance().getUserPassword());
                        }
                    }

                }

                // Schedules the next tick whatever the network type, including no network, so the
                // retries keep running.
                handlerConnect.sendEmptyMessageDelayed(1, 30 * 1000);
            } else if (msg.what == 2) {
                DataUpPretreatment.upDeviceNotify();
            } else if (msg.what == 3) {
                searchMainControl();
                if (mhConnectServer == null) {
                    mhConnectServer = new HttpConnectServer(BaseApplication.getInstance(), getVid(), getPid());
                    mhConnectServer.setCallListener(mihttpConnectServer);
                } else {
                    sendToSever(new JSONObject());
                }
            }
        }

        ;
    };
    /**
     * startTime and endTime hold wall-clock milliseconds for the newDeviceUp throttle, and
     * timeInterval is compared in whole seconds.
     */
    private long startTime = 0;
    private long endTime = 0;
    private int timeInterval = 10;//两次设备上报通知之间的最小间隔为10秒

    /**
     * Callbacks from the remote server client. Results go to pretreatment. Connect and disconnect
     * are also reported through pretreatment as connect_state messages.
     */
    static IHttpConnectServer mihttpConnectServer = new IHttpConnectServer() {

        @Override
        public void serverResult(JSONObject jsonO) {
            DataUpPretreatment.pretreatment(jsonO);
        }

        // After reporting the remote link as up, this asks the target for its current data; the
        // query set depends on whether the target is a gateway or coordin_zigbee.
        @Override
        public void connectSuccess() {
            LogUitl.d("connectSuccess=================");
            connectState(true);
            if (isGateway()) {
                gatewayInit();
            } else if ("coordin_zigbee".equals(getTargetType())) {
                zigbeeInitRemote(getTargetAccount());
            }
        }

        // Wraps the remote state into a {"cmd":"connect_state","remote":state} object and passes
        // it through the same pretreatment path as server data. JSON errors are ignored.
        private void connectState(boolean state) {
            try {
                JSONObject jsonO = new JSONObject();
                jsonO.put("cmd", "connect_state");
                jsonO.put("remote", state);
                DataUpPretreatment.pretreatment(jsonO);
            } catch (Exception e) {
            }
        }

        // Requests the gateway's device status from offset 0 with total Integer.MAX_VALUE, then a
        // security mode query wrapped in send_msg. Nothing is sent while the target account is
        // empty.
        public void gatewayInit() {

            if (getTargetAccount() != null && getTargetAccount().length() != 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put("offset", "0");
                    json.put("cmd", "get_dev_status");
                    json.put("total", Integer.MAX_VALUE);
                    json.put("pid", "0002");
                    json.put("vid", "0000");
                    json.put("to_username", getTargetAccount());
                    mhConnectServer.send(json);
                    JSONObject json1 = new JSONObject();
                    json1.put("subject", "control");
                    json1.put("to_username", getTargetAccount());
                    json1.put("cmd", "send_msg");
                    // The inner object is put into json1 before its fields are set. org.json keeps
                    // the reference, so the fields added below are still part of json1 when it is
                    // sent.
                    JSONObject jsonO = new JSONObject();
                    json1.put("msg", jsonO);
                    jsonO.put("msg_type", "security_mode_change");
                    jsonO.put("command", "query");
                    jsonO.put("from_role", "phone");
                    jsonO.put("from_account", BaseApplication.getInstance().getUserAccount());
                    mhConnectServer.send(json1);
                    devstateTime = 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The listener is detached before close so the closing client no longer reports to this
        // callback. The field is then nulled so the next handler tick or send creates a new
        // client.
        @Override
        public void disconnectError() {
            mhConnectServer.setCallListener(null);
            mhConnectServer.close();
            mhConnectServer = null;
            connectState(false);
        }

        // Tears down the remote client the same way as disconnectError. It then tells
        // DataUpPretreatment, reports the remote state as false, and pushes a synthetic
        // someone_login message through pretreatment.
        @Override
        public void someone_login() {
            LogUitl.d("someone_login=========================");
            mhConnectServer.setCallListener(null);
            mhConnectServer.close();
            mhConnectServer = null;

            JSONObject jsonO = new JSONObject();
            try {
                jsonO.put("msg_type", "someone_login");
                jsonO.put("from_role", "0");
                jsonO.put("from_account", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DataUpPretreatment.someOneLogin();
            connectState(false);
            DataUpPretreatment.pretreatment(jsonO);
        }

        // Passes the server's send-result flag straight to DataUpPretreatment.
        @Override
        public void sendResultBackCall(int flag) {
            DataUpPretreatment.resultCallBack(flag);
        }
    };

    /**
     * When connectivity is present, posts message 3 at once and again 5 seconds later. When
     * connectivity is gone, closes both local links but leaves the remote client alone.
     */
    BroadcastReceiver networkChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            LogUitl.d("SocketServer isBreak=======" + isBreak);
            if (!isBreak) {
                handlerConnect.sendEmptyMessage(3);
                handlerConnect.sendEmptyMessageDelayed(3, 5000);
            } else {
                closeZigbeeCoordinConnect();
                closeGatewayConnect();
            }
        }
    };

    /**
     * Handles a stop request (extra "type" equal to "stop") or a target selection (extras
     * "targetAccount" and "targetType"). A "type" extra with any other value is ignored. A null
     * intent, as after a sticky restart, skips straight to scheduling the reconnect tick.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        if (intent != null) {
            if (intent.hasExtra("type")) {
                if (intent.getStringExtra("type").equals("stop")) {
                    String mac = intent.getStringExtra("mac");

                    // A stop request for the current target clears it and closes the links; a stop
                    // for an earlier target only closes the links, and an empty mac is ignored.
                    if (!TextUtils.isEmpty(mac) && mac.equals(targetAccount)) {
                        Log.e("xin_test", "mac==>" + mac + "targetAccount==>" + targetAccount);
                        targetAccount = null;
                        BaseApplication.getInstance().setDeviceInfo("targetAccount", targetAccount);
                        closeZigbeeCoordinConnect();
                        closeGatewayConnect();
                    } else if (!TextUtils.isEmpty(mac)) {
                        closeZigbeeCoordinConnect();
                        closeGatewayConnect();
                    }

                }

            } else {
                String friendAccount = intent.getStringExtra("targetAccount");
                String friendType = intent.getStringExtra("targetType");
                Log.e("xin_test", "friendAccount===="+friendAccount);
                LogUitl.d("friendAccount====" + friendAccount);
                LogUitl.d("friendType====" + friendType);
                LogUitl.d("friendType====" + friendType);

                // A new target is applied only when both extras are present and the account is
                // non-empty. The old links are closed first so that later search results and
                // handler ticks build links for the new target.
                if (friendAccount != null && friendAccount.length() > 0) {
                    if (friendType != null) {
                        closeZigbeeCoordinConnect();
                        closeGatewayConnect();
                        // For Zigbee targets, the lists are requested through the server for the
                        // new account at once, while the LAN search looks for a local link.
                        if (isZB(friendType)) {
                            zigbeeInitRemote(friendAccount);
                            searchDevice();
                        } else if (targetIsGateway(friendType)) {
                            searchDevice();
                        }

                        targetAccount = friendAccount;
                        targetType = friendType;
                        BaseApplication.getInstance().setDeviceInfo("targetAccount", targetAccount);
                        BaseApplication.getInstance().setDeviceInfo("targetType", targetType);


                        // Runs after targetType is stored, so getPid reports the pid of the new
                        // type.
                        setVidPid();
                    }
                }

                // The remote client is created and logged in here only if it does not exist yet;
                // an existing client is kept even across a change of target.
                if (mhConnectServer == null) {
                    mhConnectServer = new HttpConnectServer(BaseApplication.getInstance(), getVid(), getPid());
                    mhConnectServer.setCallListener(mihttpConnectServer);
                    if (BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserPassword() != null) {
                        mhConnectServer.init(BaseApplication.getInstance(), BaseApplication.getInstance().getUserAccount(), BaseApplication.getInstance().getUserPassword());
                    }
                }
            }
        }

        // Starts the periodic reconnect chain on the handler, whose first tick comes 30 seconds
        // later.
        handlerConnect.sendEmptyMessageDelayed(1, 30 * 1000);
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }


    /**
     * Reports the current vid and pid to the server with a set_dev_id command; any exception is
     * ignored.
     */
    static void setVidPid() {

        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "set_dev_id");
            jsonO.put("vid", getVid());
            jsonO.put("pid", getPid());

            sendToSever(jsonO);

        } catch (Exception e) {
        }
    }

    /**
     * Accepts both spellings of the Zigbee coordinator type.
     */
    private static boolean isZB(String type) {
        return "coordin_zigbee".equals(type) || "zigbee_coordin".equals(type);
    }

    /**
     * Reloads the account from device info when the field is null or empty, so clearing the field
     * in memory alone does not drop a saved target.
     */
    public static String getTargetAccount() {
        if (targetAccount == null || targetAccount.length() == 0) {
            targetAccount = BaseApplication.getInstance().getDeviceInfo("targetAccount");
        }
        return targetAccount;
    }

    /**
     * When the account changes, a stop intent carrying the old account is sent. For example, going
     * from "A" to "B" sends mac "A". If onStartCommand runs after "B" has been stored, "A" no
     * longer matches and only the links are closed. When the old account is null, the mac is empty
     * and the request is ignored.
     */
    public static void setTargetAccount(String account) {

        if (account != null && !account.equals(targetAccount)) {
            Intent mIntent = new Intent(BaseApplication.getInstance(), SocketServer.class);
            mIntent.putExtra("type", "stop");
            mIntent.putExtra("mac", targetAccount);
            BaseApplication.getInstance().startService(mIntent);
        }

        targetAccount = account;
        BaseApplication.getInstance().setDeviceInfo("targetAccount", account);
        Log.e("xin_test", "account==>" + account + "  ==targetAccount==>" + targetAccount);

    }

    /**
     * Stores and persists the type only; the links are not closed here.
     */
    public static void setTargetType(String type) {
        targetType = type;
        BaseApplication.getInstance().setDeviceInfo("targetType", type);
    }

    /**
     * Unlike getTargetAccount, this reloads only on null, so an empty type string stays cached.
     */
    public static String getTargetType() {

        if (targetType == null) {
            targetType = BaseApplication.getInstance().getDeviceInfo("targetType");
        }

        return targetType;
    }


    /**
     * Sends data over the local link when one is usable, otherwise through the server. It returns
     * 1 once data is handed to the server or the Zigbee link. It returns 0 when the gateway's
     * remote client is connected but no target account is set. It returns -1 when it has to start
     * a search or login instead, so the caller must resend. It is synchronized on the class
     * together with sendToSever, and the nested call is reentrant.
     */
    public static synchronized int sendDataToZigbeeCoordin(String data) {
        if (isGateway()) {
            if (mGatewayCommtion != null) {
                mGatewayCommtion.sendDataToMainControl(data);
            } else {
                if (mhConnectServer != null && mhConnectServer.isConnect() && data != null) {
                    try {
                        // Over the server, the data is wrapped in a send_msg command with subject
                        // "control" addressed to the target account.
                        if (getTargetAccount() != null && getTargetAccount().length() != 0) {
                            if (mhConnectServer != null) {
                                JSONObject jsonO = new JSONObject();
                                jsonO.put("cmd", "send_msg");
                                jsonO.put("to_username", getTargetAccount());
                                jsonO.put("msg", data);
                                jsonO.put("subject", "control");
                                LogUitl.d("send by out network  to " + jsonO.getString("to_username"));
                                sendToSever(jsonO);
                                return 1;
                            }
                        }
                        return 0;

                    } catch (Exception e) {
                    }
                } else {
                    // With neither a local link nor a connected remote client, this starts a local
                    // search, creates the remote client if credentials exist, and triggers a
                    // login. The data itself is dropped.
                    searchMainControl();
                    if (mhConnectServer == null) {
                        if (BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserPassword() != null) {
                            LogUitl.d("restart loging remote");
                            mhConnectServer = new HttpConnectServer(BaseApplication.getInstance(), getVid(), getPid());
                            mhConnectServer.setCallListener(mihttpConnectServer);
                        }
                    }

                    if (BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserPassword() != null) {
                        if (mhConnectServer != null) {
                            LogUitl.d("login=========6==========================");
                            mhConnectServer.login();
                            return -1;
                        }
                    }
                    return -1;
                }
            }
        } else {
            LogUitl.d("coordinIsConnect========" + coordinIsConnect);
            LogUitl.d("mZigbeeCoordinCommunication=" + mZigbeeCoordinCommunication);
            // Zigbee data goes to the server unless the coordinator both reports connected and has
            // a link object.
            if (coordinIsConnect == false || mZigbeeCoordinCommunication == null) {
                if (mhConnectServer != null && mhConnectServer.isConnect() && data != null) {
                    try {
                        JSONObject jsonO = new JSONObject();
                        jsonO.put("cmd", "send_msg");
                        jsonO.put("to_username", getTargetAccount());
                        jsonO.put("msg", data);
                        jsonO.put("subject", "control");
                        LogUitl.d("send by out network  ");
                        sendToSever(jsonO);
                        return 1;
                    } catch (Exception e) {
                    }
                } else {
                    searchMainControl();
                    if (mhConnectServer == null) {
                        if (BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserPassword() != null) {
                            LogUitl.d("restart loging remote");
                            mhConnectServer = new HttpConnectServer(BaseApplication.getInstance(), getVid(), getPid());
                            mhConnectServer.setCallListener(mihttpConnectServer);
                        }
                    }

                    if (BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserPassword() != null) {
                        if (mhConnectServer != null) {
                            LogUitl.d("login=========7==========================");
                            mhConnectServer.login();
                            return -1;
                        }
                    }
                    return -1;
                }


            } else {

                // The data must be JSON object text, because it is parsed before going over the
                // Zigbee link.
                if (data != null) {
                    try {
                        mZigbeeCoordinCommunication.sendToRiu(new JSONObject(data));
                        return 1;
                    } catch (Exception e) {
                        return 1;
                    }
                }
            }


        }
        return -1;
    }

    //发送到 服务器
    public static synchronized void sendToSever(JSONObject jsonO) {
        if (jsonO != null) {
            if (mhConnectServer == null) {
                mhConnectServer = new HttpConnectServer(BaseApplication.getInstance(), getVid(), getPid());
                mhConnectServer.setCallListener(mihttpConnectServer);
            }

            if (mhConnectServer != null) {
                LogUitl.d("send to " + jsonO.toString());
                mhConnectServer.send(jsonO);
            } else {
                LogUitl.d("mhConnectServer  is null ");
            }
        }
    }

    //发送到 服务器
    public static synchronized void sendToSever(JSONObject jsonO, String to) {
        if (jsonO != null) {
            if (mhConnectServer == null) {
                mhConnectServer = new HttpConnectServer(BaseApplication.getInstance(), getVid(), getPid());
                mhConnectServer.setCallListener(mihttpConnectServer);
            }

            if (mhConnectServer != null) {
                LogUitl.d("send to " + jsonO.toString());
                mhConnectServer.send(jsonO, to);
            } else {
                LogUitl.d("mhConnectServer  is null");
            }
        }
    }

    /**
     * Sends a modify_friend command through the remote client. When no client exists, the
     * resulting exception is caught and only printed.
     */
    public static void updateNickNameByAccount(String account, String nickName) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "modify_friend");
            jsonO.put("to_username", account);
            jsonO.put("friend_name", nickName);
            mhConnectServer.send(jsonO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null account is ignored; otherwise this sends del_friend and handles a missing client the
     * same way as updateNickNameByAccount.
     */
    public static void delFriend(String account) {
        if (account != null) {
            try {
                JSONObject jsonO = new JSONObject();
                jsonO.put("cmd", "del_friend");
                jsonO.put("to_username", account);
                mhConnectServer.send(jsonO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the device, room and combination control queries to a Zigbee target through the
     * server. Each is wrapped in send_msg, with msg as a JSON string. It does nothing without a
     * remote client or with an empty account.
     */
    public static void zigbeeInitRemote(String targetAccount) {

        if (targetAccount != null && targetAccount.length() != 0 && mhConnectServer != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("subject", "control");
                json.put("to_username", targetAccount);
                json.put("cmd", "send_msg");
                JSONObject jsonO = new JSONObject();

                jsonO.put("msg_type", "device_manager");
                jsonO.put("command", "query");
                jsonO.put("from_role", "phone");
                jsonO.put("from_account", BaseApplication.getInstance().getUserAccount());

                json.put("msg", jsonO.toString());
                mhConnectServer.send(json);

                JSONObject json1 = new JSONObject();
                json1.put("subject", "control");
                json1.put("to_username", targetAccount);
                json1.put("cmd", "send_msg");
                JSONObject jsonO1 = new JSONObject();
                jsonO1.put("msg_type", "room_manager");
                jsonO1.put("command", "query");
                jsonO1.put("from_role", "phone");
                jsonO1.put("from_account", BaseApplication.getInstance().getUserAccount());

                json1.put("msg", jsonO1.toString());
                mhConnectServer.send(json1);

                JSONObject json_zuhe = new JSONObject();

                json_zuhe.put("subject", "control");
                json_zuhe.put("to_username", targetAccount);
                json_zuhe.put("cmd", "send_msg");


                JSONObject combinationControlObje = new JSONObject();
                combinationControlObje.put("msg_type", "combination_control_manager");
                combinationControlObje.put("control_name", "");
                combinationControlObje.put("command", "query");
                combinationControlObje.put("from_role", "phone");
                combinationControlObje.put("from_account", BaseApplication.getInstance().getUserAccount());

                json_zuhe.put("msg", combinationControlObje.toString());
                mhConnectServer.send(json_zuhe);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also resets coordinIsConnect, so the handler's next Wi-Fi tick treats the coordinator as
     * down and rebuilds the link.
     */
    private void closeZigbeeCoordinConnect() {
        if (mZigbeeCoordinCommunication != null) mZigbeeCoordinCommunication.onDestroy();
        coordinIsConnect = false;
        mZigbeeCoordinCommunication = null;
    }

    private void closeGatewayConnect() {
        if (mGatewayCommtion != null) {
            mGatewayCommtion.distory();
            mGatewayCommtion = null;
        }
    }

    /**
     * Tears down the local links, the listener and all pending handler messages. With non-empty
     * stored credentials, the service then restarts itself and keeps the remote client. Otherwise
     * it closes and drops that client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUitl.d("SocketServer onDestory");
        unregisterReceiver(networkChange);

        // Only the in-memory target is cleared; getTargetAccount reloads the saved one when the
        // service runs again.
        targetAccount = null;

        closeZigbeeCoordinConnect();
        closeGatewayConnect();

        BaseApplication.getInstance().removeUpDeviceListener(this);

        handlerConnect.removeCallbacksAndMessages(null);
        if (BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserPassword() != null
                && BaseApplication.getInstance().getUserAccount().length() > 0 && BaseApplication.getInstance().getUserPassword().length() > 0) {
            LogUitl.d("SocketServer reStart");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, SocketServer.class));
            } else {
                startService(new Intent(this, SocketServer.class));
            }
        } else {
            if (mhConnectServer != null) {
                mhConnectServer.setCallListener(null);
                mhConnectServer.close();
            }

            mhConnectServer = null;
        }

    }


    /**
     * Posts message 2 at most once per timeInterval seconds. Because startTime begins at 0, the
     * first call passes. For example, if the last post was at t, a call at t+4.5s gives 4 and is
     * skipped, while a call at t+10.5s gives 10 and posts.
     */
    @Override
    public void newDeviceUp(Object data) {
        endTime = System.currentTimeMillis();
        if (((endTime - startTime) / 1000) >= timeInterval) {
            startTime = System.currentTimeMillis();
            handlerConnect.sendEmptyMessage(2);
        }

    }


    /**
     * A service that starts in the foreground under SERVICE_ID with an empty notification, removes
     * that notification again and stops itself within the same start call.
     */
    public static class InnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();

            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            Logger.e("InnerService destoryed");
        }
    }
}
