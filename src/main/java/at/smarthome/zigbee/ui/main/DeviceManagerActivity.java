/*
 * Lists the known devices grouped by room and keeps their state current from server reports.
 * getDevice rebuilds the shared listD in place from BaseApplication's device list, and the
 * DeviceEditRecyleAdapter holds that same list. Devices with a room go under their room's name.
 * Devices without one go under a not-edit group, where some uptypes sharing a MAC address are
 * merged into one row. Device-change and new-device callbacks are posted to a Handler, so rebuilds
 * and state updates happen on the thread that created the activity. Socket reports reaching
 * onDataCallback patch a single row through changePowerState. Pull-to-refresh sends a query to the
 * coordinator, and the spinner stops when the next device change is handled.
 */
package at.smarthome.zigbee.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.inter.UpDeviceListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.DeviceEditRecyleAdapter;
import at.smarthome.zigbee.bean.DevicesRecipe;
import at.smarthome.zigbee.bean.Ingredient;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class DeviceManagerActivity extends ATActivityBase implements
        DeivceChangeListener, View.OnClickListener,
        UpDeviceListener<Devices>, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    /**
     * Created once and never reassigned: the adapter keeps this reference, so getDevice must clear
     * and refill it rather than replace it.
     */
    private List<DevicesRecipe> listD=new ArrayList<>();
    private MyTitleBar titleBar;
    private DeviceEditRecyleAdapter deadatper;
    private LinearLayout lienarNotEdit;
    private ImageView ivNotEditArrow;
    private SwipeRefreshLayout swipeRefreshLayout;
    private final int DEVICECHANGE = 1;
    private final int NEWDEVICESUP = 3;
    private final int UPDATENOTEDIT = 5;
    /**
     * A Handler built with no Looper binds to the creating thread's Looper, here the main thread,
     * so callbacks from other threads reach the views only through these messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DEVICECHANGE:
                    // The list is rebuilt first, then the spinner is stopped, then the adapter is
                    // given the refreshed list to redraw.
                    getDevice();
                    swipeRefreshLayout.setRefreshing(false);
                    deadatper.notifyAllData(listD);
                    break;
                case NEWDEVICESUP:
                    Devices devNew= (Devices) msg.obj;
                   // The device object carried in msg.obj is the one passed to newDeviceUp.
                   changePowerState(devNew);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manage_activity_layout);
        initView();
    }

    private void initView() {
        // Registered here and removed in onDestroy; without the removal, BaseApplication would
        // keep calling back into a destroyed activity.
        BaseApplication.addDeviceListener(this);
        BaseApplication.getInstance().addUpDeviceListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                addClick();
            }
        });

        // Runs before the adapter is made, so the adapter starts with the filled list.
        getDevice();
        deadatper = new DeviceEditRecyleAdapter(DeviceManagerActivity.this, listD);
        recyclerView.setAdapter(deadatper);
        recyclerView.setLayoutManager( new LinearLayoutManager(this));
        lienarNotEdit = (LinearLayout) findViewById(R.id.linear_not_edit);
        ivNotEditArrow = (ImageView) findViewById(R.id.group_floder);
        lienarNotEdit.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                //仅在列表滚动到顶部时允许下拉刷新
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // If the first visible child has scrolled up so its top is at -12, refreshing is
                // disabled; at 0 or below the list edge it is enabled again. An empty list counts
                // as 0, so refreshing stays allowed.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent to a running instance goes through the same DEVICECHANGE path, so the list
        // is rebuilt and the spinner cleared.
        deviceChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        BaseApplication.removeDeviceListener(this);
        BaseApplication.getInstance().removeUpDeviceListener(this);
        // Drops any queued DEVICECHANGE or NEWDEVICESUP messages, so none of them runs against
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    private void getDevice() {
        // The first map goes from group title to group. The second goes from MAC address to the
        // shared list of devices merged into one row; it is local, so merges never carry over
        // between rebuilds.
        ArrayMap<String, DevicesRecipe> map = new ArrayMap<>();
        ArrayMap<String,ArrayList<Devices>> deviceMaps=new ArrayMap<>();
        // Cleared in place because the adapter holds this same list object.
        listD.clear();
        for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
            Devices d = BaseApplication.getDeviceList().get(i);
            // Cameras never appear in this list.
            if ("camera_onvif".equals(d.getDevClassType())) {
                continue;
            }

            // Only devices accepted by DevicesUtils.isNotEditShowDevices are grouped; everything
            // else is skipped.
            if (DevicesUtils.isNotEditShowDevices(d)) { //提前过滤掉
                if (TextUtils.isEmpty(d.getRoom_name())) {
                    // Roomless devices of these class types, or with these class and uptype pairs,
                    // are left out of the not-edit group. The pairs match the templates
                    // DeviceCategory2Add sends to DeviceEditActivity.
                    if (!"aqms".equals(d.getDevClassType()) && !"aqms_a".equals(d.getDevClassType()) &&
                            !"coordin_at_speaker".equals(d.getDevClassType()) &&
                            !("central_air".equals(d.getDevClassType()) &&
                                    61 == d.getDev_uptype()) && !("central_air".equals(d.getDevClassType()) &&
                            65 == d.getDev_uptype()) && ! ("thermostat_jg".equals(d.getDevClassType()) &&
                            64 == d.getDev_uptype()) && !"floor_warm_longer".equals(d.getDevClassType())
                            && !"coordin_xz_speaker".equals(d.getDevClassType()) && !("fresh_air_system".equals(d.getDev_class_type()) &&
                            66 == d.getDev_uptype())) {
                        DevicesRecipe dr;
                        // The group key is the localized not_edit string, which is how the
                        // ordering loop at the end finds this group again.
                        String title = getString(R.string.not_edit);
                        dr = map.get(title);
                        if (dr == null) {
                            dr = new DevicesRecipe(title);
                            map.put(title, dr);
                        }

                        // Merging example: three roomless uptype-19 devices with MAC A. The first
                        // creates list [d1] and a new Ingredient holding it. The second and third
                        // append to that same list, find the existing Ingredient and set the list
                        // again, leaving one row with three devices.
                        if (d.getDev_uptype() == 19) {
                            //同一MAC地址的设备合并为一项
                            if(deviceMaps.get(d.getDev_mac_addr())!=null){
                                ArrayList<Devices> devicesArrayList=deviceMaps.get(d.getDev_mac_addr());
                                devicesArrayList.add(d);
                            }else {
                                ArrayList<Devices> devicesArrayList=new ArrayList<>(2);
                                devicesArrayList.add(d);
                                deviceMaps.put(d.getDev_mac_addr(),devicesArrayList);
                            }
                            Ingredient existIngredient=null;
                            // There is no break, so if several rows match, the last one is used. A
                            // row matches when its first device has the same uptype and MAC.
                            for(Ingredient ingredient:dr.getChildList()){
                               if(ingredient.getDevices()!=null&&ingredient.getDevices().size()>0&&ingredient.getDevices().get(0)!=null&&ingredient.getDevices().get(0).getDev_uptype()==19
                                       &&ingredient.getDevices().get(0).getDev_mac_addr().equals(d.getDev_mac_addr())){
                                   existIngredient=ingredient;
                               }
                            }
                            if(existIngredient==null){
                                dr.getChildList().add(new Ingredient(deviceMaps.get(d.getDev_mac_addr()),true));
                            }else {
                                // The list passed here is the one already appended to above, so
                                // this re-sets the same object on the row.
                                existIngredient.setDevices(deviceMaps.get(d.getDev_mac_addr()));
                            }
                        } else if(d.getDev_uptype()==20){
                            //同一MAC地址的设备合并为一项
                            if(deviceMaps.get(d.getDev_mac_addr())!=null){
                                ArrayList<Devices> devicesArrayList=deviceMaps.get(d.getDev_mac_addr());
                                devicesArrayList.add(d);
                            }else {
                                // The initial capacity (3 here, 2 in the other branches) only
                                // sizes the list; it grows past that as needed.
                                ArrayList<Devices> devicesArrayList=new ArrayList<>(3);
                                devicesArrayList.add(d);
                                deviceMaps.put(d.getDev_mac_addr(),devicesArrayList);
                            }
                            Ingredient existIngredient=null;
                            for(Ingredient ingredient:dr.getChildList()){
                                if(ingredient.getDevices()!=null&&ingredient.getDevices().size()>0&&ingredient.getDevices().get(0)!=null&&ingredient.getDevices().get(0).getDev_uptype()==20
                                        &&ingredient.getDevices().get(0).getDev_mac_addr().equals(d.getDev_mac_addr())){
                                    existIngredient=ingredient;
                                }
                            }
                            if(existIngredient==null){
                                dr.getChildList().add(new Ingredient(deviceMaps.get(d.getDev_mac_addr()),true));
                            }else {
                                existIngredient.setDevices(deviceMaps.get(d.getDev_mac_addr()));
                            }
                        }else if(d.getDev_uptype()==35){
                            //同一MAC地址的设备合并为一项
                            if(deviceMaps.get(d.getDev_mac_addr())!=null){
                                ArrayList<Devices> devicesArrayList=deviceMaps.get(d.getDev_mac_addr());
                                devicesArrayList.add(d);
                            }else {
                                ArrayList<Devices> devicesArrayList=new ArrayList<>(2);
                                devicesArrayList.add(d);
                                deviceMaps.put(d.getDev_mac_addr(),devicesArrayList);
                            }
                            Ingredient existIngredient=null;
                            for(Ingredient ingredient:dr.getChildList()){
                                if(ingredient.getDevices()!=null&&ingredient.getDevices().size()>0&&ingredient.getDevices().get(0)!=null&&ingredient.getDevices().get(0).getDev_uptype()==35
                                        &&ingredient.getDevices().get(0).getDev_mac_addr().equals(d.getDev_mac_addr())){
                                    existIngredient=ingredient;
                                }
                            }
                            if(existIngredient==null){
                                dr.getChildList().add(new Ingredient(deviceMaps.get(d.getDev_mac_addr()),true));
                            }else {
                                existIngredient.setDevices(deviceMaps.get(d.getDev_mac_addr()));
                            }
                        }else {
                            // Any other uptype gets a row of its own, with no merging.
                            dr.getChildList().add(new Ingredient(d, true));
                        }
                    }
                } else {
                    // Devices with a room are grouped by room name, one row each, with no MAC
                    // merging.
                    DevicesRecipe dr = map.get(d.getRoom_name());
                    if (dr == null) {
                        dr = new DevicesRecipe(d.getRoom_name());
                        map.put(d.getRoom_name(), dr);
                    }
                    dr.getChildList().add(new Ingredient(d, true));

                }
            }
        }

        // Room groups are added in the map's key order. The mc_name group and the not-edit group
        // are each inserted at index 0 instead, so both end up before every room. Whichever of the
        // two is reached later in the iteration ends up first.
        Set<String> sets = map.keySet();
        for (String s : sets) {
            if (getString(R.string.mc_name).equals(s)) {
                listD.add(0, map.get(s));
            } else if (getString(R.string.not_edit).equals(s)) {
                listD.add(0, map.get(s));
            } else {
                listD.add(map.get(s));
            }
        }


    }

    public void addClick() {
        // Triggered by the title bar's right button; it opens the category grid for adding a
        // device.
        startActivity(new Intent(this, DeviceCategory2Add.class));
    }

    @Override
    public void deviceChange() {
        // May be called from any thread; the rebuild happens later when the handler processes
        // DEVICECHANGE.
        handler.sendEmptyMessage(DEVICECHANGE);
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        if (v.getId() == R.id.linear_not_edit) {
            // The arrow follows the state before the toggle: a selected header gets icon_arrow_02
            // and then becomes unselected.
            if (lienarNotEdit.isSelected()) {
                ivNotEditArrow.setImageResource(R.drawable.icon_arrow_02);
            } else {
                ivNotEditArrow.setImageResource(R.drawable.icon_arrow_01);
            }
            lienarNotEdit.setSelected(!lienarNotEdit.isSelected());
        }
    }

    @Override
    public void newDeviceUp(Devices dev) {
        // Posts the device to the handler thread instead of touching listD here; obtainMessage
        // reuses a pooled Message.
        Message msg=handler.obtainMessage();
        msg.obj=dev;
        msg.what=NEWDEVICESUP;
        handler.sendMessage(msg);
    }


    private void changePowerState(Devices device){
        // Walks every group and row until the first device equal to the given one is found.
        for(int i=0;i<listD.size();i++){
            if(listD.get(i).getChildList()!=null&&listD.get(i).getChildList().size()>0){
                for(int j=0;j<listD.get(i).getChildList().size();j++){
                    if(listD.get(i).getChildList().get(j).getDev()!=null) {
                        Devices d = listD.get(i).getChildList().get(j).getDev();
                        // Matching uses Devices.equals. Only the net address and state are copied
                        // onto the listed instance, so other fields of the listed device stay as
                        // they were.
                        if (d.equals(device)) {
                            d.setDev_net_addr(device.getDev_net_addr());
                            d.setDev_state(device.getDev_state());
                            // Only the row that holds the device is redrawn. The return means that
                            // if the device appears twice, only the first instance is updated.
                            deadatper.notifyChildChanged(i,j);
                            return;
                        }
                    }else if(listD.get(i).getChildList().get(j).getDevices()!=null
                            &&listD.get(i).getChildList().get(j).getDevices().size()>0){
                        for(int k=0;k<listD.get(i).getChildList().get(j).getDevices().size();k++) {
                            Devices d = listD.get(i).getChildList().get(j).getDevices().get(k);
                            if(d!=null&& d.equals(device)){
                                d.setDev_net_addr(device.getDev_net_addr());
                                d.setDev_state(device.getDev_state());
                                deadatper.notifyChildChanged(i,j);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        Logger.json(jsonObject.toString());
        try {
            // Defaults to an empty string so the equals check below works when "cmd" is absent.
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    // Reports sent from an account other than SocketServer's target account are
                    // dropped.
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    // A dev_report wraps the real message in "data". After unwrapping, the rest of
                    // the method parses the inner object.
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }
            // The object is parsed twice: first as BackBase to read command and msg_type, then
            // below as Devices only when it is an "up" state report.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("up".equals(base.getCommand())) {
                if ("device_state_info".equals(base.getMsg_type())) {
                    Devices device = gson.fromJson(jsonObject.toString(), Devices.class);
                    // Called directly on whatever thread delivers this callback, not through the
                    // handler.
                    changePowerState(device);
                }
            }


        } catch (Exception e) {
            // Any JSON or parse failure is printed and the message ignored, so one bad report does
            // not stop later ones.
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Only sends the query to the coordinator. The spinner is turned off when a device change
        // arrives and DEVICECHANGE is handled, so it keeps spinning until then.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deviceManagerQuery());
    }
}
