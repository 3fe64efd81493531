/*
 * Drives the home screen for a connected home device: it asks the device for its rooms, devices
 * and scenes, turns the replies into one AllDataBean, and fills a room list, a pager of per-room
 * device pages and two scene grids from it. Replies enter through onDataCallback. Until the first
 * full set has arrived, the separate room, device and scene replies are buffered by compatibility
 * and passed on together to getHomeData. After that, each reply replaces one part of the data. The
 * UI is redrawn through the UPDATEUI message on the main-thread handler. Later changes pushed by
 * ATApplication listeners and pull-to-refresh requests feed the same path.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.HomeControlRVAdapter;
import at.gateway.aiyunjiayuan.adapter.MyPageAdapter;
import at.gateway.aiyunjiayuan.adapter.SceneControlExpandRVAdapter;
import at.gateway.aiyunjiayuan.adapter.SceneControlRVAdapter;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventClassName;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.inter.OnDismissListener;
import at.gateway.aiyunjiayuan.inter.RecyleSceneOnItemClick;
import at.gateway.aiyunjiayuan.ui.CallActivityTransferActivity;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.activity.AddRoomActivity;
import at.gateway.aiyunjiayuan.utils.EquipmentUtils;
import at.gateway.aiyunjiayuan.utils.MD5Util;
import at.gateway.aiyunjiayuan.utils.NetWorkUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.ViewPagerCannoSlide;
import at.smarthome.ATHelp;
import at.smarthome.base.bean.AllDataBean;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SceneCount;
import at.smarthome.base.bean.SceneList;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.inter.SceneChangeListener;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.utils.FloatWindowPermissionChecker;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.ui.main.controlui.GestureLockActivity;
import at.smarthome.shineiji.bean.ShiNeiJiAllData;
import at.smarthome.shineiji.ui.SNSceneSetActivity;
import at.smarthome.shineiji.ui.SNSettingActivity;
import at.smarthome.shineiji.ui.fragment.ShiNeiJiDevicesAllFragment;
import at.smarthome.shineiji.ui.fragment.VoiceControlFragment;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.utils.SceneComparator;
import at.smarthome.shineiji.views.ShiNeiJiCameraMonitorWindow;
import at.smarthome.zigbee.ui.main.SceneSetActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHomeHasFragment extends ATFragment implements View.OnClickListener, RecyleSceneOnItemClick, ViewPager.OnPageChangeListener, SceneChangeListener, RoomChangeListener, DeivceChangeListener, OnRefreshListener {

    /**
     * Request code for the gesture-password screen opened from the video surveillance tile;
     * onActivityResult matches on it to open the monitor window.
     */
    private static final int GETPASSFORMONITOR = 10;
    private SceneCountDao dao;
    /**
     * Scenes in display order, shared by both scene grids. updateScene rebuilds the list, and the
     * delayed SHOWSUCCESS message updates entries in place.
     */
    private SceneList sl = new SceneList();
    /**
     * Pager pages: index 0 holds the all-devices fragment and index i+1 holds the page for room i
     * of allDataBean. initRoom adds pages but never removes them, so the count passed to the page
     * adapter decides how many are shown.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPagerCannoSlide vpHomeControl;
    private RecyclerView rvHomeControl;
    private LinearLayoutManager layoutManager;
    private LinearLayoutManager layoutManagerScene;
    private SceneControlRVAdapter mSceneControlRVAdapter;
    private HomeControlRVAdapter mHomeControlRVAdapter;
    private RecyclerView rvSceneControl;
    private RecyclerView rvSceneControlExpand;
    private SceneControlExpandRVAdapter mSceneControlExpandRVAdapter;
    private ExpandableLayout elSceneControlFix;
    private ExpandableLayout elHomeControlFix;
    private ExpandableLayout elSceneControlFill;
    private ExpandableLayout elHomeControlFill;
    private ExpandableLayout elMoreExcitingFix;
    private ExpandableLayout elMoreExcitingFill;
    private LinearLayout llSetting;
    private TextView tvSceneControlExpand;
    private TextView tvHomeControlExpand;
    private MyPageAdapter pageAdapter;
    private List<Rooms> mListRooms;
    private TextView tvGatewayOrMirror;
    private LinearLayout llVideoSurveillance;
    private LinearLayout llTalkBack;
    private LinearLayout llPlaceholder;
    private LinearLayout llPlaceholder1;
    private LinearLayout llNoScene;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Read in onViewCreated before findView runs, because findView switches on it to choose the
     * visible tiles and the settings screen.
     */
    private String target_type;
    private Gson gson = new Gson();
    /**
     * Rooms, devices and scenes currently on screen. While it is null, part replies are buffered
     * by compatibility instead of being applied one by one.
     */
    private AllDataBean allDataBean;
    /**
     * devstatus, devChild and devlistArray form the buffer that compatibility fills while
     * allDataBean is null. They are created on the first part reply and set back to null after the
     * flush.
     */
    private JSONObject devstatus;
    private JSONObject devChild;
    private JSONArray devlistArray;
    /**
     * Each flag records that its part reply (rooms, devices or scenes) arrived while allDataBean
     * was null; the buffer is flushed only when all three are set.
     */
    private boolean roomFlag;
    private boolean deviceFlag;
    private boolean combsFlag;
    /**
     * Page 0 of the pager; created once by initRoom and handed the filtered device list by
     * updateDevices.
     */
    private ShiNeiJiDevicesAllFragment fragmentAll;
    private final int GETCONFIRMREQUEST = 5;
    private final int PASSFORSTARTSCENE = 67;
    private final int UPDATEUI = 1;
    private final int MSG_FINISH_REFRESH = 2;
    private final int SHOWSUCCESS = 3;
    private Activity mContext;
    private MyTitleBar titleBar;
    private FriendInfo friend = ATApplication.getDevices();
    private Handler mHandler = new Handler();
    private VoiceControlFragment voiceControlFrament;
    /**
     * Saved scene order for the current target account, loaded in init; updateScene moves matching
     * scenes to the front in this order.
     */
    private List<SceneCount> listSceneOrder;
    private int canFresh = 0;
    /**
     * Position last tapped in the room list; a second tap on position 0 while already at 0 posts
     * an event instead of switching pages.
     */
    private int currentPosition = 0;
    private LinearLayout llHasFriend;
    private LinearLayout llNoFriend;

    /**
     * Stores the activity as the context used for intents and adapters, and registers for EventBus
     * events; the matching unregister is in onDestroyView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread and accepts only events addressed to this class by name, using the
     * event's string as the new title-bar text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString) {
        if ("MyHomeHasFragment".equals(eventString.getClassName())) {
            titleBar.setTitle(eventString.getString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_home_has, container, false);
    }


    /**
     * Removes the three ATApplication listeners and drops pending handler messages, so a queued
     * UPDATEUI or SHOWSUCCESS cannot touch views that are being torn down.
     */
    @Override
    public void onDestroyView() {
        ATApplication.removeSceneListener(this);
        ATApplication.removeRoomListener(this);
        ATApplication.removeDeviceListener(this);
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Sends the data queries before any view exists. The replies are applied through the handler,
     * so they cannot race findView. target_type must be set before findView, and findView must run
     * before init, which uses the views it binds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FriendInfo dev = ATApplication.getDevices();
        if (allDataBean == null && dev != null) {
            getAllData(dev.getFriend());
        }
        getDefendMode();
        target_type = SocketServer.getTargetType();
        findView(view);
        init();
    }

    /**
     * If the data has no devices, it is refilled from the gateway copies held by ATApplication
     * when those exist. If they are missing, or no data has been received at all, autoRefresh
     * starts a pull-to-refresh that ends in onRefresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (allDataBean != null) {
            if (allDataBean.getDevices() == null || allDataBean.getDevices().size() <= 0) {
                if (ATApplication.getGateWayDevices() != null) {
                    allDataBean.setDevices(ATApplication.getGateWayDevices());
                    allDataBean.setCombs(ATApplication.getGateWayScene());
                    allDataBean.setRooms(ATApplication.getGateWayRooms());
                    updateUI();
                } else {
                    mSmartRefreshLayout.autoRefresh();
                }
            }
        } else {
            mSmartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Parses every reply into BackBase to choose a branch; the success branches are checked first,
     * then the query-reply branches for results other than success. Any parse or JSON error is
     * caught and printed, so one bad reply does not stop later ones.
     */
    @Override
    public void onDataCallback(JSONObject json) {
        super.onDataCallback(json);
        try {
            BackBase bb = gson.fromJson(json.toString(), BackBase.class);
            if ("success".equals(bb.getResult())) {
                String security = "";
                if (json.has("security")) {
                    security = json.getString("security");
                }
                if ("password_error".equals(security)) {
                    showToast(getString(R.string.disarm_pass_wrong));
                }
                // A scene start reply: duration defaults to 0 and is raised to at least 1 second,
                // so a reply with no duration still schedules the finish step 1000 ms later.
                if ("start".equals(bb.getCommand())) {
                    int duration = 0;
                    if (json.has("duration")) {
                        duration = json.getInt("duration");
                    }
                    String str = "";
                    if (json.has("control_name")) {
                        str = json.getString("control_name");
                    }
                    if (duration <= 0) {
                        duration = 1;
                    }
                    Scene s = null;
                    // Finds the started scene by control_name and marks it as running (showing
                    // state 2) with its duration.
                    for (int i = 0; i < sl.list.size(); i++) {
                        s = sl.list.get(i);
                        if (s.getName().equals(str)) {
                            s.setDuration(duration);
                            s.setIsShowing(2);
                            break;
                        }
                    }

                    // Schedules SHOWSUCCESS after the scene's duration; for example, a duration of
                    // 3 gives 3000 ms, after which the handler sets showing state 3.
                    Message msg = handler.obtainMessage();
                    msg.what = SHOWSUCCESS;
                    msg.obj = s;
                    handler.sendMessageDelayed(msg, duration * 1000);
                } else if ("get_dev_status".equals(bb.getCmd())) {
                    Log.e("xhc", "----get_dev_status----");
                    mSmartRefreshLayout.finishRefresh();
                    getHomeData(json);
                } else if ("combination_control_manager".equals(bb.getMsg_type())) {
                    compatibility(json);
                } else if ("device_manager".equals(bb.getMsg_type())) {
                    // Device manager replies that carry a dev_id are not passed on; only list-wide
                    // device replies reach compatibility.
                    if (!json.has("dev_id")) {
                        compatibility(json);
                    }
                } else if ("room_manager".equals(bb.getMsg_type())) {
                    compatibility(json);
                }
            } else if ("executing".equals(bb.getResult()) && "start".equals(bb.getCommand())) {
                showToast(getString(R.string.executing));
            } else if ("device_manager".equals(bb.getMsg_type()) && "yes".equals(json.getString("query_all"))) {
                devicesChange(json);
            } else if ("room_manager".equals(bb.getMsg_type()) && "query".equals(bb.getCommand())) {
                roomChange(json);
            } else if ("combination_control_manager".equals(bb.getMsg_type()) && "query".equals(bb.getCommand())) {
                combsChange(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at most the first three scenes as a subList view backed by sl.list. For example, 5
     * scenes give items 0 to 2 and 2 scenes give both. An empty list returns null.
     */
    public List<Scene> getWidgetScene() {
        if (sl.list != null && sl.list.size() > 0) {
            return sl.list.subList(0, sl.list.size() < 3 ? sl.list.size() : 3);
        }
        return null;
    }

    /**
     * Once allDataBean exists, the reply's rooms, devices or combs key selects the single part to
     * replace. Before that, the three part replies are collected into one object shaped like a
     * get_dev_status reply, so that getHomeData can build the first data set.
     */
    private synchronized void compatibility(JSONObject json) throws JSONException {
        if (allDataBean != null) {
            if (json.has("rooms")) {
                roomChange(json);
            } else if (json.has("devices")) {
                devicesChange(json);
            } else if (json.has("combs")) {
                combsChange(json);
            }
        } else {
            // The buffer starts with cmd get_dev_status and result success so that it matches the
            // shape getHomeData reads.
            if (devstatus == null) {
                devstatus = new JSONObject();
                devstatus.put("cmd", "get_dev_status");
                devstatus.put("result", "success");
                devChild = new JSONObject();
                devlistArray = new JSONArray();
            }
            JSONArray array;
            // Only one key is taken per reply, checked in the order rooms, devices, combs; a
            // repeated part overwrites its earlier array in devChild.
            if (json.has("rooms")) {
                roomFlag = true;
                array = json.getJSONArray("rooms");
                devChild.put("rooms", array);
            } else if (json.has("devices")) {
                deviceFlag = true;
                array = json.getJSONArray("devices");
                devChild.put("devices", array);

            } else if (json.has("combs")) {
                combsFlag = true;
                array = json.getJSONArray("combs");
                devChild.put("combs", array);
            }

            // For example, rooms arrive, then devices, then combs: only the third reply flushes
            // the buffer, as devlist [ {rooms, devices, combs} ], into getHomeData.
            if (combsFlag && roomFlag && deviceFlag) {
                mSmartRefreshLayout.finishRefresh();
                devlistArray.put(devChild);
                devstatus.put("devlist", devlistArray);
                getHomeData(devstatus);
                // Clears the flags and buffer so that a later set of part replies starts a fresh
                // object.
                combsFlag = false;
                roomFlag = false;
                deviceFlag = false;
                devChild = null;
                devstatus = null;
                devlistArray = null;
            }
        }
    }

    /**
     * Skips json_error replies. Otherwise it replaces only the scene part of allDataBean, queues a
     * redraw and stores the scenes in ATApplication, so that other screens and onResume see the
     * same copy.
     */
    private void combsChange(JSONObject json) throws JSONException {
        if (!"json_error".equals(json.getString("result"))) {
            AllDataBean tempAlldata = gson.fromJson(json.toString(), AllDataBean.class);
            if (tempAlldata != null && tempAlldata.getCombs() != null) {
                allDataBean.setCombs(tempAlldata.getCombs());
                handler.sendEmptyMessage(UPDATEUI);
                ATApplication.gateWaySetScene(tempAlldata.getCombs());
            }
        }
    }

    /**
     * Same pattern as combsChange for the device list: replace the part, queue a redraw and store
     * it in ATApplication.
     */
    private void devicesChange(JSONObject json) throws JSONException {
        if (!"json_error".equals(json.getString("result"))) {
            Logger.e(json.toString());
            AllDataBean tempAlldata = gson.fromJson(json.toString(), AllDataBean.class);
            if (tempAlldata != null && tempAlldata.getDevices() != null) {
                allDataBean.setDevices(tempAlldata.getDevices());
                handler.sendEmptyMessage(UPDATEUI);
                ATApplication.gateWaySetDevices(tempAlldata.getDevices());
            }
        }
    }

    /**
     * Same pattern as combsChange for the room list.
     */
    private void roomChange(JSONObject json) throws JSONException {
        if (!"json_error".equals(json.getString("result"))) {
            AllDataBean tempAlldata = gson.fromJson(json.toString(), AllDataBean.class);
            if (tempAlldata != null && tempAlldata.getRooms() != null) {
                allDataBean.setRooms(tempAlldata.getRooms());
                handler.sendEmptyMessage(UPDATEUI);
                ATApplication.gateWaySetRoom(tempAlldata.getRooms());
            }
        }
    }

    /**
     * Reads the devlist array of a status reply into one AllDataBean per entry, but only the first
     * entry becomes allDataBean.
     */
    private void getHomeData(JSONObject json) throws JSONException {
        JSONArray array = null;
        try {
            array = json.getJSONArray("devlist");
        } catch (Exception e) {
        }
        ShiNeiJiAllData allData = new ShiNeiJiAllData();
        // Without a devlist the current data is kept and only a redraw is queued.
        if (array == null) {
            handler.sendEmptyMessage(UPDATEUI);
        } else {
            JSONObject json1;
            for (int i = 0; i < array.length(); i++) {
                AllDataBean allBean = new AllDataBean();
                json1 = array.getJSONObject(i);
                String str;
                // Each part is parsed in its own try block, so a missing or malformed rooms,
                // devices or combs entry leaves that part unset without losing the others.
                try {
                    str = json1.getString("rooms");
                    List<Rooms> rooms = gson.fromJson(str,
                            new TypeToken<List<Rooms>>() {
                            }.getType());
                    allBean.setRooms(rooms);
                } catch (Exception e) {
                }
                try {
                    str = json1.getString("devices");
                    List<MyDevices> devices = gson.fromJson(str,
                            new TypeToken<List<MyDevices>>() {
                            }.getType());
                    allBean.setDevices(devices);
                } catch (Exception e) {
                }
                try {
                    str = json1.getString("combs");
                    List<MyScene> scenes = gson.fromJson(str,
                            new TypeToken<List<MyScene>>() {
                            }.getType());
                    // Scenes are sorted with SceneComparator before storage; updateScene reverses
                    // this order and then applies the saved order.
                    Collections.sort(scenes, new SceneComparator());
                    allBean.setCombs(scenes);
                } catch (Exception e) {
                    Log.e("xhc", " home data " + e.getMessage());
                }

                allData.getDevlist().add(allBean);
            }

            // An empty devlist gives a new empty AllDataBean with no redraw queued, which takes
            // later part replies out of compatibility's buffering path.
            if (allData != null && allData.getDevlist() != null && allData.getDevlist().size() > 0) {
                allDataBean = allData.getDevlist().get(0);
                handler.sendEmptyMessage(UPDATEUI);
            } else {
                allDataBean = new AllDataBean();
            }
        }
    }

    /**
     * Skipped when the fragment has no context, which guards messages handled after the fragment
     * has left its activity.
     */
    private void updateUI() {
        if (getContext() != null) {
            updateDevices();
            updateScene();
            initRoom();
        }
    }

    /**
     * Keeps only devices whose is_can_control is 1, and removes the rest from allDataBean's own
     * list rather than a copy. It then hands the list to page 0 and to every room page. With no
     * devices, every page is given null.
     */
    private void updateDevices() {
        if (allDataBean != null && allDataBean.getDevices() != null && allDataBean.getDevices().size() > 0) {
            List<MyDevices> list = new ArrayList<>();
            for (int i = 0; i < allDataBean.getDevices().size(); i++) {
                MyDevices dev = allDataBean.getDevices().get(i);
                if (dev.getIs_can_control() != 1) {
                    list.add(dev);
                }
            }
            // Removal is done after the scan so that the loop does not skip entries while indexing
            // the list it walks.
            allDataBean.getDevices().removeAll(list);
            if (fragmentAll != null) {
                fragmentAll.setDevices(allDataBean.getDevices());
            }
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof ShiNeiJiDeviceCategoryFragment) {
                        ShiNeiJiDeviceCategoryFragment fragment = (ShiNeiJiDeviceCategoryFragment) fragments.get(i);
                        fragment.setOutMyDevices(allDataBean.getDevices());
                    }
                }
            }
        } else {
            if (fragmentAll != null) {
                fragmentAll.setDevices(null);
            }
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof ShiNeiJiDeviceCategoryFragment) {
                        ShiNeiJiDeviceCategoryFragment fragment = (ShiNeiJiDeviceCategoryFragment) fragments.get(i);
                        fragment.setOutMyDevices(null);
                    }
                }
            }
        }
    }

    /**
     * Turns each MyScene into a display Scene holding its name, image and security mode, then
     * applies the saved order and updates the empty hint, the refresh state and both grids.
     */
    private void updateScene() {
        if (allDataBean != null && allDataBean.getCombs() != null && allDataBean.getCombs().size() > 0) {
            sl.list.clear();
            for (MyScene ns : allDataBean.getCombs()) {
                Scene scene = new Scene();
                scene.setName(ns.getControl_name());
                scene.setResId(ns.getScene_image());
                scene.setSecurity_mode(ns.getSecurity_mode());
                // Inserting at index 0 reverses the scene order: combs A, B, C give C, B, A.
                sl.list.add(0, scene);
            }
            // Walks the saved order from last to first and moves each match to the front, so the
            // saved order ends up leading. Continuing the example, with order [B, A]: A moves
            // first to give A, C, B, then B moves to give B, A, C. Matching uses SceneCount's
            // equals against each Scene.
            if (listSceneOrder != null) {
                for (int i = listSceneOrder.size() - 1; i >= 0; i--) {
                    SceneCount sc = listSceneOrder.get(i);
                    int position = sl.list.indexOf(sc);
                    if (position != -1) {
                        Scene scene = sl.list.get(position);
                        sl.list.remove(position);
                        sl.list.add(0, scene);
                    }
                }
            }
        } else {
            sl.list.clear();
        }
        // Pull-to-refresh is disabled while scenes are shown and enabled when there are none, with
        // the no-scene hint visible.
        if (sl.list.size() > 0) {
            llNoScene.setVisibility(View.GONE);
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.setEnabled(false);
        } else {
            mSmartRefreshLayout.setEnabled(true);
            llNoScene.setVisibility(View.VISIBLE);
        }
        // Any refresh still running is closed after 2000 ms, whichever branch was taken.
        mSmartRefreshLayout.finishRefresh(2000);
        mSceneControlRVAdapter.setList(sl.list);
        mSceneControlExpandRVAdapter.setList(sl.list);
    }

    /**
     * Binds the views and wires the click targets. target_type then decides which of the
     * surveillance, talk-back and placeholder tiles are visible and which settings screen the
     * settings tile opens.
     */
    private void findView(View view) {
        titleBar = (MyTitleBar) view.findViewById(R.id.titlebar);
        rvSceneControl = (RecyclerView) view.findViewById(R.id.rv_scene_control);
        rvSceneControlExpand = (RecyclerView) view.findViewById(R.id.rv_scene_control_expand);
        elSceneControlFix = (ExpandableLayout) view.findViewById(R.id.el_scene_control_fix);
        elSceneControlFill = (ExpandableLayout) view.findViewById(R.id.el_scene_control_fill);
        elHomeControlFix = (ExpandableLayout) view.findViewById(R.id.el_home_control_fix);
        elHomeControlFill = (ExpandableLayout) view.findViewById(R.id.el_home_control_fill);
        llVideoSurveillance = (LinearLayout) view.findViewById(R.id.ll_video_surveillance);
        llTalkBack = (LinearLayout) view.findViewById(R.id.ll_talk_back);
        llPlaceholder = (LinearLayout) view.findViewById(R.id.ll_placeholder);
        llPlaceholder1 = (LinearLayout) view.findViewById(R.id.ll_placeholder1);
        llNoScene = (LinearLayout) view.findViewById(R.id.ll_no_scene);
        llHasFriend = (LinearLayout) view.findViewById(R.id.ll_has_friend);
        llNoFriend = (LinearLayout) view.findViewById(R.id.ll_no_friend);
        tvSceneControlExpand = (TextView) view.findViewById(R.id.tv_scene_control_expand);
        tvHomeControlExpand = (TextView) view.findViewById(R.id.tv_home_control_expand);
        tvGatewayOrMirror = (TextView) view.findViewById(R.id.tv_gateway_or_mirror);
        view.findViewById(R.id.ll_voice_control).setOnClickListener(this);
        llTalkBack.setOnClickListener(this);
        llVideoSurveillance.setOnClickListener(this);
        llSetting = (LinearLayout) view.findViewById(R.id.ll_setting);
        view.findViewById(R.id.rl_scene_control).setOnClickListener(this);
        view.findViewById(R.id.rl_home_control).setOnClickListener(this);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.SmartRefreshLayout);
        // These ClassicsHeader fields are static, so the texts apply to every refresh header in
        // the process; onRefresh and the handler replace them later.
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在连接您家设备...";
        ClassicsHeader.REFRESH_HEADER_FINISH = "连接成功";
        mSmartRefreshLayout.setEnableLoadMore(false);
        vpHomeControl = (ViewPagerCannoSlide) view.findViewById(R.id.vp_home_control);
        rvHomeControl = (RecyclerView) view.findViewById(R.id.rv_home_control);
        // mirror shows talk-back only, gateway shows both video surveillance and talk-back, and
        // the two voice/zigbee types hide both behind placeholders.
        switch (target_type) {
            case "mirror":
                llVideoSurveillance.setVisibility(View.GONE);
                llPlaceholder1.setVisibility(View.GONE);
                llTalkBack.setVisibility(View.VISIBLE);
                llPlaceholder.setVisibility(View.VISIBLE);
                tvGatewayOrMirror.setText(R.string.call_mirror);
                llSetting.setOnClickListener(v -> startActivity(new Intent(mContext, SNSettingActivity.class)));
                break;

            case "gateway":
                llPlaceholder.setVisibility(View.GONE);
                llPlaceholder1.setVisibility(View.GONE);
                llVideoSurveillance.setVisibility(View.VISIBLE);
                llTalkBack.setVisibility(View.VISIBLE);
                tvGatewayOrMirror.setText(R.string.call_gateway);
                llSetting.setOnClickListener(v -> startActivity(new Intent(mContext, SNSettingActivity.class)));
                break;

            case "gateway_voice":
                llVideoSurveillance.setVisibility(View.GONE);
                llTalkBack.setVisibility(View.GONE);
                llPlaceholder.setVisibility(View.VISIBLE);
                llPlaceholder1.setVisibility(View.VISIBLE);
                llSetting.setOnClickListener(v -> {

                });
                break;

            case "coordin_zigbee":
                llVideoSurveillance.setVisibility(View.GONE);
                llTalkBack.setVisibility(View.GONE);
                llPlaceholder.setVisibility(View.VISIBLE);
                llPlaceholder1.setVisibility(View.VISIBLE);
                llSetting.setOnClickListener(v -> startActivity(new Intent(mContext, ZBSettingActivity.class)));
                break;
        }

        ((MainActivity) getActivity()).getmMyHomeFragment().setTitleBar(titleBar);
    }

    /**
     * Sets up the title bar, listeners, adapters and layout managers, then fills rooms and scenes
     * from whatever data already exists. setListener runs after the adapters exist because it
     * attaches to them.
     */
    private void init() {
        titleBar.showIbQRButton(false);
        titleBar.showRightButton(false);
        titleBar.setBackText(getString(R.string.back));
        titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                ((MyHomeFragment) getActivity().getSupportFragmentManager().findFragmentByTag("home")).showFragment("tag_home");
            }
        });
        ATApplication.addSceneListener(this);
        ATApplication.addRoomListener(this);
        ATApplication.addDeviceListener(this);
        // The saved scene order is keyed by the current target account, so each home device keeps
        // its own order.
        dao = new SceneCountDao(getContext());
        listSceneOrder = dao.getListByMac(SocketServer.getTargetAccount());
        if (allDataBean != null && allDataBean.getRooms() != null && allDataBean.getRooms().size() > 0) {
            mHomeControlRVAdapter = new HomeControlRVAdapter(mContext, allDataBean.getRooms());
        } else {
            mHomeControlRVAdapter = new HomeControlRVAdapter(mContext, new ArrayList<Rooms>());
        }
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rvHomeControl.setLayoutManager(layoutManager);
        rvHomeControl.setHasFixedSize(true);
        rvHomeControl.setAdapter(mHomeControlRVAdapter);

        // The pager starts with the current fragments list; initRoom later passes the real page
        // count through setList.
        pageAdapter = new MyPageAdapter(getChildFragmentManager(), fragments, fragments.size());
        vpHomeControl.setAdapter(pageAdapter);
        // Keeps one page on either side of the current page alive.
        vpHomeControl.setOffscreenPageLimit(1);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        rvSceneControl.setLayoutManager(gridLayoutManager);
        mSceneControlRVAdapter = new SceneControlRVAdapter(mContext, this);
        rvSceneControl.setAdapter(mSceneControlRVAdapter);

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 4);
        rvSceneControlExpand.setLayoutManager(gridLayoutManager1);
        mSceneControlExpandRVAdapter = new SceneControlExpandRVAdapter(mContext, this);
        rvSceneControlExpand.setAdapter(mSceneControlExpandRVAdapter);

        // Refresh starts disabled; updateScene re-enables it when there are no scenes.
        mSmartRefreshLayout.setEnabled(false);
        initRoom();
        updateScene();
        setListener();
        getMyScene();
    }

    /**
     * Scenes handed to the scene-setting screen by itemClick; filled by getMyScene from
     * ATApplication's cache.
     */
    public List<SuperScene> listScene = new ArrayList<>();

    /**
     * Zigbee targets copy ATApplication's scene list and other targets copy the gateway scenes.
     * When the chosen cache is empty, a query is sent instead, and listScene stays as it was.
     */
    private void getMyScene() {
        if (EquipmentUtils.isZB(friend)) {
            if (ATApplication.getSceneList() != null && ATApplication.getSceneList().list.size() > 0) {
                listScene.clear();
                listScene.addAll(ATApplication.getSceneList().list);
            } else {
                getScene();
            }
        } else {
            if (!ATApplication.getGateWayScene().isEmpty()) {
                listScene.clear();
                listScene.addAll(ATApplication.getGateWayScene());
            } else {
                getScene();
            }
        }
    }

    /**
     * Zigbee targets query all scenes; other targets send queryScene with -1. Both go to the
     * coordinator.
     */
    private void getScene() {
        if (EquipmentUtils.isZB(friend)) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryAllScene());
        } else {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryScene(-1));
        }
    }

    /**
     * Wires refresh, room-list taps and pager changes. The room list and the pager stay in step
     * through setSelectItem and setCurrentItem.
     */
    private void setListener() {
        mSmartRefreshLayout.setOnRefreshListener(this);
        mHomeControlRVAdapter.setOnItemClickListener(new HomeControlRVAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // mListRooms has a leading "my devices" entry at 0, so room-list positions match
                // pager pages. The position one past its last entry opens AddRoomActivity.
                if (position == mListRooms.size()) {
                    startActivity(new Intent(mContext, AddRoomActivity.class));
                } else {
                    // Tapping position 0 while already on page 0 posts an event naming
                    // ShiNeiJiDevicesAllFragment instead of switching pages.
                    if (currentPosition == 0 && position == 0) {
                        EventBus.getDefault().post(new EventClassName("ShiNeiJiDevicesAllFragment"));
                    } else {
                        vpHomeControl.setCurrentItem(position, false);
                        mHomeControlRVAdapter.setSelectItem(position);
                        mHomeControlRVAdapter.notifyDataSetChanged();
                        // Scrolls so that the chosen item sits about two rows below the top; for
                        // example, position 5 puts item 3 at the top.
                        layoutManager.scrollToPositionWithOffset(position - 2, 0);
                    }
                }
                currentPosition = position;
            }
        });
        vpHomeControl.addOnPageChangeListener(this);
        // Any drag over the pager disables pull-to-refresh so that the two gestures do not both
        // react.
        vpHomeControl.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                mSmartRefreshLayout.setEnabled(false);
                return false;
            }
        });
    }

    /**
     * Ends a running refresh animation when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        mSmartRefreshLayout.finishRefresh();
    }

    /**
     * Keeps the pager in step with allDataBean's rooms. Page 0 is created once, and each room i
     * reuses page i+1 through changeRoom or appends a new page. The page count is then set to
     * rooms plus one.
     */
    private void initRoom() {
        if (fragmentAll == null) {
            fragmentAll = new ShiNeiJiDevicesAllFragment();
            fragments.add(0, fragmentAll);
        }
        if (allDataBean != null && allDataBean.getRooms() != null && allDataBean.getRooms().size() > 0) {
            // i indexes rooms and j the page for that room, always one ahead because page 0 is
            // taken.
            for (int i = 0, j = 1; i < allDataBean.getRooms().size(); i++, j++) {
                Rooms room = allDataBean.getRooms().get(i);
                if (j < fragments.size()) {
                    if (fragments.get(j) instanceof ShiNeiJiDeviceCategoryFragment) {
                        ShiNeiJiDeviceCategoryFragment scf = (ShiNeiJiDeviceCategoryFragment) fragments.get(j);
                        scf.changeRoom(room, allDataBean.getDevices());
                    }
                } else {
                    ShiNeiJiDeviceCategoryFragment fragment = new ShiNeiJiDeviceCategoryFragment(room, allDataBean.getDevices());
                    fragments.add(fragment);
                }
            }
        }
        // Runs only after init has created the page adapter, since the first call from init
        // happens after it exists.
        if (pageAdapter != null) {
            mListRooms = new ArrayList<>();
            if (allDataBean != null && allDataBean.getRooms() != null) {
                mListRooms.addAll(allDataBean.getRooms());
                // The leading "my devices" entry lines up the room list with page 0.
                mListRooms.add(0, new Rooms("", getString(R.string.mydevice)));
                // For example, 3 rooms give 4 pages; if rooms drop to 2, the extra page remains in
                // fragments but the count of 3 hides it.
                pageAdapter.setList(fragments, allDataBean.getRooms().size() + 1);
                mHomeControlRVAdapter.setData(mListRooms);
            } else {
                // With no room data, only page 0 is counted and the room list is given its fresh,
                // empty list.
                pageAdapter.setList(fragments, 1);
                mHomeControlRVAdapter.setData(mListRooms);
            }
        }

    }

    /**
     * Called by the scene adapters. Position -1 opens the scene-setting screen for the target type
     * with listScene attached. Any other valid position highlights that scene in both grids.
     */
    @Override
    public void itemClick(int position) {
        if (position == -1) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            if (EquipmentUtils.isZB(friend)) {
                intent.setClass(mContext, SceneSetActivity.class);
            } else {
                intent.setClass(mContext, SNSceneSetActivity.class);
            }
            bundle.putParcelableArrayList("allscene", (ArrayList) listScene);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else if (sl.list.size() > position) {
            mSceneControlRVAdapter.setSelect(position);
            mSceneControlExpandRVAdapter.setSelect(position);
            // Scenes with security mode disarm first ask for the gesture password. scenePosition
            // keeps which scene was chosen, and the result returns under PASSFORSTARTSCENE.
            if ("disarm".equals(sl.list.get(position).getSecurity_mode())) {
                scenePosition = position;
                Intent intent = new Intent();
                intent.setClass(mContext, GestureLockActivity.class);
                intent.putExtra("flag", 5);
                startActivityForResult(intent, PASSFORSTARTSCENE);
            }
        }
    }

    int flag = 0;
    /**
     * Index in sl.list of the scene waiting for the gesture password.
     */
    private int scenePosition = 0;

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * A page change made by swiping highlights and scrolls the matching room-list entry the same
     * way a tap does.
     */
    @Override
    public void onPageSelected(int position) {
        mHomeControlRVAdapter.setSelectItem(position);
        mHomeControlRVAdapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position - 2, 0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Asks the coordinator for the current defend mode; onViewCreated and onRefresh both send it.
     */
    private void getDefendMode() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefendMode());
    }

    /**
     * Sends the full-data request to the server, then the room, device, scene and defend-mode
     * queries to the coordinator. The replies come back through onDataCallback. An empty user name
     * sends nothing.
     */
    private void getAllData(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            DataSendToServer.sendToServer(JsonCommand.getInstance().getShiNeiJiAllData(userName));
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deviceManagerQuery());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryAllScene());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefendMode());
        }
    }

    /**
     * Each password result is MD5-hashed and lower-cased before use, and the hashing is the same
     * in all three branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String pass;
        String newPass;
        if (requestCode == PASSFORSTARTSCENE && resultCode == Activity.RESULT_OK) {
            pass = data.getStringExtra("pass");
            pass = MD5Util.MD5(pass);
            newPass = pass.toLowerCase(Locale.getDefault());
        } else if (requestCode == GETPASSFORMONITOR && resultCode == Activity.RESULT_OK) {
            pass = data.getStringExtra("pass");
            pass = MD5Util.MD5(pass);
            newPass = pass.toLowerCase(Locale.getDefault());
            // Drops any queued talk-back or monitor start and waits 500 ms before opening the
            // monitor, so that repeated results start only one action.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetWorkUtils.isNetworkAvailable(mContext)) {
                        System.gc();
                        //监控某一个窗口如果已经显示就不显示了
                        if (!ShiNeiJiCameraMonitorWindow.getIntstance().isShowing()) {
                            ShiNeiJiCameraMonitorWindow.getIntstance().showShiNeijiMonitor("public", friend.getFriend(), newPass);
                            ShiNeiJiCameraMonitorWindow.getIntstance().setWindowClickListener(() -> {
                                ShiNeiJiCameraMonitorWindow.onDestory();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        monitorSomeOne(friend, newPass);
                                    }
                                });
                            });
                        }
                    } else {
                        showToast(getString(R.string.net_work_wrong));
                    }
                }
            }, 500);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            pass = data.getStringExtra("pass");
            SuperDevice device = data.getParcelableExtra("devices");
            pass = MD5Util.MD5(pass);
            pass = pass.toLowerCase(Locale.getDefault());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "open_lock", pass));
            showLoadingDialog(getString(R.string.loading), 10000, new OnDismissListener() {
                @Override
                public void dialogDismiss() {
                    changeLoadingDialogText(getString(R.string.time_out));
                    showToast(getString(R.string.time_out));
                }
            });
        }
    }

    /**
     * Builds the call intent in monitor mode with the hashed password. callSomeOne builds the same
     * intent for a normal call without a password.
     */
    private void monitorSomeOne(FriendInfo dev, String pass) {
        if (dev != null) {
            String toUserName = dev.getFriend();
            Intent intent = new Intent(mContext, CallActivityTransferActivity.class);
            intent.putExtra("tocallsomeone", true);
            intent.putExtra("cmd", "dail");
            intent.putExtra("to_username", toUserName);
            intent.putExtra("service_name", "public");
            intent.putExtra("type", "monitor");
            intent.putExtra("call_mode", "monitor");
            intent.putExtra("password", pass);
            intent.putExtra("name", dev.getFriend_name());
            startActivity(intent);
        }
    }

    /**
     * ATApplication listener: copies the gateway scenes in and queues a full redraw through the
     * handler.
     */
    @Override
    public void sceneChange() {
        if (allDataBean != null) {
            allDataBean.setCombs(ATApplication.getGateWayScene());
        }
        handler.sendEmptyMessage(UPDATEUI);
    }

    /**
     * Copies the gateway rooms and rebuilds the pager and room list directly; scenes and devices
     * are not redrawn.
     */
    @Override
    public void roomChange() {
        if (allDataBean != null) {
            allDataBean.setRooms(ATApplication.getGateWayRooms());
        }
        initRoom();
    }

    /**
     * Copies the gateway devices and refilters and redistributes them directly through
     * updateDevices.
     */
    @Override
    public void deviceChange() {
        if (allDataBean != null) {
            allDataBean.setDevices(ATApplication.getGateWayDevices());
        }
        updateDevices();
    }

    /**
     * Resets the header texts, lets the refresh indicator run for 3000 ms and closes any open
     * dialog. It then queries the defend mode and, when a home device is bound, all data. The
     * friend and no-friend panes and the title are switched to match.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新...";
        // After 3000 ms the handler switches the finished-header text used for later refreshes.
        handler.sendEmptyMessageDelayed(MSG_FINISH_REFRESH, 3000);
        justDissmissDialog();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(3000);
        }
        getDefendMode();
        FriendInfo dev = ATApplication.getDevices();
        if (dev != null) {
            getAllData(dev.getFriend());
            if (llHasFriend != null) {
                llHasFriend.setVisibility(View.VISIBLE);
                llNoFriend.setVisibility(View.GONE);
                titleBar.setTitle(dev.friend_name);
                titleBar.showRightButton(true);
            }
        } else {
            if (llHasFriend != null) {
                llHasFriend.setVisibility(View.GONE);
                llNoFriend.setVisibility(View.VISIBLE);
                titleBar.showIbQRButton(false);
                titleBar.setTitle("数字我家");
            }
        }
    }

    /**
     * No-argument entry point so that other screens can start the same refresh with this
     * fragment's refresh layout.
     */
    public void onRefresh() {
        onRefresh(mSmartRefreshLayout);
    }

    /**
     * Main-thread handler through which data replies and timers reach the UI. It is cleared in
     * onDestroyView.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATEUI:
                    updateUI();
                    break;

                // Marks the finished scene as showing state 3 and stores it back at its index. A
                // null scene, or one no longer in the list, is ignored.
                case SHOWSUCCESS:
                    Scene s = (Scene) msg.obj;
                    if (s != null) {
                        s.setIsShowing(3);

                        int position = sl.list.indexOf(s);
                        if (position != -1) {
                            sl.list.set(position, s);
                        }
                    }
                    break;

                // Changes only the header text; the refresh itself was already ended by
                // finishRefresh(3000).
                case MSG_FINISH_REFRESH:
                    ClassicsHeader.REFRESH_HEADER_FINISH = "刷新完成";
                    break;
                default:

                    break;
            }
        }
    };

    private void callSomeOne(FriendInfo dev) {
        if (dev != null) {
            String toUserName = dev.getFriend();
            Intent intent = new Intent(mContext, CallActivityTransferActivity.class);
            intent.putExtra("tocallsomeone", true);
            intent.putExtra("cmd", "dail");
            intent.putExtra("to_username", toUserName);
            intent.putExtra("service_name", "public");
            intent.putExtra("type", "now");
            intent.putExtra("call_mode", "normal");
            intent.putExtra("name", dev.getFriend_name());
            startActivity(intent);
        }
    }

    /**
     * ATHelp.setClickDelay throttles each tapped view for 500 ms before the click is handled.
     */
    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500L);
        switch (v.getId()) {
            // Waits 500 ms before calling, refuses while the monitor window is showing, and checks
            // the network first.
            case R.id.ll_talk_back:
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ShiNeiJiCameraMonitorWindow.getIntstance().isShowing()) {
                            showToast(R.string.please_hang_up_monitor);
                        } else {
                            if (NetWorkUtils.isNetworkAvailable(mContext)) {
                                System.gc();
                                callSomeOne(friend);
                            } else {
                                showToast(getString(R.string.net_work_wrong));
                            }
                        }
                    }
                }, 500);
                break;

            // Without float-window permission, the user is asked for it and nothing else happens.
            // Otherwise the gesture password is requested under GETPASSFORMONITOR.
            case R.id.ll_video_surveillance:
                if (!FloatWindowPermissionChecker.checkFloatWindowPermission2(getActivity())) {
                    FloatWindowPermissionChecker.askForFloatWindowPermission(getActivity()); //要求用户打开悬浮窗权限
                    return;
                }
                Intent intent = new Intent(mContext, GestureLockActivity.class);
                intent.putExtra("flag", 5);
                startActivityForResult(intent, GETPASSFORMONITOR);
                break;

            case R.id.ll_voice_control:
                voiceControlFrament = new VoiceControlFragment();
                voiceControlFrament.show(mContext.getFragmentManager(), "");
                break;

            // Home and scene panels act as an accordion. From collapsed, the home panel opens
            // fully and the scene panel closes. From fully open, the home panel shrinks to its
            // fixed part and the scene fixed part returns. From the fixed part only, it opens
            // fully and closes the scene panel.
            case R.id.rl_home_control:
                if (elHomeControlFix.isExpanded()) {
                    if (elHomeControlFill.isExpanded()) {
                        elHomeControlFill.collapse();
                        elSceneControlFix.expand();
                        tvHomeControlExpand.setText(getString(R.string.expand));
                    } else {
                        elHomeControlFill.expand();
                        elSceneControlFix.collapse();
                        elSceneControlFill.collapse();
                        tvHomeControlExpand.setText(getString(R.string.collapse));
                    }
                } else {
                    elHomeControlFix.expand();
                    elHomeControlFill.expand();
                    elSceneControlFix.collapse();
                    elSceneControlFill.collapse();
                    tvSceneControlExpand.setText(getString(R.string.expand));
                    tvHomeControlExpand.setText(getString(R.string.collapse));
                }
                break;

            // Mirror of the home-panel logic with the roles of the scene and home panels swapped.
            case R.id.rl_scene_control:
                if (elSceneControlFix.isExpanded()) {
                    if (elSceneControlFill.isExpanded()) {
                        elSceneControlFill.collapse();
                        elHomeControlFix.expand();
                        tvSceneControlExpand.setText(getString(R.string.expand));
                    } else {
                        elSceneControlFill.expand();
                        elHomeControlFix.collapse();
                        elHomeControlFill.collapse();
                        tvSceneControlExpand.setText(getString(R.string.collapse));
                    }
                } else {
                    elSceneControlFix.expand();
                    elSceneControlFill.expand();
                    elHomeControlFix.collapse();
                    elHomeControlFill.collapse();
                    tvHomeControlExpand.setText(getString(R.string.expand));
                    tvSceneControlExpand.setText(getString(R.string.collapse));
                }
                break;
        }
    }
}
