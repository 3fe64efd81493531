/*
 * Shows the home-visible devices of the current account, grouped by category in an expandable
 * list, with an optional first group of devices found in the stored collect list. getEditDevice
 * rebuilds the shared map, group lists and group names from BaseApplication's device list. Room
 * and device change callbacks post DEVICESCHANGE, which rebuilds and hands the new lists to the
 * adapter. Pushed state reports from onDataCallback or newDeviceUp go through changePowerState,
 * which patches the matching entries in place and posts UPDATEEDIT to refresh the adapter.
 * Listeners registered in findViews are removed, together with pending handler messages, in
 * onDestroyView.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.DeviceCollect;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.RoomChangeListener;
import at.smarthome.base.inter.UpDeviceListener;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.views.HeaderViewPager;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.EditExpandAdapter;
import at.smarthome.zigbee.utils.DevicesUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyDevicesFragment extends ATFragment implements ExpandableListView.OnChildClickListener, DeivceChangeListener, View.OnClickListener,
        RoomChangeListener, HeaderViewPager.ScrollableContainer, UpDeviceListener<Devices> {
    private ExpandableListView expandListView;
    private EditExpandAdapter editExpandAdapter;
    private Gson gson = new Gson();
    /**
     * Keyed by DevicesUtils.getCategoryClassType; its values are the same list objects added to
     * listEditDevices, so a change made to an entry through the map shows up in that group too.
     */
    private ArrayMap<String, List<SuperDevice>> map = new ArrayMap<String, List<SuperDevice>>();
    /**
     * Groups fed to the adapter, index-aligned with groupName; index 0 is the habit group whenever
     * listUserHabit is non-empty.
     */
    private List<List<SuperDevice>> listEditDevices = new ArrayList<>();
    private List<String> groupName = new ArrayList<>();
    private final int DEVICESCHANGE = 1;
    private final int NEWDEVICESUP = 2;
    private final int UPDATEEDIT = 3;
    private DeviceCollectDao deviceCountDao;
    /**
     * Collect records for the target account, read once in init; getEditDevice puts each device
     * that this list contains into the habit group.
     */
    private ArrayList<DeviceCollect> listDeviceOrder = null;

    private List<SuperDevice> listUserHabit = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICESCHANGE:
                    if (getContext() != null)
                        getData();
                    break;
                case NEWDEVICESUP:
                    if (getContext() != null) {
                        getEditDevice();
                        editExpandAdapter.notifyDataSetChanged();
                        // msg.obj is the Devices that newDeviceUp received; the groups are rebuilt
                        // first so that a new device already has an entry to patch.
                        Devices devNew = (Devices) msg.obj;
                        changePowerState(devNew);
                    }
                    break;
                case UPDATEEDIT:
                    if (getContext() != null) {
                        editExpandAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_all_fragment_layout, container, false);
    }

    /**
     * Finds the reported device with indexOf, so matching relies on Devices.equals, and copies
     * only dev_state onto the existing object. If the device or its group is not found in the
     * category lists, the method returns before it touches the habit group and before it posts
     * UPDATEEDIT.
     */
    private void changePowerState(Devices device) {
        if (device == null) return;
        List<SuperDevice> listTemp = map.get(DevicesUtils.getCategoryClassType(device));
        if (listTemp != null) {
            int position = listTemp.indexOf(device);
            if (position == -1) return;
            Devices d = (Devices) listTemp.get(position);
            d.setDev_state(device.getDev_state());
            int listPosition = listEditDevices.indexOf(listTemp);
            if (listPosition == -1) return;
            // listTemp is already the element at listPosition, so this set leaves the contents
            // unchanged.
            listEditDevices.set(listPosition, listTemp);
        }

        if (!listUserHabit.isEmpty()) {
            int index = listUserHabit.indexOf(device);
            if (index != -1) {
                // For this class type only the state is copied; for any other type the reported
                // object replaces the habit entry, so the habit group and the category group can
                // then hold different objects for the same device.
                if ("coordin_at_speaker".equals(device.getDevClassType())) {
                    Devices d = (Devices) listUserHabit.get(index);
                    d.setDev_state(device.getDev_state());
                } else
                    listUserHabit.set(index, device);

                // Index 0 is the habit group here because getEditDevice inserts it at 0 whenever
                // it is non-empty, and this branch runs only when it is non-empty.
                listEditDevices.set(0, listUserHabit);
            }
        }
        handler.sendEmptyMessage(UPDATEEDIT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        init();
    }

    /**
     * listDeviceOrder is loaded before getEditDevice runs, so the first build includes the habit
     * group.
     */
    private void init() {
        deviceCountDao = new DeviceCollectDao(getContext());
        listDeviceOrder = deviceCountDao.queryList(SocketServer.getTargetAccount());
        getEditDevice();
        // The adapter receives the lists that getEditDevice has just filled; later rebuilds clear
        // and refill these same list objects.
        editExpandAdapter = new EditExpandAdapter(getContext(), listEditDevices, groupName);
        expandListView.setAdapter(editExpandAdapter);

    }

    private void findViews(View view) {
        // Each registration here is undone in onDestroyView; a callback that arrives before init
        // finishes only posts a message, and the handler handles it later.
        BaseApplication.addDeviceListener(this);
        BaseApplication.getInstance().baseAddRoomListener(this);
        BaseApplication.getInstance().addUpDeviceListener(this);
        expandListView = (ExpandableListView) view.findViewById(R.id.expand_list_view);

    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A message without a cmd field skips the envelope check and is parsed as it stands.
            String cmd = "";
            if (jsonObject.has("cmd"))
                cmd = jsonObject.getString("cmd");
            if (cmd.equals("dev_report") && jsonObject.has("from_username") && jsonObject.has("data")) {
                // A dev_report from an account other than the target account is ignored; for the
                // target account the payload under data is parsed instead of the envelope.
                if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount()))
                    return;
                jsonObject = jsonObject.getJSONObject("data");
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                Log.e("deviceInfo", jsonObject.toString());
                Devices device = gson.fromJson(jsonObject.toString(), Devices.class);
                // Devices whose uptype DevicesUtils.isDefendDevices accepts are left out of this
                // list's state updates.
                if (device == null || DevicesUtils.isDefendDevices(device.getDev_uptype())) return;
                changePowerState(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the handler; it rebuilds the groups and passes the lists to the adapter through
     * setList.
     */
    private void getData() {
        getEditDevice();
        editExpandAdapter.setList(listEditDevices, groupName);
    }

    @Override
    public void newDeviceUp(Devices dev) {
        if (getContext() != null) {
            Message msg = handler.obtainMessage();
            msg.obj = dev;
            msg.what = NEWDEVICESUP;
            handler.sendMessage(msg);
        }
    }

    @Override
    public View getScrollableView() {
        return expandListView;
    }

    @Override
    public void roomChange() {
        if (getContext() != null) {
            handler.sendEmptyMessage(DEVICESCHANGE);
        }
    }

    @Override
    public void onDestroyView() {
        BaseApplication.removeDeviceListener(this);
        BaseApplication.getInstance().baseRemoveRoomListener(this);
        BaseApplication.getInstance().removeUpDeviceListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void deviceChange() {
        if (getContext() != null) {
            handler.sendEmptyMessage(DEVICESCHANGE);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    /**
     * Devices with an empty room name, or rejected by isHomeShowDevices, are skipped. For example,
     * with A and C as lights, B as a curtain, and only B in listDeviceOrder, the map becomes
     * light:[A,C] and curtain:[B]. The habit group [B] is then put first, ahead of the category
     * groups. The returned list is the field itself, not a copy.
     */
    public List<List<SuperDevice>> getEditDevice() {
        map.clear();
        listEditDevices.clear();
        listUserHabit.clear();
        groupName.clear();
        for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
            Devices devices = BaseApplication.getDeviceList().get(i);
            if (TextUtils.isEmpty(devices.getRoom_name()) || !DevicesUtils.isHomeShowDevices(devices))
                continue;
            List<SuperDevice> listTemp = map.get(DevicesUtils.getCategoryClassType(devices));
            if (listTemp == null) {
                listTemp = new ArrayList<>();
                map.put(DevicesUtils.getCategoryClassType(devices), listTemp);
            }
            listTemp.add(devices);
            if (listDeviceOrder != null && listDeviceOrder.size() > 0 && listDeviceOrder.contains(devices)) {
                listUserHabit.add(devices);
            }
        }
        // Category groups follow the ArrayMap key iteration order, not the order of the device
        // list.
        for (String type : map.keySet()) {
            listEditDevices.add(map.get(type));
            groupName.add(DevicesUtils.getDeviceName2(type));
        }
        if (listUserHabit.size() > 0) {
            // The group and its name are both inserted at 0, so listEditDevices and groupName stay
            // index-aligned.
            listEditDevices.add(0, listUserHabit);
            groupName.add(0, getString(R.string.user_haibit));
        }
        return listEditDevices;
    }
}
