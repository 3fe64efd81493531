/*
 * Shows the security linkage controls and opens an editor for them. On start and on each
 * pull-to-refresh it sends a request built by JsonCommand to the Zigbee coordinator.
 * onDataCallback handles security_control_manager replies: a query reply rebuilds list, and an
 * enable or disable reply changes the state of the matching item. The same list is given to the
 * adapter and to DefendLinkageEditActivity, and a RESULT_OK return from that editor starts a fresh
 * query.
 */
package at.smarthome.shineiji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.V2ItemDecoration;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.MyDefendLinkAgeAdapter;
import at.smarthome.shineiji.bean.MyCombName;
import at.smarthome.shineiji.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 布防联动
 */

public class DefendLinkageActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewItemClickListener<MyCombName> {
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyTitleBar titleBar;
    private RecyclerView rcView;
    /**
     * The single list instance is passed to the adapter and to the editor intents. onDataCallback
     * clears and refills it rather than replacing it.
     */
    private ArrayList<MyCombName> list = new ArrayList<>();
    private MyDefendLinkAgeAdapter adapter;

    /**
     * Read once, when the activity object is constructed.
     */
    private FriendInfo frined = BaseApplication.getInstance().getNowDeviceFriend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_linkage_layout);
        findView();
        init();
    }


    private void findView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = (RecyclerView) findViewById(R.id.rc_view);


        // The right title button opens the editor with the whole list and no selected item. It
        // shares request code 100 with onItemClick.
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(DefendLinkageActivity.this,DefendLinkageEditActivity.class);
                intent.putParcelableArrayListExtra("list",list);
                startActivityForResult(intent,100);
            }
        });

    }


    private void getData() {
        // The reply is handled in onDataCallback.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefend(-1));
    }


    private void init() {
        // The loading dialog is closed by a security_control_manager reply; other replies leave it
        // open.
        showLoadingDialog(R.string.loading);
        getData();
        adapter = new MyDefendLinkAgeAdapter(list,this);
        adapter.setOnRecyclerViewItemClickListener(this);
        rcView.setAdapter(adapter);
        rcView.addItemDecoration(new V2ItemDecoration(DensityUtils.dip2px(this, 10)));
        rcView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Successful replies for this message type are handled; a failure stops the dialog and
            // the spinner.
            if("security_control_manager".equals(base.getMsg_type())&&"success".equals(base.getResult())){
                dismissDialogId(R.string.success);
                swipeRefreshLayout.setRefreshing(false);
                if("query".equals(base.getCommand())){
                    // Entries with an empty control_name are dropped. For example, a reply with
                    // three controls, one of them unnamed, leaves two items in list.
                    List<MyCombName> listTemp = gson.fromJson(jsonObject.getString("controls"),new TypeToken<List<MyCombName>>(){}.getType());
                    // The list is cleared before it is refilled, so a reply with no controls
                    // empties the display.
                    list.clear();
                    if(listTemp!=null&&!listTemp.isEmpty()){
                        for(int i = 0;i<listTemp.size();i++){
                            if(!TextUtils.isEmpty(listTemp.get(i).getControl_name())){
                                list.add(listTemp.get(i));
                            }
                        }
                    }
                    adapter.refreshAllData(list);
                }else if("enable".equals(base.getCommand())||"disable".equals(base.getCommand())) {
                    // Every item with this id gets state 1 for enable or 0 for disable, and the
                    // adapter is redrawn for each match.
                    int security_control_id = jsonObject.getInt("security_control_id");
                    for (MyCombName myCombName : list){
                        if(security_control_id == myCombName.getSecurity_control_id()){
                            if("enable".equals(base.getCommand())){
                                myCombName.setState(1);
                            }else {
                                myCombName.setState(0);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }else if("security_control_manager".equals(base.getMsg_type())){
                dismissDialogId(R.string.faild);
                swipeRefreshLayout.setRefreshing(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 100 reloads the list. The spinner is set here because this
        // refresh is started by code, not by a pull.
        if(requestCode == 100 && resultCode == RESULT_OK){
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
        Intent intent = new Intent(this,DefendLinkageEditActivity.class);
        intent.putExtra("defend_name",t);
        intent.putParcelableArrayListExtra("list",list);
        startActivityForResult(intent,100);
    }
}
