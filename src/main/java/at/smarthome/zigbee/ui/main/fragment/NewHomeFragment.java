/*
 * Builds the gateway home screen: a horizontal strip of room tabs above a ViewPager with one
 * DeviceCategoryFragment page per room, led by a "my collect" page when the user has collected
 * devices. Room order and collected devices come from the RoomCountDao and DeviceCollectDao for
 * the current target account, and rooms and devices come from BaseApplication. Pull-to-refresh
 * sends query commands to the Zigbee coordinator, and onDataCallback parses the replies with Gson
 * into BaseApplication lists. It then posts DEVICECHANGE so updateUI rebuilds pages on the
 * handler's thread. BaseApplication room and device listeners call roomChange and deviceChange to
 * reload the DAO data and refresh the pages.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.DeviceCollect;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.RoomCount;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SceneList;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.utils.AirBoxInterfaceUtils;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.HItemDecoration;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.VpSwipeRefreshLayout;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.MyPageAdapter;
import at.smarthome.zigbee.adapter.RecyclerViewAdapter;
import at.smarthome.zigbee.bean.DevicesList;
import at.smarthome.zigbee.bean.NewScene;
import at.smarthome.zigbee.bean.NewScenes;
import at.smarthome.zigbee.bean.RoomsList;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.utils.JsonCommand;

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

import org.json.JSONObject;

/**
 * Acts as its own listener for BaseApplication room and device changes, for pull-to-refresh and
 * for the settings and mode buttons; registration happens in init and is undone in onDestroyView.
 */
public class NewHomeFragment extends ATFragment implements RoomChangeListener, SwipeRefreshLayout.OnRefreshListener,
        DeivceChangeListener, View.OnClickListener {

    private Context mContext;
    private final int GETCONFIRMREQUEST = 5;
    private ViewPager viewPager;
    /**
     * Page fragments in tab order; initRoom only appends to or reuses entries, so when rooms
     * disappear this list can be longer than the count passed to the page adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Passed to setOffscreenPageLimit, so up to four pages on each side of the current one keep
     * their views, including the RecyclerView that setRecyclerViewListener attaches to.
     */
    private final static int FRAGMENT_MAX_LIMIT = 4; // 适配器缓存场景数量
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private TextView tvGeteWayName;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerAdapter;
    /**
     * Message code that makes the handler run updateUI after a device or room query reply has been
     * stored.
     */
    private final int DEVICECHANGE = 1;
    private MyPageAdapter pageAdapter;
    /**
     * Set by onPageSelected to the page the user moved to; initRoom caps it at the fragment count.
     */
    private int nowFragmentSelect = 0;

    private LinearLayoutManager layoutManager;
    /**
     * Scenes collected across combination_control_manager query replies; entries are replaced when
     * equal and are never removed in this class.
     */
    private SceneList sl = new SceneList();

    private AppBarLayout appBarLayout;
    private ImageView ivMode, ivSet;
    /**
     * Whether the collect page was at index 0 on the previous initRoom run; a change in this flag
     * means every room page moved by one and the selection must follow.
     */
    private boolean prehasCollect = false;

    /**
     * Keeps the activity as context; roomChange and deviceChange do nothing while this is still
     * null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment and
     * runs updateUI there, not on whatever thread delivered onDataCallback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICECHANGE:
                    updateUI();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zigbee_new_home_fragment_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        init();
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefendMode());
    }

    private void findView(View view) {
        tvGeteWayName = (TextView) view.findViewById(R.id.tv_gatewayName);
        swipeRefreshLayout = (VpSwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        appBarLayout = view.findViewById(R.id.appLayout);
        // Shows the name of the current device friend as the gateway title; upDateNickName can
        // change it later.
        tvGeteWayName.setText(BaseApplication.getInstance().getNowDeviceFriend().friend_name);
        ivMode = view.findViewById(R.id.iv_mode);
        ivSet = view.findViewById(R.id.iv_set);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        recyclerView = (RecyclerView) view.findViewById(R.id.main_recyclerView);
    }

    private DeviceCollectDao deviceDao;
    private RoomCountDao roomDao;
    private List<DeviceCollect> listDeviceCollect;

    /**
     * Both DAO lists are loaded for SocketServer's target account before updateUI, because
     * setCollect reads listDeviceCollect and initRoom reads listRoomOrder.
     */
    private void init() {

        BaseApplication.getInstance().baseAddRoomListener(this);
        BaseApplication.addDeviceListener(this);
        roomDao = new RoomCountDao(getContext());
        deviceDao = new DeviceCollectDao(getContext());
        listDeviceCollect = deviceDao.queryList(SocketServer.getTargetAccount());
        listRoomOrder = roomDao.getListByMac(SocketServer.getTargetAccount());
        // 初始化recyclerView底下为房间的Recycler
        recyclerAdapter = new RecyclerViewAdapter(getActivity(), BaseApplication.getInstance().getAllRoomList());
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Spacing of 16 dp and 20 dp between room tabs, converted to pixels for this screen's
        // density.
        recyclerView.addItemDecoration(new HItemDecoration(DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 20)));
        recyclerView.setAdapter(recyclerAdapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter starts with an empty fragment list and a count of 0; the updateUI call below
        // fills it through initRoom and pageAdapter.setList.
        pageAdapter = new MyPageAdapter(getChildFragmentManager(), fragments, fragments.size());
        viewPager.setAdapter(pageAdapter);
        viewPager.setOffscreenPageLimit(FRAGMENT_MAX_LIMIT);
        // updateUI runs before setListener, so building the first pages does not fire the
        // page-change listener set up there.
        updateUI();
        setListener();
    }

    /**
     * Order matters: setCollect flags collected devices first, initRoom then builds or reuses the
     * pages, and updateDevices has every page reload its devices with the fresh flags.
     */
    private void updateUI() {
        setCollect();
        initRoom();
        updateDevices();
    }


    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * Connects the tab strip and ViewPager both ways, and ties pull-to-refresh to the app bar
     * offset and the current page's list scroll.
     */
    private void setListener() {
        ivSet.setOnClickListener(this);
        ivMode.setOnClickListener(this);

        recyclerAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String roomName) {
                // 点击recyclerView中item时，跳转到fragment对应的界面，传入的position是item的位置
                viewPager.setCurrentItem(position, false);
            }
        });
        // 监听该viewPager页面滑动事件，获取position，根据position显示RecyclerView的角标位置
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                nowFragmentSelect = position;
                // Moves the scroll listener onto the newly shown page's list, so pull-to-refresh
                // follows that list's scroll position.
                setRecyclerViewListener();
                recyclerAdapter.setSelectItem(position);
                recyclerAdapter.notifyDataSetChanged();
                // 滚动底下横条，使被选中的item保持可见
                layoutManager.scrollToPositionWithOffset(position - 2, 0);
            }
        });
        viewPager.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Any drag over the pager turns refresh off; returning false leaves the drag event
                // unconsumed.
                swipeRefreshLayout.setEnabled(false);
                return false;
            }
        });

        tvGeteWayName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the gateway name closes the host activity.
                getActivity().finish();
            }
        });

        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the app bar is fully expanded and negative once it
                // collapses, so refresh is only allowed while fully expanded; the value is stored
                // for setSwipeRefreshLayoutEnable.
                mVerticalOffset = i;
                if (i >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);

    }

    @Override
    public void onDestroyView() {
        // Unregistering and clearing pending DEVICECHANGE messages stops listener callbacks and
        // updateUI from running after the views are torn down.
        BaseApplication.getInstance().baseRemoveRoomListener(this);
        BaseApplication.removeDeviceListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Custom List deserializer: a JSON array is read item by item with the declared element type,
     * and any other element, such as an object or string, becomes the immutable
     * Collections.EMPTY_LIST.
     */
    private Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(List.class, new JsonDeserializer<List<?>>() {

        @Override
        public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            if (json.isJsonArray()) {

                JsonArray array = json.getAsJsonArray();

                // Requires fields declared with a type argument such as List<Devices>, because a
                // raw List type is not a ParameterizedType.
                Type itemType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];

                List list = new ArrayList();

                for (int i = 0; i < array.size(); i++) {
                    JsonElement element = array.get(i);
                    Object item = context.deserialize(element, itemType);
                    list.add(item);
                }

                return list;
            } else {
                return Collections.EMPTY_LIST;
            }
        }

    }).create();

    /**
     * User-chosen room order for the target account; rooms named here are moved to the front in
     * initRoom.
     */
    List<RoomCount> listRoomOrder = null;

    /**
     * Last app bar offset from the offset listener, 0 when fully expanded.
     */
    private int mVerticalOffset = 0;

    /**
     * Rebuilds the page list: it records the current page, orders the rooms, adds the collect page
     * if needed, reuses or creates fragments, and then shifts the selection if the collect page
     * appeared or disappeared.
     */
    private synchronized void initRoom() {
        int preP = -1;
        // preP stays -1 on the first build, when there are no fragments yet, so the selection
        // shift below is skipped.
        if (viewPager != null && pageAdapter != null && !fragments.isEmpty()) {
            preP = viewPager.getCurrentItem();
        }
        boolean isHasCollect = false;
        List<Rooms> roomsList = new ArrayList<>();
        if (BaseApplication.getInstance().getAllRoomList() != null) {
            roomsList.addAll(BaseApplication.getInstance().getAllRoomList());
        }
        if (listRoomOrder != null) {
            // Walks the saved order backwards and moves each match to the front, so the saved
            // order comes first; with order [B, C] and rooms [A, B, C, D], C moves first to give
            // [C, A, B, D], then B gives [B, C, A, D].
            for (int i = listRoomOrder.size() - 1; i >= 0; i--) {
                RoomCount temp = listRoomOrder.get(i);
                Iterator<Rooms> it = roomsList.iterator();
                while (it.hasNext()) {
                    Rooms room = it.next();
                    if (room.getRoom_name().equals(temp.getRoomName())) {
                        it.remove();
                        // Adding to the list outside the iterator invalidates it, so the break
                        // must follow before the iterator is used again; only the first room with
                        // a matching name moves.
                        roomsList.add(0, room);
                        break;
                    }
                }
            }
        }
        if (listDeviceCollect != null && listDeviceCollect.size() > 0) {
            isHasCollect = true;
            // The collect page is a pseudo-room made from an empty string and the my_collect
            // label, always placed at index 0.
            Rooms collect = new Rooms("", getString(R.string.my_collect));
            roomsList.add(0, collect);
        }
        if (roomsList.size() > 0) {
            for (int i = 0; i < roomsList.size(); i++) {
                Rooms room = roomsList.get(i);
                // Existing fragments are retargeted with changeRoom, so pages keep their instances
                // and only missing indexes get new fragments.
                if (i < fragments.size()) {
                    if (fragments.get(i) instanceof DeviceCategoryFragment) {
                        DeviceCategoryFragment scf = (DeviceCategoryFragment) fragments.get(i);
                        boolean isCollect = false;
                        if (isHasCollect && i == 0) {

                            isCollect = true;
                        }
                        scf.changeRoom(isCollect, room);
                    }

                } else {
                    boolean isCollect = isHasCollect && i == 0;
                    Log.e("axin", "create new");
                    DeviceCategoryFragment fragment = new DeviceCategoryFragment(isCollect, room);
                    fragments.add(fragment);
                }
            }
        }

        // 监听pageviewadpater并更新该轮播图的适配器
        if (pageAdapter != null) {
            pageAdapter.setList(fragments, roomsList.size());
            recyclerAdapter.setData(roomsList);
            // When the collect page appears, rooms shift right by one, so preP 2 becomes 3 and the
            // strip scrolls to 1 (3 minus 2). When it disappears, preP 3 becomes 2 and the strip
            // scrolls to 0.
            if (preP >= 0 && isHasCollect != prehasCollect) {
                if (isHasCollect) {
                    if (preP + 1 < roomsList.size()) {
                        viewPager.setCurrentItem(preP + 1, false);
                        recyclerAdapter.setSelectItem(preP + 1);
                        recyclerAdapter.notifyDataSetChanged();
                        layoutManager.scrollToPositionWithOffset(preP - 1, 0);
                    } else {
                        // If preP + 1 is past the end, the last page is selected and the strip
                        // scrolls to keep two tabs before it.
                        viewPager.setCurrentItem(roomsList.size() - 1, false);
                        recyclerAdapter.setSelectItem(roomsList.size() - 1);
                        recyclerAdapter.notifyDataSetChanged();
                        layoutManager.scrollToPositionWithOffset(roomsList.size() - 3, 0);
                    }
                } else {
                    // When preP was 0, the collect page itself was showing, and the selection is
                    // left as it is.
                    if (preP - 1 >= 0) {
                        viewPager.setCurrentItem(preP - 1, false);
                        recyclerAdapter.setSelectItem(preP - 1);
                        recyclerAdapter.notifyDataSetChanged();
                        layoutManager.scrollToPositionWithOffset(preP - 3, 0);
                    }
                }
            }
        }
        if (nowFragmentSelect >= fragments.size()) {
            nowFragmentSelect = fragments.size();
        }
        // Stored for the next initRoom call, which compares against it to decide whether to shift
        // the selection.
        prehasCollect = isHasCollect;
        // Reattaches the scroll listener because the current page's fragment may now show a
        // different room.
        setRecyclerViewListener();
    }

    /**
     * A request to enable only takes effect while the app bar is fully expanded; a request to
     * disable always does.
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

    @SuppressWarnings("static-access")
    private void updateDevices() {
        if (BaseApplication.getInstance().getDeviceList() != null && BaseApplication.getInstance().getDeviceList().size() > 0) {
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof DeviceCategoryFragment) {
                        DeviceCategoryFragment fragment = (DeviceCategoryFragment) fragments.get(i);
                        fragment.getRoomsDevice();
                    }
                }
            }
        } else {
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof DeviceCategoryFragment) {
                        DeviceCategoryFragment fragment = (DeviceCategoryFragment) fragments.get(i);
                        fragment.getRoomsDevice();
                    }
                }
            }
        }
    }

    // 停止布局刷新
    @Override
    public void onPause() {
        super.onPause();
        swipeRefreshLayout.setRefreshing(false);
    }

    @SuppressWarnings("static-access")
    @Override
    public void onDataCallback(JSONObject message) {
        super.onDataCallback(message);
        String cmd = "", from_account = "";
        try {
            from_account = message.optString("from_account", "");
            if (message.has("cmd")) {
                cmd = message.getString("cmd");
            }
            // dev_report messages from any account other than the target account are dropped;
            // otherwise the inner data object is what gets parsed below.
            if (cmd.equals("dev_report")) {
                if (message.has("from_username") && message.has("data")) {
                    if (!message.getString("from_username").equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    message = message.getJSONObject("data");
                }
            }

            // BackBase supplies command, msg_type, result and cmd, and these pick the branch
            // below.
            BackBase back = gson.fromJson(message.toString(), BackBase.class);
            String result = "", command = "", msg_type = "";
            command = back.getCommand();
            msg_type = back.getMsg_type();
            result = back.getResult();

            if ("up".equals(command) && "device_state_info".equals(msg_type)) {
                Log.e("deviceInfo", message.toString());
                Devices device = gson.fromJson(message.toString(), Devices.class);
                // State pushes from defend-type devices are not applied to the device list here.
                if (device != null && !DevicesUtils.isDefendDevices(device.getDev_uptype())) {
                    changePowerState(device);
                }
            } else if ("success".equals(result)) {
                if ("combination_control_manager".equals(msg_type) && "query".equals(command)) {
                    String singleJson = null;
                    try {
                        // getString throws when singles is missing, so the empty catch leaves
                        // singleJson null. A reply that does include singles returns early and
                        // skips everything below, including the add_friend_force handling.
                        singleJson = message.getString("singles");
                    } catch (Exception e) {
                    }
                    if (singleJson != null) {
                        return;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    NewScenes mScenes = gson.fromJson(message.toString(), NewScenes.class);
                    for (int i = 0; i < mScenes.combs.size(); i++) {
                        NewScene nScene = mScenes.combs.get(i);
                        if (!TextUtils.isEmpty(nScene.getControl_name())) {
                            Scene scene = new Scene();
                            scene.setName(nScene.getControl_name());
                            scene.setResId(nScene.getScene_image());
                            scene.setScene_image(nScene.getScene_image());
                            scene.setCreate_time(nScene.getCreate_time());
                            scene.setRoom_name(nScene.getRoom_name());
                            scene.setDuration(nScene.getDuration());
                            // Scene.equals decides whether this is an update; every equal entry is
                            // replaced by the new object, otherwise the scene is appended.
                            if (sl.list.contains(scene)) {
                                for (int j = 0; j < sl.list.size(); j++) {
                                    if (scene.equals(sl.list.get(j))) {
                                        sl.list.set(j, scene);
                                    }
                                }
                            } else {
                                sl.list.add(scene);
                            }

                        }
                    }
                    // Publishes the merged list to BaseApplication after every scene reply,
                    // including replies that added nothing.
                    BaseApplication.getInstance().baseSetSceneList(sl);


                } else if ("device_manager".equals(msg_type) && "query".equals(command)) {
                    swipeRefreshLayout.setRefreshing(false);
                    DevicesList list = gson.fromJson(message.toString(), DevicesList.class);
                    if (list != null && list.getDevices() != null) {
                        for (int i = 0; i < list.getDevices().size(); i++) {
                            // Devices without a MAC address are removed; the i-- keeps the loop
                            // from skipping the element that moves into the freed index, so for
                            // two empty entries at 0 and 1 both are removed.
                            if (TextUtils.isEmpty(list.getDevices().get(i).getDev_mac_addr())) {
                                list.getDevices().remove(i);
                                i--;
                            }
                        }
                        BaseApplication.getInstance().setDeviceList(list.getDevices());
                    }
                    // Sent even when the reply had no device list, so the pages still refresh.
                    handler.sendEmptyMessage(DEVICECHANGE);
                } else if ("query".equals(command) && "room_manager".equals(msg_type)) {
                    swipeRefreshLayout.setRefreshing(false);
                    RoomsList list = gson.fromJson(message.toString(), RoomsList.class);
                    if (list != null && list.getRooms() != null) {
                        for (int i = 0; i < list.getRooms().size(); i++) {
                            // Rooms with empty names are removed using the same i-- step as the
                            // device list above.
                            if (TextUtils.isEmpty(list.getRooms().get(i).getRoom_name())) {
                                list.getRooms().remove(i);
                                i--;
                            }
                        }
                        BaseApplication.getInstance().setRoomsList(list.getRooms());
                    }
                    handler.sendEmptyMessage(DEVICECHANGE);

                } else if ("more_control_device".equals(msg_type) && "query".equals(command)) {
                    // Only stops the refresh spinner; the reply content is not used here.
                    swipeRefreshLayout.setRefreshing(false);

                }
            }
            // Checked after the branches above and independently of them, so a message can pass
            // through both parts.
            String cmd1 = back.getCmd();
            if ("add_friend_force".equals(cmd1)) {
                if ("success".equals(result)) {
                    dismissDialogId(R.string.success);
                    // getString throws if a field is missing; the outer catch then ends handling
                    // after the success dialog has already been dismissed.
                    String friend = message.getString("to_username");
                    String friend_name = message.getString("friend_name");
                    String type = message.getString("type");
                    // After a forced friend add, the full equipment list is requested again, then
                    // an ipcam opens its monitor window and an aqms becomes the current target
                    // before the air box screen opens.
                    DataSendToServer.sendToServer(JsonCommand.getInstance().getAllEquipment());
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setType(type);
                    friendInfo.setFriend(friend);
                    friendInfo.setFriend_name(friend_name);
                    if ("ipcam".equals(type)) {
                        OutInterfaceBean bean = new OutInterfaceBean();
                        bean.setContext(getContext());
                        bean.setFriendInfo(friendInfo);
                        CameraInterfaceUtils.dealWithIpCameraMonitorWindow(bean);
                    } else if ("aqms".equals(type)) {
                        BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
                        SocketServer.setTargetAccount(friendInfo.friend);
                        SocketServer.setTargetType(friendInfo.type);
                        OutInterfaceBean bean = new OutInterfaceBean();
                        bean.setContext(getContext());
                        AirBoxInterfaceUtils.startAirboxMainActivity(bean);
                    }
                } else if ("friend_full".equals(result)) {
                    showToast(getString(R.string.camera_friend_full));
                } else {
                    if (!TextUtils.isEmpty(back.getReason())) {
                        showToast(getString(R.string.add_share_error) + ":" + back.getReason());
                    } else {
                        showToast(getString(R.string.add_share_error));
                    }
                }

            }
        } catch (Exception e) {
            // Any parsing or JSON error ends handling of this one message without changing state
            // that was not already updated.
            e.printStackTrace();
        }

    }


    @SuppressWarnings("static-access")
    private void changePowerState(Devices device) {
        if (device != null) {
            List<Devices> devicesList = BaseApplication.getInstance().getDeviceList();
            for (int i = 0; i < devicesList.size(); i++) {
                Devices d = devicesList.get(i);
                if (device.equals(d)) {
                    d.setDev_net_addr(device.getDev_net_addr());
                    d.setDev_state(device.getDev_state());
                    return;
                }

            }
        }

    }

    @Override
    public void roomChange() {
        if (mContext != null) {
            if (roomDao != null) {
                listRoomOrder = roomDao.getListByMac(SocketServer.getTargetAccount());
            }
            if (deviceDao != null) {
                listDeviceCollect = deviceDao.queryList(SocketServer.getTargetAccount());
            }
            Log.e("axin", "+ roomChange()");
            setCollect();
            initRoom();
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Five requests to the coordinator; the room, device, scene and more_control_device replies
     * each stop the refresh spinner in onDataCallback.
     */
    private void getData() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryRoomInfo());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deviceManagerQuery());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryAllScene());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryManyCantroll());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefendMode());
    }

    private RecyclerView preView;
    /**
     * Refresh is allowed only when the page's list is empty or its first visible child's top is at
     * 0 or below the list's top; for example, after scrolling down the top is negative and refresh
     * is blocked.
     */
    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (recyclerView != null) {
                setSwipeRefreshLayoutEnable((recyclerView.getChildCount() == 0) || (recyclerView.getChildAt(0).getTop() >= 0));
            }
        }
    };

    /**
     * At most one page list holds the scroll listener: it is removed from the previously tracked
     * list, then added to the current page's list if its view exists.
     */
    private void setRecyclerViewListener() {
        if (preView != null) {
            preView.removeOnScrollListener(listener);
            preView = null;
        }
        int index = viewPager.getCurrentItem();
        RecyclerView rcView = null;
        if (index != -1 && fragments.size() > index && fragments.get(index) != null && fragments.get(index) instanceof DeviceCategoryFragment) {
            rcView = ((DeviceCategoryFragment) fragments.get(index)).getRcView();
            if (rcView != null) {
                // Applies the current scroll state at once instead of waiting for the first scroll
                // event.
                setSwipeRefreshLayoutEnable((rcView.getChildCount() == 0) || (rcView.getChildAt(0).getTop() >= 0));
                rcView.addOnScrollListener(listener);
                preView = rcView;
            }
        }
    }

    @Override
    public void deviceChange() {
        if (mContext != null) {
            if (deviceDao != null) {
                listDeviceCollect = deviceDao.queryList(SocketServer.getTargetAccount());
            }
            setCollect();
            updateDevices();
        }
    }

    /**
     * Each device's collect flag is cleared and then set again. List.contains calls Devices.equals
     * with each DeviceCollect, so that method decides the match.
     */
    private void setCollect() {
        List<Devices> myDevicesList = BaseApplication.getInstance().getDeviceList();
        if (myDevicesList != null && myDevicesList.size() > 0) {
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

    /**
     * Opens settings, or asks the host activity to show the defend-mode popup anchored to the mode
     * button; the cast requires the host to be ZBHomePageActivity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_set) {
            startActivity(new Intent(getContext(), ZBSettingActivity.class));
        } else if (id == R.id.iv_mode) {
            if (getActivity() != null) {
                ((ZBHomePageActivity) getActivity()).showDefendPopWindow(ivMode);
            }
        }

    }

    public ImageView getIvMode() {
        return ivMode;
    }

    /**
     * The null check covers calls made before findView has run.
     */
    public void upDateNickName(String name) {
        if (tvGeteWayName != null) {
            tvGeteWayName.setText(name);
        }
    }
}
