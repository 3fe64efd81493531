/*
 * Connects the app to a device SDK for its camera-style devices, and keeps a shared, static view
 * of those devices. The login flow runs in this order: login, then fetch the bound device list,
 * then mirror each device into the app's friend records and subscribe to it, then request each
 * device's status. SDK events arrive on a main-looper Handler. The Handler caches status and
 * updates nicknames, then either relays events as numbered messages through
 * BaseApplication.chanageMessage or starts the call and alarm activities. initSDK must succeed
 * before Login, queryDeviceList, loginOut, deleteDevice or setAttachView is called, because each
 * of those dereferences initGeneralSDK.
 */
package at.smarthome.yuncatseye.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.yuncatseye.R;
import at.smarthome.yuncatseye.bean.RingBean;
import at.smarthome.yuncatseye.ui.main.AlarmActivity;
import at.smarthome.yuncatseye.ui.main.ComingCallActivity;

import com.drarolin.net.library.device.bean.AlarmEntity;
import com.drarolin.net.library.device.bean.AppControlDevice;
import com.drarolin.net.library.device.bean.AppUpdateDevice;
import com.drarolin.net.library.device.bean.AppUpdateVersionUpload;
import com.drarolin.net.library.device.bean.AudioEntity;
import com.drarolin.net.library.device.bean.DeviceStatusChangeEntity;
import com.drarolin.net.library.device.bean.GetDeviceStatusEntity;
import com.drarolin.net.library.device.bean.SetDeviceSettingEntity;
import com.drarolin.net.library.device.bean.VideoUidEntity;
import com.drarolin.net.library.device.utils.GsonUtils;
import com.drarolin.net.library.phone.bean.AppQueryDeviceListEntity;
import com.drarolin.net.library.phone.bean.AppRemoveSharedDeviceEntity;
import com.drarolin.net.library.phone.bean.BaseAppEntity;
import com.drarolin.net.library.phone.bean.DeviceEntity;
import com.drarolin.net.library.phone.inter.GeneralInterfaceEntity;
import com.drarolin.net.library.phone.inter.GeneralPreferences;
import com.drarolin.net.library.phone.okhttp.Logger;
import com.drarolin.net.library.phone.okhttp.OkHttpCallback;
import com.drarolin.net.library.phone.view.AppRemoveAidReqView;
import com.drarolin.net.library.phone.view.AppSubscribeReqView;
import com.drarolin.net.library.phone.view.AppUnSubscribeReqView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YunCatsEyeOutInterfaceUtils {
    /**
     * Stays null until initSDK receives a bean that has a non-null context; every request method
     * below calls through it.
     */
    private static GeneralInterfaceEntity initGeneralSDK;

    /**
     * Values of msg.what that mHandler switches on; the handler is given to the SDK in initSDK.
     */
    private static final int LOW_BATTERY = 1;
    private static final int DEVICE_CONFIG_CHANGE = 2;
    private static final int GET_DEVICE_STATUS = 4;
    private static final int DEVICE_RESET = 5;
    private static final int OPEN_VIDEO = 9;
    private static final int VIDEO_UID = 10;
    private static final int AUDIO_CALL = 11;
    private static final int SET_DEVICE_SETTING = 12;
    private static final int CLOSE_SOCKET = 13;
    private static final int ALARM = 14;
    private static final int CONTROL_DEVICE = 15;
    private static final int CONTROL_REPLY = 16;
    private static final int ONLINE = 17;
    private static final int OFFLINE = 18;
    private static final int REMOVE_AMOUNT = 19;
    private static final int UPDATE_DEVICE = 20;
    private static final int UPDATE_VERSION_UPLOAD = 21;
    /**
     * Prefix for nickname preference keys; the full key is this prefix followed directly by the
     * device uid, so uid "U1" gives "device_nick_nameU1".
     */
    private static final String DEVICE_NICK_NAME = "device_nick_name";
    /**
     * createTime of the last RING alarm handled outside AlarmActivity; it stops AlarmActivity
     * being started twice for the same alarm timestamp.
     */
    private static long preCreateTime = 0;

    /**
     * isLogin is set only in onSubscribeSuccess, and isInit only by the delayed task after a
     * non-empty device list; Login resets both to false.
     */
    private static boolean isLogin = false;
    private static boolean isInit = false;
    /**
     * Keyed by serial number, which is the JSON key of each entry in the device list; it is
     * cleared and rebuilt on every non-empty list.
     */
    private static Map<String, DeviceEntity> deviceEntityMap = new HashMap<>();

    /**
     * Keyed by dev_uid and rebuilt together with deviceEntityMap; the GET_DEVICE_STATUS case reads
     * it to update nicknames.
     */
    private static Map<String, FriendInfo> friendInfoMap = new HashMap<>();
    /**
     * Keyed by the device id carried in status messages; nothing here clears it, so the last
     * status for each device survives a reload of the device list.
     */
    private static Map<String, GetDeviceStatusEntity> deviceStatusEntityMap = new HashMap<>();

    public static void initSDK(OutInterfaceBean outInterfaceBean){

        // If the bean or its context is null, nothing happens and initGeneralSDK keeps its
        // previous value.
        if(outInterfaceBean!=null&&outInterfaceBean.getContext()!=null){
            initGeneralSDK = GeneralInterfaceEntity.initSDK(outInterfaceBean.getContext());
            GeneralInterfaceEntity.setHandler(mHandler);
        }
    }

    /**
     * Bound to the main looper, so activity starts, Toasts and app message relays all run on the
     * UI thread; it exists from class load, before initSDK hands it to the SDK.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOW_BATTERY:
                    // Reads the battery fields and only logs the level; nothing is forwarded to
                    // the app.
                    DeviceStatusChangeEntity.Battery battery = (DeviceStatusChangeEntity.Battery) msg.obj;
                    int device_battery = battery.getDevice_battery();
                    int device_charging = battery.getDevice();
                    Logger.dd("MainActivity handleMessage LOW_BATTERY device_battery:" + device_battery);
                    String deviceId = battery.getDeviceId();
                    break;
                case DEVICE_CONFIG_CHANGE:
                    GetDeviceStatusEntity mstatusEntity = (GetDeviceStatusEntity) msg.obj;
                    Logger.dd("MainActivity mHandler DEVICE_CONFIG_CHANGE mstatusEntity:" + mstatusEntity.toString());
                    break;
                case GET_DEVICE_STATUS:
                    GetDeviceStatusEntity statusEntity = (GetDeviceStatusEntity) msg.obj;

                    // The status is persisted to preferences first, then cached in
                    // deviceStatusEntityMap, then compared with the friend record.
                    GeneralPreferences.get(BaseApplication.getInstance()).saveDeviceInfo(BaseApplication.getInstance(), statusEntity);
                    Log.e("lx", "status=>" + statusEntity.toString());
                    deviceStatusEntityMap.remove(statusEntity.getDeviceId());
                    deviceStatusEntityMap.put(statusEntity.getDeviceId(), statusEntity);
                    boolean hasUpDateNick=false;
                    String sno="";
                    // The lookup key is the status device id, while friendInfoMap is filled with
                    // dev_uid values, so a match needs those two ids to be equal.
                    if (friendInfoMap.containsKey(statusEntity.getDeviceId())) {
                        FriendInfo friendInfo = friendInfoMap.get(statusEntity.getDeviceId());
                        // Updates the name when the stored one is empty or differs; with stored
                        // "Door" and status nickname "Front", friend_name becomes "Front", the
                        // friend is saved, and sno holds its serial.
                        if(TextUtils.isEmpty(friendInfo.friend_name)||!friendInfo.friend_name.equals(statusEntity.getDeviceNickName())){
                            hasUpDateNick = true;
                            sno=friendInfo.friend;
                            friendInfo.friend_name = statusEntity.getDeviceNickName();
                            BaseApplication.getInstance().updateDeviceFriend(friendInfo);
                        }

                    }
                    // The status is always relayed as code 3104; the bundle with sno and nickName
                    // is attached only when a nickname changed, so receivers must handle message
                    // data that lacks those keys.
                    Message message = Message.obtain();
                    if(hasUpDateNick){
                        Bundle bundle = new Bundle();
                        bundle.putString("sno", sno);
                        bundle.putString("nickName", statusEntity.getDeviceNickName());
                        message.setData(bundle);
                    }
                    message.obj = statusEntity;
                    message.what = 3104;
                    BaseApplication.chanageMessage(message);
                    break;
                case DEVICE_RESET:
                    // A reset notice only shows a short toast.
                    Toast.makeText(BaseApplication.getInstance(), R.string.cat_eye_reboot_hint2, Toast.LENGTH_SHORT).show();
                    break;
                case OPEN_VIDEO:

                    // The payload is relayed unchanged as code 3109.
                    Message openMsg = Message.obtain();
                    openMsg.what = 3109;
                    openMsg.obj = msg.obj;
                    BaseApplication.chanageMessage(openMsg);
                    break;
                case VIDEO_UID:
                    Logger.ee("MainActivity mHandler VIDEO_UID");
                    VideoUidEntity obj = (VideoUidEntity) msg.obj;
                    break;
                case AUDIO_CALL:
                    Logger.ee("MainActivity mHandler AUDIO_CALL");
                    // Finds the bound device whose dev_uid equals the call's join_id with a linear
                    // scan over a copy of the map values; if nothing matches, the call is dropped.
                    AudioEntity audioEntity = (AudioEntity) msg.obj;
                    DeviceEntity mDefaultDevice = null;
                    List<DeviceEntity> list = new ArrayList<>(deviceEntityMap.values());
                    for (int i = 0; i < list.size(); i++) {
                        if (audioEntity.getJoin_id().equals(list.get(i).getBindDeviceData().getDev_uid())) {
                            mDefaultDevice = list.get(i);
                            break;
                        }
                    }
                    if (mDefaultDevice != null) {
                        String join_id = audioEntity.getJoin_id();
                        // The caller name comes from preferences under prefix plus join_id and may
                        // be empty if no nickname was stored.
                        String audio_call_device_name = GeneralPreferences.get(BaseApplication.getInstance()).getDeviceNickName(DEVICE_NICK_NAME + join_id);
                        int audio_uid = audioEntity.getAudio_uid();

                        Intent intent = new Intent(BaseApplication.getInstance(), ComingCallActivity.class);
                        // NEW_TASK is required to start an activity from the Application context;
                        // CLEAR_TOP removes any activities above an existing ComingCallActivity in
                        // its task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("device_name", audio_call_device_name);
                        intent.putExtra("dev_uid", join_id);
                        intent.putExtra("_uid", audio_uid);
                        intent.putExtra("device_status", mDefaultDevice);
                        BaseApplication.getInstance().startActivity(intent);
                    }
                    break;
                case SET_DEVICE_SETTING:
                    // Device settings are relayed unchanged as code 3112.
                    SetDeviceSettingEntity setDeviceSettingEntity = (SetDeviceSettingEntity) msg.obj;
                    Message msgDevSetting = Message.obtain();
                    msgDevSetting.obj = setDeviceSettingEntity;
                    msgDevSetting.what = 3112;
                    BaseApplication.chanageMessage(msgDevSetting);
                    break;
                case CLOSE_SOCKET:
                    Logger.ee("MainActivity mHandler CLOSE_SOCKET");
                    break;
                case ALARM:
                    AlarmEntity alarmEntity = (AlarmEntity) msg.obj;
                    Logger.ee("MainActivity mHandler ALARM alarmEntity:" + alarmEntity.toString());
                    String type = alarmEntity.getType();
                    String mode = alarmEntity.getMode();
                    String url = alarmEntity.getUrl();
                    String from = alarmEntity.getFrom();
                    long createTime = alarmEntity.getCreateTime();
                    String devUid = alarmEntity.getDevUid();
                    String alarm_device_name = "";
                    // The name lookup happens only when devUid is non-null; otherwise the name
                    // stays an empty string.
                    if (devUid != null) {
                        alarm_device_name = GeneralPreferences.get(BaseApplication.getInstance()).getDeviceNickName(DEVICE_NICK_NAME + devUid);
                    }
                    DeviceEntity mCurrentDevice = null;
                    List<DeviceEntity> dList = new ArrayList<>(deviceEntityMap.values());
                    for (int i = 0; i < dList.size(); i++) {
                        // The device must be in deviceEntityMap, matched by dev_uid; alarms from
                        // unknown devices are ignored.
                        if (alarmEntity.getDevUid() != null && alarmEntity.getDevUid().equals(dList.get(i).getBindDeviceData().getDev_uid())) {
                            mCurrentDevice = dList.get(i);
                            break;
                        }
                    }
                    if (mCurrentDevice != null) {
                        // Only RING mode leads to any action. If AlarmActivity is already on top,
                        // the ring is handed to it as a RingBean under code 3125 instead of
                        // starting another activity, and preCreateTime is left as it was.
                        if (isForeground(BaseApplication.getInstance(), "at.smarthome.yuncatseye.ui.main.AlarmActivity") && mode.equals("RING")) {
                            Message msgRing = Message.obtain();
                            msgRing.what = 3125;
                            RingBean ringBean = new RingBean();
                            ringBean.setCreateTime(createTime);
                            ringBean.setUrl(alarmEntity.getUrl());
                            msgRing.obj = ringBean;
                            BaseApplication.chanageMessage(msgRing);

                        } else {
                            if (mode.equals("RING")) {
                                // When ComingCallActivity is on top, the url is relayed as code
                                // 3126, and starting AlarmActivity is still considered below.
                                if (isForeground(BaseApplication.getInstance(), "at.smarthome.yuncatseye.ui.main.ComingCallActivity")) {
                                    Message msgRing = Message.obtain();
                                    msgRing.what = 3126;
                                    msgRing.obj = alarmEntity.getUrl();
                                    BaseApplication.chanageMessage(msgRing);

                                }
                                // Starts AlarmActivity only for a non-zero timestamp that differs
                                // from the previous one; two alarms both stamped 1000 give one
                                // start, and an alarm stamped 0 never starts it.
                                if (createTime != 0 && createTime != preCreateTime) {
                                    Intent intent = new Intent(BaseApplication.getInstance(), AlarmActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("type", type);
                                    intent.putExtra("mode", mode);
                                    intent.putExtra("url", url);
                                    intent.putExtra("createTime", createTime);
                                    intent.putExtra("from", from);
                                    intent.putExtra("device_name", alarm_device_name);
                                    intent.putExtra("devUid", devUid);
                                    intent.putExtra("device_status", mCurrentDevice);
                                    Logger.dd("AlarmEntity: type=" + type + " mode=" + mode + " url=" + url + " from=" + from);
                                    BaseApplication.getInstance().startActivity(intent);
                                }
                                // Updated on every RING alarm handled in this branch, including
                                // one stamped 0.
                                preCreateTime = createTime;
                            }
                        }
                    }
                    break;

                case CONTROL_DEVICE:
                    // Control and presence events are only logged.
                    AppControlDevice controlDevice = (AppControlDevice) msg.obj;
                    Logger.ee("MainActivity mHandler DEVICE_CONTROLLER controlDevice:" + controlDevice.toString());
                    break;
                case CONTROL_REPLY:
                    Logger.ee("MainActivity mHandler CONTROL_REPLY");
                    break;
                case ONLINE:
                    Logger.ee("MainActivity mHandler ONLINE");
                    break;
                case OFFLINE:
                    Logger.ee("MainActivity mHandler OFFLINE");
                    break;
                case REMOVE_AMOUNT:
                    // A shared-device removal is only logged; the local maps are not changed here.
                    AppRemoveSharedDeviceEntity removeSharedDeviceEntity = (AppRemoveSharedDeviceEntity) msg.obj;
                    Logger.ee("MainActivity mHandler REMOVE_AMOUNT removeSharedDeviceEntity:" + removeSharedDeviceEntity.toString());
                    break;
                case UPDATE_DEVICE:
                    Logger.ee("MainActivity handleMessage UPDATE_DEVICE");
                    // The payload is null-checked before its update status is read.
                    AppUpdateDevice appUpdateDevice = (AppUpdateDevice) msg.obj;
                    if (appUpdateDevice != null) {
                        if (appUpdateDevice.getUpdateStatus() == 0) {
                        } else {
                            if (appUpdateDevice.getUpdateStatus() == 1) {
                            }
                        }

                    }
                    break;
                case UPDATE_VERSION_UPLOAD:
                    Logger.ee("MainActivity handleMessage UPDATE_VERSION_UPLOAD");
                    AppUpdateVersionUpload obj1 = (AppUpdateVersionUpload) msg.obj;
                    break;
            }
        }
    };
    /**
     * Receives the unsubscribe result requested by loginOut; only a success is logged.
     */
    private static AppUnSubscribeReqView unSubscribeReqView = new AppUnSubscribeReqView() {
        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void onRequestSuccess() {

        }

        @Override
        public void onUnSubscribeSuccess(BaseAppEntity baseAppEntity) {
            Log.e("lx",baseAppEntity.toString());
        }

        @Override
        public void onRequestError(String code, String msg) {

        }
    };

    /**
     * 判断指定类名的Activity是否在前台显示
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        // getRunningTasks(1) returns at most the top task. Its top activity's class name must
        // equal className exactly, so callers pass fully qualified names, as the ALARM case does.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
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
     * Resetting both flags first makes isIsLogin and isIsInit report false until the new flow
     * finishes. The view is attached before login so that the result lands in drarolinView, which
     * then requests the device list.
     */
    public static void Login(OutInterfaceBean outInterfaceBean) {
        isLogin = false;
        isInit = false;
        String token = JwtUtils.generateToken();
        Log.e("lx","开始登陆");
        initGeneralSDK.attach(drarolinView);
        initGeneralSDK.login(token,drarolinView);
    }

    /**
     * Handles the device list requested from onSubscribeSuccess and queryDeviceList.
     */
    private static OkHttpCallback callback = new OkHttpCallback() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            Log.e("lx","获取设备列表成功"+jsonObject.toString());
            try {
                // Expects content.num and content.list; list is an object whose keys are serial
                // numbers and whose values are bind data.
                JSONObject contentJson = jsonObject.getJSONObject("content");

                int num = contentJson.getInt("num");
                // With zero devices, every friend of type smart_cat_eye is deleted, code 3127 is
                // sent, and the method returns early. The maps keep their old contents, and isInit
                // is not set.
                if (num == 0) {
                    List<FriendInfo> all = BaseApplication.getInstance().getDevicesFriend();
                    // Matches are collected first and deleted in a second loop, so the scan over
                    // all is not done while deleting.
                    List<FriendInfo> delList = new ArrayList<>();
                    int i;
                    for (i = 0; i < all.size(); i++) {
                        if ("smart_cat_eye".equals(all.get(i).getType()))
                            delList.add(all.get(i));
                    }
                    for (i = 0; i < delList.size(); i++) {
                        BaseApplication.getInstance().baseDeleteFriend(delList.get(i));
                    }
                    Message unMsg = Message.obtain();
                    unMsg.what = 3127;
                    BaseApplication.chanageMessage(unMsg);
                    return;
                } else {
                    // Both maps are cleared before the rebuild, so devices that are no longer
                    // bound disappear.
                    deviceEntityMap.clear();
                    friendInfoMap.clear();
                    JSONObject config_list = contentJson.getJSONObject("list");
                    Iterator<String> keys = config_list.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject bindJsonObject = config_list.getJSONObject(key);
                        DeviceEntity deviceEntity = new DeviceEntity();
                        AppQueryDeviceListEntity.BindDeviceData bindData = GsonUtils.fromJson(bindJsonObject.toString(), AppQueryDeviceListEntity.BindDeviceData.class);
                        deviceEntity.setBindDeviceData(bindData);
                        // Each entry starts offline with no status. The serial is set from the
                        // JSON key after parsing, overriding any sn value in the bind data.
                        deviceEntity.setDeviceOnline(false);
                        deviceEntity.setStatusEntity(null);
                        bindData.setSn(key);
                        deviceEntityMap.put(bindData.getSn(), deviceEntity);

                        //订阅所有设备
                        initGeneralSDK.subscribeMsg(deviceEntity);
                    }
                }

            } catch (JSONException e) {
                // A parse error is printed, and the code continues with whatever entries were
                // added before it, since the maps were already cleared.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Builds a friend record for every device. The name is the stored nickname, or the
            // default string resource if none is stored; friend holds the serial, and
            // friendInfoMap is keyed by dev_uid.
            final List<DeviceEntity> bindList = new ArrayList<>(deviceEntityMap.values());
            for (int i = 0; i < bindList.size(); i++) {
                FriendInfo friendInfo = new FriendInfo();
                friendInfo.friend = bindList.get(i).getBindDeviceData().getSn();
                String nickName = GeneralPreferences.get(BaseApplication.getInstance()).getDeviceNickName(DEVICE_NICK_NAME + bindList.get(i).getBindDeviceData().getDev_uid());
                if (!TextUtils.isEmpty(nickName))
                    friendInfo.friend_name = nickName;
                else
                    friendInfo.friend_name = BaseApplication.getInstance().getString(R.string.cats_eye_touch);
                friendInfo.type = "smart_cat_eye";
                BaseApplication.getInstance().addDeviceFriend(friendInfo);
                friendInfoMap.put(bindList.get(i).getBindDeviceData().getDev_uid(), friendInfo);
            }

            // After 500 ms, isInit becomes true, code 3123 is sent, and get_device_status is
            // published to each device's dev_uid.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isInit = true;

                    Message message = Message.obtain();
                    message.what = 3123;
                    BaseApplication.chanageMessage(message);

                    for (int i = 0; i < bindList.size(); i++) {
                        Log.e("lx","发送设备信息数据");
                        initGeneralSDK.publishMsg(bindList.get(i).getBindDeviceData().getDev_uid(), "get_device_status", null);
                    }
                }
            }, 500);
        }

        @Override
        public void onFailure(IOException e) {
            // A failed request is only logged; isInit stays false.
            Log.e("lx","获取设备列表失败");
        }
    };

    /**
     * Attached to the SDK by Login, queryDeviceList, loginOut and setAttachView, so this one view
     * receives all their results.
     */
    private static AppSubscribeReqView drarolinView=new AppSubscribeReqView() {
        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void onRequestSuccess() {

        }

        @Override
        public void onSubscribeSuccess(BaseAppEntity baseAppEntity) {
            // A successful login marks isLogin, sends code 3122, and immediately asks for the
            // device list.
            isLogin = true;
            Log.e("lx","登录成功");
            Message message = Message.obtain();
            message.what = 3122;
            BaseApplication.chanageMessage(message);
            initGeneralSDK.getPartnerCatDeviceList(callback);
        }

        @Override
        public void onRequestError(String code, String msg) {
            // A failed login is only logged, so isLogin stays false.
            Log.e("lx","登录失败"+code+"s1=>"+msg);
        }
    };

    /**
     * Re-attaches the view and requests the device list 300 ms later on the main thread; the login
     * flags are left as they are.
     */
    public static void queryDeviceList(OutInterfaceBean outInterfaceBean) {
        Log.e("lx","获取设备列表1");
        initGeneralSDK.attach(drarolinView);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("lx","获取设备列表2");
                initGeneralSDK.getPartnerCatDeviceList(callback);
            }
        }, 300);
    }

    public static void loginOut(OutInterfaceBean outInterfaceBean) {
        // Attaches the shared view, then sends the unsubscribe request, whose result goes to
        // unSubscribeReqView; the flags and maps are not reset here.
        initGeneralSDK.attach(drarolinView);
        initGeneralSDK.AppUnSubscribeReq(unSubscribeReqView);
    }

    /**
     * Returns null until initSDK has succeeded.
     */
    public static synchronized GeneralInterfaceEntity getInitGeneralSDK(){
        return initGeneralSDK;
    }

    /**
     * On a successful removal it sends code 3124; errors are not reported, and the local maps are
     * not changed.
     */
    private static AppRemoveAidReqView aidReqView=new AppRemoveAidReqView() {
        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void onRequestSuccess() {

        }

        @Override
        public void onAppRemoveAidReqSuccess(BaseAppEntity baseAppEntity) {
            Message message = Message.obtain();
            message.what = 3124;
            BaseApplication.chanageMessage(message);
        }

        @Override
        public void onRequestError(String code, String msg) {

        }
    };

    public static void deleteDevice(String app_aid){
        // The id is passed to the SDK unchanged; the outcome arrives in aidReqView.
        initGeneralSDK.deleteCatDevice(app_aid,aidReqView);
    }

    public static void setAttachView(){
        // Re-attaches the shared view so that later SDK results reach drarolinView.
        initGeneralSDK.attach(drarolinView);
    }

    public static boolean isIsLogin() {
        return isLogin;
    }

    public static boolean isIsInit() {
        return isInit;
    }

    public static DeviceEntity getDeviceEntity(String sn){
        // Looks up by serial number and returns null when the serial is unknown or no list has
        // been loaded yet.
        return deviceEntityMap.get(sn);
    }

    public static GetDeviceStatusEntity getDeviceStatusEntity(String dev_id){
        // Looks up by the device id from status messages and returns null until a status for that
        // id has arrived.
        return deviceStatusEntityMap.get(dev_id);
    }

    public static String getSno(String dev_id){
        // Reverse lookup from dev_uid to serial by scanning the map. With the map {"SN1": device
        // with uid "U1"}, getSno("U1") returns "SN1" and getSno("U2") returns an empty string.
        Iterator<Map.Entry<String, DeviceEntity>> iterator = deviceEntityMap.entrySet().iterator();
        String sno="";
        while (iterator.hasNext()){
            Map.Entry<String, DeviceEntity> entityEntry = iterator.next();
            DeviceEntity deviceEntity = entityEntry.getValue();
            if (deviceEntity.getBindDeviceData().getDev_uid().equals(dev_id)){
                sno=entityEntry.getKey();
                break;
            }
        }

        return sno;
    }
}
