/*
 * Lists village visitor records ten at a time in a pull-to-refresh RecyclerView, filtered by an
 * optional building key. onCreate sets up the views, then requests the building list for the
 * picker popup and the first page of records. Replies to both commands come back through
 * onDataCallback. The offset and building_key fields are shared state: refresh, load-more, the
 * EventBus handler and the empty-page rollback all change offset, and every records request sends
 * the current pair. The title bar's right button opens AddNewVisitorSubscribeActivity, and a
 * RESULT_OK result from it starts an automatic refresh.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.VisitorManageRVAdapter;
import at.gateway.aiyunjiayuan.basepopup.SelectBuildingPopup;
import at.gateway.aiyunjiayuan.bean.SelectBuildingBean;
import at.gateway.aiyunjiayuan.bean.VisiteRecordBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能介绍:访客管理
 */
public class VisitorsManageActivity extends ATActivityBase {
    private Context mContext;
    private MyTitleBar myTitleBar;
    private LinearLayout llSearch;
    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private VisitorManageRVAdapter mVisitorManageRVAdapter;
    private SelectBuildingPopup mSelectBuildingPopup;
    private SelectBuildingBean mSelectBuildingBean;
    private List<SelectBuildingBean> mSelectBuildingList = new ArrayList<>();
    /**
     * Index of the first record to request. It moves in steps of 10 to match the page size sent as
     * total, for example 0, then 10, then 20.
     */
    private int offset;
    /**
     * Building filter sent with every records request; it starts empty and is replaced only in
     * onEvent.
     */
    private String building_key = "";
    private static final int REQUEST_CODE_ADD_VISITOR_SUBSCRIBE = 1001;//新增访客预约

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_record);
        mContext = this;

        findView();
        init();
        // Registered after init so that onEvent can rely on the views and adapter; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        // The two requests are independent; onDataCallback switches on cmd, so their replies can
        // be handled in either order.
        sqManagementVisitorBuildingList();
        sqManagementGetAllInvite_rcd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString) {
        if ("GoodsPass".equals(eventString.getClassName())) {
            building_key = eventString.getString();
            offset = 0;
            sqManagementGetAllInvite_rcd();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
    }

    private void init() {
        mSelectBuildingBean = new SelectBuildingBean();
        mSelectBuildingBean.setKey("");
        mSelectBuildingBean.setValue("\u5168\u90e8");
        mSelectBuildingPopup = new SelectBuildingPopup(this);

        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.setRightButtonImage(R.drawable.ico_tianjiafk);
        myTitleBar.getibRightImg().setContentDescription(getString(R.string.add));
        myTitleBar.setRightButtonBackground(R.drawable.selector_transparent_login_btn);
        // The right title button starts the add-visitor screen under
        // REQUEST_CODE_ADD_VISITOR_SUBSCRIBE, which onActivityResult checks.
        myTitleBar.setClickListener(() -> {
            Intent intent = new Intent(VisitorsManageActivity.this, AddNewVisitorSubscribeActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADD_VISITOR_SUBSCRIBE);
        });
        myTitleBar.setTitle(getString(R.string.villiage_visitor_record));

        llSearch.setVisibility(View.VISIBLE);
        // The search bar is made visible and opens the building picker popup.
        llSearch.setOnClickListener(v -> mSelectBuildingPopup.showPopupWindow());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mVisitorManageRVAdapter = new VisitorManageRVAdapter(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mVisitorManageRVAdapter);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The indicator is closed after 2000 ms regardless of the reply. The offset then
                // advances one page before the request, for example from 10 to 20.
                refreshLayout.finishLoadMore(2000);
                offset = offset + 10;
                sqManagementGetAllInvite_rcd();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starts again from the first page.
                refreshLayout.finishRefresh(2000);
                offset = 0;
                // Clears a no-more-data state left by an earlier empty page, so load-more works
                // again.
                mSmartRefreshLayout.setNoMoreData(false);
                sqManagementGetAllInvite_rcd();
            }
        });
    }

    public void sqManagementVisitorBuildingList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_management_visitor_building_list");
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Requests one page of up to 10 records starting at offset, filtered by building_key, for the
     * current village.
     */
    public void sqManagementGetAllInvite_rcd() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("village_code", ATApplication.getVisiteId());
            jsonO.put("cmd", "sq_management_get_all_invite_rcd");
            jsonO.put("offset", offset);
            jsonO.put("building_key", building_key);
            jsonO.put("total", 10);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            // A failure while building or sending only dismisses the dialog; nothing is logged.
            justDissmissDialog();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_management_get_all_invite_rcd":
                    if ("success".equals(result)) {
                        List<VisiteRecordBean> visiteRecordBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<VisiteRecordBean>>() {
                        }.getType());
                        runOnUiThread(() -> {
                            // The offset is read when this runnable executes and is passed to the
                            // adapter with the page.
                            mVisitorManageRVAdapter.setList(visiteRecordBeanList, offset);
                            if (visiteRecordBeanList.size() > 0) {
                                mSmartRefreshLayout.setNoMoreData(false);
                            } else {
                                // An empty page undoes the load-more step so the next load-more
                                // asks for the same range again. For example, offset 30 with no
                                // rows goes back to 20. An empty first page leaves it at 0.
                                if (offset != 0) {
                                    offset = offset - 10;
                                }

                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                    }
                    break;
                case "sq_management_visitor_building_list":
                    if ("success".equals(result)) {
                        List<SelectBuildingBean> selectBuildingList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<SelectBuildingBean>>() {
                        }.getType());
                        runOnUiThread(() -> {
                            // Cleared first so a repeated reply does not duplicate buildings; the
                            // fixed entry from init is always placed at index 0.
                            mSelectBuildingList.clear();
                            mSelectBuildingList.add(mSelectBuildingBean);
                            mSelectBuildingList.addAll(selectBuildingList);
                            mSelectBuildingPopup.setList(mSelectBuildingList);
                        });
                    }
                    break;
                default:
                    break;
            }
            // Runs for every parsed reply, whether or not its command matched or succeeded.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_ADD_VISITOR_SUBSCRIBE == requestCode) {
            // autoRefresh runs the onRefresh handler, which resets offset to 0 and reloads, so the
            // newly added booking can appear.
            mSmartRefreshLayout.autoRefresh();
        }
    }
}
