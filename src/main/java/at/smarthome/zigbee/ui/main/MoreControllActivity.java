/*
 * Shows the multi-control groups stored on the Zigbee coordinator. getData sends a query, and the
 * reply reaches onDataCallback, which rebuilds list when msg_type is "more_control_device" and
 * command is "query". The title's right button opens EditManyControllActivity to add a group, and
 * tapping an item opens it with that group; on return, DELSUCCESS removes the group locally and
 * ADDSUCCESS queries again. The test button turns the group's first key on and turns it off one
 * second later.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.V2ItemDecoration;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.ManyControllLightAdapter;
import at.smarthome.zigbee.bean.MControllBean;
import at.smarthome.zigbee.bean.SuperMC;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreControllActivity extends ATActivityBase implements
        OnRecyclerViewItemClickListener<SuperMC>,
        SwipeRefreshLayout.OnRefreshListener, ManyControllLightAdapter.MCTestClick{
    /**
     * The same request code is used for both the add and the edit launch, so onActivityResult
     * cannot tell them apart.
     */
    private final int requestCode = 100;
    /**
     * Result codes set by the edit screen; onActivityResult acts only on DELSUCCESS and
     * ADDSUCCESS.
     */
    public static final int DELSUCCESS = 12;
    public static final int ADDSUCCESS = 13;
    public static final int MODIFYSUCCESS = 15;
    /**
     * Filled only with MControllBean instances, which testClick relies on when it casts.
     */
    private List<SuperMC> list = new ArrayList<>();
    private ManyControllLightAdapter adapter;
    private RecyclerView rcView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyTitleBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_more_controll_);
        findView();
        init();
        setListener();
    }

    private void findView() {
        rcView = (RecyclerView) findViewById(R.id.recyclerview);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
    }

    private void init(){
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new ManyControllLightAdapter(list, this);
        adapter.setOnRecyclerViewItemClickListener(this);
        adapter.addMCTestClick(this);
        // The loading dialog is closed by the query reply in onDataCallback, not by getData.
        showLoadingDialog(R.string.loading);
        getData();
        rcView.setAdapter(adapter);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.addItemDecoration(new V2ItemDecoration(DensityUtils.dip2px(this,10)));
        adapter.setShowTestFlag(true);
    }

    private void setListener(){
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                startActivityForResult( new Intent(MoreControllActivity.this,EditManyControllActivity.class), requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int request, int result, Intent intent) {
        super.onActivityResult(request, result, intent);
        switch (request){
            case requestCode:
                if(result == DELSUCCESS){
                    if(intent != null){
                        // The returned group is a parcel copy; the loop swaps in the equal element
                        // held in list before removing it.
                        SuperMC delMb = intent.getParcelableExtra("mc");
                        if(delMb != null){
                            for(SuperMC mb:list){
                                if(mb.equals(delMb)){
                                    delMb = mb;
                                    break;
                                }
                            }
                            if(delMb != null){
                                list.remove(delMb);
                                adapter.refreshAllData(list);
                            }
                        }
                    }
                }else if(result == ADDSUCCESS){
                    // Instead of inserting the new group locally, the whole list is queried from
                    // the coordinator again.
                    showLoadingDialog(R.string.loading);
                    getData();
                }
                break;
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase base = gson.fromJson(jsonObject.toString(),BackBase.class);
            // Both fields must match; other replies, such as control acknowledgements, are ignored
            // here.
            if("more_control_device".equals(base.getMsg_type()) && "query".equals(base.getCommand())){
                dismissDialogId(R.string.success);
                swipeRefreshLayout.setRefreshing(false);
                queryMcFromZb(jsonObject);
            }
        }catch (Exception ex){
            Logger.e(ex,"-----many control------ ");
        }
    }

    /**
     * Example: {"devices":[{"m_c_id":1,"m_c_name":"Hall","keys":[k1,k2]}]} yields one group with
     * id 1 and two keys. A missing field throws after list is cleared, leaving it partly rebuilt
     * with no adapter refresh.
     */
    private void queryMcFromZb(JSONObject jsonObject)throws JSONException{
        JSONArray jsonMc = jsonObject.getJSONArray("devices");
        list.clear();
        for(int i = 0;i < jsonMc.length();i++){
            MControllBean mb = new MControllBean();
            JSONObject json = jsonMc.getJSONObject(i);
            mb.setM_c_id(json.getInt("m_c_id"));
            mb.setM_c_name(json.getString("m_c_name"));
            JSONArray jsonDevices = json.getJSONArray("keys");
            for(int j = 0;j < jsonDevices.length();j ++){
                JSONObject jDevices = jsonDevices.getJSONObject(j);
                // Each key object is parsed by gson directly into a Devices instance.
                Devices dev = gson.fromJson(jDevices.toString(),Devices.class);
                mb.getKeys().add(dev);
            }

            list.add(mb);
        }
        adapter.refreshAllData(list);
    }

    private void getData(){
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryManyCantroll());
    }

    @Override
    public void onItemClick(View view, SuperMC t, int position) {
        Intent intent = new Intent(this,EditManyControllActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("mc",t);
        intent.putExtras(bundle);
        startActivityForResult(intent,requestCode);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void testClick(int position) {
        // A group without keys has nothing to test, so nothing is sent.
        MControllBean mb = (MControllBean) list.get(position);
        if(mb.getKeys().isEmpty()){
            return;
        }
        // Only the first key is tested; it is final so the delayed runnable can send the matching
        // off command.
        final SuperDevice device = mb.getKeys().get(0);
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(device,"on",0));
        // The off command goes out 1000 ms after the on command, through the base class's handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(device,"off",0));
            }
        },1000);
    }
}
