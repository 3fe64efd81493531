/*
 * Lists the Zigbee sensors attached to a camera and lets the user rename, unname or open them.
 * Named sensors go in sensorDevices, which the adapter shows, and unnamed ones go in
 * uneditedDevices, which are handed to the add screen. onCreate and pull-to-refresh request the
 * list through IPCameraManager, and the replies reach onDataCallback, which tells them apart by
 * their "monitor" field and rebuilds both lists. Row clicks arrive in onClick, which opens the
 * delete confirmation, the edit dialog or the lock screen; each edit is sent as a modify request
 * whose reply updates the lists.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.AT_DevUpTypeFinalManager;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.DeviceGridSpaceItemDecoration;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.camera.R;
import at.smarthome.camera.adapter.CamSensorRecyAdapter;
import at.smarthome.camera.bean.CamSensorDevice;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.views.ModifyIpcamSensorDialog;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IpcamSensorListActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, ListViewItemClickHelp {

    private MyTitleBar titleBar;

    private RecyclerView rcView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private CamSensorRecyAdapter friendAdaper;

    private LinearLayoutManager layoutManager;

    private DelConfirmDialog delConfirmDialog;


    /**
     * Sensors with a non-empty dev_name, given to the adapter; every change is followed by
     * notifyDataSetChanged, and row positions from onClick index this list.
     */
    private ArrayList<CamSensorDevice> sensorDevices = new ArrayList<>();

    /**
     * Sensors whose dev_name is empty; deleting a sensor moves it here once the modify reply
     * arrives.
     */
    private ArrayList<CamSensorDevice> uneditedDevices = new ArrayList<>();
    private int delPosition = -1;

    /**
     * Sensor chosen for deletion in onClick, read later when the confirmation is accepted.
     */
    private CamSensorDevice delDevice;

    /**
     * Sensor chosen for editing; it is skipped by the duplicate-name check and changed in place
     * before the request is sent.
     */
    private CamSensorDevice modifyDevice;

    private ModifyIpcamSensorDialog modifyIpcamSensorDialog;

    private int modifyPosition = -1;

    /**
     * True between onResume and onPause.
     */
    private boolean isShow = true;

    /**
     * Offset and total from the last paged list reply; both start at 0, so the first paged reply
     * passes the 0 >= 0 test and clears the lists.
     */
    private int mOffset;

    private int mTotal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipcam_sensor_list);
        initView();
        initDialog();
        // The request goes out at once, while the spinner is switched on in a posted runnable so
        // that it runs after the current message.
        onRefresh();
        swipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    private void getData() {
        IPCameraManager.getInstance().getZigbeeList();
    }

    private void initView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(IpcamSensorListActivity.this,IpcamSensorAddActivity.class);
                // The add screen gets the unnamed sensors to pick from and the named ones it
                // already has.
                intent.putParcelableArrayListExtra("device", uneditedDevices);
                intent.putParcelableArrayListExtra("hasDevice", sensorDevices);
                startActivity(intent);
            }
        });
        rcView = (RecyclerView) findViewById(R.id.room_manage_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        rcView.addItemDecoration(new DeviceGridSpaceItemDecoration(0, 0, DensityUtils.dip2px(this, 1)));
        friendAdaper = new CamSensorRecyAdapter(this, this, sensorDevices);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(friendAdaper);
    }

    private void initDialog() {
        if (null == delConfirmDialog) {
            delConfirmDialog = new DelConfirmDialog(this);
        }
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {

            @Override
            public void delConfirmSure() {
                // Uses the sensor picked when the dialog was opened, so a refresh in between
                // does not change which sensor is cleared.
                CamSensorDevice camSensorDevice = delDevice;
                if(camSensorDevice!=null){
                    showLoadingDialog(R.string.please_wait);
                    // Deleting only clears the name; the zigbee_modify reply with an empty name
                    // then moves the sensor out of the named list.
                    camSensorDevice.setDev_name("");
                    IPCameraManager.getInstance().modifySensorDevice(camSensorDevice);
                }
                delConfirmDialog.dismiss();
            }
        });


        if (null == modifyIpcamSensorDialog) {
            modifyIpcamSensorDialog = new ModifyIpcamSensorDialog(this);
            modifyIpcamSensorDialog.setMyDialogClickListener(new ModifyIpcamSensorDialog.IpcamSensorDialogClickListener() {


                @Override
                public void releaseBindSure(String name,boolean alarm,boolean open) {
                    // A new name is rejected if another sensor already uses it; the sensor being
                    // edited is skipped, so keeping its own name passes, and on a match the dialog
                    // stays open.
                    for (int i=0;i<sensorDevices.size();i++){
                        if(sensorDevices.get(i).equals(modifyDevice)) continue;
                        if(!TextUtils.isEmpty(sensorDevices.get(i).getDev_name()) && sensorDevices.get(i).getDev_name().equals(name)){
                            showToast(R.string.repeat_devicename);
                            return;
                        }
                    }
                    modifyIpcamSensorDialog.dismiss();
                    // The object is the one taken from sensorDevices in onClick, so the row shows
                    // the new values when the reply triggers notifyDataSetChanged.
                    CamSensorDevice camSensorDevice = modifyDevice;
                    camSensorDevice.setDev_name(name);
                    camSensorDevice.setDisarm(alarm?"on":"off");
                    camSensorDevice.setNormalopen(open?"on":"off");
                    IPCameraManager.getInstance().modifySensorDevice(camSensorDevice);
                    showLoadingDialog(R.string.please_wait);
                }

                @Override
                public void releaseBindCancel() {

                }
            });
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            String msg_type = "";
            if (jsonObject.has("msg_type")) {
                msg_type = jsonObject.getString("msg_type");
            }
            String monitor = "";
            String result = "";
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("monitor")) {
                monitor = jsonObject.getString("monitor");
            }

            Logger.e(jsonObject.toString());
            // A successful list reply either comes in pages carrying offset and total, or as a
            // single full list.
            if ("zigbee_list".equals(monitor) && "success".equals(result)) {
                if(jsonObject.has("offset") && jsonObject.has("total")){
                    List<CamSensorDevice> camSensorDevices = gson.fromJson(jsonObject.getString("dev_list"), new TypeToken<List<CamSensorDevice>>() {
                    }.getType());
                    int total = jsonObject.getInt("total");
                    int offset = jsonObject.getInt("offset");
                    // Compares the previous offset with the previous total, so the lists are
                    // cleared once the last listing was complete, even if the total has changed.
                    if(mOffset>=mTotal){
                        sensorDevices.clear();
                        uneditedDevices.clear();
                    }
                    mOffset = offset;
                    mTotal = total;
                    for (CamSensorDevice item:camSensorDevices){
                        if(!TextUtils.isEmpty(item.getDev_name())){
                            sensorDevices.add(item);
                        }else{
                            uneditedDevices.add(item);
                        }
                    }
                    // Pages are appended across replies, so a sensor can arrive twice; duplicates
                    // by equals are dropped.
                    removeDuplicate(sensorDevices);
                    removeDuplicate(uneditedDevices);
                    friendAdaper.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    // Without paging fields, the reply replaces both lists entirely and no
                    // de-duplication is done.
                    List<CamSensorDevice> camSensorDevices = gson.fromJson(jsonObject.getString("dev_list"), new TypeToken<List<CamSensorDevice>>() {
                    }.getType());
                    sensorDevices.clear();
                    uneditedDevices.clear();
                    for (CamSensorDevice item:camSensorDevices){
                        if(!TextUtils.isEmpty(item.getDev_name())){
                            sensorDevices.add(item);
                        }else{
                            uneditedDevices.add(item);
                        }
                    }
                    friendAdaper.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                }



            } else if ("zigbee_modify".equals(monitor)) {
                if ("success".equals(result)) {

                    // The modify reply itself is parsed as a sensor, and indexOf finds the list
                    // entry through CamSensorDevice.equals.
                    CamSensorDevice camSensorDevice = gson.fromJson(jsonObject.toString(), CamSensorDevice.class);
                    // Only a cleared name changes the lists; a rename reply needs no move, since
                    // the edited object was already updated.
                    if(TextUtils.isEmpty(camSensorDevice.getDev_name())){
                        int index = sensorDevices.indexOf(camSensorDevice);
                        if(index != -1){
                            sensorDevices.remove(index);
                        }
                        // Added without checking whether uneditedDevices already holds it.
                        uneditedDevices.add(camSensorDevice);
                    }
                    friendAdaper.notifyDataSetChanged();
                    dismissDialogId(R.string.success);
                }else{
                    dismissDialogId(R.string.faild);
                }

            }else if ("zigbee_add".equals(monitor)) {
                if ("success".equals(result)) {
                    // An add reply moves the sensor from the unnamed list to the named one.
                    CamSensorDevice camSensorDevice = gson.fromJson(jsonObject.toString(), CamSensorDevice.class);
                    int index = uneditedDevices.indexOf(camSensorDevice);
                    if(index != -1){
                        uneditedDevices.remove(index);
                    }
                    sensorDevices.add(camSensorDevice)
                            ;
                    friendAdaper.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the first copy of each item and their order, so [A, B, A] becomes [A, B]; the list is
     * refilled in place so the adapter's reference sees the result.
     */
    private void removeDuplicate(List<CamSensorDevice> list){
        List<CamSensorDevice> lists = new ArrayList<>(list.size());
        for (CamSensorDevice item:list){
            if(  !lists.contains(item) ) {
                lists.add(item);
            }
        }
        list.clear();
        list.addAll(lists);

    }

    @Override
    public void onClick(View parentView, int position, int viewId) {
        // position indexes sensorDevices, the list the adapter displays.
        if(viewId== R.id.device_manage_delete){
            delPosition = position;
            delDevice = sensorDevices.get(position);
            delConfirmDialog.show();
        }else if(viewId== R.id.device_manage_edit){
            modifyPosition = position;
            CamSensorDevice camSensorDevice = sensorDevices.get(position);
            modifyDevice = camSensorDevice;
            modifyIpcamSensorDialog.showDialog(camSensorDevice);
        }else{
            CamSensorDevice camSensorDevice = sensorDevices.get(position);
            // Only sensors whose type maps to the "smartlock_at" class open a screen; a plain row
            // click on any other sensor does nothing.
            String devClassType = AT_DevUpTypeFinalManager.getDevClass(camSensorDevice.getDev_type());
            //锁
            if("smartlock_at".equals(devClassType)){
                Intent intent = new Intent(this,IpcamLockActivity.class);
                intent.putExtra("devices",camSensorDevice);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh() {
        getData();
        //超时未收到响应则停止刷新
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout.isRefreshing()) {
                    showToast(R.string.time_out);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout runnables, and every other message on the shared handler, so
        // none runs after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
