/*
 * Coordinates one IP camera: it builds JSON commands through CameraCmdJson with the stored
 * password and picks a transport for each. When an IP address is known, sendCommand puts the
 * command on sharedQueue, and SendThread AES-encodes it and sends it over UDP through
 * CameraUdpThread. With no IP, commands go out as SIP device messages through atsipstack2. UDP
 * replies come back through MyHandler to processDataCallback, which adopts a matching camera
 * config (setting ipAddress) and passes data on to DataUpPretreatment. init or setVillage must run
 * before commands or searchCamera, since they create the handler, executor and both threads;
 * destory tears them down.
 */
package at.smarthome.camera.utils.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.sip.atsipstack2;
import android.text.TextUtils;
import android.util.Log;

import at.smarthome.AT_Aes;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.camera.bean.CamAlarmBean;
import at.smarthome.camera.bean.CamConfig;
import at.smarthome.camera.bean.CamSensorDevice;

import com.google.gson.Gson;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class IPCameraManager {

    /**
     * Message `what` code shared by CameraUdpThread and MyHandler; the handler ignores replies
     * that carry any other code.
     */
    private static final int UDP_COMMUNICATION = 0x1000;
    private Context context;
    private String account;
    private String password;
    private static IPCameraManager instance;
    /**
     * Loop flag for SendThread; it is set true before the thread starts so the first loop check
     * passes, and destory clears it.
     */
    private boolean isRunning;
    /**
     * Camera IP on the local network; checkIpConfig tests it for non-null to choose UDP over SIP.
     * It is set from init's third argument or a CamConfig socket IP, and cleared by clearCamconfig
     * and destory.
     */
    private String ipAddress;
    /**
     * Unbounded queue of plain JSON commands filled by sendCommand, getRecordSum and
     * getRecordStartTime and drained by SendThread; take blocks while it is empty.
     */
    private BlockingQueue<String> sharedQueue = new LinkedBlockingQueue<>();
    private CameraUdpThread cameraUdpThread;
    /**
     * Holds one of the CONTROL_* values for the path the latest stream, call or playback used;
     * callers read it through getControlType.
     */
    private int controlType;
    public static final int CONTROL_REMOTE = 0;
    public static final int CONTROL_LOCAL = 1;
    public static final int CONTROL_LOCAL_HD = 2;
    public static final int CONTROL_REVIEW = 3;
    private CamConfig camConfig;
    private Gson gson = new Gson();
    /**
     * Camera uuid whose config replies are accepted besides SocketServer's target account; while
     * it is empty, only the target account can match.
     */
    private String mUuid = "";
    /**
     * Guards searchCamera so at most one broadcast task is pending at a time; the task clears it
     * after sending.
     */
    private boolean isRunning2 = false;


    private ScheduledExecutorService scheduledExecutorService;

    public static final String SP_NAME_CAMERA = "camera";
    private SendThread sendThread;
    private Handler handler;
    private boolean isVillage;

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static IPCameraManager getInstance() {
        if (instance == null) {
            instance = new IPCameraManager();
        }
        return instance;
    }

    /**
     * Local mode: runs the two-argument init first, which sets CONTROL_REMOTE, then overrides it
     * with CONTROL_LOCAL and fixes ipAddress so commands use UDP from the start.
     */
    public void init(String account, Context context, String ipAddress) {
        init(account, context);
        this.ipAddress = ipAddress;
        controlType = CONTROL_LOCAL;
    }

    public void init(String account, Context context) {
        this.account = account;
        this.context = context;
        controlType = CONTROL_REMOTE;
        // The handler must exist before CameraUdpThread is built, because the thread is given it
        // to post replies.
        handler = new MyHandler();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        cameraUdpThread = new CameraUdpThread(handler, UDP_COMMUNICATION);
        cameraUdpThread.start();
        sendThread = new SendThread();
        isRunning = true;
        sendThread.start();
        // Loading the password last lets it use the account stored above as its preferences key.
        loadPassword(context);
    }

    /**
     * Alternative start-up: it builds the same handler, executor and threads as init, without
     * setting an account or loading a password, then broadcasts a config search at once.
     */
    public void setVillage(boolean village) {
        isVillage = village;
        handler = new MyHandler();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        cameraUdpThread = new CameraUdpThread(handler, UDP_COMMUNICATION);
        cameraUdpThread.start();
        sendThread = new SendThread();
        isRunning = true;
        sendThread.start();
        searchCamera();
    }


    /**
     * Replaces only the UDP thread and reuses the current handler; SendThread reads the field at
     * each send, so queued commands go out through the new thread.
     */
    public void reStartThread() {
        if (cameraUdpThread != null) {
            cameraUdpThread.close();
            cameraUdpThread = null;
        }
        cameraUdpThread = new CameraUdpThread(handler, UDP_COMMUNICATION);
        cameraUdpThread.start();
    }


    /**
     * In non-village mode the URL is built from password and ipAddress, and nothing plays when no
     * IP is known. Port 554 with Profile_1 is the high-definition stream and 553 with Profile_2
     * the other. In village mode the caller's rtsp URL is played as given.
     */
    public void playRtspStreamByVlc(boolean isHighDefenition, CameraVlcUtil cameraVlcUtil,
                                    String rtsp) {
        if (!isVillage) {
            if (checkIpConfig()) {
                String ip = ipAddress;
                String pathUri;
                if (isHighDefenition) {
                    pathUri = String.format("rtsp://admin:%s@%s:554/Profile_1", password, ip);
                    controlType = CONTROL_LOCAL_HD;
                } else {
                    pathUri = String.format("rtsp://admin:%s@%s:553/Profile_2", password, ip);
                    controlType = CONTROL_LOCAL;
                }
                cameraVlcUtil.playRtspStreamByVlc(pathUri);
            }
        } else {
            /**
             * 终端的摄像机需要这个controlType来控制
             * 我们固定传进一个值 鉴定为rtsp流
             */
            controlType = CONTROL_LOCAL_HD;
            // Playback runs on the single-thread executor, so this method returns before the
            // stream starts.
            scheduledExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                  cameraVlcUtil.playRtspStreamByVlc(rtsp);
                }
            });
        }
    }

    public String getRTSP(boolean isHighDefenition) {
        String pathUri;
        if (isHighDefenition) {
            pathUri = String.format("rtsp://admin:%s@%s:554/Profile_1", password, ipAddress);
        } else {
            pathUri = String.format("rtsp://admin:%s@%s:553/Profile_2", password, ipAddress);
        }
        return pathUri;
    }

    public void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }

    public String getmUuid() {
        return mUuid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Remote viewing over SIP: marks the session CONTROL_REMOTE and calls the account with the
     * current password.
     */
    public void remoteMonitor(CameraSipUtil cameraSipUtil) {
        controlType = CONTROL_REMOTE;
        cameraSipUtil.call(account, password);
    }

    /**
     * Without both an IP and a config this only starts a search and places no call; the caller has
     * to call again after a config reply has set them.
     */
    public void p2pCall() {
        if (TextUtils.isEmpty(ipAddress) || camConfig == null) {
            searchCamera();
        } else {//P2P
            Log.e("zheng", "P2PCall: " + ipAddress);
            controlType = CONTROL_LOCAL;
            // The P2P call uses the port from the adopted CamConfig together with the stored
            // password.
            atsipstack2.P2PCall(ipAddress, camConfig.getPort(), password);
        }
    }

    /**
     * Starts playback of recordings and marks the session CONTROL_REVIEW; does nothing when no IP
     * is known.
     */
    public void recordplay() {
        if (checkIpConfig()) {
            atsipstack2.recordplay(ipAddress);
            controlType = CONTROL_REVIEW;
        }
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    /**
     * Starts the same playback as recordplay but leaves controlType unchanged.
     */
    public void recordplayGet() {
        if (checkIpConfig()) {
            atsipstack2.recordplay(ipAddress);
        }
    }

    public void recordstop() {
        atsipstack2.recordstop();
    }

    public void recordpause() {
        atsipstack2.recordpause();
    }

    public void recordselect(int pos) {
        atsipstack2.recordselect(pos);
    }

    public void recordseek(int time) {
        atsipstack2.recordseek(time);
    }

    /**
     * This and most command methods below follow one pattern: CameraCmdJson builds the request
     * with the current password, and sendCommand sends it by UDP when an IP is known or by SIP
     * otherwise.
     */
    public void startLeaveMessage() {
        String jsonMessage = CameraCmdJson.getRecordStart(password).toString();
        sendCommand(jsonMessage);
    }

    public void endLeaveMessage() {
        String jsonMessage = CameraCmdJson.getRecordEnd(password).toString();
        sendCommand(jsonMessage);
    }

    public void hangupRemote() {
        atsipstack2.HangUpAll();
    }

    public void turnLeft() {
        String jsonMessage = CameraCmdJson.getPtzLeftJson(password).toString();
        sendCommand(jsonMessage);
    }

    public void turnRight() {
        String jsonMessage = CameraCmdJson.getPtzRightJson(password).toString();
        sendCommand(jsonMessage);
    }

    public void turnUp() {
        String jsonMessage = CameraCmdJson.getPtzUPJson(password).toString();
        sendCommand(jsonMessage);
    }

    public void turnDown() {
        String jsonMessage = CameraCmdJson.getPtzDownJson(password).toString();
        sendCommand(jsonMessage);
    }

    public void changeVatio(int multiple) {
        String jsonMessage = CameraCmdJson.getRatioJson(password, multiple).toString();
        sendCommand(jsonMessage);
    }


    public void moveUpDown() {
        String jsonMessage = CameraCmdJson.getMoveUpDownJson(password).toString();
        sendCommand(jsonMessage);
    }

    public void moveStop() {
        String jsonMessage = CameraCmdJson.getMoveStopJson(password).toString();
        sendCommand(jsonMessage);
    }

    public void moveLeftRight() {
        String jsonMessage = CameraCmdJson.getMoveLeftRightJson(password).toString();
        sendCommand(jsonMessage);
    }

    /**
     * Friend listing and user deletion always go by SIP to account, even when an IP is known, and
     * are dropped while account is null.
     */
    public void getFriends() {
        String jsonMessage = CameraCmdJson.getFriends(password).toString();
        sendRemoteCommand(jsonMessage);
    }

    public void deleteUser(String deviceUser) {
        String jsonMessage = CameraCmdJson.deleteFriend(password, deviceUser).toString();
        sendRemoteCommand(jsonMessage);
    }

    public void getDetectAlarm() {
        String jsonMessage = CameraCmdJson.getDetectAlarm(password).toString();
        sendCommand(jsonMessage);
    }

    public void setDetectAlarm(CamAlarmBean camAlarmBean) {
        String jsonMessage = CameraCmdJson.setDetectAlarm(password, camAlarmBean).toString();
        sendCommand(jsonMessage);
    }

    public void getBabyAlarm() {
        String jsonMessage = CameraCmdJson.getBabyAlarm(password).toString();
        sendCommand(jsonMessage);
    }

    public void setBabyAlarm(String on_off) {
        String jsonMessage = CameraCmdJson.setBabyAlarm(password, on_off).toString();
        sendCommand(jsonMessage);
    }


    public void setNetworkEnable(String on_off) {
        String jsonMessage = CameraCmdJson.enableNetwork(password, on_off).toString();
        sendCommand(jsonMessage);
    }

    public void getZigbeeList() {
        String jsonMessage = CameraCmdJson.getZigbeeList(password).toString();
        sendCommand(jsonMessage);
    }

    public void addSensorDevice(CamSensorDevice subBean) {
        String jsonMessage = CameraCmdJson.getZigbeeAdd(password, subBean).toString();
        sendCommand(jsonMessage);
    }

    public void modifySensorDevice(CamSensorDevice subBean) {
        String jsonMessage = CameraCmdJson.getZigbeeModify(password, subBean).toString();
        sendCommand(jsonMessage);
    }

    public void modifySensorDevice(IpcamAlarmBean subBean) {
        String jsonMessage = CameraCmdJson.getZigbeeModify(password, subBean).toString();
        sendCommand(jsonMessage);
    }

    public void modifySensorDevice() {
        String jsonMessage = CameraCmdJson.getZigbeeModify(password).toString();
        sendCommand(jsonMessage);
    }

    public void deleteSensorDevice(CamSensorDevice subBean) {
        String jsonMessage = CameraCmdJson.getZigbeeDel(password, subBean).toString();
        sendCommand(jsonMessage);
    }


    public void getTfStorageStatus() {
        String jsonMessage = CameraCmdJson.getTfStorage(password).toString();
        sendCommand(jsonMessage);
    }

    public void formatTfStorage() {
        String jsonMessage = CameraCmdJson.getFormatStorage(password).toString();
        sendCommand(jsonMessage);
    }

    public void getRecordStatus() {
        String jsonMessage = CameraCmdJson.getRecordStatus(password).toString();
        sendCommand(jsonMessage);
    }

    public void enableRecord(boolean enable) {
        String jsonMessage = CameraCmdJson.getEnableRecord(password, enable).toString();
        sendCommand(jsonMessage);
    }

    public void getNetworkStatus() {
        String jsonMessage = CameraCmdJson.getNetworkStatus(password).toString();
        sendCommand(jsonMessage);
    }

    public void configureEthernet(String dhcp,
                                  String ip,
                                  String mask,
                                  String dns,
                                  String gateway) {
        String jsonMessage = CameraCmdJson.getEthernetConfig(password,
                dhcp,
                ip,
                mask,
                dns,
                gateway).toString();
        sendCommand(jsonMessage);
    }

    public void enableWifi(String on_off) {
        String jsonMessage = CameraCmdJson.getEnableWifi(password, on_off).toString();
        sendCommand(jsonMessage);
    }

    public void configureWifi(String ssid,
                              String pass) {
        String jsonMessage = CameraCmdJson.getWifiConfig(password,
                ssid,
                pass).toString();
        sendCommand(jsonMessage);
    }

    public void getFirmwareVersion() {
        String jsonMessage = CameraCmdJson.getFirmwareVersion(password).toString();
        sendCommand(jsonMessage);
    }


    public void updateFirmware(String url, String MD5) {
        String jsonMessage = CameraCmdJson.getUpdateFirmware(password,
                url, MD5).toString();
        sendCommand(jsonMessage);
    }

    /**
     * These two go straight into sharedQueue instead of through sendCommand, so with no IP they
     * are never sent by SIP, and SendThread drops them if no IP is set when it takes them.
     */
    public void getRecordSum() {
        String jsonMessage = CameraCmdJson.getRecordSum(password).toString();
        sharedQueue.add(jsonMessage);
    }

    public void getRecordStartTime(int startTime) {
        String jsonMessage = CameraCmdJson.getRecordStartTime(password, startTime).toString();
        sharedQueue.add(jsonMessage);
    }

    /**
     * The camera gets the old password as passed, not the stored one; the stored password stays
     * the same until savePassword is called.
     */
    public void modifyPassword(String oldPassword,
                               String newPassword) {
        String jsonMessage = CameraCmdJson.getModifyPassword(oldPassword, newPassword).toString();

        sendCommand(jsonMessage);
    }

    public void getSleepTime() {
        String jsonMessage = CameraCmdJson.getSleepTime(password).toString();
        sendCommand(jsonMessage);
    }

    public void setSleepTime(String timer_en,
                             String startTime,
                             String endTime) {
        String jsonMessage = CameraCmdJson.setSleepTime(password,
                timer_en,
                startTime,
                endTime).toString();
        sendCommand(jsonMessage);
    }

    public void setPicDirect(int m,
                             int f) {
        String jsonMessage = CameraCmdJson.setPicDirect(password, m, f).toString();
        sendCommand(jsonMessage);
    }

    //query lock
    public void queryLock(String type, int count, int total) {
        String jsonMessage = CameraCmdJson.queryLock(type, password, count, total).toString();
        sendCommand(jsonMessage);
    }

    //Open lock
    public void openLock(String name) {
        String jsonMessage = CameraCmdJson.openLock(name, password).toString();
        sendCommand(jsonMessage);
    }

    //安防cmd
    public void oneKeyAlarmCls() {
        String jsonMessage = CameraCmdJson.oneKeyAlarmCls(password).toString();
        sendCommand(jsonMessage);
    }

    public void oneKeyAmarmSet() {
        String jsonMessage = CameraCmdJson.oneKeyAlarmSet(password).toString();
        sendCommand(jsonMessage);
    }

    /**
     * When an IP is known, name plays no part; otherwise the message goes by SIP to this manager's
     * account, or to name when account is empty.
     */
    public void openLockRingBell(String name) {
        String jsonMessage = CameraCmdJson.openLock(name, password).toString();
        sendCommand(name, jsonMessage);
    }

    /**
     * The password comes from preferences stored under name rather than this.password, and the
     * lock command targets deviceUser; the message always goes by SIP to name, even when an IP is
     * known.
     */
    public void openLockRingBell(String deviceUser, String name) {


        // Uses the application context, so this still works after destory has cleared the context
        // field.
        SharedPreferences cameraPreferences = BaseApplication.getInstance().getSharedPreferences(SP_NAME_CAMERA, Context.MODE_PRIVATE);
        //获得用户的密码   隐士的获取你的设备user的密码
        String password = cameraPreferences.getString(name, "12345678");

        String jsonMessage = CameraCmdJson.openLock(deviceUser, password).toString();
        sendRingBellRemoteCommand(name, jsonMessage);
    }

    //Set temporary password
    public void setTempPwd(String name, String tempPwd, int tempt, int effect_count) {
        String jsonMessage = CameraCmdJson.setTempPwd(name, password, tempPwd, tempt, effect_count).toString();
        sendCommand(jsonMessage);
    }

    //Query temporary password status
    public void getTempPwdStatus(String name) {
        String jsonMessage = CameraCmdJson.getTempPasswordStauts(password, name).toString();
        sendCommand(jsonMessage);
    }

    //Clear temporary password
    public void clearTempPwd(String pwd) {
        String jsonMessage = CameraCmdJson.clearTempPassword(password, pwd).toString();
        sendCommand(jsonMessage);
    }

    //get rgb
    public void getRGB() {
        String jsonMessage = CameraCmdJson.getRGB(password).toString();
        sendCommand(jsonMessage);
    }

    //set rgb
    public void setRGB(String rgbPower, int r, int g, int b) {
        String jsonMessage = CameraCmdJson.setRGB(password, r, g, b, rgbPower).toString();
        sendCommand(jsonMessage);
    }

    //set ipcamera mode
    public void setMode(String mode) {
        String jsonMessage = CameraCmdJson.setMode(password, mode).toString();
        sendCommand(jsonMessage);
    }

    //get ipcamera mode
    public void getMode() {
        String jsonMessage = CameraCmdJson.getMode(password).toString();
        sendCommand(jsonMessage);
    }

    /**
     * 广播加密的获取配置命令来搜索摄像机
     */
    public void searchCamera() {
        // Does nothing before init or setVillage has created the executor, or while an earlier
        // broadcast is still pending.
        if (scheduledExecutorService != null && !isRunning2) {
            isRunning2 = true;
            try {
                scheduledExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The getconfig request is built when the task runs, so it uses the
                        // password current at that moment; it is AES-encoded and broadcast, and
                        // replies arrive through MyHandler.
                        String jsonMessage = CameraCmdJson.getCamConfigJson(password).toString();
                        cameraUdpThread.sendBroadcast(AT_Aes.setEncode(jsonMessage).getBytes());
                        isRunning2 = false;
                    }
                });
            } catch (Exception e) {
                // execute throws once destory has shut the executor down; the exception is printed
                // and no broadcast is sent.
                e.printStackTrace();
            }
        }
    }


    /**
     * Only null is tested, so an empty address still counts as configured.
     */
    public boolean checkIpConfig() {//判断是否保存IP信息
        return ipAddress != null;
    }

    /**
     * Used when no IP is known; the message goes to this.account and is dropped when account is
     * null or cmd is empty.
     */
    private void sendRemoteCommand(String cmd) {
        if (account != null) {
            if (!TextUtils.isEmpty(cmd)) {
                atsipstack2.DeviceMsgSend(0, "public", account, cmd);
            }
        }
    }


    /**
     * Sends to the given account instead of this.account, and needs both the account and cmd to be
     * non-empty.
     */
    private void sendRingBellRemoteCommand(String account, String cmd) {
        Logger.e("DeviceMsgSend to: " + account);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(cmd)) {
            atsipstack2.DeviceMsgSend(0, "public", account, cmd);
        }
    }

    /**
     * 优先发给本管理器的account，未设置时才使用传入的account
     *
     * @param account
     * @param cmd
     */
    private void sendRemoteCommand(String account, String cmd) {
        // The log shows this.account even when the message goes to the argument.
        Logger.e("DeviceMsgSend to: " + this.account);

        String deviceUser = this.account;

        if (TextUtils.isEmpty(this.account)) {
            deviceUser = account;
        }

        if (!TextUtils.isEmpty(deviceUser)) {
            if (!TextUtils.isEmpty(cmd)) {
                atsipstack2.DeviceMsgSend(0, "public", deviceUser, cmd);
            }
        }
    }

    /**
     * 终端用户的这个password 需要按照account进行存储
     *
     * @param context
     * @return
     */
    public String loadPassword(Context context) {
        // Passwords are kept in the camera preferences file under each account's key; an account
        // with no entry gets a fixed default.
        SharedPreferences cameraPreferences = context.getSharedPreferences(SP_NAME_CAMERA, Context.MODE_PRIVATE);
        //获得用户的密码   隐士的获取你的设备user的密码
        password = cameraPreferences.getString(account, "12345678");
        return password;
    }

    /**
     * A null account falls back to this.account. commit writes the preference synchronously on the
     * calling thread.
     */
    public void savePassword(Context context, String account, String password) {
        this.password = password;
        if (account == null) {
            account = this.account;
        }
        SharedPreferences cameraPreferences = context.getSharedPreferences(SP_NAME_CAMERA, Context.MODE_PRIVATE);
        //存储用户用户的密码到你的本地 存储为你的设备的user 的密码
        cameraPreferences.edit().putString(account, password).commit();
    }

    public int getControlType() {
        return controlType;
    }

    public CamConfig getCamConfig() {
        return camConfig;
    }

    public void getCamConfigFromRemote() {
        String jsonMessage = CameraCmdJson.getCamConfigJson(password).toString();
        sendCommand(jsonMessage);
    }

    /**
     * A null config is ignored; otherwise its socket IP becomes ipAddress, which switches later
     * commands to UDP.
     */
    public void setCamConfig(CamConfig camConfig) {
        if (camConfig != null) {
            this.camConfig = camConfig;
            ipAddress = camConfig.getSocketIp();
        }
    }

    /**
     * Clearing ipAddress sends later commands back over SIP.
     */
    public void clearCamconfig() {
        camConfig = null;
        ipAddress = null;
    }

    /**
     * Created with no Looper argument, so replies are handled on the thread that called init or
     * setVillage, which needs a Looper.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UDP_COMMUNICATION:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    processDataCallback(jsonObject);
                    break;
            }
        }
    }

    /**
     * Interrupting SendThread ends its blocking take, and its InterruptedException branch leaves
     * the loop. Removing handler callbacks drops replies not yet handled. account and password are
     * kept.
     */
    public void destory() {
        scheduledExecutorService.shutdown();
        cameraUdpThread.close();
        sharedQueue.clear();
        sendThread.interrupt();
        isRunning = false;
        camConfig = null;
        ipAddress = null;
        context = null;
        isRunning2 = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Only getconfig monitor replies are filtered: they are adopted and forwarded only when their
     * uuid equals SocketServer's target account or a non-empty mUuid. Every other message is
     * forwarded unchanged. The uuid is read from top-level "uuid", or else from ipcam_config.uuid.
     */
    private void processDataCallback(JSONObject data) {
        try {
            String msg_type = "";
            String uuidFromMsg = null;
            String result = null;
            String monitorObj = "";
            String socketIp;

            if (data.has("msg_type")) {
                msg_type = data.getString("msg_type");
            }

            if (data.has("result")) {
                result = data.getString("result");
            }

            if (data.has("monitor")) {
                monitorObj = data.getString("monitor");
            }

            if ("ipcam_monitor".equals(msg_type) && "getconfig".equals(monitorObj)) {
                if (data.has("uuid")) {
                    uuidFromMsg = data.getString("uuid");
                } else if (data.has("ipcam_config")) {
                    // optString yields an empty string when the nested uuid is missing, which
                    // never matches mUuid because that check needs mUuid to be non-empty.
                    uuidFromMsg = data.getJSONObject("ipcam_config").optString("uuid");
                }

                if (data.has("socketIp")) {
                    socketIp = data.getString("socketIp");
                }

                if ((uuidFromMsg != null && uuidFromMsg.equals(SocketServer.getTargetAccount())) || (!TextUtils.isEmpty(mUuid) && mUuid.equals(uuidFromMsg))) {
                    // The whole reply is parsed into CamConfig, and its socket IP replaces
                    // ipAddress, so later commands switch to UDP.
                    camConfig = gson.fromJson(data.toString(), CamConfig.class);
                    ipAddress = camConfig.getSocketIp();
                    DataUpPretreatment.pretreatment(data);
                }
            } else {
                DataUpPretreatment.pretreatment(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a known IP the command is queued for SendThread; otherwise it is sent by SIP at once on
     * the calling thread.
     */
    public void sendCommand(String cmd) {
        if (checkIpConfig()) {
            sharedQueue.add(cmd);
        } else {
            sendRemoteCommand(cmd);
        }
    }


    public void sendCommand(String deviceUser, String cmd) {
        if (checkIpConfig()) {
            sharedQueue.add(cmd);
        } else {
            sendRemoteCommand(deviceUser, cmd);
        }
    }

    /**
     * The only consumer of sharedQueue, so commands are sent one at a time in queue order.
     */
    class SendThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (isRunning) {
                try {
                    String cmd = sharedQueue.take();
                    // ipAddress is read at send time, so a command queued while an IP was set is
                    // dropped if the IP has been cleared since.
                    if (ipAddress != null) {
                        String result = AT_Aes.setEncode(cmd);
                        cameraUdpThread.sendMsg(result.getBytes(), ipAddress);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
}
