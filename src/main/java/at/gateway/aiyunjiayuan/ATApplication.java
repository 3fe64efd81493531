/*
 * Acts as the process-wide application object: it starts third-party SDKs once after login and
 * keeps static in-memory stores of devices, rooms, scenes, friends, communities and indoor units
 * that screens share. onCreate runs initBusiness only for a logged-in user in the main process,
 * and the isInit flag turns any later call into a no-op. The friend, community and indoor-unit
 * lists are caches over FriendBeanDao that load lazily and write through on add or delete.
 * Credentials are cached in static fields backed by the private "config" SharedPreferences file.
 * Room, scene and new-device listeners are called directly on the thread that makes the change,
 * and the overrides at the end let code that only knows BaseApplication reach these statics.
 */
package at.gateway.aiyunjiayuan;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import at.gateway.aiyunjiayuan.face.Config;
import at.gateway.aiyunjiayuan.service.KeepLiveJobService;
import at.gateway.aiyunjiayuan.utils.EquipmentUtils;
import at.gateway.aiyunjiayuan.utils.IntentUtils;
import at.gateway.aiyunjiayuan.utils.PreferencesUtil;
import at.gateway.aiyunjiayuan.utils.SpUtils1;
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

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.init.JDSmartSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public class ATApplication extends BaseApplication {

    public static final String WXAPPID = "WECHAT_APP_ID";
    public static final String QQAPPID = "QQ_APP_ID";
    public static final boolean MONKEYTEST = false;
    public static final String ROLE = "phone";
    /**
     * Shared device list. changeNewDevicesUp inserts into it, while setDeviceList swaps the whole
     * reference, so a list obtained earlier from getDeviceList may no longer be the current one.
     */
    private static List<Devices> deviceList = new CopyOnWriteArrayList<>();
    /**
     * Kept as one instance: setRoomList clears and refills it, so references handed out by
     * getRoomList stay current.
     */
    private static List<Rooms> roomList = new CopyOnWriteArrayList<>();
    /**
     * Replaced wholesale by setSceneList; addScene appends to its list field in place.
     */
    private static SceneList sceneList = new SceneList();
    /**
     * Rebuilt from the database by getFriends on every call; the same instance is returned each
     * time.
     */
    private static List<FriendInfo> friends = new CopyOnWriteArrayList<>();
    private static List<FriendInfo> listMyEquipment = new CopyOnWriteArrayList<>();
    /**
     * Listener registries. The add methods skip a listener that is already present by equals, so a
     * listener registered twice needs only one remove.
     */
    private static List<SceneChangeListener> listSceneListener = new CopyOnWriteArrayList<>();
    private static List<RoomChangeListener> listRoomListener = new CopyOnWriteArrayList<>();
    private static List<UpDeviceListener> listUpDevicesListener = new CopyOnWriteArrayList<>();
    /**
     * Lazy caches over FriendBeanDao where an empty list means not loaded yet, so their getters
     * query the database again on every call while the store is empty.
     */
    private static List<FriendInfo> shiNeiJiDevices = new CopyOnWriteArrayList<>();
    private static List<FriendInfo> communitys = new CopyOnWriteArrayList<>();
    /**
     * Holds the gateway's rooms, devices and combs (scenes); the gateWay* accessors read and write
     * it, and clearGateWayData empties it.
     */
    private static AllDataBean gatewayAllData = new AllDataBean();
    /**
     * Set in onCreate. Static helpers that open preferences through getContext would hit a null
     * context if called before that.
     */
    private static Context appContext;

    /**
     * The first initBusiness call sets this to true before any SDK work starts, so a later call
     * returns at once even if that first run threw partway through.
     */
    private static final AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * One Gson instance shared by the static methods; Gson can be used from several threads.
     */
    private static Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        // Captured before isLogin, because getAccount and getPassword read SharedPreferences
        // through getContext.
        appContext = getApplicationContext();
        LogUitl.setShowLogcat("phone", true);
        Logger.init("xhc", true);

        // Nothing is initialised for a logged-out user or in a secondary process, such as a
        // component declared in its own process. initBusiness is public, so it can run after
        // login, and isInit limits it to one run.
        if (isLogin()) {
            if (isMainProcess()) {
                initBusiness();
            }
        }
    }


    //判断当前登录存在就初始化sdk
    public void initBusiness() {
        if (!isInit.compareAndSet(false, true)) {
            //已执行初始化操作
            LogUitl.d("initBusiness has exe");
            return;
        }
        LogUitl.d("initBusiness start exe");
        //所有初始化内容
        XunFeiUtils.getInstance().initXunFei(appContext);
        // The client logs requests and responses under the "okhttp" tag, with a 10 s connect
        // timeout and 20 s read and write timeouts; initClient makes it the client OkHttpUtils
        // uses.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("okhttp"))
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        initFace();
        // Routes cross-module calls: the type code picks a utility class by name, methodName picks
        // a public method on it, and t is that method's single argument.
        BaseInterfaceUtils.setCallBack(new BaseOutInterface() {
            @Override
            public <T> void pretreatment(int type, T t, String methodName) {
                try {
                    Method method = null;
                    if (type == 100) {//摄像头
                        // Class.forName resolves the class at run time, so a module whose class is
                        // absent throws ClassNotFoundException, which the outer catch prints.
                        Class cls = Class.forName("at.smarthome.camera.utils" +
                                ".CameraOutInterfaceUtils");
                        // getMethod needs a parameter type equal to t's runtime class, so a method
                        // declared with a supertype or interface of t is not found. Example: type
                        // 400, methodName "onData" and a String t look up
                        // ZigbeeOutInterfaceUtils.onData(String).
                        method = cls.getMethod(methodName, t.getClass());
                    } else if (type == 200) {//智能空气盒子
                        Class cls = Class.forName("at.smarthome.airbox.utils" +
                                ".AirBoxOutInterfaceUtils");
                        method = cls.getMethod(methodName, t.getClass());
                    } else if (type == 400) {//Zigbee
                        Class cls = Class.forName("at.smarthome.zigbee.utils" +
                                ".ZigbeeOutInterfaceUtils");
                        method = cls.getMethod(methodName, t.getClass());
                    } else if (type == 500) {//室内机
                        Class cls = Class.forName("at.smarthome.shineiji.utils" +
                                ".ShiNeiJiOutInterfaceUtils");
                        method = cls.getMethod(methodName, t.getClass());
                    } else if (type == 600) {//红外宝
                        Class cls = Class.forName("at.smarthome.infraredcontrol.utils" +
                                ".InfraredControlOutInterfaceUtils");
                        method = cls.getMethod(methodName, t.getClass());
                    } else if (type == 700) {//熊州摄像头
                        Class cls = Class.forName("at.smarthome.xiongzhoucamera.utils" +
                                ".XiongZhouOutInterfaceUtils");
                        method = cls.getMethod(methodName, t.getClass());
                    } else if (type == 800) {
                        Class cls = Class.forName("at.smarthome.yuncatseye.utils" +
                                ".YunCatsEyeOutInterfaceUtils");
                        method = cls.getMethod(methodName, t.getClass());
                    } else if (type == 900) {
                        Class cls = Class.forName("at.gateway.aiyunjiayuan.utils" +
                                ".PhoneOutInterfaceUtils");
                        method = cls.getMethod(methodName, t.getClass());
                    }

                    // A type code outside the chain above leaves method null, so the call is
                    // dropped without any log.
                    if (method != null) {
                        try {
                            // The receiver is null, so the target must be static; an instance
                            // method makes invoke throw NullPointerException, which the catch
                            // below prints.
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
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        ImageLoader.getInstance().init(getImageLoaderConfiguration(this));

        // The server choice comes from SpUtils1, defaulting to 1 when unset, and is set on
        // JDSmartSDK before init is called.
        int server = ((Integer) SpUtils1.get(ATApplication.this, null, "server", 1)).intValue();
        JDSmartSDK.getInstance().setServer(server);
        JDSmartSDK.getInstance().init(this, "JD_SMART_APP_KEY");

        initXiongZhoutJPush();

        initYunCatsSdk();
    }

    /**
     * Hands the YuncatsEye SDK only the application context, wrapped in an OutInterfaceBean.
     */
    private void initYunCatsSdk() {
        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
        outInterfaceBean.setContext(getApplicationContext());
        YuncatsEyeInterfaceUtils.initSDK(outInterfaceBean);
    }

    /**
     * Shows device_occupied while an image loads, for an empty URI and on failure. Images are
     * cached in memory and on disk and loaded by a pool of five threads.
     */
    private ImageLoaderConfiguration getImageLoaderConfiguration(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.device_occupied).showImageForEmptyUri(R.drawable
                        .device_occupied)
                .showImageOnFail(R.drawable.device_occupied).cacheInMemory(true)
                .cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5).defaultDisplayImageOptions(options).build();
        return config;
    }

    /**
     * Starts the XiongZhou push setup with the application context wrapped in an OutInterfaceBean.
     */
    private void initXiongZhoutJPush() {
        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
        outInterfaceBean.setContext(getApplicationContext());
        XiongZhouInterfaceUtils.initJpush(outInterfaceBean);
    }

    /**
     * Asks JobScheduler to run KeepLiveJobService no sooner than 120 * 1000 = 120000 ms (two
     * minutes) after scheduling, and only when some network is available; below API 21 it does
     * nothing. The fixed job id 0 means a new call replaces a pending job with that id. Any
     * exception is printed and swallowed.
     */
    public void scheduleJob() {
        Logger.e("scheduleJob");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            try {

                JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(this,
                        KeepLiveJobService.class));
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                builder.setMinimumLatency(120 * 1000);

                JobInfo ji = builder.build();

                JobScheduler js = (JobScheduler) getContext().getSystemService(JOB_SCHEDULER_SERVICE);

                if (js != null) {
                    js.schedule(ji);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Initialises the face SDK with the license values from Config, then edits the SDK's
     * FaceConfig and writes it back with setFaceConfig. Liveness uses only the Eye action, in
     * fixed order, once, and quality checking is switched on.
     */
    private void initFace() {
        PreferencesUtil.initPrefs(this);
        final FaceSDKManager sdkManager = FaceSDKManager.getInstance();
        sdkManager.initialize(this, Config.licenseID, Config.licenseFileName);
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        livenessList.add(LivenessTypeEnum.Eye);

        config.setLivenessTypeList(livenessList);
        config.setLivenessRandom(false);
        config.setLivenessRandomCount(1);
        config.setBlurnessValue(0.5f);
        config.setBrightnessValue(40f);
        config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setOcclusionValue(0.5f);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        config.setSound(false);
        sdkManager.setFaceConfig(config);
    }

    /**
     * The gateway accessors pass straight through to gatewayAllData, storing and returning the
     * lists themselves. They use the MyDevices and MyScene types, which are separate from the
     * Devices and Scene stores above.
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
     * Merges a device reported as newly up. A device already in deviceList (matched by equals)
     * keeps its entry: only the network address is copied, plus the state when the report has one,
     * and no listener is called. An unseen device goes to index 0, each UpDeviceListener gets
     * newDeviceUp, and then changeDevice runs. A null dev does nothing. The class-level lock
     * serialises concurrent reports.
     */
    public static synchronized void changeNewDevicesUp(Devices dev) {
        int i = deviceList.indexOf(dev);
        if (i != -1) {
            Devices nativeDev = deviceList.get(i);
            if (nativeDev.equals(dev)) {
                nativeDev.setDev_net_addr(dev.getDev_net_addr());
                // A report with a null state keeps the stored state rather than clearing it.
                if (dev.getDev_state() != null) {
                    nativeDev.setDev_state(dev.getDev_state());
                }
            }
        } else if (dev != null) {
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

    /**
     * Appends to whichever SceneList is current; after setSceneList the append goes into the newly
     * set object. Listeners are then notified.
     */
    public static void addScene(Scene sc) {
        sceneList.list.add(sc);
        changeScene();
    }

    /**
     * Stores the given object itself and notifies listeners; getSceneList then returns this same
     * reference.
     */
    public static void setSceneList(SceneList sceneList) {
        ATApplication.sceneList = sceneList;
        changeScene();
    }

    /**
     * Calls listeners on the caller's thread. The loop runs over a snapshot of the list, so a
     * listener that removes itself during the loop does not disturb it.
     */
    public static void changeScene() {
        for (final SceneChangeListener scl : listSceneListener) {
            scl.sceneChange();
        }
    }

    public static synchronized void clearCommunitys() {
        communitys.clear();
    }

    /**
     * Returns the shared cache and loads it from FriendBeanDao only while it is empty, so with no
     * communities stored the database is queried on every call. Callers get the live list, and any
     * edits they make change the cache.
     */
    public static synchronized List<FriendInfo> getCommunitys() {
        if (communitys.size() > 0) {
            return communitys;
        }
        List<FriendInfo> list = FriendBeanDao.getFriendBeanDao().getAllCommunity();
        if (list != null) {
            communitys.addAll(list);
        }
        return communitys;
    }

    public static synchronized void bindCommunity(FriendInfo com) {
        if (com != null) {
            // The list is loaded through getCommunitys before the add. Adding to an empty,
            // not-yet-loaded cache would make it non-empty, and later calls would then skip
            // loading the stored communities.
            List<FriendInfo> listCommunity = getCommunitys();
            listCommunity.add(com);
            FriendBeanDao.getFriendBeanDao().add(com);
        }
    }

    public static synchronized void deleteCommunity(FriendInfo com) {
        if (com != null) {
            List<FriendInfo> listCommunity = getCommunitys();
            // Removes by equals from the cache, then deletes the entry from the database.
            listCommunity.remove(com);
            FriendBeanDao.getFriendBeanDao().delete(com);
        }
    }

    /**
     * Deletes from both the cache and the database, whether or not the entry is cached.
     */
    public static synchronized void deleteFriend(FriendInfo com) {
        friends.remove(com);
        FriendBeanDao.getFriendBeanDao().delete(com);
    }

    /**
     * A null list changes nothing and returns null. Otherwise the cache is replaced by the given
     * list, the DAO writes it through addAllOrUpdate, and whatever list the DAO returns is
     * appended to the cache and handed back.
     */
    public static synchronized List<FriendInfo> setFriend(List<FriendInfo> list) {
        List<FriendInfo> list1 = null;
        if (list != null) {
            friends.clear();
            friends.addAll(list);
            list1 = FriendBeanDao.getFriendBeanDao().addAllOrUpdate(list);
            if (list1 != null) {
                friends.addAll(list1);
            }
        }
        return list1;
    }

    /**
     * getShiNeiJiDevices runs first so the cache is loaded before the new entry makes it
     * non-empty, then the entry is written to the DAO.
     */
    public static synchronized void bindShiNeiJi(FriendInfo friendInfo) {
        if (friendInfo != null) {
            List<FriendInfo> list = getShiNeiJiDevices();
            list.add(friendInfo);
            FriendBeanDao.getFriendBeanDao().add(friendInfo);
        }

    }

    public static synchronized void deleteShiNeiJi(FriendInfo friendInfo) {
        if (friendInfo != null) {
            getShiNeiJiDevices().remove(friendInfo);
            FriendBeanDao.getFriendBeanDao().delete(friendInfo);
        }
    }

    /**
     * Reads the current device as JSON under "nowequipment". An empty or missing value gives null,
     * and so does JSON that Gson cannot parse, because the catch swallows it. Round trip:
     * setNowDevices(null) stores "", which reads back as null.
     */
    public static synchronized FriendInfo getDevices() {
        FriendInfo f = null;
        try {
            String original = (String) SPUtils.get(getContext(), "nowequipment", "");
            if (TextUtils.isEmpty(original)) {
                f = null;
            } else {
                f = gson.fromJson(original, FriendInfo.class);
            }
        } catch (Exception e) {
        }
        return f;
    }

    public static synchronized void setNowDevices(FriendInfo f) {
        if (f == null) {
            SPUtils.put(getContext(), "nowequipment", "");
        } else {
            String original = gson.toJson(f);
            SPUtils.put(getContext(), "nowequipment", original);
        }
    }

    /**
     * Follows the same lazy pattern as getCommunitys. On a reload the cache is cleared first, and
     * an empty or null result from the DAO leaves it empty, so the next call retries.
     */
    public static synchronized List<FriendInfo> getShiNeiJiDevices() {
        if (shiNeiJiDevices != null && shiNeiJiDevices.size() > 0) {
            return shiNeiJiDevices;
        } else {
            List<FriendInfo> list = FriendBeanDao.getFriendBeanDao().getShiNeiJiDevices();
            shiNeiJiDevices.clear();
            if (list != null) {
                shiNeiJiDevices.addAll(list);
                return shiNeiJiDevices;
            } else {
                return shiNeiJiDevices;
            }
        }
    }

    /**
     * Every call reloads from the database and refills the one shared list, so a list returned
     * earlier changes too. A null DAO result leaves the list empty.
     */
    public static synchronized List<FriendInfo> getFriends() {
        List<FriendInfo> tempFriends = FriendBeanDao.getFriendBeanDao().getAll();
        friends.clear();
        if (tempFriends != null) {
            friends.addAll(tempFriends);
        }
        return friends;
    }

    /**
     * The result is rebuilt on every call from a fresh getFriends, keeping only entries the
     * device adding's EquipmentUtils.isNeedDevces accepts (the fullest list of kinds, with the P2P
     * camera and the peephole). Callers holding the previous returned list see it cleared.
     */
    public static synchronized List<FriendInfo> getMyEquipment() {
        listMyEquipment.clear();
        List<FriendInfo> list = getFriends();
        if (list != null && list.size() > 0) {
            for (FriendInfo f : list) {
                if (at.gateway.phone.utils.EquipmentUtils.isNeedDevces(f)) {
                    listMyEquipment.add(f);
                }
            }
        }
        return listMyEquipment;
    }

    /**
     * Clears only the in-memory cache; the database keeps its rows.
     */
    public static synchronized void setFriends() {
        friends.clear();
    }

    /**
     * The duplicate check uses equals on the cache only. A friend that is already cached is
     * neither added again nor written to the DAO.
     */
    public static synchronized void addFriend(FriendInfo f) {
        if (!friends.contains(f)) {
            friends.add(f);
            FriendBeanDao.getFriendBeanDao().add(f);
        }
    }

    /**
     * Acts only when an equal entry is cached: it replaces that entry with f and updates the DAO.
     * Otherwise nothing is stored.
     */
    public static synchronized void updateFriend(FriendInfo f) {
        if (friends.contains(f)) {
            int index = friends.indexOf(f);
            friends.set(index, f);
            FriendBeanDao.getFriendBeanDao().update(f);
        }
    }

    /**
     * Empties the database first, then the friend and community caches.
     */
    public static void clearFriends() {
        FriendBeanDao.getFriendBeanDao().clearAll();
        friends.clear();
        clearCommunitys();
    }

    /**
     * Adopts the caller's list object itself, so later edits made through the caller's reference
     * show in getDeviceList. changeDevice runs afterwards.
     */
    public static void setDeviceList(List<Devices> devices) {
        deviceList = devices;
        changeDevice();
    }

    public static List<Devices> getDeviceList() {
        return deviceList;
    }

    /**
     * Copies into the existing room list, treating null as empty, then notifies room listeners.
     */
    public static void setRoomList(List<Rooms> rooms) {
        roomList.clear();
        if (rooms != null) {
            roomList.addAll(rooms);
        }
        changeRoom();
    }

    public static List<Rooms> getRoomList() {
        return roomList;
    }

    /**
     * Reads the registry size on each pass of the loop.
     */
    public static void changeRoom() {
        for (int i = 0; i < listRoomListener.size(); i++) {
            listRoomListener.get(i).roomChange();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Logs the user out locally. Credentials become "" in both the cached fields and the
     * preferences, friends and communities are cleared from memory and the database, and profile
     * keys in SPUtils are reset to fixed defaults. Afterwards isLogin is false: getAccount finds
     * "" cached, re-reads "" from preferences and returns it.
     */
    public static void clean() {
        setAccount("");
        setPassword("");
        setVisitUrl("");
        setVisiteId("");
        setPersonCode("");
        setUserName("");
        setDeviceSip("");
        setAuthToken("");
        clearFriends();
        SPUtils.put(getContext(), "user_type", "999");
        SPUtils.put(getContext(), "village_info", "");
        SPUtils.put(getContext(), "person_type", "");
        SPUtils.put(getContext(), "household_type", 102);
        SPUtils.put(getContext(), "user_portrait", "");
        SPUtils.put(getContext(), "building_info", "");
        SPUtils.put(getContext(), "parking_fee_url", "");
        SPUtils.put(getContext(), "message_list", "");
        SPUtils.put(getContext(), "isProperty", false);
        SPUtils.put(getContext(), "isTenement", false);
        SPUtils.put(getContext(), "isHouseholder", false);
    }

    /**
     * Both values must be non-empty. For example, account "a" with a never-stored password (null)
     * gives false.
     */
    public static boolean isLogin() {
        String account = getAccount();
        String password = getPassword();
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
    }

    public static final String TARGET_ACCOUNT = "targetAccount", TARGET_PASSWD = "targetPasswd",
            TARGET_TYPE = "targetType";


    /**
     * Memory caches of the "config" preferences. A null or empty field makes its getter re-read
     * the file, so an empty value never counts as cached.
     */
    private static String account, user_name, password, visitUrl, visiteId, device_sip,
            person_code, authToken;

    /**
     * Read-through: returns the field when it is non-empty, otherwise loads "account" from
     * "config" and caches it. The result is null if the key was never stored.
     */
    public static String getAccount() {
        if (!TextUtils.isEmpty(account)) {
            return account;
        }
        account = getContext().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("account", null);
        return account;
    }

    public static String getUserName() {
        if (!TextUtils.isEmpty(user_name)) {
            return user_name;
        }
        user_name = getContext().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("user_name", null);
        return user_name;
    }

    public static String getPassword() {
        if (!TextUtils.isEmpty(password)) {
            return password;
        }
        password = getContext().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("password", null);
        return password;
    }

    public static String getVisitUrl() {
        if (!TextUtils.isEmpty(visitUrl)) {
            return visitUrl;
        }
        visitUrl = getContext().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("visitUrl", null);
        return visitUrl;
    }

    public static String getVisiteId() {
        if (!TextUtils.isEmpty(visiteId)) {
            return visiteId;
        }
        visiteId = getContext().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("visiteId", null);
        return visiteId;
    }

    public static String getDevice_sip() {
        if (!TextUtils.isEmpty(device_sip)) {
            return device_sip;
        }
        device_sip = getContext().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("device_sip", null);
        return device_sip;
    }

    public static String getPerson_code() {
        if (!TextUtils.isEmpty(person_code)) {
            return person_code;
        }
        person_code = getContext().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("person_code", null);
        return person_code;
    }

    public static String getAuthToken() {
        if (!TextUtils.isEmpty(authToken)) {
            return authToken;
        }
        authToken = getContext().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("authToken", null);
        return authToken;
    }

    /**
     * Like the other setters, this updates the cached field first and then writes with commit,
     * which blocks the calling thread until the write finishes.
     */
    public static void setAuthToken(String mAuthToken) {
        authToken = mAuthToken;
        getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("authToken", mAuthToken)
                .commit();
    }

    public static void setAccount(String mAccount) {
        account = mAccount;
        getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("account", mAccount)
                .commit();
    }

    public static void setUserName(String mUser_name) {
        user_name = mUser_name;
        getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("user_name", mUser_name)
                .commit();
    }

    public static void setPassword(String mpassword) {
        password = mpassword;
        getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("password", mpassword)
                .commit();
    }

    public static void setVisitUrl(String mvisitUrl) {
        visitUrl = mvisitUrl;
        getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("visitUrl", mvisitUrl)
                .commit();
    }

    public static void setVisiteId(String mvisiteId) {
        visiteId = mvisiteId;
        getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("visiteId", mvisiteId)
                .commit();
    }

    public static void setDeviceSip(String mdevice_sip) {
        device_sip = mdevice_sip;
        getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("device_sip", mdevice_sip)
                .commit();
    }

    public static void setPersonCode(String mperson_code) {
        person_code = mperson_code;
        getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("person_code", mperson_code)
                .commit();
    }


    /**
     * Writes into the same "config" file as the credentials. A key such as "account" here
     * overwrites the stored value, while the cached field keeps its old value until it is emptied.
     */
    public static void setObject(String key, String value) {
        getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString(key, value)
                .commit();
    }

    /**
     * Returns null for a key that was never stored.
     */
    public static String getObject(String key) {
        return getContext().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /**
     * MultiDex.install runs here so that classes in secondary dex files can be loaded before
     * onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Finds this pid among the running app processes and returns "" when no entry matches, which
     * makes isMainProcess false.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * By default the main process is named after the package, so a match means the main process.
     */
    public boolean isMainProcess() {
        return getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }

    /**
     * From here down, the BaseApplication overrides give code that only knows the base class
     * access to the statics above; most of them forward to one static method unchanged.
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

    /**
     * Parses a Devices from JSON and merges it. Malformed JSON is printed and dropped, and null
     * JSON yields a null Devices, which changeNewDevicesUp ignores.
     */
    @Override
    public void changeUpDeviceListener(String json) {
        try {
            Devices dev = gson.fromJson(json, Devices.class);
            changeNewDevicesUp(dev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads from the database on every call, through getFriends.
     */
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

    /**
     * Delegates to IntentUtils, which picks the screen from the type code.
     */
    @Override
    public void startActivity(Context context, int type) {
        IntentUtils.startActivity(context, type);
    }

    @Override
    public void deleteShiNeiJiDevice(FriendInfo friendInfo) {
        deleteShiNeiJi(friendInfo);
    }

    @Override
    public List<FriendInfo> getAllShiNeiJiDevices() {
        return getShiNeiJiDevices();
    }

    /**
     * Returns the list that getMyEquipment rebuilds on each call.
     */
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

    /**
     * Returns the WXAPPID constant declared at the top of the class.
     */
    @Override
    public String getWIXIAPPID() {
        return WXAPPID;
    }
}
