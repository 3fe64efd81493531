/*
 * Shows a gateway's rooms as swipeable pages of devices, with a horizontal tab strip above them.
 * On refresh it sends room, device, scene and defend-mode queries through DataSendToServer.
 * onDataCallback parses the replies into an AllDataBean, copies them into the BaseApplication
 * caches, and rebuilds one device-category page per room, plus a leading favourites page whenever
 * stored collect entries exist. A Handler runs UI updates and repeats the refresh up to two times
 * while any of the three data kinds is still missing. Pull-to-refresh is allowed only while the
 * app bar is fully expanded and the current page's list is scrolled to its top.
 */
package at.smarthome.shineiji.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.AllDataBean;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.DeviceCollect;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.RoomCount;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.HItemDecoration;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.VpSwipeRefreshLayout;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.MyPageAdapter;
import at.smarthome.shineiji.adapter.RecyclerViewAdapter;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.voicegateway.VoiceGetWaySettingActivity;
import at.smarthome.shineiji.utils.JsonCommand;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click, page-change and refresh listener for its own views, and as room and device change
 * listener registered with BaseApplication.
 */
public class ShiNeiJiHomeFragment extends ATFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, RoomChangeListener, DeivceChangeListener {
    /**
     * Passed to setOffscreenPageLimit, so up to four pages on each side of the current one stay
     * alive instead of being recreated on swipe.
     */
    private static final int FRAGMENT_MAX_LIMIT = 4;
    private final int GETCONFIRMREQUEST = 5;
    private final int PASSFORSTARTSCENE = 67;
    private Activity mContext;
    private float startX;
    private float startY;

    /**
     * Set in compatibility as room, device and scene lists arrive; once all three are true the
     * spinner stops and all three are cleared for the next refresh.
     */
    private boolean combsFlag;
    private boolean roomFlag;
    private boolean deviceFlag;
    /**
     * Room order saved for the current target account; initRoom moves the rooms named here to the
     * front of the page list.
     */
    private List<RoomCount> listRoomOrder;
    private RoomCountDao roomDao;
    private LinearLayoutManager layoutManager;
    private RecyclerViewAdapter recyclerAdapter;
    /**
     * Working copy of rooms, devices and scenes; created lazily in compatibility, so it stays null
     * until the first successful manager reply arrives.
     */
    private AllDataBean allDataBean;
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    /**
     * Page list shared with pageAdapter; initRoom only adds to it or reuses entries by index, so
     * page i always shows roomsList entry i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private MyPageAdapter pageAdapter;
    /**
     * Handler message codes; UPDATEUI equals 1, so no other message code may reuse that value.
     */
    private final int UPDATEUI = 1, UPDATEROOM = 1000, UPDATEDEVICE = 2000, GETDATAAGAIN = 10;
    private DeviceCollectDao deviceDao;
    /**
     * Favourite devices for the target account; a non-empty list both marks devices as collected
     * and adds the favourites page at index 0.
     */
    private List<DeviceCollect> listDeviceCollect;
    private ImageView ivMode;
    /**
     * Read once when the fragment is constructed and again on every onResume; findView and init
     * dereference it without a null check.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private TextView tvName;
    /**
     * Incremented only by GETDATAAGAIN handling; once it exceeds 2, no further retry is scheduled.
     */
    private int retryCount = 0;
    /**
     * Whether the previous initRoom added a favourites page, so a change can shift the selected
     * page to keep the same room in view.
     */
    private boolean prehasCollect = false;
    /**
     * Set when a successful combination, device or room manager reply arrives; GETDATAAGAIN keeps
     * retrying while any of the three is false.
     */
    private boolean isGetData1;
    private boolean isGetData2;
    private boolean isGetData3;
    private ImageView ivSet;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the tab adapter and layout manager in init.
        mContext = activity;
    }

    public ShiNeiJiHomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shineiji_new_home_fragment_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed and queued messages dropped, so no callback or delayed message
        // touches views after they are destroyed.
        BaseApplication.getInstance().baseRemoveRoomListener(this);
        BaseApplication.removeDeviceListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Friend is re-read because the selected gateway may have changed while paused.
        friend = BaseApplication.getInstance().getNowDeviceFriend();
        if (allDataBean != null) {
            // With no devices yet, the application cache is used when present; otherwise the
            // spinner is shown and fresh data is requested.
            if (allDataBean.getDevices() == null || allDataBean.getDevices().size() <= 0) {
                if (BaseApplication.getInstance().baseGetGateWayDevices() != null) {
                    allDataBean.setDevices(BaseApplication.getInstance().baseGetGateWayDevices());
                    setCollect();
                    allDataBean.setCombs(BaseApplication.getInstance().baseGetWayScenes());
                    allDataBean.setRooms(BaseApplication.getInstance().getGateWayRoomList());
                    updateUI();
                } else {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        } else {
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATEUI:
                    updateUI();
                    break;
                case UPDATEROOM:
                    // Skipped once the fragment is detached, because initRoom and updateDevices
                    // need a context for strings and page fragments.
                    if (getContext() != null)
                        initRoom();
                    break;
                case UPDATEDEVICE:
                    if (getContext() != null)
                        updateDevices();
                    break;
                case GETDATAAGAIN:
                    // Trace: init posts this after 2500 ms; if data is still missing, retryCount
                    // becomes 1, a refresh is sent and the check repeats after 1500 ms, then at 2
                    // once more, and at 3 it stops, giving at most two extra refreshes.
                    if (!isGetData1 || !isGetData2 || !isGetData3) {
                        retryCount++;
                        if (retryCount <= 2) {
                            onRefresh();
                            handler.sendEmptyMessageDelayed(GETDATAAGAIN, 1500L);
                        } else {
                            // Drops any still-queued check so the retry chain ends here.
                            handler.removeMessages(GETDATAAGAIN);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String cmd = "";

            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            // Device reports arrive wrapped; only those from the current target account are
            // accepted, and their inner data object is processed as the message.
            if (cmd.equals("dev_report") && jsonObject.has("from_username") && jsonObject.has("data")) {
                if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                    return;
                }
                jsonObject = jsonObject.getJSONObject("data");
            }

            // Uses the lenient gson below, so list fields that are not arrays do not abort
            // parsing.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);

            if ("success".equals(base.getResult())) {
                String to_username = "";
                if (jsonObject.has("to_username"))
                    to_username = jsonObject.getString("to_username");
                String security = "";
                if (jsonObject.has("security")) {
                    security = jsonObject.getString("security");
                }
                // A password_error reply shows a toast instead of updating data, even though the
                // result is success.
                if ("password_error".equals(security)) {
                    showToast(getString(R.string.disarm_pass_wrong));
                } else {
                    if ("combination_control_manager".equals(base.getMsg_type())) {
                        isGetData1 = true;
                        compatibility(jsonObject);
                    } else if ("device_manager".equals(base.getMsg_type())) {
                        isGetData2 = true;
                        // Device replies carrying a dev_id skip list handling but still set
                        // isGetData2.
                        if (!jsonObject.has("dev_id")) {
                            compatibility(jsonObject);
                        }
                    } else if ("room_manager".equals(base.getMsg_type())) {
                        isGetData3 = true;
                        compatibility(jsonObject);
                    }
                }
            } else {
                // Non-success replies: state reports patch devices in place, while plain query
                // results go straight to the change methods without touching the completion flags.
                if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                    Log.e("deviceInfo", jsonObject.toString());
                    MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                    if (dev != null)
                        changeState(dev);
                } else if ("executing".equals(base.getResult()) && "start".equals(base.getCommand())) {
                    showToast(getString(R.string.executing));
                } else if ("device_manager".equals(base.getMsg_type()) && "yes".equals(jsonObject.getString("query_all"))) {
                    Log.e("xxx", "获取设备数据1");
                    devicesChange(jsonObject);
                } else if ("room_manager".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                    Log.e("xxx", "获取房间数据1");
                    roomChange(jsonObject);
                } else if ("combination_control_manager".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                    Log.e("xxx", "获取场景控制数据1");
                    combsChange(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only dev_state onto the first device that equals the reported one, in both the
     * fragment list and the application cache; no adapter is notified. A null allDataBean throws
     * here, which is caught in onDataCallback.
     */
    private void changeState(MyDevices dev) {
        //修改本地设备状态，不用adapter刷新
        if (dev != null) {
            List<MyDevices> myDevicesList = allDataBean.getDevices();
            for (int i = 0; i < myDevicesList.size(); i++) {
                if (dev.equals(myDevicesList.get(i))) {
                    myDevicesList.get(i).setDev_state(dev.getDev_state());
                    break;
                }
            }
            List<MyDevices> loclList = BaseApplication.getInstance().baseGetGateWayDevices();
            for (int i = 0; i < loclList.size(); i++) {
                if (dev.equals(loclList.get(i))) {
                    loclList.get(i).setDev_state(dev.getDev_state());
                    break;
                }
            }
        }
    }

    /**
     * 房间、设备、场景三个数据都返回后才结束刷新，
     * 这里通过flag和synchronized控制。
     **/
    private synchronized void compatibility(JSONObject jsonObject) throws JSONException {
        if (allDataBean == null) {
            allDataBean = new AllDataBean();
        }
        if (jsonObject.has("rooms")) {
            roomFlag = true;
            roomChange(jsonObject);
        } else if (jsonObject.has("devices")) {
            deviceFlag = true;
            devicesChange(jsonObject);
        } else if (jsonObject.has("combs")) {
            combsFlag = true;
            combsChange(jsonObject);
        }

        // Example: rooms arrive, then scenes, then devices; only after the third reply are all
        // flags true, the spinner stops and the flags reset.
        if (combsFlag && roomFlag && deviceFlag) {
            swipeRefreshLayout.setRefreshing(false);
            combsFlag = false;
            roomFlag = false;
            deviceFlag = false;
        }
    }

    /**
     * A missing result key throws JSONException to the caller; scenes are stored and cached but no
     * UI message is posted, since no page here shows them.
     */
    private void combsChange(JSONObject jsonObject) throws JSONException {
        if (!"json_error".equals(jsonObject.getString("result"))) {
            AllDataBean tempAlldata = gson.fromJson(jsonObject.toString(), AllDataBean.class);
            if (tempAlldata != null && tempAlldata.getCombs() != null) {
                allDataBean.setCombs(tempAlldata.getCombs());
                BaseApplication.getInstance().baseGateWaySetScene(tempAlldata.getCombs());
            }
        }
    }

    /**
     * Favourite marks are reapplied to the new list before the main thread is asked to push it to
     * the pages, and the list is then cached in BaseApplication.
     */
    private void devicesChange(JSONObject jsonObject) throws JSONException {
        if (!"json_error".equals(jsonObject.getString("result"))) {
            Logger.e(jsonObject.toString());
            AllDataBean tempAlldata = gson.fromJson(jsonObject.toString(), AllDataBean.class);
            if (tempAlldata != null && tempAlldata.getDevices() != null) {
                allDataBean.setDevices(tempAlldata.getDevices());
                setCollect();
                handler.sendEmptyMessage(UPDATEDEVICE);
                BaseApplication.getInstance().baseGateWaySetDevices(tempAlldata.getDevices());
            }
        }
    }

    /**
     * Clears every device's collect mark, then sets it again for those found in listDeviceCollect;
     * contains compares with MyDevices.equals, so that method decides what counts as a favourite.
     */
    private void setCollect() {
        if (allDataBean != null) {
            List<MyDevices> myDevicesList = allDataBean.getDevices();
            if (myDevicesList != null && myDevicesList.size()>0) {
                for (int i = 0; i < myDevicesList.size(); i++) {
                    myDevicesList.get(i).setCollect(false);
                    if (listDeviceCollect != null && listDeviceCollect.size() > 0) {
                        if (listDeviceCollect.contains(myDevicesList.get(i))) {
                            myDevicesList.get(i).setCollect(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores and caches the room list, then posts UPDATEROOM so pages are rebuilt on the Handler's
     * thread.
     */
    private void roomChange(JSONObject jsonObject) throws JSONException {
        if (!"json_error".equals(jsonObject.getString("result"))) {
            AllDataBean tempAlldata = gson.fromJson(jsonObject.toString(), AllDataBean.class);
            if (tempAlldata != null && tempAlldata.getRooms() != null) {
                allDataBean.setRooms(tempAlldata.getRooms());
                handler.sendEmptyMessage(UPDATEROOM);
                BaseApplication.getInstance().baseGateWaySetRoom(tempAlldata.getRooms());
            }
        }
    }

    /**
     * Devices are filtered before rooms are rebuilt, so new pages receive only controllable
     * devices.
     */
    private void updateUI() {
        if (getContext() != null) {
            updateDevices();
            initRoom();
        }
    }


    /**
     * Any List-typed field whose JSON value is not an array becomes an empty list instead of a
     * parse error; an array is decoded item by item using the field's generic element type, which
     * the cast requires to be declared.
     */
    Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(List.class, new JsonDeserializer<List<?>>() {
        @Override
        public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            List<Object> list;
            if (json.isJsonArray()) {
                JsonArray array = json.getAsJsonArray();
                Type itemType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                list = new ArrayList<Object>();
                for (int i = 0; i < array.size(); i++) {
                    JsonElement element = array.get(i);
                    Object item = context.deserialize(element, itemType);
                    list.add(item);
                }
            } else {
                list = Collections.EMPTY_LIST;
            }
            return list;
        }
    }).create();


    /**
     * Removes devices whose is_can_control is not 1 from the bean's own list, then hands that list
     * to every category page. When there are no devices, null is passed so pages can clear
     * themselves.
     */
    private void updateDevices() {
        if (allDataBean != null && allDataBean.getDevices() != null && allDataBean.getDevices().size() > 0) {
            //删除不能控制的设备
            List<MyDevices> listRemove = new ArrayList<>();
            for (int i = 0; i < allDataBean.getDevices().size(); i++) {
                MyDevices dev = allDataBean.getDevices().get(i);
                if (dev.getIs_can_control() != 1) {
                    listRemove.add(dev);
                }
            }
            allDataBean.getDevices().removeAll(listRemove);

            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof ShiNeiJiDeviceCategoryFragment) {
                        ShiNeiJiDeviceCategoryFragment fragment = (ShiNeiJiDeviceCategoryFragment) fragments.get(i);
                        fragment.setOutMyDevices(allDataBean.getDevices());
                    }
                }
            }
        } else {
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
     * Looks up the views; the settings icon is visible only when the current friend's type is
     * gateway_voice.
     */
    private void findView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        appBarLayout = view.findViewById(R.id.appLayout);
        ivMode = view.findViewById(R.id.iv_mode);
        tvName = view.findViewById(R.id.tv_gatewayName);
        ivSet = view.findViewById(R.id.iv_set);
        if ("gateway_voice".equals(friend.getType())) {
            ivSet.setVisibility(View.VISIBLE);
        } else {
            ivSet.setVisibility(View.GONE);
        }
        viewPager = view.findViewById(R.id.viewPager);
        recyclerView = view.findViewById(R.id.main_recyclerView);
    }

    /**
     * Order matters: listeners and DAO data are loaded before initRoom builds pages, and the tab
     * adapter starts with an empty list that initRoom fills. The first retry check is scheduled
     * 2500 ms later.
     */
    private void init() {
        tvName.setText(friend.friend_name);
        BaseApplication.getInstance().baseAddRoomListener(this);
        BaseApplication.addDeviceListener(this);
        roomDao = new RoomCountDao(getContext());
        deviceDao = new DeviceCollectDao(getContext());
        listRoomOrder = roomDao.getListByMac(SocketServer.getTargetAccount());
        listDeviceCollect = deviceDao.queryList(SocketServer.getTargetAccount());
        recyclerAdapter = new RecyclerViewAdapter(mContext, new ArrayList<>());
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HItemDecoration(DensityUtils.dip2px(getContext(), 16),
                DensityUtils.dip2px(getContext(), 20)));
        recyclerView.setAdapter(recyclerAdapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);

        // Receives the same fragments instance, so pages added later by initRoom are passed to it
        // again through setList.
        pageAdapter = new MyPageAdapter(getChildFragmentManager(), fragments, fragments.size());
        viewPager.setAdapter(pageAdapter);
        viewPager.setOffscreenPageLimit(FRAGMENT_MAX_LIMIT);

        //获取房间
        initRoom();
        setListener();
        handler.sendEmptyMessageDelayed(GETDATAAGAIN, 2500);
    }

    /**
     * Wires refresh, icons, tab clicks and pager drags; dragging the pager disables
     * pull-to-refresh, and tapping the gateway name finishes the host activity.
     */
    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        ivSet.setOnClickListener(this);
        ivMode.setOnClickListener(this);
        recyclerAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String roomName) {
                // Tab clicks switch pages without animation; onPageSelected then updates the tab
                // selection.
                viewPager.setCurrentItem(position, false);
            }
        });

        viewPager.addOnPageChangeListener(this);
        viewPager.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                swipeRefreshLayout.setEnabled(false);
                return false;
            }
        });
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner so it is not left showing when the user returns.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Rebuilds the room pages and tab strip from allDataBean, the stored room order and the
     * favourites. The current page index is read only if pages already exist, so the first build
     * leaves position at -1 and skips the shifting below.
     */
    private void initRoom() {
        int position = -1;
        if (viewPager != null && pageAdapter != null && !fragments.isEmpty()) {
            position = viewPager.getCurrentItem();
        }
        List<Rooms> roomsList = null;
        boolean isHasCollect = false;
        if (allDataBean != null && allDataBean.getRooms() != null) {
            roomsList = new ArrayList<>();
            roomsList.addAll(allDataBean.getRooms());
        }
        if (listRoomOrder != null && roomsList != null) {
            // Walks the saved order backwards and moves each match to the front. Example: rooms
            // [A,B,C] with order [C,A] gives [A,B,C], then [C,A,B]. Only the first room with a
            // matching name is moved.
            for (int i = listRoomOrder.size() - 1; i >= 0; i--) {
                RoomCount sc = listRoomOrder.get(i);
                Iterator<Rooms> iterator = roomsList.iterator();
                while (iterator.hasNext()) {
                    Rooms rooms = iterator.next();
                    if (rooms.getRoom_name().equals(sc.getRoomName())) {
                        iterator.remove();
                        roomsList.add(0, rooms);
                        break;
                    }
                }
            }
        }
        // The favourites page has an empty first argument and the localized collect title, and it
        // is always placed at index 0.
        if (listDeviceCollect != null && listDeviceCollect.size() > 0) {
            isHasCollect = true;
            if (roomsList == null) {
                roomsList = new ArrayList<>();
                roomsList.add(0, new Rooms("", getString(R.string.my_collect)));
            } else {
                roomsList.add(0, new Rooms("", getString(R.string.my_collect)));
            }
        }
        if (roomsList != null && roomsList.size() > 0)
            for (int i = 0; i < roomsList.size(); i++) {
                Rooms room = roomsList.get(i);
                // Existing pages at this index are retargeted through changeRoom, and new pages
                // are appended only beyond the current count.
                if (i < fragments.size()) {
                    if (fragments.get(i) instanceof ShiNeiJiDeviceCategoryFragment) {

                        ShiNeiJiDeviceCategoryFragment scf = (ShiNeiJiDeviceCategoryFragment) fragments.get(i);
                        boolean isCollect = false;
                        if (isHasCollect && i == 0)
                            isCollect = true;
                        scf.changeRoom(isCollect, room, allDataBean != null ? allDataBean.getDevices() : null);
                    }
                } else {
                    boolean isCollect = false;
                    if (isHasCollect && i == 0)
                        isCollect = true;
                    ShiNeiJiDeviceCategoryFragment fragment = new ShiNeiJiDeviceCategoryFragment(room,
                            allDataBean != null ? allDataBean.getDevices() : null, isCollect);
                    fragments.add(fragment);
                }
            }
        if (pageAdapter != null && roomsList != null) {
            pageAdapter.setList(fragments, roomsList.size());
            recyclerAdapter.setData(roomsList);
            // Adding or removing the favourites page shifts every room by one, so the selection
            // moves with it. Example: position 2 becomes 3 when favourites appear, or the last
            // page if 3 is out of range. The tab scroll offset keeps the selected tab two places
            // from the left, as in onPageSelected.
            if (position >= 0 && isHasCollect != prehasCollect) {
                if (isHasCollect) {
                    if (position + 1 < roomsList.size()) {
                        viewPager.setCurrentItem(position + 1, false);
                        recyclerAdapter.setSelectItem(position + 1);
                        recyclerAdapter.notifyDataSetChanged();
                        layoutManager.scrollToPositionWithOffset(position - 1, 0);
                    } else {
                        viewPager.setCurrentItem(roomsList.size() - 1, false);
                        recyclerAdapter.setSelectItem(roomsList.size() - 1);
                        recyclerAdapter.notifyDataSetChanged();
                        layoutManager.scrollToPositionWithOffset(roomsList.size() - 3, 0);
                    }
                } else {
                    if (position - 1 >= 0) {
                        viewPager.setCurrentItem(position - 1, false);
                        recyclerAdapter.setSelectItem(position - 1);
                        recyclerAdapter.notifyDataSetChanged();
                        layoutManager.scrollToPositionWithOffset(position - 3, 0);
                    }
                }
            }
        }
        // Remembered for the next comparison, and the scroll listener is moved to whichever page
        // is now current.
        prehasCollect = isHasCollect;
        setRecyclerViewListener();
    }

    public ImageView getIvMode() {
        return ivMode;
    }

    @Override
    public void onClick(View v) {
        // Ignores repeat taps for 500 ms; the mode icon assumes the host is an SNHomePageActivity.
        ATHelp.setClickDelay(v, 500);
        if (v.getId() == R.id.iv_mode) {
            if (getActivity() != null)
                ((SNHomePageActivity) getActivity()).showDefendPopWindow(ivMode);
        } else if (v.getId() == R.id.iv_set) {
            startActivity(new Intent(getContext(), VoiceGetWaySettingActivity.class));
        }
    }

    /**
     * Last app bar offset; 0 means fully expanded and negative means partly or fully collapsed.
     */
    private int mVerticalOffset = 0;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            mVerticalOffset = verticalOffset;
            if (verticalOffset >= 0) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    };

    /**
     * Enabling is honoured only while the app bar is fully expanded; disabling always applies.
     */
    public void setSwipeRefreshLayoutEnable(boolean isenable) {
        Log.e("xin_test", "isEnable=>" + isenable);
        if (isenable) {
            if (mVerticalOffset >= 0) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Allows pull-to-refresh only when the current page's list is empty or its first visible
     * child's top is at or below the list top.
     */
    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView != null) {
                Log.e("xin_test", "count=>" + recyclerView.getChildCount());
                if (recyclerView.getChildCount() > 0) {
                    Log.e("xin_test", "is=>" + (recyclerView.getChildAt(0).getTop() >= 0));
                }
                setSwipeRefreshLayoutEnable(recyclerView.getChildCount() == 0 ||
                        recyclerView.getChildAt(0).getTop() >= 0);
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    private int scenePosition = 0;

    @Override
    public void onPageSelected(int position) {
        setRecyclerViewListener();
        recyclerAdapter.setSelectItem(position);
        recyclerAdapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position - 2, 0);
    }

    /**
     * The list currently carrying the scroll listener, so at most one page's list reports scrolls
     * at a time.
     */
    private RecyclerView preView;

    /**
     * Detaches from the previous list, then attaches to the current page's list if it has been
     * created, and immediately applies its scroll state to the refresh layout.
     */
    private void setRecyclerViewListener() {
        if (preView != null) {
            preView.removeOnScrollListener(listener);
            preView = null;
        }
        int index = viewPager.getCurrentItem();
        if (index != -1 && fragments.size() > index && fragments.get(index) != null &&
                fragments.get(index) instanceof ShiNeiJiDeviceCategoryFragment) {
            RecyclerView rcView = ((ShiNeiJiDeviceCategoryFragment) fragments.get(index)).getRcView();
            if (rcView != null) {
                setSwipeRefreshLayoutEnable(rcView.getChildCount() == 0 ||
                        rcView.getChildAt(0).getTop() >= 0);
                rcView.addOnScrollListener(listener);
                preView = rcView;
            }
        }
    }


    @Override
    public void onRefresh() {
        if (friend != null)
            getAllData(friend.getFriend());
    }

    /**
     * 获取所有的数据
     *
     * @param userName
     */
    private void getAllData(String userName) {
        // An empty user name sends nothing; otherwise four queries go out and their replies come
        // back asynchronously through onDataCallback.
        if (!TextUtils.isEmpty(userName)) {
            {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo());
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deviceManagerQuery());
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryAllScene());
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefendMode());
            }
        }
    }


    @Override
    public void roomChange() {
        if (roomDao != null)
            listRoomOrder = roomDao.getListByMac(SocketServer.getTargetAccount());
        if (allDataBean != null)
            allDataBean.setRooms(BaseApplication.getInstance().getGateWayRoomList());
        if (deviceDao != null)
            listDeviceCollect = deviceDao.queryList(SocketServer.getTargetAccount());
        setCollect();
        initRoom();
    }

    /**
     * Renames the friend object itself; the label is updated only once the view exists.
     */
    public void upDateNickName(String name) {
        friend.setFriend_name(name);
        if (tvName != null)
            tvName.setText(name);
    }

    @Override
    public void deviceChange() {
        if (deviceDao != null)
            listDeviceCollect = deviceDao.queryList(SocketServer.getTargetAccount());
        if (allDataBean != null) {
            allDataBean.setDevices(BaseApplication.getInstance().baseGetGateWayDevices());
            setCollect();
        }
        updateDevices();
    }

    @Override
    public void onDestroy() {
        // appBarLayout is set in findView, so this assumes the view was created.
        appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        super.onDestroy();
    }
}
