/*
 * Keeps app-wide state in static fields and exposes it through static helpers. The BaseApplication
 * overrides at the end only forward to those helpers, so other modules can reach the state through
 * the base type. On start it records the application context. In the main process only, it then
 * sets up XunFeiUtils, the shared OkHttp client, a reflective callback that routes module calls by
 * type code, and the cats-eye SDK. Friends, room units and communities are cached in lists backed
 * by FriendBeanDao, while account, password and the current device are kept in SharedPreferences.
 * Room, scene and new-device changes are pushed to listeners held in copy-on-write lists.
 */
package at.gateway.phone;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import at.gateway.phone.service.KeepLiveJobService;
import at.gateway.phone.utils.EquipmentUtils;
import at.gateway.phone.utils.IntentUtils;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.AllDataBean;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SceneList;
import at.smarthome.base.db.FriendBeanDao;
import at.smarthome.base.inter.BaseOutInterface;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.inter.SceneChangeListener;
import at.smarthome.base.inter.UpDeviceListener;
import at.smarthome.base.utils.BaseInterfaceUtils;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.utils.XiongZhouInterfaceUtils;
import at.smarthome.base.utils.XunFeiUtils;
import at.smarthome.base.utils.YuncatsEyeInterfaceUtils;
import at.smarthome.base.utils.logger.Logger;

import com.google.gson.Gson;
import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ATApplication extends BaseApplication {

    /**
     * Live list handed out by getRoomList. setRoomList refills it in place instead of replacing
     * it, so a reference a caller already holds sees the new rooms.
     */
    private static List<Rooms> roomList = new CopyOnWriteArrayList<>();
    /**
     * Replaced outright by setSceneList, unlike the lists here that are refilled in place.
     */
    private static SceneList sceneList = new SceneList();
    /**
     * Cache of friend entries. getFriends reloads it from the DAO, while addFriend and
     * updateFriend check membership only against what it holds at that moment.
     */
    private static List<FriendInfo> friends = new CopyOnWriteArrayList<>();
    /**
     * Rebuilt from scratch by every getMyEquipment call.
     */
    private static List<FriendInfo> listMyEquipment = new CopyOnWriteArrayList<>();
    /**
     * Listener lists are copy-on-write, so a listener that registers or unregisters during a
     * notification does not break the for-each loops in changeScene and changeNewDevicesUp, which
     * iterate a snapshot.
     */
    private static List<SceneChangeListener> listSceneListener = new CopyOnWriteArrayList<>();
    private static List<RoomChangeListener> listRoomListener = new CopyOnWriteArrayList<>();
    private static List<UpDeviceListener> listUpDevicesListener = new CopyOnWriteArrayList<>();
    /**
     * Loaded lazily from the DAO. An empty list counts as not yet loaded, so it is read again on
     * the next call.
     */
    private static List<FriendInfo> shiNeiJiDevices = new CopyOnWriteArrayList<>();
    /**
     * Same lazy loading as the room-unit list: empty means the next getCommunitys queries the DAO.
     */
    private static List<FriendInfo> communitys = new CopyOnWriteArrayList<>();
    /**
     * Holds the rooms, devices and scenes of the gateway. The gateWaySet methods replace its
     * lists, and clearGateWayData empties it.
     */
    private static AllDataBean gatewayAllData = new AllDataBean();

    /**
     * In-memory copies of the stored credentials. Null or empty means the next getter reads the
     * "config" preferences.
     */
    private static String account;
    private static String password;
    private static Context appContext;
    /**
     * One Gson instance, shared by the current-device JSON and the new-device JSON.
     */
    private static Gson gson = new Gson();

    /**
     * Handed to modules through getWIXIAPPID.
     */
    public static final String WXAPPID = "YOUR_WECHAT_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the main-process check, so getContext has a context in every process of
        // the app.
        appContext = getApplicationContext();
        LogUitl.setShowLogcat("phone", false);

        Logger.init("xhc", false);

        // Other processes of the same app also run onCreate, but they skip the SDK, network and
        // callback setup in this block.
        if (isMainProcess()) {
            XunFeiUtils.getInstance().initXunFei(this);
            ///初始化网络
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new LoggerInterceptor("okhttp"))
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .build();
            // Installs the client built above as the one OkHttpUtils uses. It logs requests and
            // uses a 10 s connect timeout and 20 s read and write timeouts.
            OkHttpUtils.initClient(okHttpClient);
            // Dispatches to the module's OutInterfaceUtils class by reflection, depending on the type
            BaseInterfaceUtils.setCallBack(new BaseOutInterface() {
                @Override
                public <T> void pretreatment(int type, T t, String methodName) {
                    // The type code picks one module class by its fully qualified name. The method
                    // is looked up by name with one parameter whose declared type must be public
                    // and exactly the runtime class of t, because getMethod does not match
                    // supertypes. For example, type 400 with methodName "x" and a String t
                    // resolves ZigbeeOutInterfaceUtils.x(String).
                    try {
                        // Stays null for any other type code, so an unknown code does nothing and
                        // reports nothing.
                        Method method = null;
                        if (type == 100) {
                            // When the module class is absent, Class.forName throws and the outer
                            // catch prints it. A null t fails at getClass and ends the same way.
                            method = Class.forName("at.smarthome.camera.utils.CameraOutInterfaceUtils").getMethod(methodName, t.getClass());
                        } else if (type == 200) {
                            method = Class.forName("at.smarthome.airbox.utils.AirBoxOutInterfaceUtils").getMethod(methodName, t.getClass());
                        } else if (type == 400) {
                            method = Class.forName("at.smarthome.zigbee.utils.ZigbeeOutInterfaceUtils").getMethod(methodName, t.getClass());
                        } else if (type == 500) {
                            method = Class.forName("at.smarthome.shineiji.utils.ShiNeiJiOutInterfaceUtils").getMethod(methodName, t.getClass());
                        } else if (type == 600) {
                            method = Class.forName("at.smarthome.infraredcontrol.utils.InfraredControlOutInterfaceUtils").getMethod(methodName, t.getClass());
                        } else if (type == 700) {
                            method = Class.forName("at.smarthome.xiongzhoucamera.utils.XiongZhouOutInterfaceUtils").getMethod(methodName, t.getClass());
                        } else if (type == 800) {
                            method = Class.forName("at.smarthome.yuncatseye.utils.YunCatsEyeOutInterfaceUtils").getMethod(methodName, t.getClass());
                        } else if (type == 900) {
                            method = Class.forName("at.gateway.aiyunjiayuan.utils.PhoneOutInterfaceUtils").getMethod(methodName, t.getClass());
                        }
                        if (method != null) {
                            try {
                                // The null receiver means the target must be static. A non-static
                                // match throws, and that is caught just below.
                                method.invoke(null, t);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (NoSuchMethodException e) {
                        // Every failure is only printed; the caller gets no signal that the call
                        // did not happen.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Runs only in the main process, after the callback is in place.
            initYunCatsSdk();
        }
    }

    private void initYunCatsSdk() {
        // Only the application context is set on the bean before it is handed to the SDK.
        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
        outInterfaceBean.setContext(getApplicationContext());
        YuncatsEyeInterfaceUtils.initSDK(outInterfaceBean);
    }

    private void initXiongZhoutJPush() {
        // Builds the bean the same way as initYunCatsSdk, but passes it to initJpush.
        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
        outInterfaceBean.setContext(getApplicationContext());
        XiongZhouInterfaceUtils.initJpush(outInterfaceBean);
    }

    /**
     * Asks JobScheduler to start KeepLiveJobService once a network is available, no sooner than
     * the delay set below. Errors are printed and ignored.
     */
    public void scheduleJob() {
        Logger.e("scheduleJob");
        // JobScheduler exists from API 21, so older systems schedule nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // Fixed job id 0: scheduling again replaces any pending job with that id instead
                // of adding a second one.
                JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(this, KeepLiveJobService.class));
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                builder.setMinimumLatency(2 * 60 * 1000); // 2分钟后启动
                JobInfo ji = builder.build();
                // Uses getContext rather than this, which also falls back to getInstance when
                // appContext is unset.
                JobScheduler js = (JobScheduler) getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (null != js) {
                    js.schedule(ji);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the list stored in gatewayAllData itself, not a copy made here.
     */
    public static List<Rooms> getGateWayRooms() {
        return gatewayAllData.getRooms();
    }

    public static void gateWaySetRoom(List<Rooms> list) {
        gatewayAllData.setRooms(list);
    }

    public static void gateWaySetDevices(List<MyDevices> list) {
        gatewayAllData.setDevices(list);
    }

    public static void gateWaySetScene(List<MyScene> list) {
        gatewayAllData.setCombs(list);
    }

    public static List<MyDevices> getGateWayDevices() {
        return gatewayAllData.getDevices();
    }

    public static List<MyScene> getGateWayScene() {
        return gatewayAllData.getCombs();
    }

    public static void clearGateWayData() {
        gatewayAllData.clearAll();
    }


    public static void addUpNewDevicesListener(UpDeviceListener lis) {
        if (!listUpDevicesListener.contains(lis)) {
            listUpDevicesListener.add(lis);
        }
    }

    public static void removeUpNewDevicesListener(UpDeviceListener lis) {
        listUpDevicesListener.remove(lis);
    }

    /**
     * Merges a device report into the inherited deviceList. If the list holds A and dev equals A
     * with a null state, only A's network address changes. If dev is a new B, the list becomes [B,
     * A], each up-device listener gets B, and then changeDevice runs.
     */
    public static synchronized void changeNewDevicesUp(Devices dev) {
        // indexOf matches by Devices.equals, so an incoming copy finds the stored entry.
        int i = deviceList.indexOf(dev);
        if (i != -1) {
            Devices nativeDev = deviceList.get(i);
            if (nativeDev.equals(dev)) {
                // Updates the stored object in place, so references held elsewhere stay valid. The
                // address is always copied; the state is copied only when non-null, so a report
                // without a state keeps the old one.
                nativeDev.setDev_net_addr(dev.getDev_net_addr());
                if (dev.getDev_state() != null)
                    nativeDev.setDev_state(dev.getDev_state());
            }
        } else if (dev != null) {
            // All of this runs under the class lock, so a listener that blocks holds up every
            // other synchronized method of this class.
            deviceList.add(0, dev);
            for (UpDeviceListener up : listUpDevicesListener) {
                up.newDeviceUp(dev);
            }
            changeDevice();
        }
    }

    public static void addSceneListener(SceneChangeListener lis) {
        if (!listSceneListener.contains(lis)) {
            listSceneListener.add(lis);
        }
    }

    public static boolean removeSceneListener(SceneChangeListener lis) {
        // Returns true only when the listener was registered.
        return listSceneListener.remove(lis);
    }

    public static void addRoomListener(RoomChangeListener l) {
        if (!listRoomListener.contains(l)) {
            listRoomListener.add(l);
        }
    }

    public static void removeRoomListener(RoomChangeListener l) {
        listRoomListener.remove(l);
    }


    public static SceneList getSceneList() {
        return sceneList;
    }

    public static void addScene(Scene sc) {
        // Changes the current SceneList in place, then notifies every scene listener.
        sceneList.list.add(sc);
        changeScene();
    }

    public static void setSceneList(SceneList sceneList1) {
        // Swaps the reference, so a SceneList fetched earlier from getSceneList no longer sees
        // later addScene calls.
        sceneList = sceneList1;
        changeScene();
    }

    public static void changeScene() {
        for (SceneChangeListener scl : listSceneListener) {
            scl.sceneChange();
        }
    }

    public static synchronized void clearCommunitys() {
        communitys.clear();
    }

    public static synchronized List<FriendInfo> getCommunitys() {
        if (communitys.size() > 0) {
            return communitys;
        }
        // The DAO result is appended to the cached list that is returned, not returned directly.
        List<FriendInfo> list = FriendBeanDao.getFriendBeanDao().getAllCommunity();
        if (list != null) {
            communitys.addAll(list);
        }
        return communitys;
    }

    public static synchronized void bindCommunity(FriendInfo com) {
        if (com != null) {
            // The cache is loaded before the DAO write. In the reverse order, the load would read
            // the new entry from the database and the add would then insert it a second time.
            List<FriendInfo> listCommunity = getCommunitys();
            listCommunity.add(com);
            FriendBeanDao.getFriendBeanDao().add(com);
        }

    }

    public static synchronized void deleteCommunity(FriendInfo com) {
        if (com != null) {
            List<FriendInfo> listCommunity = getCommunitys();
            // Removal matches by FriendInfo.equals, both here and in the cache.
            listCommunity.remove(com);
            FriendBeanDao.getFriendBeanDao().delete(com);
        }
    }

    public static synchronized void deleteFriend(FriendInfo com) {
        // Removes from the cache and the database together. Unlike deleteCommunity, there is no
        // null check.
        friends.remove(com);
        FriendBeanDao.getFriendBeanDao().delete(com);
    }

    /**
     * Returns what addAllOrUpdate returns, or null for a null input, which leaves the cache
     * untouched. For a non-null input, the cache ends up holding list1 followed by every entry of
     * that returned list.
     */
    public static synchronized List<FriendInfo> setFriend(List<FriendInfo> list1) {
        List<FriendInfo> list;
        if (list1 != null) {
            friends.clear();
            friends.addAll(list1);
            list = FriendBeanDao.getFriendBeanDao().addAllOrUpdate(list1);
            if (list != null)
                friends.addAll(list);
        } else {
            list = null;
        }
        return list;
    }


    public static synchronized void bindShiNeiJi(FriendInfo devices) {
        if (devices != null) {
            getShiNeiJiDevices().add(devices);
            FriendBeanDao.getFriendBeanDao().add(devices);
        }
    }

    public static synchronized void deleteShiNeiJi(FriendInfo devices) {
        if (devices != null) {
            getShiNeiJiDevices().remove(devices);
            FriendBeanDao.getFriendBeanDao().delete(devices);
        }
    }

    public static synchronized FriendInfo getDevices() {
        try {
            // The current device is Gson JSON under "nowequipment". An empty value, which
            // setNowDevices writes for null, gives null, and so does any read or parse failure.
            String json = (String) SPUtils.get(getContext(), "nowequipment", "");
            if (TextUtils.isEmpty(json)) {
                return null;
            } else {
                return gson.fromJson(json, FriendInfo.class);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void setNowDevices(FriendInfo devices) {
        if (devices == null) {
            // An empty string stands for no current device, which getDevices turns back into null.
            SPUtils.put(getContext(), "nowequipment", "");
        } else {
            String json = gson.toJson(devices);
            SPUtils.put(getContext(), "nowequipment", json);
        }

    }



    public static synchronized List<FriendInfo> getShiNeiJiDevices() {
        if (shiNeiJiDevices != null && shiNeiJiDevices.size() > 0) {
            return shiNeiJiDevices;
        }
        List<FriendInfo> list = FriendBeanDao.getFriendBeanDao().getShiNeiJiDevices();
        // Cleared before filling so a reload never appends to old contents.
        shiNeiJiDevices.clear();
        if (list != null) {
            shiNeiJiDevices.addAll(list);
        }
        return shiNeiJiDevices;
    }


    public static synchronized List<FriendInfo> getFriends() {
        // Always goes to the DAO, and the shared cache is replaced by what it returns. A null
        // result leaves the cache empty.
        List<FriendInfo> tempFriends = FriendBeanDao.getFriendBeanDao().getAll();
        friends.clear();
        if (tempFriends != null)
            friends.addAll(tempFriends);
        return friends;
    }

    public static synchronized List<FriendInfo> getMyEquipment() {
        listMyEquipment.clear();
        List<FriendInfo> list = getFriends();
        if (list != null && list.size() > 0) {
            for (FriendInfo f : list) {
                // Keeps only the entries EquipmentUtils.isNeedDevces accepts, in the order
                // getFriends returned them.
                if (EquipmentUtils.isNeedDevces(f)) {
                    listMyEquipment.add(f);
                }
            }
        }
        return listMyEquipment;
    }

    public static synchronized void setFriends() {
        // Clears the cache only; the stored entries come back on the next getFriends.
        friends.clear();
    }

    public static synchronized void addFriend(FriendInfo f) {
        // Duplicates are judged against the cache by equals, not against the database.
        if (!friends.contains(f)) {
            friends.add(f);
            FriendBeanDao.getFriendBeanDao().add(f);
        }
    }

    public static synchronized void updateFriend(FriendInfo f) {
        // An entry not in the cache is ignored entirely, so the database is not updated either.
        if (friends.contains(f)) {
            int index;
            index = friends.indexOf(f);
            friends.set(index, f);
            FriendBeanDao.getFriendBeanDao().update(f);
        }
    }


    public static void clearFriends() {
        // Wipes the stored friends first, then both caches, so the next getCommunitys goes back to
        // the DAO.
        FriendBeanDao.getFriendBeanDao().clearAll();
        friends.clear();
        clearCommunitys();
    }

    public static void setRoomList(List<Rooms> roomList1) {
        // Emptied and refilled in place. A null argument leaves it empty and still notifies the
        // room listeners.
        roomList.clear();
        if (roomList1 != null) {
            roomList.addAll(roomList1);
        }
        changeRoom();
    }


    public static List<Rooms> getRoomList() {
        return roomList;
    }

    public static void changeRoom() {
        // Calls the room listeners in registration order.
        for (int i = 0; i < listRoomListener.size(); i++) {
            RoomChangeListener listener = listRoomListener.get(i);
            listener.roomChange();
        }
    }

    /** The app's context; this class is not the manifest's Application, so the running one serves. */
    public static Context getContext() {
        return appContext != null ? appContext : getInstance();
    }


    public static String getAccount() {
        // A non-empty cached value skips the preferences read.
        if (!TextUtils.isEmpty(account)) {
            return account;
        }
        SharedPreferences preferences = getContext().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // A missing key gives null, so each later call reads the preferences again until
        // setAccount stores a value.
        account = preferences.getString("account", null);
        return account;
    }

    public static String getPassword() {
        if (!TextUtils.isEmpty(password)) {
            return password;
        }
        SharedPreferences preferences = getContext().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        password = preferences.getString("password", null);
        return password;
    }

    public static void setAccount(String mAccount) {
        account = mAccount;
        SharedPreferences preferences = getContext().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // The field is set first, so getAccount returns the new value at once while apply writes
        // the preferences in the background.
        preferences.edit().putString("account", mAccount).apply();
    }

    public static void setPassword(String mpassword) {
        password = mpassword;
        SharedPreferences preferences = getContext().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // Same pattern as setAccount: the field now, the "config" preferences asynchronously.
        preferences.edit().putString("password", mpassword).apply();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, after super sets the base context and before onCreate
        // uses classes that may sit in secondary dex files.
        MultiDex.install(this);
    }

    private String getCurrentProcessName() {
        // Looks for its own pid among the running processes. The loop does not stop at a match,
        // and the name stays empty if the pid is not listed.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    public boolean isMainProcess() {
        // By default the main process is named after the package, so any separately named process
        // of the app compares unequal.
        return getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }

    /**
     * The overrides from here on forward to the static helpers above, letting code that holds only
     * a BaseApplication reach the same shared state.
     */
    @Override
    public void setUserAccount(String account) {
        setAccount(account);
    }

    @Override
    public String getUserAccount() {
        return getAccount();
    }

    @Override
    public void setDeviceInfo(String key, String account) {
        setObject(key, account);
    }

    @Override
    public String getDeviceInfo(String key) {
        return getObject(key);
    }

    @Override
    public void setUserPassword(String password) {
        setPassword(password);
    }

    @Override
    public String getUserPassword() {
        return getPassword();
    }

    @Override
    public void addUpDeviceListener(UpDeviceListener listener) {
        addUpNewDevicesListener(listener);
    }

    @Override
    public void removeUpDeviceListener(UpDeviceListener listener) {
        removeUpNewDevicesListener(listener);
    }

    @Override
    public void changeUpDeviceListener(String json) {
        try {
            // Malformed JSON is printed and dropped, so the device list is left as it was.
            Devices dev = gson.fromJson(json, Devices.class);
            changeNewDevicesUp(dev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<FriendInfo> getDevicesFriend() {
        return getFriends();
    }

    @Override
    public void addDeviceFriend(FriendInfo friendInfo) {
        addFriend(friendInfo);
    }

    @Override
    public void updateDeviceFriend(FriendInfo friendInfo) {
        updateFriend(friendInfo);
    }

    @Override
    public void setNowDeviceFriend(FriendInfo friendInfo) {
        setNowDevices(friendInfo);
    }

    @Override
    public FriendInfo getNowDeviceFriend() {
        return getDevices();
    }

    @Override
    public void startActivity(Context context, int type) {
        IntentUtils.startActivity(context, type);
    }

    @Override
    public String getWIXIAPPID() {
        return WXAPPID;
    }

    @Override
    public void deleteShiNeiJiDevice(FriendInfo friendInfo) {
        deleteShiNeiJi(friendInfo);
    }

    @Override
    public List<FriendInfo> getAllShiNeiJiDevices() {
        return getShiNeiJiDevices();
    }

    @Override
    public List<FriendInfo> getNeedMyEquipment() {
        return getMyEquipment();
    }

    @Override
    public List<Rooms> getAllRoomList() {
        return getRoomList();
    }

    @Override
    public List<Rooms> getGateWayRoomList() {
        return getGateWayRooms();
    }

    @Override
    public void setRoomsList(List<Rooms> list) {
        setRoomList(list);
    }

    @Override
    public void baseChangeNewDevicesUp(Devices devices) {
        changeNewDevicesUp(devices);
    }

    @Override
    public void baseAddRoomListener(RoomChangeListener listener) {
        addRoomListener(listener);
    }

    @Override
    public void baseRemoveRoomListener(RoomChangeListener listener) {
        removeRoomListener(listener);
    }

    @Override
    public void baseAddSenceListener(SceneChangeListener listener) {
        addSceneListener(listener);
    }

    @Override
    public void baseRemoveSenceListener(SceneChangeListener listener) {
        removeSceneListener(listener);
    }

    @Override
    public SceneList baseGetSceneList() {
        return getSceneList();
    }

    @Override
    public void baseSetSceneList(SceneList list) {
        setSceneList(list);
    }

    @Override
    public void baseAddScene(Scene scene) {
        addScene(scene);
    }

    @Override
    public List<MyScene> baseGetWayScenes() {
        return getGateWayScene();
    }

    @Override
    public List<MyDevices> baseGetGateWayDevices() {
        return getGateWayDevices();
    }

    /**
     * Forwards to gateWaySetScene, like baseGateWaySetScene further down.
     */
    @Override
    public void basegateWaySetScene(List<MyScene> list) {
        gateWaySetScene(list);
    }

    @Override
    public void baseChangeScene() {
        changeScene();
    }

    @Override
    public void baseChangeRooms() {
        changeRoom();
    }

    @Override
    public void baseChangeDevice() {
        // Forwards to the inherited changeDevice, which changeNewDevicesUp also calls after adding
        // a device.
        changeDevice();
    }

    @Override
    public void baseDeleteFriend(FriendInfo friendInfo) {
        deleteFriend(friendInfo);
    }

    @Override
    public void baseGateWaySetRoom(List<Rooms> list) {
        gateWaySetRoom(list);
    }

    @Override
    public void baseGateWaySetDevices(List<MyDevices> list) {
        gateWaySetDevices(list);
    }

    @Override
    public void baseGateWaySetScene(List<MyScene> list) {
        gateWaySetScene(list);
    }

    @Override
    public void baseClearCommunitys() {
        clearCommunitys();
    }

    @Override
    public List<FriendInfo> baseGetCommunitys() {
        // Goes through the lazy load, so the first call after a clear reads the DAO.
        return getCommunitys();
    }

    @Override
    public void baseBindCommunity(FriendInfo com) {
        bindCommunity(com);
    }

    @Override
    public void baseDeleteCommunity(FriendInfo com) {
        deleteCommunity(com);
    }
}
