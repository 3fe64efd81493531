/*
 * Lists a camera's Zigbee alarm sensors that have no name yet and lets the user add or delete
 * them. The list comes from the "device" intent extra, or, when that extra is absent, from
 * IPCameraManager.getZigbeeList, whose replies arrive in onDataCallback. Row buttons call onClick,
 * which records modifyPosition or delPosition and opens the matching dialog. The dialog's
 * confirmation sends an add or delete request, and the success reply removes the row at that same
 * recorded position. The "hasDevice" extra supplies already added sensors whose names a new sensor
 * must not reuse.
 */
package at.smarthome.camera.ui.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.inter.DelConfirmLis;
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

/**
 * 智能摄像头添加报警配件界面
 */
public class IpcamSensorAddActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, ListViewItemClickHelp {

    private MyTitleBar titleBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rcView;
    private CamSensorRecyAdapter friendAdaper;
    /**
     * Backing list for the adapter; after initView hands it over it is only changed in place, each
     * time followed by notifyDataSetChanged.
     */
    private ArrayList<CamSensorDevice> sensorDevices= new ArrayList<>();
    /**
     * Index in sensorDevices of the row opened for adding; stays -1 until a row's add button is
     * clicked, and a zigbee_add success removes that index.
     */
    private int modifyPosition=-1;
    /**
     * Index in sensorDevices of the row chosen for deletion; set before the confirm dialog opens
     * and read again when the zigbee_del reply arrives.
     */
    private int delPosition=-1;
    private DelConfirmDialog delConfirmDialog;
    private LinearLayoutManager layoutManager;
    private ModifyIpcamSensorDialog modifyIpcamSensorDialog;
    /**
     * Sensors already added; used only to reject a repeated name.
     */
    private ArrayList<CamSensorDevice> hasAddDevices= new ArrayList<>();
    /**
     * Offset from the previous paged list reply, starting at 0; compared with the next reply's
     * total to decide whether to start over.
     */
    private int mOffset;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipcam_sensor_list);
        // Either extra may be missing, and missing lists become empty ones; only a missing
        // "device" list triggers a network load.
        sensorDevices=getIntent().getParcelableArrayListExtra("device");
        hasAddDevices=getIntent().getParcelableArrayListExtra("hasDevice");
        boolean needLoad = sensorDevices == null;
        if (needLoad) {
            sensorDevices = new ArrayList<>();
        }
        if (hasAddDevices == null) {
            hasAddDevices = new ArrayList<>();
        }
        initView();
        initDialog();
        if (needLoad){
            onRefresh();
            // Posted to the view's queue so the spinner is switched on after the layout is
            // attached.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }

    }

    private void getData() {
        IPCameraManager.getInstance().getZigbeeList();
    }

    private void initView() {
        titleBar=findViewById(R.id.titlebar);
        titleBar.showRightButton(false);
        rcView =  findViewById(R.id.room_manage_listview);

        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);

        rcView.addItemDecoration(new DeviceGridSpaceItemDecoration(0, 0, DensityUtils.dip2px(this,1)));
        // 设置适配器
        friendAdaper = new CamSensorRecyAdapter(this, this,sensorDevices,true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(friendAdaper);

    }

    private void initDialog() {
        if (delConfirmDialog==null){
            delConfirmDialog=new DelConfirmDialog(this);
        }
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                // delPosition was set by onClick before this dialog was shown.
                CamSensorDevice camSensorDevice = sensorDevices.get(delPosition);
                if (camSensorDevice != null) {
                    showLoadingDialog(R.string.please_wait);
                    IPCameraManager.getInstance().deleteSensorDevice(camSensorDevice);
                }
                delConfirmDialog.dismiss();
            }
        });

        if (modifyIpcamSensorDialog == null) {
            modifyIpcamSensorDialog = new ModifyIpcamSensorDialog(this);
            modifyIpcamSensorDialog.setMyDialogClickListener(new ModifyIpcamSensorDialog.IpcamSensorDialogClickListener() {
                @Override
                public void releaseBindSure(String text, boolean alarm, boolean normal) {
                    // A name equal to a non-empty name of any entry in hasAddDevices at an index
                    // other than modifyPosition is refused with a toast, and the dialog stays
                    // open.
                    for (int i=0;i<hasAddDevices.size();i++){
                        if (i!=modifyPosition&&!TextUtils.isEmpty(hasAddDevices.get(i).getDev_name())&&hasAddDevices.get(i).getDev_name().equals(text)){
                            showToast(R.string.repeat_devicename);
                            return;
                        }
                    }
                    modifyIpcamSensorDialog.dismiss();
                    // The listed object is edited in place before the request, so if the add fails
                    // the row keeps the new name and flags.
                    CamSensorDevice camSensorDevice = sensorDevices.get(modifyPosition);
                    camSensorDevice.setDev_name(text);
                    camSensorDevice.setDisarm( alarm?"on" : "off");
                    camSensorDevice.setNormalopen(normal?"on" : "off");
                    // The reply arrives under monitor "zigbee_add" and removes the row at
                    // modifyPosition.
                    IPCameraManager.getInstance().addSensorDevice(camSensorDevice);
                    showLoadingDialog(R.string.please_wait);
                }

                @Override
                public void releaseBindCancel() {

                }
            });
        }
    }

    /**
     * 数据回调
     */
    @Override
    public void onDataCallback(JSONObject obj) {
        try {
            String msg_type="";
            if(obj.has("msg_type")){
                msg_type = obj.getString("msg_type");
            }
            String result="";
            if(obj.has("result")){
                result = obj.getString("result");
            }
            String monitor="";
            if(obj.has("monitor")){
                monitor = obj.getString("monitor");
            }
            Logger.e(obj.toString());
            if ("zigbee_list".equals(monitor)){
                if("success".equals(result)) {
                    //判断分页
                    if (obj.has("offset")&&obj.has("total")){
                        List<CamSensorDevice> dataAll = gson.fromJson(obj.getString("dev_list"), new TypeToken<List<CamSensorDevice>>(){}.getType());
                        int total = obj.getInt("total");
                        int offset = obj.getInt("offset");
                        // The check uses the offset from the previous reply: with total 25, a
                        // previous offset of 25 clears the list before this page is added, while a
                        // previous offset of 10 appends to it.
                        if (mOffset>=total){
                            //重新刷
                            sensorDevices.clear();
                        }
                        mOffset=offset;
                        for (CamSensorDevice sensorDevice:dataAll
                             ) {
                            // Only sensors with an empty dev_name are shown; named ones are left
                            // out.
                            if (TextUtils.isEmpty(sensorDevice.getDev_name())){
                                sensorDevices.add(sensorDevice);
                            }
                        }
                        // Drops repeats, so a sensor appearing in more than one reply is listed
                        // once.
                        removeDuplicate(sensorDevices);
                        friendAdaper.notifyDataSetChanged();
                        // A failed zigbee_list reply never reaches here, so in that case the
                        // spinner is stopped by the 10-second timeout in onRefresh.
                        swipeRefreshLayout.setRefreshing(false);
                    }else {
                        List<CamSensorDevice> data = gson.fromJson(obj.getString("dev_list"), new TypeToken<List<CamSensorDevice>>(){}.getType());
                        //刷新数据
                        sensorDevices.clear();
                        for (CamSensorDevice sensorDevice:data
                                ) {
                            if (TextUtils.isEmpty(sensorDevice.getDev_name())){
                                sensorDevices.add(sensorDevice);
                            }
                        }
                        friendAdaper.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
            }
            else if ("zigbee_add".equals(monitor)){
                if ("success".equals(result)){
                    dismissDialogId(R.string.success);
                    // Removal is by index, so the list must not have been reordered between the
                    // click and this reply.
                    sensorDevices.remove(modifyPosition);
                    //该状态下只进行添加,所以添加成功后,移除原数据,并更新adapter
                    friendAdaper.notifyDataSetChanged();
                }else {
                    dismissDialogId(R.string.faild);
                }
            }
            else if("zigbee_del".equals(monitor)){
                if ("success".equals(result)){
                    dismissDialogId(R.string.success);
                    //从列表中移除已删除的设备
                    CamSensorDevice sensorDevice = sensorDevices.get(delPosition);
                    sensorDevices.remove(sensorDevice);
                    friendAdaper.notifyDataSetChanged();


                }else {
                    dismissDialogId(R.string.faild);
                }

            }



        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 去重
    private void removeDuplicate(List<CamSensorDevice> list) {
        // Keeps the first occurrence of each entry in order; equality comes from
        // CamSensorDevice.equals through contains.
        List<CamSensorDevice> result = new ArrayList<>(list.size());
        for (CamSensorDevice str : list) {
            if (!result.contains(str)) {
                result.add(str);
            }
        }
        list.clear();
        list.addAll(result);
    }
    /**
     * 列表item中的控件点击事件回调
     * @param convertView
     * @param position
     * @param type
     */
    @Override
    public void onClick(View convertView, int position, int type) {
        // type is the id of the control clicked inside the row, not the row itself.
        if (type == R.id.device_manage_add){
            modifyPosition=position;
            CamSensorDevice camSensorDevice = sensorDevices.get(position);
            modifyIpcamSensorDialog.showDialog(camSensorDevice);
        }
        if (type == R.id.device_manage_delete) {
            delPosition=position;
            delConfirmDialog.show();
        }
    }
    @Override
    public void onRefresh() {
        getData();
        // If no list reply has stopped the spinner after 10 seconds, a time_out toast shows and
        // the spinner is turned off.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(swipeRefreshLayout.isRefreshing()){
                    showToast(R.string.time_out);
                    swipeRefreshLayout.setRefreshing(false);

                }
            }
        }, 10*1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除队列
        handler.removeCallbacksAndMessages(null);
    }


}
