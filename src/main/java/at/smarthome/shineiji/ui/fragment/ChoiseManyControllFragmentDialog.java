/*
 * A bottom dialog for picking up to five light devices grouped by room. The caller puts
 * already-chosen devices in the arguments under "list", and these seed the working selection
 * listResult. The adapter calls checkDevices and removeDevices through ChoiseDevicesInter. Each
 * accepted change rebuilds the room groups from the application's gateway devices and hands them
 * back to the adapter. "Done" passes listResult to the ChoiseDevicesResultInter and dismisses.
 * Selection flags are stored on the device objects themselves, so they are cleared in onStop and
 * set again from listResult in init and onStart.
 */
package at.smarthome.shineiji.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.ChoiseLightDeviceExpandAdapter;
import at.smarthome.shineiji.inter.ChoiseDevicesInter;
import at.smarthome.shineiji.inter.ChoiseDevicesResultInter;

import java.util.ArrayList;
import java.util.List;

public class ChoiseManyControllFragmentDialog extends DialogFragment implements View.OnClickListener, ChoiseDevicesInter{
    /**
     * Maximum size of listResult, enforced in checkDevices.
     */
    private final int ManyControllLightUpLimit = 5;
    private ChoiseDevicesResultInter listener;
    private RecyclerView edbListView;
    private ChoiseLightDeviceExpandAdapter adapter;
    /**
     * listAlready is the list from the arguments. listResult is the selection being edited and
     * later returned to the listener.
     */
    private List<SuperDevice> listAlready,listResult;
    /**
     * Maps room name to that room's light devices. list and listRoom are filled in the same loop,
     * so index i of listRoom names group i of list.
     */
    private ArrayMap<String,List<SuperDevice>> map;
    private List<List<SuperDevice>> list = new ArrayList<>();
    private List<String> listRoom = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Only empty containers are created here. The devices come from the arguments in init.
     */
    public ChoiseManyControllFragmentDialog() {
        listResult = new ArrayList<>();
        map = new ArrayMap<>();
    }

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
        for(int i = 0; i < list.size(); i++){
            for(int j = 0; j < list.get(i).size(); j++){
                SuperDevice dev = list.get(i).get(j);
                if(listResult.contains(dev)){
                    dev.setMcChoiseFlag(true);
                }
            }
        }
        if(adapter != null){
            adapter.setList(list,edbListView);
        }
        Window win = getDialog().getWindow();
        win.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        //  Dialog 宽度充满整个屏幕
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = AutoUtils.getPercentHeightSize(1704);
        win.setAttributes(params);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edbListView = (RecyclerView) view.findViewById(R.id.epd_listview);
        // The grid has three columns. The span lookup gives items of view type 2 one column and
        // any other type a full row.
        gridLayoutManager = new GridLayoutManager(getContext(),3);
        setSpanCount(gridLayoutManager);
        edbListView.setLayoutManager(gridLayoutManager);
        view.findViewById(R.id.tv_done).setOnClickListener(this);
        init();
    }



    private void setSpanCount(GridLayoutManager gridLayoutManager) {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // adapter is read at layout time. It is assigned in init, which runs after this
                // lookup is installed.
                return adapter.getItemViewType(position) == 2 ? 1 : gridLayoutManager.getSpanCount();
            }
        });
    }

    private void init() {
        // The arguments must hold a parcelable list under "list". If it is absent, addAll receives
        // null and throws.
        listAlready = getArguments().getParcelableArrayList("list");
        listResult.clear();
        listResult.addAll(listAlready);
        // The groups must be built before flags can be set on their devices. Membership is tested
        // with equals.
        updateUi();
        for(int i = 0; i < list.size(); i++){
            for(int j = 0; j < list.get(i).size(); j++){
                SuperDevice dev = list.get(i).get(j);
                if(listResult.contains(dev)){
                    dev.setMcChoiseFlag(true);
                }
            }
        }
        adapter = new ChoiseLightDeviceExpandAdapter(list,getActivity(),listRoom,this);
        edbListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v,500);
        int id = v.getId();
        if (id == R.id.tv_done) {
            if (listener != null) {
                // The listener receives listResult itself, not a copy.
                listener.getDevicesResults(listResult);//回调 设备
            }
            dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Flags are cleared so the shared device objects do not stay marked while hidden. onStart
        // marks them again from listResult.
        reset();
    }

    private void reset(){
        for(int i = 0; i < list.size(); i++){
            for(int j = 0; j < list.get(i).size(); j++){
                list.get(i).get(j).setMcChoiseFlag(false);
            }
        }
    }

    @Override
    public boolean checkDevices(SuperDevice dev) {
        // The size check comes before the duplicate check. With 5 selected, any tap, even on an
        // already chosen device, shows the toast and returns false. With 3 selected, a duplicate
        // returns false and is not added. Otherwise the device is appended and the groups rebuilt.
        // true means dev was added.
        if(listResult.size() < ManyControllLightUpLimit){
            for(SuperDevice device : listResult){
                if(device.equals(dev)){
                    return false;
                }
            }
            listResult.add(dev);
            updateUi();
            adapter.setList(list,edbListView);
        }else{
            Toast.makeText(getContext(),getContext().getString(R.string.five_mc_light),Toast.LENGTH_SHORT).show();
            return  false;
        }
        return true;
    }

    @Override
    public void removeDevices(SuperDevice dev) {
        // Removing a device that is not selected does nothing.
        if(listResult.contains(dev)){
            listResult.remove(dev);
            updateUi();
            adapter.setList(list,edbListView);
        }
    }

    private void updateUi(){
        // All three containers are emptied first, so repeated calls on each selection change do
        // not pile up groups.
        list.clear();
        map.clear();
        listRoom.clear();
        updateUIShiNeiji();
    }


    private void updateUIShiNeiji(){
        // Only gateway devices with a non-empty room name and class type "light" are grouped.
        for(int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++){
            MyDevices md = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
            if(!TextUtils.isEmpty(md.getRoom_name()) && "light".equals(md.getDevClassType())){
                List<SuperDevice> listDev = map.get(md.getRoomName());
                if(listDev == null){
                    listDev = new ArrayList<>();
                    map.put(md.getRoom_name(),listDev);
                }
                map.get(md.getRoom_name()).add(md);
            }
        }
        // This pass hides any device that has the same MAC address as a selected device but is not
        // equal to it. For example, if A is selected and B shares A's MAC, B is removed from its
        // room's group and A stays.
        List<SuperDevice> listRemove = new ArrayList<>();
        for(String room : map.keySet()){
            listRoom.add(room);
            List<SuperDevice> listTemp = map.get(room);
            for(SuperDevice sd : listTemp){
                for(SuperDevice sdr : listResult){
                    MyDevices dev = (MyDevices) sd;
                    MyDevices devResult = (MyDevices) sdr;
                    if(!TextUtils.isEmpty(dev.getDev_mac_addr()) && !TextUtils.isEmpty(devResult.getDev_mac_addr())){
                        if(dev.getDev_mac_addr().equals(devResult.getDev_mac_addr()) && !dev.equals(devResult)){
                            listRemove.add(dev);
                        }
                    }
                }
            }
            listTemp.removeAll(listRemove);
            list.add(listTemp);
        }
    }

}
