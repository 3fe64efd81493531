/*
 * Shows the timer linkage rules reported by the Zigbee coordinator, with pull-to-refresh and a
 * screen for adding or editing rules. init sends a query and shows a loading dialog. Replies
 * arrive asynchronously in onDataCallback: a "query" reply refills the shared list, and an
 * "enable" or "disable" reply flips the state of the matching rule. The title button and item taps
 * open TimeLinkAgeActivity with request code 100. A RESULT_OK with data from that screen triggers
 * a new query.
 */
package at.smarthome.shineiji.ui;

import android.app.Activity;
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
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.V2ItemDecoration;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.MyTimeLinkageAdapter;
import at.smarthome.shineiji.bean.MyCombName;
import at.smarthome.shineiji.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeLinkageListActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener,OnRecyclerViewItemClickListener<MyCombName>{
    private MyTitleBar titleBar;
    private RecyclerView rcView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One list instance is given to the adapter and to the edit screen. Replies clear and refill
     * it in place rather than replacing it.
     */
    private ArrayList<MyCombName> list = new ArrayList<>();
    private MyTimeLinkageAdapter adapter;
    private FriendInfo frined = BaseApplication.getInstance().getNowDeviceFriend();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_linked_activity_layout);
        findView();
        init();
    }
    private void findView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = (RecyclerView) findViewById(R.id.rc_time_link);
    }

    private void init() {
        // Only a successful "query" reply in onDataCallback dismisses this dialog. A failed or
        // missing reply leaves it showing.
        showLoadingDialog(R.string.loading);
        queryTimeLink(null);
        adapter = new MyTimeLinkageAdapter(list,this);
        rcView.setAdapter(adapter);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.addItemDecoration(new V2ItemDecoration(DensityUtils.dip2px(this, 10)));
        // The refresh layout is looked up here rather than in findView. Its listener calls
        // onRefresh, which sends the same query again.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnRecyclerViewItemClickListener(this);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(TimeLinkageListActivity.this,TimeLinkAgeActivity.class);
                // Only the title button sends the list alone. Item taps also send the tapped rule
                // under "MyCombName".
                intent.putParcelableArrayListExtra("list",list);
                // Request code 100 is the one onActivityResult checks before refreshing.
                startActivityForResult(intent,100);
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject jo) {
        super.onDataCallback(jo);
        try {
            Logger.json(jo.toString());
            BackBase back = gson.fromJson(jo.toString(),BackBase.class);
            // Replies that are not successful timer_control_manager messages are ignored without
            // any feedback.
            if("success".equals(back.getResult()) && "timer_control_manager".equals(back.getMsg_type())){
                if("query".equals(back.getCommand())){
                    dismissDialogId(R.string.success);
                    // This stops the spinner, whether a pull gesture or onActivityResult started
                    // it.
                    swipeRefreshLayout.setRefreshing(false);
                    Type type=new TypeToken<ArrayList<MyCombName>>(){}.getType();
                    JSONArray array;
                    // The rules are read from "data" if present, otherwise from "controls". If
                    // neither key exists, getJSONArray throws, and the catch below logs it. The
                    // list stays unchanged because clear has not run yet.
                    if(jo.has("data")){
                        array = jo.getJSONArray("data");
                    }else{
                        array = jo.getJSONArray("controls");
                    }
                    List<MyCombName> listTemp = gson.fromJson(array.toString(), type);
                    list.clear();
                    for(MyCombName myCombName : listTemp){
                        // Rules with a null or empty control name are dropped. For example, 3
                        // received entries, one of them unnamed, show as 2 rows.
                        if(!TextUtils.isEmpty(myCombName.getControl_name())){
                            list.add(myCombName);
                        }
                    }

                    adapter.refreshAllData(list);
                }else if("enable".equals(back.getCommand()) || "disable".equals(back.getCommand())){
                    // The id comes from the top-level "timer_control_id". Every rule with that id
                    // gets state 1 for "enable" or 0 for "disable", and the adapter is notified
                    // once per match.
                    int envir_control_id = jo.getInt("timer_control_id");
                    for(MyCombName myCombName : list){
                        if(envir_control_id == myCombName.getTimer_control_id()){
                            if("enable".equals(back.getCommand())){
                                myCombName.setState(1);
                            }else{
                                myCombName.setState(0);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Missing keys and parse failures end up here. They are only logged, and the UI keeps
            // its last data.
            Logger.e(e,"解析异常---> ");
        }
    }
    public void queryTimeLink(String implementAt) {
        // implementAt is not read. Every call sends the same query with -1.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryTimeLinkage(-1));
    }

    @Override
    public void onRefresh() {
        queryTimeLink(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh happens only when the edit screen returns RESULT_OK with a non-null Intent.
        // setRefreshing(true) does not call onRefresh, so the query is sent explicitly first.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            if(data != null){
                onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void onItemClick(View itemView, MyCombName data, int position) {
        Intent intent = new Intent(TimeLinkageListActivity.this,TimeLinkAgeActivity.class);
        // The whole list goes along with the tapped rule, so the edit screen receives the full set
        // as well as the one being edited.
        intent.putExtra("MyCombName",data);
        intent.putParcelableArrayListExtra("list",list);
        startActivityForResult(intent,100);
    }
}
