/*
 * Shows the work-order history for the current village in pages of ten. It requests states 106 and
 * 107 with the same sq_all_work_order_list command the main work-order screen uses. networkRequest
 * reads the offset field, which pull-up advances and pull-down resets. onDataCallback passes each
 * page and its offset to the adapter, then switches between the list, the bottom tip and the empty
 * view on the UI thread.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.WorkOrderRecordRVAdapter;
import at.gateway.aiyunjiayuan.bean.OrderCenterBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderRecordActivity extends ATActivityBase {

    private MyTitleBar myTitleBar;
    private Activity mContext;
    private RecyclerView rvWorkOrder;
    private LinearLayout llContent;
    private TextView tvBottomTip;
    private WorkOrderRecordRVAdapter mWorkOrderRVAdapter;

    /**
     * State-code array sent as the work_state filter; networkRequest adds 106 and 107 to it on
     * each call.
     */
    private JSONArray jsonArray = new JSONArray();
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Row offset of the requested page, moved in steps of 10.
     */
    private int offset = 0;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_record);
        mContext = this;
        findView();
        init();
        showLoadingDialog(getString(R.string.loading));
        networkRequest();
    }

    /**
     * If building or sending the request fails, this closes the loading dialog opened by the
     * caller.
     */
    private void networkRequest () {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("offset", offset);
            jsonT.put("total", "10");
            jsonT.put("cmd", "sq_all_work_order_list");
            jsonArray.put("106");
            jsonArray.put("107");
            jsonT.put("work_state", jsonArray);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback (JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_all_work_order_list":
                    if (result.equals("success")) {
                        List<OrderCenterBean> mOrderList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<OrderCenterBean>>() {
                        }.getType());
                        // Receives the offset that was requested, before the empty-page rollback
                        // below can lower it.
                        mWorkOrderRVAdapter.setLists(mOrderList, offset);
                        // The visibility changes, the no-more-data flag and the offset rollback
                        // all run through runOnUiThread, so they take effect on the UI thread.
                        mContext.runOnUiThread(() -> {
                            if (mOrderList.size() > 0) {
                                llContent.setVisibility(View.GONE);
                                // A non-empty page shows the bottom tip and re-enables load-more.
                                tvBottomTip.setVisibility(View.VISIBLE);
                                mSmartRefreshLayout.setNoMoreData(false);
                            } else {
                                // An empty later page steps back by 10, so offset 20 with no rows
                                // returns to 10. An empty first page shows the empty view and
                                // hides the tip. Either way, load-more is turned off.
                                if (offset != 0) {
                                    offset = offset - 10;
                                } else {
                                    llContent.setVisibility(View.VISIBLE);
                                    tvBottomTip.setVisibility(View.GONE);
                                }
                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                    }
                    // Ends both indicators for any result of this command.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
            }
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView () {
        myTitleBar = findViewById(R.id.titlebar);
        tvBottomTip = findViewById(R.id.tv_bottom_tip);
        llContent = findViewById(R.id.ll_content);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        rvWorkOrder = findViewById(R.id.rv_work_order);
    }

    private void init () {
        // The history screen has no right-hand title-bar action.
        myTitleBar.showRightButton(false);

        rvWorkOrder.setLayoutManager(new LinearLayoutManager(mContext));
        mWorkOrderRVAdapter = new WorkOrderRecordRVAdapter(mContext);
        rvWorkOrder.setAdapter(mWorkOrderRVAdapter);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore (RefreshLayout refreshLayout) {
                // Schedules the indicator to close after 2 seconds, then requests the next page of
                // 10.
                refreshLayout.finishLoadMore(2000);
                offset = offset + 10;
                networkRequest();
            }

            @Override
            public void onRefresh (RefreshLayout refreshLayout) {
                // Pull-down restarts from the first page.
                refreshLayout.finishRefresh(2000);
                offset = 0;
                networkRequest();
            }
        });
    }
}
