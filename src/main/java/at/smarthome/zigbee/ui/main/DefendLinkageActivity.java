/*
 * Shows the list of security linkages fetched from the server and opens an editor for a new or an
 * existing one. A query with an empty name is sent on start and on each pull-to-refresh. The reply
 * comes back through onDataCallback, which refills the shared list that the adapter displays.
 * Enable and disable replies flip the state of the matching entry. When the editor returns
 * RESULT_OK for request 100, the list is fetched again.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.V2ItemDecoration;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.MyDefendLinkAgeAdapter;
import at.smarthome.zigbee.bean.MyCombName;
import at.smarthome.zigbee.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefendLinkageActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewItemClickListener<MyCombName> {
    private MyTitleBar titleBar;
    private RecyclerView rcView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by reference with the adapter and handed to the editor, which uses it to reject names
     * that are already taken; it is cleared and refilled in place, never replaced.
     */
    private ArrayList<MyCombName> list=new ArrayList<>();
    private MyDefendLinkAgeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_defend_linkage_layout);
        findView();
    	init();
    }
    /**
     * The title bar's right button opens the editor without a "defend_name" extra, which the
     * editor treats as creating a new linkage.
     */
    private void findView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView=(RecyclerView)findViewById(R.id.rc_view);

        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent=new Intent(DefendLinkageActivity.this, DefendLinkageEditActivity2.class);
                intent.putParcelableArrayListExtra("list",list);
                startActivityForResult(intent,100);
            }
        });
        
    }
    /**
     * An empty control name asks for every linkage; the editor sends the same command with a real
     * name to fetch a single one.
     */
    private void getData(){
        JsonCommand.getDefend("");
    }
    /**
     * The loading dialog opened here is closed by onDataCallback when a security_control_manager
     * reply arrives, whether it succeeded or failed.
     */
    private void init() {
        showLoadingDialog(R.string.loading);
        getData();
        adapter=new MyDefendLinkAgeAdapter(list,this);
        adapter.setOnRecyclerViewItemClickListener(this);
        rcView.setAdapter(adapter);
        rcView.addItemDecoration(new V2ItemDecoration( DensityUtils.dip2px(this, 10)));
        rcView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onDataCallback(JSONObject j) {
        super.onDataCallback(j);
        try {
            BackBase back = gson.fromJson(j.toString(), BackBase.class);
            if ("security_control_manager".equals(back.getMsg_type())) {
                if ("success".equals(back.getResult())) {
                    dismissDialogId(R.string.success);
                    swipeRefreshLayout.setRefreshing(false);
                    if ("query".equals(back.getCommand())) {
                        String controlName = j.optString("control_name");
                        // A non-empty control_name marks a single-item query, such as the one the
                        // editor sends, so only a reply without one replaces the list.
                        if (TextUtils.isEmpty(controlName)) {
                            if (j.has("controls")) {
                                // "controls" is parsed as a list only when it is a JSON array;
                                // when it is an object or absent, the list is emptied instead.
                                if(j.get("controls") instanceof JSONArray){
                                    List<MyCombName> listTemp = gson.fromJson(j.getString("controls"), new TypeToken<List<MyCombName>>() {
                                    }.getType());
                                    list.clear();
                                    if(listTemp != null && !listTemp.isEmpty()){
                                        for (int i = 0; i < listTemp.size(); i++) {
                                            // Entries without a control name are dropped, so a
                                            // reply of three items with one blank name shows two
                                            // rows.
                                            if(!TextUtils.isEmpty(listTemp.get(i).getControl_name())){
                                                list.add(listTemp.get(i));
                                            }
                                        }
                                    }
                                    adapter.refreshAllData(list);
                                }else if(j.get("controls") instanceof JSONObject){
                                    list.clear();
                                    adapter.refreshAllData(list);
                                }
                            } else {
                                list.clear();
                                adapter.refreshAllData(list);
                            }
                        }
                    }else if("enable".equals(back.getCommand()) || "disable".equals(back.getCommand())){
                        String control_name = j.getString("control_name");
                        for (MyCombName temp : list) {
                            if(temp.getControl_name().equals(control_name)){
                                if("enable".equals(back.getCommand())){
                                    temp.setState(1);
                                }else{
                                    temp.setState(0);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    dismissDialogId(R.string.faild);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is used both for creating and for editing, so any successful return
        // from the editor reloads the whole list and shows the refresh spinner while it loads.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            onRefresh();
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onItemClick(View view, MyCombName t, int position) {
        Intent intent=new Intent(this,DefendLinkageEditActivity2.class);
        intent.putExtra("defend_name",t);
        intent.putParcelableArrayListExtra("list",list);
        startActivityForResult(intent,100);
    }
}
