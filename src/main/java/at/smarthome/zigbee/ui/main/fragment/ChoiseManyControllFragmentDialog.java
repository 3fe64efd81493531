/*
 * A bottom dialog for choosing up to five lights, grouped by room, to be controlled together. The
 * starting selection comes from the "list" argument, and listResult holds the working selection.
 * Each add or remove through checkDevices or removeDevices rebuilds the room groups and passes
 * them to the adapter. The choice flag on each device, which the adapter shows, follows
 * listResult: it is set in init and onStart and cleared for every listed device in onStop.
 * Pressing done hands listResult to the registered listener and dismisses the dialog.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.ChoiseLightDeviceExpandAdapter;
import at.smarthome.zigbee.inter.ChoiseDevicesInter;
import at.smarthome.zigbee.inter.ChoiseDevicesResultInter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChoiseManyControllFragmentDialog extends DialogFragment implements View.OnClickListener, ChoiseDevicesInter {

    /**
     * Selection passed in as the "list" argument. Its elements are added to listResult, so the
     * working selection is a separate list.
     */
    private List<SuperDevice> listAlready; //已经添加过多路的设备
    private RecyclerView edbListView;
    private ChoiseLightDeviceExpandAdapter adapter;
    private ChoiseDevicesResultInter listener;
    private GridLayoutManager gridLayoutManager;

    /**
     * Upper bound checked in checkDevices.
     */
    private final int ManyControllLightUpLimit = 5; //做多控5个灯
    /**
     * Room groups in the same order as listRoom, so list.get(i) holds the lights of
     * listRoom.get(i).
     */
    private List<List<SuperDevice>> list = new ArrayList<>();
    private List<String> listRoom = new ArrayList<>();
    private List<SuperDevice> listResult = new ArrayList<>(); //选中结果
    /**
     * Maps a room name to its light list; updateUi rebuilds it from the global device list.
     */
    private ArrayMap<String, List<SuperDevice>> map = new ArrayMap<>();
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.choise_light_dialog_fragment_layout, container, false);
        return view;
    }

    public void setChoiseDevicesResultInter(ChoiseDevicesResultInter listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flags cleared in onStop are set again from listResult when the dialog comes back.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                SuperDevice dev = list.get(i).get(j);
                if (listResult.contains(dev)) {
                    dev.setMcChoiseFlag(true);
                }
            }
        }
        // Passes the restored flags to the adapter once the adapter exists.
        if (adapter != null)
            adapter.setList(list, edbListView);
        Window win = getDialog().getWindow();
        // 一定要设置Background，如果不设置，window属性设置无效
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = AutoUtils.getPercentHeightSize(852 * 2);
        win.setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edbListView = (RecyclerView) view.findViewById(R.id.epd_listview);
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        setSpanCount(gridLayoutManager);
        edbListView.setLayoutManager(gridLayoutManager);
        view.findViewById(R.id.tv_done).setOnClickListener(this);
        init();
    }

    private void setSpanCount(final GridLayoutManager gridLayoutManager) {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 2 take one of the three columns, so they sit three to a row;
                // any other type spans the whole row.
                return adapter.getItemViewType(position) == 2 ? 1 : gridLayoutManager.getSpanCount();
            }
        });
    }

    private void init() {
        // The arguments must hold a parcelable list under "list"; a missing list makes addAll
        // throw.
        listAlready = getArguments().getParcelableArrayList("list");
        //复制一份结果
        listResult.clear();
        listResult.addAll(listAlready);
        //更新列表
        updateUi();
        //选中部分
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                SuperDevice dev = list.get(i).get(j);
                if (listResult.contains(dev)) {
                    dev.setMcChoiseFlag(true);
                }
            }
        }
        //生成适配器
        adapter = new ChoiseLightDeviceExpandAdapter(list, getActivity(), listRoom, this);
        edbListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        if (v.getId() == R.id.tv_done) {
            if (listener != null)
                listener.getDevicesResults(listResult);
            dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears every choice flag when the dialog stops; onStart sets them again from listResult.
        reset();
    }

    private void reset() {
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                list.get(i).get(j).setMcChoiseFlag(false);
            }
        }
    }

    @Override
    public boolean checkDevices(SuperDevice dev) {
        // A device is accepted only while fewer than five are chosen. A device that is already
        // chosen (by equals) is rejected without a toast. With four chosen, a new light is added;
        // with five chosen, a toast is shown and false is returned.
        if (listResult.size() < ManyControllLightUpLimit) {
            for (SuperDevice device : listResult) {
                if (device.equals(dev))
                    return false;
            }
            listResult.add(dev);
            // Rebuilding after the add hides other lights that share the new device's MAC address.
            updateUi();
            adapter.setList(list, edbListView);
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.five_mc_light), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Full rebuild: all three collections are cleared and refilled from the global device list.
     */
    private void updateUi() {
        list.clear();
        map.clear();
        listRoom.clear();
        updateUIZb();
    }

    private void updateUIZb() {
        for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
            Devices dev = BaseApplication.getDeviceList().get(i);
            // Only lights with a non-empty room name are grouped.
            if (!TextUtils.isEmpty(dev.getRoom_name())) {
                if ("light".equals(dev.getDevClassType())) {
                    List<SuperDevice> listDev = map.get(dev.getRoomName());
                    if (listDev == null) {
                        listDev = new ArrayList<>();
                        map.put(dev.getRoom_name(), listDev);
                    }
                    map.get(dev.getRoom_name()).add(dev);
                }
            }
        }
        List<SuperDevice> listRemove = new ArrayList<>();
        // In each room, a light is hidden when it is not itself selected but shares a MAC address
        // with a selected device. For example, with A selected at MAC M, a different light B also
        // at MAC M is removed, while A stays.
        for (String room : map.keySet()) {
            listRemove.clear();
            listRoom.add(room);
            List<SuperDevice> listTemp = map.get(room);
            for (SuperDevice sd : listTemp) {
                for (SuperDevice sdr : listResult) {
                    // Both casts require every grouped device and every selection to be a Devices.
                    Devices dev = (Devices) sd;
                    Devices devResult = (Devices) sdr;
                    if (!dev.equals(devResult)) {
                        if (dev.getDev_mac_addr().equals(devResult.getDev_mac_addr())) {
                            listRemove.add(dev);
                        }
                    }
                }
            }
            // The filter works on the list stored in map, so map and list share the same filtered
            // lists.
            listTemp.removeAll(listRemove);
            list.add(listTemp);
        }
    }

    @Override
    public void removeDevices(SuperDevice dev) {
        // Only a selected device triggers a rebuild; otherwise nothing changes.
        if (listResult.contains(dev)) {
            listResult.remove(dev);
            updateUi();
            adapter.setList(list, edbListView);
        }
    }
}
