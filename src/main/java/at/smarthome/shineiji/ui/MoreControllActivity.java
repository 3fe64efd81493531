/*
 * Lists multi-control lighting groups returned by a more_control_device query and opens an edit
 * screen to add or edit them. getData only sends the query. The reply arrives later in
 * onDataCallback, which rebuilds the shared list, refreshes the adapter and ends the loading
 * dialog and pull-to-refresh spinner. The edit screen reports back through onActivityResult under
 * request code 100: a delete result removes the matching item locally, and an add result queries
 * again. testClick switches a group's first key on and then off one second later.
 */
package at.smarthome.shineiji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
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
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.ManyControllLightAdapter;
import at.smarthome.shineiji.bean.MControllBean;
import at.smarthome.shineiji.bean.ShiNeiJiMCControl;
import at.smarthome.shineiji.bean.SuperMC;
import at.smarthome.shineiji.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreControllActivity extends ATActivityBase implements OnRecyclerViewItemClickListener<SuperMC>, SwipeRefreshLayout.OnRefreshListener, ManyControllLightAdapter.MCTestClick {
    /**
     * Both the add button and item clicks start the edit screen with this code, so
     * onActivityResult handles their results the same way.
     */
    private final int requestCode = 100;
    private RecyclerView rcView;
    private ManyControllLightAdapter adapter;
    private List<SuperMC> list = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyTitleBar titleBar;
    /**
     * Result codes that onActivityResult compares against: DELSUCCESS removes locally, ADDSUCCESS
     * reloads.
     */
    public static final int DELSUCCESS = 0xc;
    public static final int ADDSUCCESS = 0xd;
    private FriendInfo frined = BaseApplication.getInstance().getNowDeviceFriend();
    public static final int MODIFYSUCCESS = 0xf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_controll_activity);
        findView();
        init();
        setListener();
    }

    private void findView() {
        rcView = (RecyclerView) this.findViewById(R.id.recyclerview);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
    }

    private void init() {
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new ManyControllLightAdapter(list, this);
        adapter.setOnRecyclerViewItemClickListener(this);
        adapter.addMCTestClick(this);
        // Closed by onDataCallback when the query reply arrives.
        showLoadingDialog(R.string.loading);
        getData();
        rcView.setAdapter(adapter);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.addItemDecoration(new V2ItemDecoration(DensityUtils.dip2px(this, 10)));
    }

    private void setListener() {
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(MoreControllActivity.this, EditManyControllActivity.class);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (MoreControllActivity.this.requestCode == requestCode) {
            if (resultCode == DELSUCCESS) {
                if (data != null) {
                    SuperMC mb = data.getParcelableExtra("mc");
                    if (mb != null) {
                        // Finds the list entry equal to the returned one; if none matches, mb
                        // stays the returned object and remove finds nothing to drop.
                        for (SuperMC mc : list) {
                            if (mc.equals(mb)) {
                                mb = mc;
                                break;
                            }
                        }
                        if (mb != null) {
                            list.remove(mb);
                            adapter.refreshAllData(list);
                        }
                    }
                }
            } else if (resultCode == ADDSUCCESS) {
                // An added group is not returned directly, so the whole list is queried again.
                showLoadingDialog(R.string.loading);
                getData();
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase back = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only a more_control_device query reply ends the dialog and spinner and rebuilds the
            // list; any other message returns here untouched.
            if ("more_control_device".equals(back.getMsg_type()) && "query".equals(back.getCommand())) {
                dismissDialogId(R.string.success);
                swipeRefreshLayout.setRefreshing(false);
            } else {
                return;
            }
            queryMcFromShiNeiji(jsonObject);
        } catch (Exception e) {
            Logger.e(e, "-----many control------ ");
        }
    }


    /**
     * 使用内机协议查询多控照明设备
     *
     * @param jsonObject 返回的设备列表
     */
    private void queryMcFromShiNeiji(JSONObject jsonObject) throws JSONException {
        // A missing devices array throws before the list is cleared, so the old items stay.
        JSONArray jsonMc = jsonObject.getJSONArray("devices");
        list.clear();
        for (int i = 0; i < jsonMc.length(); i++) {
            ShiNeiJiMCControl smc = new ShiNeiJiMCControl();
            JSONObject json = jsonMc.getJSONObject(i);
            // Every entry needs m_c_id, m_c_name and from_id; getInt and getString throw if any is
            // absent.
            smc.setM_c_id(json.getInt("m_c_id"));
            smc.setM_c_name(json.getString("m_c_name"));
            smc.setFrom_id(json.getInt("from_id"));
            list.add(smc);
        }
        adapter.refreshAllData(list);
    }

    /**
     * Fire-and-forget; the list only changes when onDataCallback receives the reply.
     */
    private void getData() {
        //直接从内机协议查询多控照明设备
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryManyCantroll());
    }

    @Override
    public void onItemClick(View view, SuperMC t, int position) {
        // The item travels as the mc extra, under the same request code as adding.
        Intent intent = new Intent(this, EditManyControllActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("mc", t);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRefresh() {
        // The spinner stops in onDataCallback once the reply comes back.
        getData();
    }

    @Override
    public void testClick(int position) {
        MControllBean mb = (MControllBean) list.get(position);
        // Needs the group to have at least one key; only the first key is tested.
        final SuperDevice device = mb.getKeys().get(0);
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(device, "on",0));
        // The off command is posted 1000 ms after the on command, so the light blinks once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(device, "off", 0));
            }
        }, 1000);
    }
}
