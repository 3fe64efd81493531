/*
 * Shows one room's devices, or only the collected ones, in a three-column grid and keeps their
 * state current. A device list given to the constructor, changeRoom or setOutMyDevices is filtered
 * into listMyDevices and sorted with DevicesComparator. Once the view exists, later refilters push
 * the result to rcAdapter. State reports arriving through onDataCallback are matched against that
 * list, and only the changed row is refreshed.
 */
package at.smarthome.shineiji.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.DeviceGridSpaceItemDecoration;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.RecyleMyDeivcesCategoryAdpater;
import at.smarthome.shineiji.utils.DevicesComparator;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * @说明:全部设备分类界面
 */
public class ShiNeiJiDeviceCategoryFragment extends ATFragment implements AdapterView.OnItemClickListener {
    private Gson gson = new Gson();

    private RecyclerView rcView;

    private View mView;

    private Context mContext;
    /**
     * Never reassigned: setMyDevices and setOutMyDevices clear and refill it in place, so the
     * instance handed to the adapter in initDate stays the one this fragment updates.
     */
    private List<MyDevices> listMyDevices = new ArrayList<>();
    /**
     * When true, room is ignored and devices are selected by their own collect flag instead.
     */
    private boolean isCollect = false;
    private Rooms room;
    private RecyleMyDeivcesCategoryAdpater rcAdapter;

    public ShiNeiJiDeviceCategoryFragment() {

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the adapter and the grid layout manager in initDate.
        mContext = activity;
    }

    @SuppressLint("ValidFragment")
    public ShiNeiJiDeviceCategoryFragment(Rooms room, List<MyDevices> list, boolean isCollect) {
        // Filters at construction, so isCollect and room must be assigned before setMyDevices
        // reads them.
        this();
        this.room = room;
        this.isCollect = isCollect;
        setMyDevices(list);

    }

    public Rooms getRoom() {
        return room;
    }

    /**
     * Switches mode and room first, then refilters; the adapter is only told when it has been
     * built and the fragment is attached.
     */
    public void changeRoom(boolean isCollect, Rooms room, List<MyDevices> list) {
        this.isCollect = isCollect;
        this.room = room;
        setMyDevices(list);
        if (rcAdapter != null && getContext() != null) {
            rcAdapter.setList(listMyDevices);
        }

    }


    @Override
    public int getMyId() {
        return 0;
    }

    /**
     * Devices with an empty room name are dropped in both modes. In collect mode only
     * dev.isCollect() counts; otherwise the device's room name must equal room's. Example: devices
     * in rooms "Kitchen", "" and "Bedroom", with room Kitchen and isCollect false, leave only the
     * first. Sorting runs even when the result is empty.
     */
    private void setMyDevices(List<MyDevices> list) {
        listMyDevices.clear();
        if (list != null && list.size() > 0) {
            for (MyDevices dev : list) {
                if (!TextUtils.isEmpty(dev.getRoom_name())) {

                    if (isCollect) {
                        if (dev.isCollect()) {
                            listMyDevices.add(dev);
                        }
                        continue;
                    }

                    if (dev.getRoom_name().equals(room.getRoom_name())) {
                        listMyDevices.add(dev);
                    }
                }
            }
        }
        Collections.sort(listMyDevices, new DevicesComparator());
    }

    /**
     * Refilters with the current mode and room, unlike changeRoom which replaces them, then hands
     * the result to the adapter.
     */
    public void setOutMyDevices(List<MyDevices> list) {
        listMyDevices.clear();
        if (list != null && list.size() > 0) {
            for (MyDevices dev : list) {
                if (!TextUtils.isEmpty(dev.getRoom_name())) {

                    if (isCollect) {
                        if (dev.isCollect()) {
                            listMyDevices.add(dev);
                        }
                        continue;
                    }

                    if (dev.getRoom_name().equals(room.getRoom_name())) {
                        listMyDevices.add(dev);
                    }
                }
            }
        }
        Collections.sort(listMyDevices, new DevicesComparator());
        if (rcAdapter != null && getContext() != null) {
            rcAdapter.setList(listMyDevices);
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String cmd;
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            } else {
                cmd = "";
            }
            // A dev_report carrying both from_username and data is only accepted from the target
            // account, and its data object is unwrapped; any other message is parsed as it stands.
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }

            // Any JSON or parse error ends in the empty catch, so a bad message leaves the list
            // unchanged.
            String msg_type = gson.fromJson(jsonObject.toString(), BackBase.class).getMsg_type();
            if ("device_state_info".equals(msg_type)) {
                MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                if (dev != null) {
                    changeState(dev);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Matching relies on MyDevices.equals, and only dev_state is copied from the report into the
     * stored device. When nothing matches, position stays -1 and choiseDev stays null, and those
     * values are still passed to the adapter.
     */
    private void changeState(MyDevices dev) {
        int position = -1;
        MyDevices choiseDev = null;
        if (listMyDevices.contains(dev)) {
            for (int i = 0; i < listMyDevices.size(); i++) {
                if (listMyDevices.get(i).equals(dev)) {
                    listMyDevices.get(i).setDev_state(dev.getDev_state());
                    position = i;
                    choiseDev = listMyDevices.get(i);
                    break;
                }
            }
        }
        if (getContext() != null) {
            rcAdapter.notifyDataChangeByPosition(position, choiseDev);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_device_category, container, false);

        findViews();
        initDate();

        return mView;
    }


    private void findViews() {

        rcView = (RecyclerView) mView.findViewById(R.id.devicecategory_fullyListview);
    }

    private void initDate() {

        rcAdapter = new RecyleMyDeivcesCategoryAdpater(mContext, listMyDevices);
        rcView.setAdapter(rcAdapter);
        // Spacing values are given in dp and converted to pixels for this screen.
        rcView.addItemDecoration(new DeviceGridSpaceItemDecoration(DensityUtils.dip2px(getContext(), 4f), DensityUtils.dip2px(getContext(), 4f), DensityUtils.dip2px(getContext(), 8f)));
        // Three columns per row. Change animations are then switched off on the default animator,
        // so a per-row state refresh redraws without the crossfade.
        rcView.setLayoutManager(new GridLayoutManager(mContext, 3));
        ((DefaultItemAnimator) rcView.getItemAnimator()).setSupportsChangeAnimations(false);


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    public RecyclerView getRcView() {
        return rcView;
    }
}
