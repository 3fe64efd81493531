/*
 * Shows the device categories grouped by parent category and sends the user to the matching
 * add-device screen. When the screen is created, and on each pull-to-refresh, it sends a category
 * query to the coordinator. Replies to that query arrive in onDataCallback, which rebuilds the
 * shared devClaBase list of parents and their children and refreshes the adapter. A tap on a child
 * opens either the edit screen or the search screen, depending on its type codes.
 */
package at.smarthome.shineiji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.smarthome.AT_GetLanguage;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.MyDeviceCategoryExpandAdapter;
import at.smarthome.shineiji.bean.DeviceClassBaseInfo;
import at.smarthome.shineiji.bean.DeviceClassInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SNDeviceCategoryActivity extends ATActivityBase
        implements SwipeRefreshLayout.OnRefreshListener, MyDeviceCategoryExpandAdapter.DeviceClickListener
{
    private RecyclerView rcView;
    private MyTitleBar titleBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyDeviceCategoryExpandAdapter myDeviceCategoryExpandAdapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<DeviceClassBaseInfo> devClaBase = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sndevice_category);

        // Views and the adapter must exist before the first request, because the reply handler
        // uses swipeRefreshLayout and the adapter.
        initView();

        // Called directly because setting the spinner from code does not fire the refresh
        // listener.
        onRefresh();

        //一开始进入加载数据
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    //=======================================
    //==           初始化控件定义
    //=======================================
    private void initView() {
        rcView = (RecyclerView) findViewById(R.id.recyclerview);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Passes the shared list reference, so later changes to devClaBase reach the adapter
        // through notifyAllData.
        myDeviceCategoryExpandAdapter = new MyDeviceCategoryExpandAdapter(this,devClaBase);
        rcView.setAdapter(myDeviceCategoryExpandAdapter);
        rcView.setLayoutManager(new LinearLayoutManager(this));

        myDeviceCategoryExpandAdapter.setDeviceClickListener(this);
    }

    /*************查询硬件设备分类******************************
     * 描述：
     * {
     *       "msg_type":"device_class_base",
     *       "language":"jp",
     *       "command": "query",
     *}
     *************************************************************************/
    private void getDeviceCategory() {
        try{
            JSONObject jsonO = new JSONObject();

            jsonO.put("msg_type","device_class_base");
            jsonO.put("command","query");
            jsonO.put("language", AT_GetLanguage.getCurrSystemLanguage());
            // Sends the query only. The category data comes back later through onDataCallback with
            // the same msg_type.
            DataSendToServer.sendToZigbeeCoordin(jsonO);


        }catch (Exception e){
            // Any JSON or send failure is printed and swallowed, so no request goes out and the
            // spinner keeps running.
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        getDeviceCategory();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        // The base class handles the message first. Every message reaches this method, so it is
        // filtered by msg_type below.
        super.onDataCallback(jsonObject);
        try {
            // getString throws if the key is missing, and the catch below then drops the message.
            String msgType = jsonObject.getString("msg_type");

            if("device_class_base".equals(msgType)){
                String result = jsonObject.getString("result");
                // Any result other than "success" leaves the list, the adapter and the spinner
                // unchanged.
                if (result.equals("success")) {
                    swipeRefreshLayout.setRefreshing(false);

                    JSONArray jsonA = jsonObject.getJSONArray("devices");

                    // Cleared before rebuilding so that repeated refreshes do not duplicate
                    // categories.
                    devClaBase.clear();

                    for(int i = 0;i<jsonA.length();i++){
                        JSONObject jsonT = jsonA.getJSONObject(i);

                        DeviceClassBaseInfo dbInfo = new DeviceClassBaseInfo();

                        dbInfo.dev_class_bb_describe  = jsonT.getString("dev_class_bb_describe");
                        dbInfo.dev_class_bb_type  = jsonT.getString("dev_class_bb_type");
                        dbInfo.dev_class_bb_name = jsonT.getString("dev_class_bb_name");

                        // The parent is added before its children are parsed. This works because
                        // the list holds the same object that getChildList fills below.
                        devClaBase.add(dbInfo);

                        //解析devices
                        JSONArray  jsonAA = jsonT.getJSONArray("devices");

                        // If any child lacks a key, the exception aborts the whole rebuild:
                        // devClaBase is left partly filled and notifyAllData is skipped.
                        for(int j = 0 ;j<jsonAA.length() ;j++){
                            JSONObject jsonOO = jsonAA.getJSONObject(j);

                            DeviceClassInfo dcInfo = new DeviceClassInfo();

                            dcInfo.dev_class_b_name =     jsonOO.getString("dev_class_b_name");
                            dcInfo.dev_class_b_describe =     jsonOO.getString("dev_class_b_describe");
                            dcInfo.dev_class_b_type =     jsonOO.getString("dev_class_b_type");
                            dcInfo.brand_logo =     jsonOO.getString("brand_logo");
                            // Each child keeps its parent type, which onChildDeviceClick uses for
                            // routing.
                            dcInfo.dev_class_bb_type =   jsonOO.getString("dev_class_bb_type");


                            dbInfo.getChildList().add(dcInfo);
                        }

                    }

                    myDeviceCategoryExpandAdapter.notifyAllData(devClaBase);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 点击设备事件
     */
    @Override
    public void onParentDeviceClick(View view, DeviceClassBaseInfo parent, int parentPosition) {
    }

    @Override
    public void onChildDeviceClick(View view, DeviceClassInfo child, int parentPosition, int childPosition) {
        // bbType is the parent category code and bType is the child's own code. A match on either
        // one selects the edit screen.
        String bbType  = child.dev_class_bb_type ;
        String bType  = child.dev_class_b_type ;

        // Example: a child with bbType "curtain_bs" goes to the edit screen whatever its bType. A
        // child whose bType is "noise_jhm" goes there whatever its parent. All other children go
        // to the search screen.
        if("coordin_knx_bs".equals(bbType)/*KNX系统*/|| "central_air_bs".equals(bbType) /*中央空调*/||
                "curtain_bs".equals(bbType)  /*窗帘*/|| "floor_warm_bs".equals(bbType) /*地暖*/ ||
                "fresh_air_bs".equals(bbType)  /*新风*/|| "coordin_bsp_speaker".equals(bType)/*背景音乐*/||
                "smartlock_late".equals(bType)/*d60门锁*/ || "smartlock_late".equals(bType)/*d50门锁*/||
                "noise_jhm".equals(bType) /*噪声探测器*/ || "thermostat_jg_bs".equals(bType) /*国光地暖*/ ||
                "air_purifier_bs".equals(bbType)/*新风*/  || "thermostat_okonoff_bs".equals(bType) /*瑞恩曼地暖*/||
                "central_airwater_longer".equals(bType) //地暖
                || "coordin_dsp_speaker".equals(bType) || "thermostat_jg_1_bs".equals(bType)

            ){
            Intent intent = new Intent(this, SNDeviceEditActivity.class);
            Bundle bundle = new Bundle();
            MyDevices devices = new MyDevices();
            // Both class fields get the child type. A base id of 0 together with "add" marks a new
            // device, and the child's name is preset.
            devices.setDev_class_type(bType);
            devices.setDev_class_b_type(bType);
            devices.setDev_base_id(0);
            devices.setDev_name(child.dev_class_b_name);
            bundle.putParcelable("devices", devices);
            intent.putExtra("type", "add");
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            // The search screen gets the same type fields and add mode but no preset name.
            Intent intent = new Intent(this, SNSearchDeviceActivity.class);
            Bundle bundle = new Bundle();
            MyDevices devices = new MyDevices();
            devices.setDev_class_b_type(bType);
            devices.setDev_base_id(0);
            devices.setDev_class_type(bType);
            intent.putExtra("type", "add");
            bundle.putParcelable("devices", devices);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }
}
