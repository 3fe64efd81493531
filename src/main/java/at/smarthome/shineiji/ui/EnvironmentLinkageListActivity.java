/*
 * Lists the environment linkages held on the coordinator and opens each one for editing. A query
 * is sent at start and on every pull-to-refresh. The reply's "controls" array, minus entries
 * without a name, refills the list shown by the adapter. Enable and disable replies update the
 * state of the matching entry in place. Adding or editing opens EnvironmentEditActivity with
 * request code 100, and a RESULT_OK return triggers a new query.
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
import at.smarthome.shineiji.adapter.EnvironmentLinkageAdapter;
import at.smarthome.shineiji.bean.MyCombName;
import at.smarthome.shineiji.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 环境联动列表界面
 */

public class EnvironmentLinkageListActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewItemClickListener<MyCombName> {
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyTitleBar titleBar;
    private RecyclerView rcView;
    private EnvironmentLinkageAdapter adapter;
    /**
     * Shared with the adapter and passed whole to the edit screen. It is refilled in place on each
     * query.
     */
    private ArrayList<MyCombName> list = new ArrayList<>();
    private FriendInfo frined = BaseApplication.getInstance().getNowDeviceFriend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.environment_layout);
        findView();
        init();
    }

    /**
     * 初始化控件
     */
    private void findView() {
        //初始化SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);


        // A swipe calls onRefresh, which only resends the query; the spinner stops when a success
        // reply arrives.
        swipeRefreshLayout.setOnRefreshListener(this);

        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = (RecyclerView) findViewById(R.id.rc_view);

        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {//添加
                Intent intent = new Intent(EnvironmentLinkageListActivity.this, EnvironmentEditActivity.class);
                // Adding passes no "comb_name" extra, unlike onItemClick, so the edit screen gets
                // only the current list.
                intent.putParcelableArrayListExtra("list", list);
                startActivityForResult(intent, 100);
            }
        });

    }

    /**
     * 初始化控件的值
     */
    private void init() {
        // Only a success reply in onDataCallback dismisses this loading dialog.
        showLoadingDialog(R.string.loading);
        //发消息获取环境联动列表
        getData();

        adapter = new EnvironmentLinkageAdapter(list, this);
        adapter.setOnRecyclerViewItemClickListener(this);
        rcView.setAdapter(adapter);
        //添加分割线
        rcView.addItemDecoration(new V2ItemDecoration(DensityUtils.dip2px(this, 10)));

        //设置RecyclerView 布局
        rcView.setLayoutManager(new LinearLayoutManager(this));


    }

    /**
     * Requests the linkage list by passing -1 to getEnvironment; the answer comes back through
     * onDataCallback.
     */
    private void getData() {
        //environment_control_manager
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getEnvironment(-1));

    }


    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        // Any parse failure, such as a missing "controls" or "envir_control_id" field, is caught
        // and ignored without a message.
        try {
            BackBase back = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("environment_control_manager".equals(back.getMsg_type())) {
                // Only success replies of this message type are acted on. Any other result leaves
                // the loading dialog and the refresh indicator as they are.
                if ("success".equals(back.getResult())) {
                    dismissDialogId(R.string.success);
                    //关闭刷新
                    swipeRefreshLayout.setRefreshing(false);
                    if ("query".equals(back.getCommand())) {
                        //查询
                        List<MyCombName> listTemp = gson.fromJson(jsonObject.getString("controls"), new TypeToken<List<MyCombName>>() {
                        }.getType());
                        list.clear();
                        // Example: three controls where one has an empty control_name leave two
                        // entries in the list.
                        if (listTemp != null && !listTemp.isEmpty()) {///去掉没有名称的
                            for (int i = 0; i < listTemp.size(); i++) {
                                if (!TextUtils.isEmpty(listTemp.get(i).getControl_name())) {
                                    list.add(listTemp.get(i));
                                }
                            }
                        }
                        adapter.refreshAllData(list);
                    } else if ("enable".equals(back.getCommand()) || "disable".equals(back.getCommand())) {
                        //使能
                        //找到这个id的
                        int envir_control_id = jsonObject.getInt("envir_control_id");
                        // Every entry with the matching envir_control_id is updated: enable sets
                        // state 1 and disable sets 0. An id that is not in the list changes
                        // nothing.
                        for (MyCombName myCombName : list) {
                            if (envir_control_id == myCombName.getEnvir_control_id()) {
                                if ("enable".equals(back.getCommand())) {
                                    myCombName.setState(1);
                                } else {
                                    myCombName.setState(0);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            onRefresh();
            // The refresh indicator is turned on by hand because onRefresh is called directly
            // here, not by a swipe.
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onItemClick(View view, MyCombName t, int position) {
        // Editing passes the tapped entry as "comb_name" together with the whole list.
        Intent intent = new Intent(this, EnvironmentEditActivity.class);
        intent.putExtra("comb_name", t);
        intent.putParcelableArrayListExtra("list", list);
        startActivityForResult(intent, 100);
    }
}
