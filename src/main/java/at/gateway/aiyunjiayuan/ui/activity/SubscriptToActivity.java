/*
 * Lists the user's "ipcam" devices and shows, for each one, the building code and state that the
 * village server reports. The local device list is built first from
 * ATApplication.getMyEquipment(), with an empty state. A "sq_service_list" request is then sent,
 * and onDataCallback merges the server's entries into that list by device_id before handing it to
 * the adapter. The field list is shared: the adapter shows it and the item-click handler reads
 * from it. Pull-to-refresh, or returning RESULT_OK from the detail screen, rebuilds the list and
 * asks the server again.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.SubscriptToRVAdapter;
import at.gateway.aiyunjiayuan.bean.FriendServerBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.zigbee.ui.main.DeviceCategory2Add;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptToActivity extends ATActivityBase {

    private Activity mContext;
    private MyTitleBar myTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView rvSubscript;
    private LinearLayout llContent;
    private SubscriptToRVAdapter mSubscriptRVAdapter;
    private TextView mTvNoCar;
    private List<FriendServerBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscript_to);
        mContext = this;
        findView();
        init();
        showLoadingDialog(getString(R.string.loading));
        getMyDevices();
        sqServiceList();
    }

    /**
     * Only sends the request. The reply arrives later in onDataCallback under the same cmd and is
     * merged into whatever list holds at that moment, so getMyDevices must run first, as both
     * onCreate and the refresh listener do. A failure while sending is only logged.
     */
    public void sqServiceList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_service_list");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("person_code", ATApplication.getPerson_code());
            jsonO.put("server_type", "101");
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Rebuilds list from scratch each time, so a refresh never duplicates entries. Only entries
     * whose type is "ipcam" are kept, and each starts with state "" until the server reply fills
     * it in. If getMyEquipment() returns null, list stays empty and the empty-state container is
     * shown later.
     */
    private void getMyDevices() {
        list.clear();
        List<FriendInfo> listTemp = ATApplication.getMyEquipment();
        if (listTemp != null) {
            Log.e("friend", "getMyDevices --> " + listTemp.toString());
            for (FriendInfo friendInfo : listTemp) {

                if ("ipcam".equals(friendInfo.getType())) {
                    FriendServerBean mFriendServerBean = new FriendServerBean();
                    mFriendServerBean.setDevice_id(friendInfo.getFriend());
                    mFriendServerBean.setFriend_name(friendInfo.getFriend_name());
                    mFriendServerBean.setType(friendInfo.getType());
                    mFriendServerBean.setState("");
                    list.add(mFriendServerBean);
                }
            }
        }
    }

    /**
     * If "result" or "cmd" is missing, a JSONException is thrown and caught at the end. That skips
     * everything below, including finishing the refresh and dismissing the dialog.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "sq_service_list":
                    if (result.equals("success")) {
                        // The replace turns every "{}" in the data string into "[]", so an empty
                        // object from the server parses as an empty list instead of failing the
                        // List type.
                        List<FriendServerBean> mFriendServerList = gson.fromJson(jsonObject.getString("data").replace("{}", "[]"), new TypeToken<List<FriendServerBean>>() {
                        }.getType());
                        // Every local entry with a matching device_id is updated, and server
                        // entries with no local match are ignored. Example: local [A, B] and
                        // server [B with state "x", C] gives B the state "x" and B's building
                        // code, while A keeps "" and C is dropped.
                        for (FriendServerBean friendServerBean : mFriendServerList) {
                            for (int i = 0; i < list.size(); i++) {
                                if (friendServerBean.getDevice_id().equals(list.get(i).getDevice_id())) {
                                    list.get(i).setBuilding_code(friendServerBean.getBuilding_code());
                                    list.get(i).setState(friendServerBean.getState());
                                }
                            }
                        }
                        // Shows the empty-state container only when no ipcam devices are listed.
                        // The visibility change is posted to the UI thread.
                        mContext.runOnUiThread(() -> {
                            llContent.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                        });
                        mSubscriptRVAdapter.setLists(list);
                    }
                    // Runs for both success and failure replies to this cmd, so the spinner and
                    // loading dialog always close once a reply with this cmd arrives.
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        mSmartRefreshLayout = findViewById(R.id.SmartRefreshLayout);
        rvSubscript = findViewById(R.id.rv_subscript);
        llContent = findViewById(R.id.ll_content);
        mTvNoCar = findViewById(R.id.tv_no_car);
    }

    /**
     * Wires up the title-bar add button, the list and its adapter, and pull-to-refresh.
     */
    private void init() {
        myTitleBar.showRightButton(true);
        myTitleBar.setRightButtonImage(R.drawable.online_add);
        myTitleBar.getibRightImg().setContentDescription(getString(R.string.add));
        myTitleBar.setRightButtonBackground(R.drawable.selector_transparent_login_btn);
        myTitleBar.setClickListener(() -> {
            startActivity(new Intent(this, DeviceCategory2Add.class));
        });
        // Sets the empty-state text that is shown inside llContent.
        mTvNoCar.setText("暂无设备，请点击右上角进行添加");
        rvSubscript.setLayoutManager(new LinearLayoutManager(mContext));
        mSubscriptRVAdapter = new SubscriptToRVAdapter(mContext);
        mSubscriptRVAdapter.setOnItemClickListener((position, v) -> {
            // Request code 1 is the one onActivityResult checks. The extra passes the merged
            // FriendServerBean at that position, including its server state.
            startActivityForResult(new Intent(mContext, SubscriptDetailActivity.class).putExtra("friend_info", list.get(position)), 1);
        });
        rvSubscript.setAdapter(mSubscriptRVAdapter);
        // Only pull-down refresh is offered. The whole list is reloaded each time.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // finishRefresh(2000) closes the header after at most 2 s, even if no reply comes.
            // onDataCallback may close it sooner.
            refreshLayout.finishRefresh(2000);
            getMyDevices();
            sqServiceList();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // autoRefresh fires the refresh listener set in init, which reruns getMyDevices and
        // sqServiceList.
        if (resultCode == RESULT_OK && requestCode == 1) {
            //如果申请成功，重新获取一下接口
            mSmartRefreshLayout.autoRefresh();
        }
    }
}
