/*
 * Abstract Android Application base that keeps process-wide state in static fields: the running
 * instance, a shared device list, an infrared device list and two listener registries. onCreate
 * stores the instance, so getInstance and the SharedPreferences helpers that depend on it work
 * only after the framework has created the application. Other code registers MessageListener or
 * DeivceChangeListener objects, and chanageMessage or changeDevice then call each registered one
 * in turn. Account, password, device-info and friend storage are abstract and left to a subclass.
 * Many other hooks have empty bodies or return null here, so calling them has no effect or yields
 * null unless a subclass overrides them.
 */
package at.smarthome.base;

import android.app.Application;
import android.content.Context;
import android.os.Message;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SceneList;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.inter.SceneChangeListener;
import at.smarthome.base.inter.UpDeviceListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseApplication extends Application {
    public static final boolean MONKEYTEST = false;
    public static final String QQAPPID="YOUR_QQ_APP_ID";
    public static final String ROLE = "phone";
    public static final String TARGET_TYPE = "targetType";
    public static final String TARGET_ACCOUNT = "targetAccount";
    public static final String TARGET_PASSWD = "targetPasswd";
    /**
     * Shared by every caller of getDeviceList. It starts as a CopyOnWriteArrayList, but
     * setDeviceList can swap in any List implementation.
     */
    protected static List<Devices> deviceList = new CopyOnWriteArrayList<Devices>();
    /****
     * 所有的红外设备列表包括学习的
     *****/
    public static List<InfraredDevice> infraredDeviceList = new CopyOnWriteArrayList<InfraredDevice>();

    /**
     * Set in onCreate and null before then; getInstance hands this field back unchanged.
     */
    private static BaseApplication application;

    /**
     * Copy-on-write lists let changeDevice and chanageMessage loop over a snapshot. A listener
     * that registers or unregisters during dispatch does not disturb the current loop and causes
     * no ConcurrentModificationException.
     */
    private static List<DeivceChangeListener> listDeviceListener = new CopyOnWriteArrayList<DeivceChangeListener>();
    private static List<MessageListener> listMessageListener = new CopyOnWriteArrayList<MessageListener>();

    @Override
    public void onCreate() {
        super.onCreate();
        // setObject and getObject reach preferences through getInstance, so they must not run
        // before this assignment, while the instance is still null.
        application = this;
    }

    public abstract void startActivity(Context context, int type);

    public abstract String getUserAccount();

    public abstract void setUserAccount(String account);

    public abstract String getUserPassword();

    public abstract void setUserPassword(String password);

    public abstract String getDeviceInfo(String key);

    public abstract void setDeviceInfo(String key, String value);

    /**
     * Writes to the private "config" preferences file. apply saves asynchronously: getObject in
     * this process sees the value at once, but it reaches disk later.
     */
    public static void setObject(String key, String value) {
        getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key was never stored, because null is the default passed to getString.
     */
    public static String getObject(String key) {
        return getInstance().getSharedPreferences("config",
                Context.MODE_PRIVATE).getString(key, null);
    }

    public abstract void addDeviceFriend(FriendInfo info);

    public abstract FriendInfo getNowDeviceFriend();

    public abstract void updateDeviceFriend(FriendInfo info);

    public abstract List<FriendInfo> getDevicesFriend();

    public abstract void setNowDeviceFriend(FriendInfo friend);

    public abstract List<FriendInfo> getNeedMyEquipment();

    /**
     * The body is empty in this base class, so the call does nothing unless a subclass overrides
     * it.
     */
    public void addUpDeviceListener(UpDeviceListener listener) {

    }

    public void removeUpDeviceListener(UpDeviceListener listener) {

    }

    public void changeUpDeviceListener(String mac) {

    }

    public void deleteShiNeiJiDevice(FriendInfo info) {

    }

    /**
     * Returns null here, so callers must check for null unless a subclass overrides this.
     */
    public List<FriendInfo> getAllShiNeiJiDevices() {
        return null;
    }

    public List<Rooms> getAllRoomList() {
        return null;
    }

    public List<Rooms> getGateWayRoomList() {
        return null;
    }

    /**
     * The contains check stops a listener from being added twice, so it gets each message once;
     * duplicates are judged by the listener's equals.
     */
    public static void addMessageListener(MessageListener message) {
        if (!listMessageListener.contains(message))
            listMessageListener.add(message);
    }

    /**
     * Returns true only if the listener was registered and has now been removed.
     */
    public static boolean removeMessageListener(MessageListener message) {
        return listMessageListener.remove(message);
    }

    /**
     * Passes the same Message object to every registered listener in registration order. If one
     * listener changes the message's fields, later listeners see the changed values.
     */
    public static void chanageMessage(Message message) {
        for (MessageListener message_var : listMessageListener) {
            message_var.handleMessage(message);
        }
    }

    /**
     * Uses the same duplicate guard as addMessageListener, so a listener is notified once per
     * changeDevice call.
     */
    public static void addDeviceListener(DeivceChangeListener l) {
        if (!listDeviceListener.contains(l))
            listDeviceListener.add(l);
    }

    public static void removeDeviceListener(DeivceChangeListener l) {
        listDeviceListener.remove(l);
    }

    /**
     * Calls deviceChange on each registered listener on the caller's thread. No data is passed, so
     * each listener must read the new state itself.
     */
    public static void changeDevice() {
        for (DeivceChangeListener d : listDeviceListener) {
            d.deviceChange();
        }
    }

    public static BaseApplication getInstance() {
        return application;
    }

    /**
     * Replaces the shared reference instead of copying. Lists fetched earlier from getDeviceList
     * keep the old contents, and later edits to the passed list are seen by every caller.
     */
    public static void setDeviceList(List<Devices> list) {
        deviceList = list;
    }

    /**
     * Returns the live shared list, not a copy, so changes made through it are visible to all
     * callers.
     */
    public static List<Devices> getDeviceList() {
        return deviceList;
    }

    /****
     * 更新所有的家
     ****/
    public void setRoomsList(List<Rooms> list) {

    }

    public void baseChangeNewDevicesUp(Devices devices) {

    }

    public void baseAddRoomListener(RoomChangeListener bcl) {

    }

    public void baseRemoveRoomListener(RoomChangeListener bcl) {

    }

    public void baseAddSenceListener(SceneChangeListener bcl) {

    }

    public void baseRemoveSenceListener(SceneChangeListener bcl) {

    }

    public void baseSetSceneList(SceneList sceneList) {

    }

    public SceneList baseGetSceneList() {
        return null;
    }

    public void baseAddScene(Scene scene) {

    }

    /**
     * 获取网关上所有的场景
     */
    public List<MyScene> baseGetWayScenes() {
        return null;
    }

    public List<MyDevices> baseGetGateWayDevices() {
        return null;
    }

    public void basegateWaySetScene(List<MyScene> mylist) {

    }

    public void baseChangeScene() {

    }

    /**
     * 通知房间的刷新
     */
    public void baseChangeRooms() {

    }

    /**
     * 通知设备的刷新
     */
    public void baseChangeDevice() {

    }

    /**
     * 删除本地的好友
     */
    public void baseDeleteFriend(FriendInfo friend) {

    }

    public void baseGateWaySetRoom(List<Rooms> myroorms) {

    }

    public void baseGateWaySetDevices(List<MyDevices> myDevices) {

    }

    public void baseGateWaySetScene(List<MyScene> myScenes) {

    }

    public void baseClearCommunitys() {

    }

    public List<FriendInfo> baseGetCommunitys() {
        return null;
    }

    public void baseBindCommunity(FriendInfo com) {

    }

    public void baseDeleteCommunity(FriendInfo com) {

    }

    public String getWIXIAPPID() {
        return null;
    }

}
