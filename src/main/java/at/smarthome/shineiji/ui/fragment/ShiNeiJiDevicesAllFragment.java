/*
 * Lists every device in an expandable list, grouped by category, with an extra first group for
 * devices found in the stored usage list of the target account. setDevices rebuilds map,
 * listEditDevices and groupName from a device list, and init reruns it when the view is recreated.
 * State reports from onDataCallback are posted to the handler, whose changeState updates the
 * matching device in place and refreshes the adapter. listEditDevices and groupName are parallel
 * lists: the group at index i is titled by groupName entry i.
 */
package at.smarthome.shineiji.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.UiThread;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import at.smarthome.ATHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.DeviceCollect;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.views.HeaderViewPager;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.EditExpandAdapter;
import at.smarthome.shineiji.utils.DevicesUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @说明:全部设备
 */
public class ShiNeiJiDevicesAllFragment extends ATFragment implements HeaderViewPager.ScrollableContainer, View.OnClickListener {

    private ExpandableListView expandListView;
    private Gson gson = new Gson();

    private DeviceCollectDao deviceCountDao;
    private EditExpandAdapter editExpandAdapter;

    private List<MyDevices> listMyDevices = new ArrayList<>();
    private List<List<SuperDevice>> listEditDevices = new ArrayList<>();
    /**
     * Maps a category key from DevicesUtils.getCategoryClassType to that category's device list;
     * each value is the same list object that is placed in listEditDevices.
     */
    private ArrayMap<String, List<SuperDevice>> map = new ArrayMap<>();//用这个变量更新数据、
    private List<String> groupName = new ArrayList<>();

    /**
     * Message codes for handler: CHANGESTATE carries a MyDevices in obj, while LISTCHANGE carries
     * nothing and only pushes the current groups to the adapter.
     */
    private final int CHANGESTATE = 1;
    private final int LISTCHANGE = 2;
    private ArrayList<DeviceCollect> listDeviceOrder = null;//用户经常使用排序列表
    /**
     * Devices also found in listDeviceOrder; whenever it is non-empty, it sits at index 0 of
     * listEditDevices.
     */
    private List<SuperDevice> listUserHabit = new ArrayList<>();

    @Override
    public int getMyId() {
        return 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shineiji_device_all_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        init();
    }

    private void findView(View view) {
        expandListView = (ExpandableListView) view.findViewById(R.id.deviceall_expandableListView);
    }

    private void init() {
        deviceCountDao = new DeviceCollectDao(getContext());
        // Read once per init, so changes to the stored usage list only take effect after the view
        // is created again.
        listDeviceOrder = deviceCountDao.queryList(SocketServer.getTargetAccount());
        editExpandAdapter = new EditExpandAdapter(getContext(), listEditDevices, groupName);
        expandListView.setAdapter(editExpandAdapter);
        // listMyDevices only holds devices after an earlier setDevices call, so this restores the
        // groups when the view is rebuilt.
        if (listMyDevices != null && listMyDevices.size() > 0) {
            setDevices(listMyDevices);
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case checks getContext, so messages handled after detach are ignored.
            switch (msg.what) {
                case CHANGESTATE:
                    if (getContext() != null) {
                        MyDevices dev = (MyDevices) msg.obj;
                        changeState(dev);
                    }
                    break;
                case LISTCHANGE:
                    if (getContext() != null) {
                        editExpandAdapter.setList(listEditDevices, groupName);
                    }
                    break;

            }
        }
    };

    @Override
    public void onDestroyView() {
        // Drops queued state and list messages so none reach the adapter after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // optString yields an empty string when cmd is absent, so the comparison below never
            // sees null.
            String cmd = jsonObject.optString("cmd");

            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }

            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            String msg_type = base.getMsg_type();
            String command = base.getCommand();
            // Only "up" device_state_info reports with a non-empty device name are handled. The
            // update is posted rather than applied here, so changeState runs on the handler's
            // looper thread.
            if ("device_state_info".equals(msg_type) && "up".equals(command)) {
                MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                if (dev != null && !TextUtils.isEmpty(dev.getDevicesName())) {
                    Message msg = handler.obtainMessage();
                    msg.what = CHANGESTATE;
                    msg.obj = dev;
                    handler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the category list from the reported device's category key and copies only dev_state
     * into the stored device found by equals. If the device is missing from an existing category
     * list, or that list is missing from listEditDevices, the method returns before the habit
     * group or the adapter is touched. A category with no list at all skips straight to the habit
     * group.
     */
    private void changeState(MyDevices dev) {
        if (dev != null) {
            List<SuperDevice> listTemp = map.get(DevicesUtils.getCategoryClassType(dev));
            if (listTemp != null) {
                int position = listTemp.indexOf(dev);
                if (position == -1) {
                    return;
                }
                MyDevices devices = (MyDevices) listTemp.get(position);
                devices.setDev_state(dev.getDev_state());
                // indexOf compares lists by content; set then puts the list back at the slot it
                // found.
                position = listEditDevices.indexOf(listTemp);
                if (position == -1) {
                    return;
                }
                listEditDevices.set(position, listTemp);
            }

            // setDevices adds the same device objects to the habit group and to the category
            // lists, and index 0 of listEditDevices is that group whenever it is non-empty.
            if (!listUserHabit.isEmpty()) {
                int index = listUserHabit.indexOf(dev);
                if (index != -1) {
                    MyDevices devices = (MyDevices) listUserHabit.get(index);
                    devices.setDev_state(dev.getDev_state());
                    listEditDevices.set(0, listUserHabit);
                }
            }
            if (getContext() != null) {
                editExpandAdapter.setList(listEditDevices, groupName);
            }
        }
    }

    @UiThread
    public void setDevices(List<MyDevices> list) {
        if (getContext() != null) {
            map.clear();
            listEditDevices.clear();
            groupName.clear();
            listUserHabit.clear();
            if (list != null && !list.isEmpty()) {
                // Keeps the caller's list reference so init can rebuild from it later.
                listMyDevices = list;
                for (int i = 0; i < list.size(); i++) {
                    MyDevices device = list.get(i);
                    String categoryName = DevicesUtils.getCategoryClassType(device);
                    List<SuperDevice> listTemp = map.get(categoryName);
                    if (listTemp == null) {
                        listTemp = new ArrayList<>();
                        map.put(categoryName, listTemp);
                    }
                    listTemp.add(device);
                    if (listDeviceOrder != null && listDeviceOrder.size() > 0) {
                        if (listDeviceOrder.contains(device)) {
                            listUserHabit.add(device);
                        }
                    }
                }

                for (String str : map.keySet()) {
                    listEditDevices.add(map.get(str));
                    // Groups and titles follow the map's key iteration order, not the order of the
                    // input list.
                    groupName.add(DevicesUtils.getDeviceName2(str));
                }

                if (!listUserHabit.isEmpty()) {
                    listEditDevices.add(0, listUserHabit);
                    groupName.add(0, getString(R.string.user_haibit));
                }
                handler.sendEmptyMessage(LISTCHANGE);
            } else {
                handler.sendEmptyMessage(LISTCHANGE);
                listMyDevices = list;
            }
        }
    }


    @Override
    public View getScrollableView() {
        // Gives HeaderViewPager the expandable list as the scrollable view it follows.
        return expandListView;
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500L);
        switch (v.getId()) {

        }
    }
}
