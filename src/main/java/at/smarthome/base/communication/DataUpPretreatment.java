/*
 * Dispatches JSON that arrives from the server link. pretreatment reads cmd, msg_type, result and
 * from_username, then acts on them: it clears stored credentials, updates friend rows, and passes
 * alarms, doorbells, camera events and community notices to the interface utilities. It then posts
 * the message to every registered Handler as what=0. Branches that return early skip that
 * broadcast. Handlers are added and removed under the list's own lock, and resultCallBack reuses
 * them to deliver send results as what=1. A disarm status plays a sound and vibration that hold
 * audio focus, and frees the player and vibrator when playback ends or focus is lost.
 */
package at.smarthome.base.communication;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.R;
import at.smarthome.base.bean.AlarmsBeanList;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.base.db.FriendBeanDao;
import at.smarthome.base.utils.BaseDevicesUtils;
import at.smarthome.base.utils.BaseOutInterfaceUtils;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.utils.InfraredControlInterfaceUtils;
import at.smarthome.base.utils.PhoneInterfaceUtils;
import at.smarthome.base.utils.ShiNeiJiInterfaceUtils;
import at.smarthome.base.utils.ZigbeeInterfaceUtils;
import at.smarthome.base.utils.logger.Logger;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUpPretreatment {
    /**
     * 已注册的Handler，接收发送结果和上报数据
     */
    private static List<Handler> resourceControls = new ArrayList<>();
    /**
     * currTime and security_mode record the last security_mode_change that was acted on, and both
     * the dev_report path and the top-level path read and write them.
     */
    static volatile long currTime = System.currentTimeMillis();
    static String security_mode = null;
    private static AudioManager mAudioManager;
    private static Vibrator vibrator;
    /**
     * Used with vibrate(pattern, 0): the values alternate off and on durations in milliseconds,
     * starting with a 1000 ms wait, and repeat index 0 loops them until cancel() in stopPlay.
     */
    private static final long[] pattern = new long[]{1000, 2000, 1000, 3000};
    /**
     * mp and vibrator are replaced on each disarm alert and set to null by stopPlay.
     */
    private static MediaPlayer mp = null;

    /**
     * Registering the same handler twice has no effect. Locks resourceControls, as removal and
     * iteration do (a screen registers while the link's thread hands on a message).
     */
    public static void setDataUPAndCallBack(Handler handler) {
        synchronized (resourceControls) {
            if (!resourceControls.contains(handler)) {
                resourceControls.add(handler);
            }
        }

    }

    /**
     * Removing a handler that was never registered does nothing.
     */
    public static synchronized void removeDataUPAndCallBack(Handler mDataUpAndCallback) {
        synchronized (resourceControls) {
            if (resourceControls.contains(mDataUpAndCallback)) {
                resourceControls.remove(mDataUpAndCallback);
            }
        }
    }

    /**
     * 通知已注册的Handler发送数据的结果
     */
    public static synchronized void resultCallBack(int result) {
        // Each handler gets its own Message with what=1 and arg1 set to the send result.
        // sendMessage queues it on that handler's thread instead of running its code here.
        synchronized (resourceControls) {
            for (Handler handler : resourceControls) {
                LogUitl.d("send to UI result=" + result);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = result;
                handler.sendMessage(msg);
            }
        }


    }


    /**
     * 给出某些需要预处理的命令信息类型
     */
    public static synchronized void pretreatment(JSONObject json) {
        // Only JSONException is caught, so a parse error in any branch skips the rest of it and
        // the handler broadcast.
        try {
            Log.e("xin_data", "json==>" + json.toString());
            Logger.e(json.toString());
            String cmd = "";
            String msg_type = "";
            String result = "";
            String from_username = "";
            // Absent fields stay as empty strings, so the equals checks below work on values that
            // are not null.
            if (json.has("msg_type")) msg_type = json.getString("msg_type");
            if (json.has("cmd")) cmd = json.getString("cmd");
            if (json.has("result")) result = json.getString("result");
            if (json.has("from_username")) from_username = json.getString("from_username");
            // username_not_found clears the stored account and password, and success calls
            // SocketServer.setVidPid; every login reply is still broadcast.
            if (cmd.equals("login")) {  //登录消息反馈
                if (result.equals("username_not_found")) {
                    BaseApplication.getInstance().setUserAccount(null);
                    BaseApplication.getInstance().setUserPassword(null);
                } else if (result.equals("success")) {
                    SocketServer.setVidPid();
                }

            } else if (cmd.equals("del_friend")) {  //删除都朋友的反馈命令
                // A del_friend with no result deletes the friend row named by from_username; one
                // that has a result is only broadcast.
                if (!json.has("result")) {
                    FriendBeanDao.getFriendBeanDao().delete(json.getString("from_username"));
                }
            } else if (cmd.equals("modify_friend")) {   //修改朋友的反馈信息
                if (json.has("result") && json.getString("result").equals("success")) {
                    FriendBeanDao.getFriendBeanDao().updateState(json.getString("to_username"), 0);
                }
            } else if (cmd.equals("send_msg")) {    //消息的反馈
                // A control message with no result is dropped unless it lacks msg_type, is
                // upgrade_firmware or sensor_alarm, or comes from the target account.
                if (!json.has("result") && json.has("subject") && json.getString("subject").equals("control")) {
                    if(json.has("msg_type")&& !json.getString("msg_type").equals("upgrade_firmware")&&
                            !json.getString("msg_type").equals("sensor_alarm")&&
                            !from_username.equals(SocketServer.getTargetAccount()))
                    return;
                }
                if(json.has("msg")){
                    // From here on json is the inner msg object, so the later checks and the
                    // handler broadcast use the unwrapped payload, not the envelope.
                    json=new JSONObject(json.getString("msg"));
                    if (json.has("msg_type")) {
                        msg_type = json.getString("msg_type");
                        if (msg_type.equals("device_control")) {
                            // A device_control payload without result returns before the
                            // broadcast.
                            if (!json.has("result")) {
                                return;
                            }

                        } else if ("device_manager".equals(msg_type)  //消息反馈 设备管理
                                || "room_manager".equals(msg_type)  //消息反馈 房间管理
                                || "combination_control_manager".equals(msg_type)) {  //组合管理
                            // Management replies from an account other than the target are
                            // discarded, but an empty from_username still passes.
                            if (!TextUtils.isEmpty(from_username) && !from_username.equals(SocketServer.getTargetAccount())) {
                                return;
                            }

                        } else if (msg_type.equals("ipcam_alarm")) { //来自摄像头的告警
                            OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                            outInterfaceBean.setParams(json.toString());
                            outInterfaceBean.setFromUsername(from_username);
                            CameraInterfaceUtils.ipCameraAlarmAndNotify(outInterfaceBean);
                        } else if (msg_type.equals("door_ring")) {
                            Log.e("bell", "摄像头门铃来了!!!" + json.toString());
                            String toUserName = json.getString("dev_addr");
                            OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                            outInterfaceBean.setFromUsername(from_username);
                            outInterfaceBean.setParams(toUserName);
                            CameraInterfaceUtils.ringBellComming(outInterfaceBean);
                        }

                    } else if (json.has("type")) {  //社区服务信息
                        // The outer envelope's result is copied into the inner community payload
                        // before it is passed on.
                        json.put("result", result);
                        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                        outInterfaceBean.setFromUsername(from_username);
                        outInterfaceBean.setParams(json.toString());
                        ShiNeiJiInterfaceUtils.communityMsgAndNotify(outInterfaceBean);
                    }
                }

            } else if (cmd.equals("village_send_msg")) { //小区门禁发送回来的一些数据
                // If msg is absent, getString throws into the JSONException catch and nothing is
                // broadcast.
                JSONObject msgJson = new JSONObject(json.getString("msg"));
                if (msgJson.has("msg_type")) {
                    msg_type = msgJson.getString("msg_type");
                    if (msg_type.equals("village_camera_monitor_manager")) {
                        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                        outInterfaceBean.setParams(msgJson.getString("outrtsp"));
                        PhoneInterfaceUtils.monitorHeartBean(outInterfaceBean);
                    }
                }
            } else if (cmd.equals("dev_report")) {   //设备状态更新
                JSONObject dataJson = null;

                // A report without data gets an empty object, so no msg_type branch matches and
                // the report is broadcast as received.
                if (json.has("data")) {
                    dataJson = json.getJSONObject("data");
                } else {
                    dataJson = new JSONObject();
                }
                if (dataJson.has("msg_type")) {
                    msg_type = dataJson.getString("msg_type");
                    String dev_mac_addr = "";
                    if (dataJson.getString("msg_type").equals("device_state_info")) {
                        int dev_uptype = 0;
                        if (dataJson.has("dev_uptype")) {
                            dev_uptype = dataJson.getInt("dev_uptype");
                        }

                        // Defend-device reports with a voice_type other than none sound an alarm
                        // even when they come from another account; the account and time filters
                        // below only affect the broadcast.
                        if (BaseDevicesUtils.isDefendDevices(dev_uptype)) {
                            if (dataJson.has("dev_mac_addr")) {
                                dev_mac_addr = dataJson.getString("dev_mac_addr");
                            }
                            if (dataJson.has("dev_key")) {
                                dataJson.getInt("dev_key");
                            }
                            String type_name = "";
                            String rooName = "";
                            String device_name = "";
                            if (dataJson.has("voice_type")) {
                                type_name = dataJson.getString("voice_type");
                            } else {
                                type_name = "none";
                            }
                            if (dataJson.has("room_name")) {
                                rooName = dataJson.getString("room_name");
                            } else {
                                rooName = "";
                            }
                            if (dataJson.has("device_name")) {
                                device_name = dataJson.getString("device_name");
                            } else {
                                device_name = "";
                            }
                            if (!"none".equals(type_name)) {
                                alarmRing(from_username, device_name, rooName, type_name, dev_mac_addr);
                            }

                        }
                        if (!TextUtils.isEmpty(from_username) && !from_username.equals(SocketServer.getTargetAccount())) {
                            return;
                        }
                        // A report is dropped as stale unless it is newer than the last state
                        // time. With time 6000 and SocketServer.devstateTime 7000 (or equal) it
                        // returns, while a missing or zero time always passes.
                        long tempLongTime = 0;
                        if (dataJson.has("time")) {
                            tempLongTime = dataJson.getLong("time");
                        }
                        // 丢弃不比最近一次状态更新的上报
                        if (tempLongTime == 0) {

                        } else {
                            if (tempLongTime > SocketServer.devstateTime) {

                            } else {
                                return;
                            }
                        }
                    } else if ("sensor_alarm".equals(msg_type)) {
                        if (dataJson.has("command") && "up".equals(dataJson.getString("command"))) {
                            OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                            outInterfaceBean.setFromUsername(from_username);
                            outInterfaceBean.setParams(dataJson.toString());
                            ShiNeiJiInterfaceUtils.alarmAndNotify(outInterfaceBean);
                        }
                    } else if ("security_mode_change".equals(msg_type)) {
                        if (dataJson.has("command") && "up".equals(dataJson.getString("command"))) {
                            // The same mode within 2000 ms of the last accepted one returns early;
                            // a different or later mode resets currTime and security_mode. For
                            // example, disarm at t and again at t+1500 ms alerts only once.
                            if (System.currentTimeMillis() - currTime < 2000 && dataJson.getString("security_mode").equals(security_mode)) {
                                return;
                            } else {
                                currTime = System.currentTimeMillis();
                                security_mode = dataJson.getString("security_mode");
                                String modeStr = "";
                                if (dataJson.has("security_mode")) {
                                    modeStr = dataJson.getString("security_mode");
                                }
                                // Only disarm triggers the local sound and vibration; other modes
                                // are just broadcast.
                                if ("disarm".equals(modeStr)) {
                                    disArm();
                                }

                            }

                        }
                    } else if ("device_doorbell".equals(msg_type)) {
                        if (dataJson.has("command") && "up".equals(dataJson.getString("command"))) {
                            // The sender is written into the payload because only params reach
                            // ringBellComing.
                            dataJson.put("from_username", from_username);
                            OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                            outInterfaceBean.setParams(dataJson.toString());
                            InfraredControlInterfaceUtils.ringBellComing(outInterfaceBean);
                        }
                    }

                }
            } else if (cmd.equals("village")) {  //小区信息
                if (json.has("type")) {
                    BaseOutInterfaceUtils.showVillageNotify(json);
                }
            } else if (cmd.equals("sq_open_door_result")) {  //小区门禁反馈 信息
                // getString throws if result is missing, which skips the broadcast; only success
                // passes the sip value on.
                if ("success".equals(json.getString("result"))) {
                    OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                    outInterfaceBean.setParams(json.getString("sip"));
                    PhoneInterfaceUtils.openDoorResult(outInterfaceBean);
                }

            } else if ("sensor_alarm".equals(msg_type)) {
                if (json.has("command") && "up".equals(json.getString("command"))) {
                    OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                    // Top-level alarms are credited to the target account, and the return below
                    // keeps them from the handlers.
                    outInterfaceBean.setFromUsername(SocketServer.getTargetAccount());
                    outInterfaceBean.setParams(json.toString());
                    ShiNeiJiInterfaceUtils.alarmAndNotify(outInterfaceBean);
                    return;
                }
            } else if ("security_mode_change".equals(msg_type)) {
                if (json.has("command") && "up".equals(json.getString("command"))) {
                    if (System.currentTimeMillis() - currTime < 2000 && json.getString("security_mode").equals(security_mode)) {
                        return;
                    } else {
                        currTime = System.currentTimeMillis();
                        security_mode = json.getString("security_mode");
                        String modeStr = "";
                        if (json.has("security_mode")) {
                            modeStr = json.getString("security_mode");
                        }
                        if ("disarm".equals(modeStr)) {
                            disArm();
                        }

                    }

                }
            } else if (msg_type.equals("device_state_info")) {      //设备状态变化
                // Every top-level device_state_info sets SocketServer.devstateTime, including to 0
                // when time is missing, and the dev_report stale check compares against it.
                long tempLongTime = 0;
                if (json.has("time")) {
                    tempLongTime = json.getLong("time");
                }

                SocketServer.devstateTime = tempLongTime;

                if (json.has("command") && "up".equals(json.getString("command"))) {
                    int dev_uptype = 0;
                    if (json.has("dev_uptype")) {
                        dev_uptype = json.getInt("dev_uptype");
                    }
                    if (BaseDevicesUtils.isDefendDevices(dev_uptype)) {
                        // Names default to unknow here rather than to empty, so the empty-name
                        // check in alarmRing does not stop a voiced alarm.
                        String dev_mac_addr = "", roomName = "unknow", deviceName = "unknow", voiceType = "none";
                        if (json.has("dev_mac_addr")) {
                            dev_mac_addr = json.getString("dev_mac_addr");
                        }
                        if (json.has("dev_key")) {
                            json.getInt("dev_key");
                        }
                        if (json.has("voice_type")) {
                            voiceType = json.getString("voice_type");
                        } else {
                            voiceType = "none";
                        }
                        if (json.has("room_name")) {
                            roomName = json.getString("room_name");
                        } else {
                            roomName = "unknow";
                        }
                        if (json.has("device_name")) {
                            deviceName = json.getString("device_name");
                        } else {
                            deviceName = "unknow";
                        }
                        if (!"none".equals(voiceType)) {
                            alarmRing(SocketServer.getTargetAccount(), deviceName, roomName, voiceType, dev_mac_addr);
                        }

                    }
                }


            } else if ("new_device_up".equals(msg_type)) {  //新设备入网了
                if(json.has("from_account")){
                    String from_account=json.getString("from_account");
                    // Only a new device announced by the account stored as targetAccount in device
                    // info reaches changeUpDeviceListener.
                    String natvieMac=BaseApplication.getInstance().getDeviceInfo("targetAccount");
                    if(!TextUtils.isEmpty(from_account) && from_account.equals(natvieMac) ){
                        BaseApplication.getInstance().changeUpDeviceListener(json.toString());
                    }

                }

            } else if (json.has("command") && "up".equals(json.getString("command"))) {
                // For other up commands only device_doorbell is acted on, and unlike the
                // dev_report path no from_username is added.
                if ("device_doorbell".equals(msg_type)) {
                    OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                    outInterfaceBean.setParams(json.toString());
                    InfraredControlInterfaceUtils.ringBellComing(outInterfaceBean);
                }
            }
            // Reached only when no branch returned. msg.obj is the same JSONObject instance for
            // every handler, so a change made by one handler is seen by the rest.
            synchronized (resourceControls) {
                for (Handler handler : resourceControls) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = json;
                    handler.sendMessage(msg);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void upDeviceNotify() {
        BaseOutInterfaceUtils.upDeviceNotify();
    }


    public static void someOneLogin() {   //踢人，销毁本地摄像头监控
        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
        CameraInterfaceUtils.ipCameraDestory(outInterfaceBean);

    }

    public static void disArm() {
        startDisamAction();
    }

    private static void startDisamAction() {
        // The vibrator and a player for R.raw.chefang are fetched afresh each time. Sound and
        // looping vibration start here only if focus is granted at once; otherwise
        // focusChangeListener starts them on AUDIOFOCUS_GAIN.
        vibrator = (Vibrator) BaseApplication.getInstance().getSystemService(BaseApplication.getInstance().VIBRATOR_SERVICE);
        mp = MediaPlayer.create(BaseApplication.getInstance(), R.raw.chefang);
        if (requestAudioFoucus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (mp != null)
                mp.start();
            if (vibrator != null)
                vibrator.vibrate(pattern, 0);   //震动
        }

        assert mp != null;
        // When playback completes, the player and vibrator are released and focus is abandoned, so
        // the looping vibration ends with the sound.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
                if (mAudioManager != null) {
                    mAudioManager.abandonAudioFocus(focusChangeListener);
                }
            }
        });
    }

    /**
     * A single listener instance is kept so abandonAudioFocus can name the same listener that
     * requestAudioFocus registered.
     */
    private static AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A transient loss only logs and leaves playback running. AUDIOFOCUS_GAIN restarts
            // sound and vibration, and a full loss abandons focus and releases both.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // 暂时失去AudioFocus，但是很快就会重新获得。
                Logger.e("AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // 你已经得到了AudioFocus。
                Logger.e("AudioManager.AUDIOFOCUS_GAIN");
                if (mp != null)
                    mp.start();
                if (vibrator != null)
                    vibrator.vibrate(pattern, 0);   //震动
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // 你已经失去了AudioFocus，并且你知道你已经失去了很长一段时间。你必须释放所有资源。
                Logger.e("AudioManager.AUDIOFOCUS_LOSS");
                if (mAudioManager != null) {
                    mAudioManager.abandonAudioFocus(this);
                }
                stopPlay();
            }
        }
    };

    private static int requestAudioFoucus() {
        mAudioManager = (AudioManager) BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        assert mAudioManager != null;
        // Requests lasting focus on the music stream; startDisamAction compares the return to
        // AUDIOFOCUS_REQUEST_GRANTED.
        return mAudioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private static void stopPlay() {
        // The player is stopped if still playing, then released, including after onCompletion.
        if (mp != null) {
            if (mp.isPlaying())
                mp.stop();
            mp.release();
            mp = null;
        }
        if (vibrator != null) {
            // vibrator is set to null after cancel, so a later focus gain cannot restart vibration
            // until the next disarm alert.
            vibrator.cancel();
            vibrator = null;

        }
    }

    private static void alarmRing(String fromUser, String devName, String roomName, String voiceType, String mac) {
        // Without a device name, room name and sender no alarm is raised. Because the dev_report
        // path defaults missing names to empty, such reports stop here.
        if (TextUtils.isEmpty(devName) || TextUtils.isEmpty(roomName) || TextUtils.isEmpty(fromUser))
            return;

        AlarmsBeanList listAlarms = new AlarmsBeanList();
        List<AlaramBean> list = new ArrayList<>();
        AlaramBean ab = new AlaramBean();
        ab.setDev_name(devName);
        ab.setDev_mac_addr(mac);
        ab.setVoice_type(voiceType);
        ab.setRoom_name(roomName);
        // Creation time is kept in whole seconds; for example, 12345 ms becomes 12.
        ab.setCreate_time(System.currentTimeMillis() / 1000);
        ab.setFrom_username(fromUser);
        list.add(ab);
        listAlarms.setSensors(list);
        if (listAlarms.getSensors() != null && listAlarms.getSensors().size() > 0) {
            // A one-entry alarm list, tagged with the sender, is passed to
            // ZigbeeInterfaceUtils.alarmAndNotify.
            OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
            outInterfaceBean.setFromUsername(fromUser);
            outInterfaceBean.setListAlarms(listAlarms);
            ZigbeeInterfaceUtils.alarmAndNotify(outInterfaceBean);
        }
    }


}
