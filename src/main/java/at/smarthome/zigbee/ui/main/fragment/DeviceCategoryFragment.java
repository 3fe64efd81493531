/*
 * Shows, in a three-column grid, either all favorite devices or the devices of one room, filtered
 * by DevicesUtils.isHomeShowDevices and sorted with DevicesComparator. The list is rebuilt from
 * the global device list when the view is created and whenever changeRoom is called. State updates
 * arrive two ways: socket messages through onDataCallback, and UpDeviceListener callbacks posted
 * through the handler. Both end in changePowerState, which copies the net address and state into
 * the matching listed device and refreshes that item. The listener is registered in initDate and
 * removed in onDestroyView.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.UpDeviceListener;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.DeviceGridSpaceItemDecoration;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.RecyleDevicesCategoryAdapter;
import at.smarthome.zigbee.utils.DevicesComparator;
import at.smarthome.zigbee.utils.DevicesUtils;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DeviceCategoryFragment extends ATFragment implements AdapterView.OnItemClickListener, UpDeviceListener<Devices> {
    /**
     * Devices currently shown. The adapter is given this same list, and changePowerState edits its
     * entries in place.
     */
    private List<Devices> listDevice = new ArrayList<>();
    private Context mContext;
    private View mView;
    private RecyclerView rcView;
    private Gson gson = new Gson();

    @Override
    public int getMyId() {
        return 0;
    }

    private RecyleDevicesCategoryAdapter rcAdapter;


    /**
     * Message code used by newDeviceUp so updates are applied on the handler's thread.
     */
    private final int NEWDEVICESUP = 1;
    /**
     * When true, favorites are listed, and room only needs to be non-null.
     */
    private boolean isCollect = false;
    private Rooms room;

    public DeviceCategoryFragment() {


    }

    /**
     * When the framework recreates the fragment it uses the empty constructor, which leaves
     * isCollect false and room null, so getRoomsDevice shows nothing.
     */
    @SuppressLint("ValidFragment")
    public DeviceCategoryFragment(boolean isCollect, Rooms room) {
        this.isCollect = isCollect;
        this.room = room;
    }

    public Rooms getRoom() {
        return room;
    }

    /**
     * Switches what is shown and rebuilds the list at once. Before onCreateView, rcAdapter is
     * null, so only listDevice is refilled.
     */
    public void changeRoom(boolean isCollect, Rooms room) {
        this.isCollect = isCollect;
        this.room = room;
        getRoomsDevice();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Context kept for the adapter and layout manager, and checked by newDeviceUp before
        // posting.
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_device_category, container, false);
        findViews();
        initDate();
        return mView;
    }

    private void findViews() {
        rcView = mView.findViewById(R.id.devicecategory_fullyListview);
        rcView.addItemDecoration(new DeviceGridSpaceItemDecoration(DensityUtils.dip2px(getContext(), 4f),
                DensityUtils.dip2px(getContext(), 4f), DensityUtils.dip2px(getContext(), 8f)));
        rcView.setLayoutManager(new GridLayoutManager(mContext, 3));
        ((DefaultItemAnimator) rcView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void initDate() {
        // Registered here and removed in onDestroyView, matching the view's lifetime.
        BaseApplication.getInstance().addUpDeviceListener(this);
        rcAdapter = new RecyleDevicesCategoryAdapter(mContext, listDevice);
        rcView.setAdapter(rcAdapter);
        getRoomsDevice();
    }

    protected String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void getRoomsDevice() {
        // The list is cleared even when room is null, and in that case it stays empty.
        listDevice.clear();
        if (room != null) {
            Devices dev;
            List<Devices> devicesList = BaseApplication.getDeviceList();
            if (devicesList != null && devicesList.size() > 0) {
                for (int i = 0; i < devicesList.size(); i++) {
                    dev = devicesList.get(i);
                    if (isCollect) {
                        if (dev.isCollect()) {             //查询收藏的设备
                            if (DevicesUtils.isHomeShowDevices(dev)) {
                                listDevice.add(dev);
                            }
                        }
                    } else {
                        // Rooms are matched by name; a device with a null room name is skipped.
                        if (dev.getRoom_name() != null && dev.getRoom_name().equals(room.getRoom_name())) {         //查询该房间的设备
                            if (DevicesUtils.isHomeShowDevices(dev)) {
                                listDevice.add(dev);
                            }
                        }
                    }
                }
                Collections.sort(listDevice, new DevicesComparator());
            }
            // The adapter is updated only once it exists and while the fragment is attached.
            if (rcAdapter != null && getContext() != null) {
                rcAdapter.setList(listDevice);
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String cmd = "";
            // A missing "cmd" leaves an empty string, so the check below is false.
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            // A "dev_report" wrapper is accepted only from the target account, and its "data"
            // object is then parsed as the message itself. Without both keys, the outer object is
            // parsed as it is.
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only "up" device_state_info messages are handled. Defense devices are skipped, and
            // any failure to parse the device is ignored.
            if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())){
                try{
                    Devices device = gson.fromJson(jsonObject.toString(), Devices.class);
                    if (device != null && !DevicesUtils.isDefendDevices(device.getDev_uptype())) {
                        changePowerState(device);
                    }
                }catch (Exception e){}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changePowerState(Devices device) {
        if (device != null) {
            Devices dev;
            Devices choiseDev = null;
            int position = -1;
            for (int i = 0; i < listDevice.size(); i++) {
                dev = listDevice.get(i);
                // Devices are matched with equals, and only the first match is updated.
                if (dev.equals(device)) {
                    dev.setDev_net_addr(device.getDev_net_addr());
                    dev.setDev_state(device.getDev_state());
                    choiseDev = dev;
                    position = i;
                    break;
                }
            }
            if (getContext() != null) {
                // With no match, position stays -1 and choiseDev stays null, and both are still
                // passed to the adapter.
                rcAdapter.notifyDataChangeByPosition(position, choiseDev);
            }
        }
    }

    @Override
    public void onDestroyView() {
        BaseApplication.getInstance().removeUpDeviceListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null through
            // reflection. If the field is missing or cannot be accessed, the error is rethrown as
            // a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEWDEVICESUP:
                    Devices dev = (Devices) msg.obj;
                    changePowerState(dev);
                    break;
                default:
                    break;
            }
        }
    };

    public RecyclerView getRcView() {
        return rcView;
    }

    @Override
    public void newDeviceUp(Devices dev) {
        // Updates are posted only after onAttach has set mContext.
        if (mContext != null) {
            Message msg = handler.obtainMessage();
            msg.what = NEWDEVICESUP;
            msg.obj = dev;
            handler.sendMessage(msg);
        }
    }
}
