/*
 * Shows the state-linkage entries held by the Zigbee coordinator, refreshes them on a swipe, and
 * opens StatusLinkageActivity to add or edit one. Each request goes out through DataSendToServer,
 * and the reply comes back later through onDataCallback. That callback either rebuilds the shared
 * list for a query or changes one entry's state for an enable or disable reply. Coming back from
 * the editor with RESULT_OK sends a fresh query.
 */
package at.smarthome.shineiji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import at.smarthome.base.views.V2ItemDecoration;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.StatusLinkageAdapter;
import at.smarthome.shineiji.bean.MyCombName;
import at.smarthome.shineiji.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StatusLinkageListActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, 
        OnRecyclerViewItemClickListener<MyCombName>{

    /**
     * Both the adapter and the editor (as the "list" extra) get this same list object, and
     * onDataCallback changes it in place rather than replacing it.
     */
    private ArrayList<MyCombName> list = new ArrayList<>();
    private FriendInfo frined = BaseApplication.getInstance().getNowDeviceFriend();
    private StatusLinkageAdapter adapter;
    private MyTitleBar titleBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rcView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statuslinkage_list);
        findView();
        init();
    }

    private void findView(){
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        // A swipe calls onRefresh, which resends the query; the spinner stops only when a
        // successful state_control_manager reply arrives.
        swipeRefreshLayout.setOnRefreshListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = (RecyclerView) findViewById(R.id.rc_view);
        // The title's right button opens the editor with only the current list and no selected
        // entry, unlike a row tap.
        titleBar.setClickListener(new TitleClickInter() {

            @Override
            public void rightClick() {
                Intent intent = new Intent(StatusLinkageListActivity.this, StatusLinkageActivity.class);
                intent.putParcelableArrayListExtra("list", list);
                startActivityForResult(intent, 100);
            }

            

        });
    }

    private void init(){
        // This loading dialog is closed by dismissDialogId when a successful reply comes in.
        showLoadingDialog(R.string.loading);
        getData();
        adapter = new StatusLinkageAdapter(list, this);
        adapter.setOnRecyclerViewItemClickListener(this);
        rcView.setAdapter(adapter);
        rcView.addItemDecoration(new V2ItemDecoration(DensityUtils.dip2px(this,10)));
        rcView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getData(){
        // Sends the query built with -1; the reply comes back to onDataCallback with command
        // "query".
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getStatusLinkage(-1));
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only successful state_control_manager replies are handled; any exception while
            // parsing is caught and ignored, leaving the list as it was.
            if ("state_control_manager".equals(base.getMsg_type()) && "success".equals(base.getResult())){
                dismissDialogId(R.string.success);
                swipeRefreshLayout.setRefreshing(false);
                if ("query".equals(base.getCommand())) {
                    // Entries with an empty control_name are dropped, so three controls with one
                    // blank name leave two rows.
                    List<MyCombName> listTemp = gson.fromJson(jsonObject.getString("controls"), new TypeToken<List<MyCombName>>() {}.getType());
                    // The list is cleared in place so the adapter's reference to it stays valid.
                    list.clear();
                    if(listTemp != null && !listTemp.isEmpty()){
                        for(int i = 0; i < listTemp.size(); i++){
                            if(!TextUtils.isEmpty(listTemp.get(i).getControl_name())){
                                list.add(listTemp.get(i));
                            }
                        }
                    }
                    adapter.refreshAllData(list);
                } else if ("enable".equals(base.getCommand()) || "disable".equals(base.getCommand())){
                    // An enable or disable reply names one state_control_id; the matching entry's
                    // state becomes 1 or 0, and the adapter is told on each match.
                    int state_control_id = jsonObject.getInt("state_control_id");
                    for (MyCombName myCombName : list){
                        if (state_control_id == myCombName.getState_control_id()){
                            if ("enable".equals(base.getCommand())){
                                myCombName.setState(1);
                            } else {
                                myCombName.setState(0);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception ex){}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the title button and a row tap launch the editor with request code 100.
        if (requestCode == 100 && resultCode == RESULT_OK){
            onRefresh();
            // Turning the spinner on by hand shows a refresh is running, since onRefresh is called
            // directly here rather than by a swipe.
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onItemClick(View view, MyCombName t, int position) {
        // The editor gets the tapped entry as "comb_name" plus the full list.
        Intent intent = new Intent(this, StatusLinkageActivity.class);
        intent.putExtra("comb_name", t);
        intent.putParcelableArrayListExtra("list", list);
        startActivityForResult(intent, 100);
    }


}
