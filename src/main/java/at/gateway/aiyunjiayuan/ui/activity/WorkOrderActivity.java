/*
 * Lists work orders for the current village in pages of ten, filtered by one of four tabs, in a
 * pull-to-refresh list. Tab clicks, pull-down, pull-up and EventBus events each set the shared
 * offset and state array, then call networkRequest, which sends a sq_all_work_order_list command.
 * The reply arrives in onDataCallback, which fills the adapter and toggles the empty view. Because
 * networkRequest reads offset and jsonArray directly, both must be set before it is called. The
 * title bar's right button opens WorkOrderRecordActivity.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.WorkOrderRVAdapter;
import at.gateway.aiyunjiayuan.bean.OrderCenterBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventClassName;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderActivity extends ATActivityBase implements View.OnClickListener {

    private MyTitleBar myTitleBar;
    private Activity mContext;
    private RadioButton mRbSponsored, mRbPending, mRbConfirming, mRbHangUp;
    private RecyclerView rvWorkOrder;
    private ImageView imgSponsored, imgPending, imgConfirming, imgHangUp;
    private TextView tvNoCar;
    private LinearLayout llContent;
    private WorkOrderRVAdapter mWorkOrderRVAdapter;

    /**
     * Work-state codes sent as the filter; replaced on every tab click and left empty for the
     * hang-up tab.
     */
    private JSONArray jsonArray = new JSONArray();
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Row offset of the page being requested; grows by 10 per load-more and resets to 0 on
     * refresh, tab change or event.
     */
    private int offset = 0;
    /**
     * Index of the selected tab, 0 to 3, handed to the adapter with each result.
     */
    private int click_position = 0;
    private boolean noMoreData = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order);
        mContext = this;
        findView();
        init();
        showLoadingDialog(getString(R.string.loading));
        // Matches the first tab, which init checks, so the first request uses state 101.
        jsonArray.put("101");
        networkRequest();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Reloads the first page of the current tab when an event names this class; other class names
     * are ignored. The subscription mode delivers it on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent (EventClassName eventClassName) {
        if ("WorkOrderActivity".equals(eventClassName.getClassName())) {
            offset = 0;
            networkRequest();
        }
    }

    /**
     * Builds the request from offset and jsonArray as they are at call time. A failure while
     * building or sending closes the loading dialog so it does not stay up.
     */
    private void networkRequest () {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("total", "10");
            jsonT.put("cmd", "sq_all_work_order_list");
            // An empty state array, as the hang-up tab leaves it, is sent as the single value 999
            // instead of an array.
            if (jsonArray.length() > 0)
                jsonT.put("work_state", jsonArray);
            else
                jsonT.put("work_state", "999");
            jsonT.put("offset", offset);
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
                        // WorkOrderRecordActivity sends the same command with states 106 and 107,
                        // so a reply whose echoed work_state contains 106 is dropped here rather
                        // than put into this list.
                        if (jsonObject.getString("work_state").contains("106")) {
                            return;
                        }
                        List<OrderCenterBean> mOrderList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<OrderCenterBean>>() {
                        }.getType());
                        // Page size is 10, so a short page marks the end: offset 20 returning 4
                        // items sets noMoreData.
                        noMoreData = (mOrderList.size() < 10) ? true : false;
                        // The third argument is false when the very first page is empty, which the
                        // empty view covers instead. For example, offset 0 with 0 items passes
                        // false, while offset 10 with 3 items passes true.
                        mWorkOrderRVAdapter.setLists(mOrderList, offset, noMoreData && !(mOrderList.size() == 0 && offset == 0), click_position);
                        if (mOrderList.size() > 0) {
                            llContent.setVisibility(View.GONE);
                        } else {
                            // An empty later page undoes the load-more step, so the offset points
                            // back at the last loaded page: offset 30 returning nothing goes back
                            // to 20. An empty first page shows the empty view instead.
                            if (offset != 0) {
                                offset = offset - 10;
                            } else {
                                llContent.setVisibility(View.VISIBLE);
                            }
                        }
                        mSmartRefreshLayout.setNoMoreData(noMoreData);
                    }
                    // Ends both the refresh and the load-more indicator whatever the result, since
                    // either gesture may have started this request.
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
        mRbSponsored = findViewById(R.id.rb_sponsored);
        mRbPending = findViewById(R.id.rb_pending);
        mRbConfirming = findViewById(R.id.rb_confirming);
        mRbHangUp = findViewById(R.id.rb_hang_up);
        tvNoCar = findViewById(R.id.tv_no_car);
        llContent = findViewById(R.id.ll_content);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        rvWorkOrder = findViewById(R.id.rv_work_order);
        imgSponsored = findViewById(R.id.img_sponsored);
        imgPending = findViewById(R.id.img_pending);
        imgConfirming = findViewById(R.id.img_confirming);
        imgHangUp = findViewById(R.id.img_hang_up);

        mRbSponsored.setOnClickListener(this);
        mRbPending.setOnClickListener(this);
        mRbConfirming.setOnClickListener(this);
        mRbHangUp.setOnClickListener(this);
    }

    private void init () {
        myTitleBar.setRightButtonImage(R.drawable.property_record);
        myTitleBar.getibRightImg().setContentDescription(getString(R.string.records));
        myTitleBar.setRightButtonBackground(R.drawable.selector_transparent_login_btn);
        // Opens the history screen from the title bar's right button.
        myTitleBar.setClickListener(() -> startActivity(new Intent(mContext, WorkOrderRecordActivity.class)));

        rvWorkOrder.setLayoutManager(new LinearLayoutManager(mContext));
        mWorkOrderRVAdapter = new WorkOrderRVAdapter();
        rvWorkOrder.setAdapter(mWorkOrderRVAdapter);

        // Matches the 101 state that onCreate pushes before the first request.
        mRbSponsored.setChecked(true);
        tvNoCar.setText(getString(R.string.there_is_no_work_create));

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore (RefreshLayout refreshLayout) {
                // Schedules the indicator to close after 2 seconds; onDataCallback also finishes
                // it when a reply arrives. Then it advances one page of 10 and requests it.
                refreshLayout.finishLoadMore(2000);
                offset = offset + 10;
                networkRequest();
            }

            @Override
            public void onRefresh (RefreshLayout refreshLayout) {
                // Pull-down restarts from the first page of the current tab.
                refreshLayout.finishRefresh(2000);
                offset = 0;
                networkRequest();
            }
        });
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Stops event delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick (View view) {
        // Each tab builds a fresh state array and resets to the first page. It shows the loading
        // dialog, sends the request and hides the empty view until the reply decides. It then
        // unchecks the other three buttons, shows only its own marker image, sets its empty-list
        // text and stores its index in click_position.
        switch (view.getId()) {
            case R.id.rb_sponsored:
                // A new array replaces the old one so codes from the previous tab are not carried
                // into this request.
                jsonArray = new JSONArray();
                jsonArray.put("101");
                showLoadingDialog(getString(R.string.loading));
                offset = 0;
                networkRequest();
                llContent.setVisibility(View.GONE);
                mRbPending.setChecked(false);
                mRbConfirming.setChecked(false);
                mRbHangUp.setChecked(false);
                imgSponsored.setVisibility(View.VISIBLE);
                imgPending.setVisibility(View.GONE);
                imgConfirming.setVisibility(View.GONE);
                imgHangUp.setVisibility(View.GONE);
                tvNoCar.setText(getString(R.string.there_is_no_work_create));
                click_position = 0;
                break;
            case R.id.rb_pending:
                jsonArray = new JSONArray();
                // The pending tab asks for three states in one request.
                jsonArray.put("102");
                jsonArray.put("103");
                jsonArray.put("104");
                showLoadingDialog(getString(R.string.loading));
                offset = 0;
                networkRequest();
                llContent.setVisibility(View.GONE);
                mRbConfirming.setChecked(false);
                mRbSponsored.setChecked(false);
                mRbHangUp.setChecked(false);
                imgSponsored.setVisibility(View.GONE);
                imgPending.setVisibility(View.VISIBLE);
                imgConfirming.setVisibility(View.GONE);
                imgHangUp.setVisibility(View.GONE);
                tvNoCar.setText(getString(R.string.there_is_no_work_order));
                click_position = 1;
                break;
            case R.id.rb_confirming:
                jsonArray = new JSONArray();
                jsonArray.put("105");
                showLoadingDialog(getString(R.string.loading));
                offset = 0;
                networkRequest();
                llContent.setVisibility(View.GONE);
                mRbPending.setChecked(false);
                mRbSponsored.setChecked(false);
                mRbHangUp.setChecked(false);
                imgSponsored.setVisibility(View.GONE);
                imgPending.setVisibility(View.GONE);
                imgConfirming.setVisibility(View.VISIBLE);
                imgHangUp.setVisibility(View.GONE);
                tvNoCar.setText(getString(R.string.no_work_order_to_be_confirmed));
                click_position = 2;
                break;
            case R.id.rb_hang_up:
                // Left empty, so networkRequest sends 999 as the state.
                jsonArray = new JSONArray();
                showLoadingDialog(getString(R.string.loading));
                offset = 0;
                networkRequest();
                llContent.setVisibility(View.GONE);
                mRbPending.setChecked(false);
                mRbSponsored.setChecked(false);
                mRbConfirming.setChecked(false);
                imgSponsored.setVisibility(View.GONE);
                imgPending.setVisibility(View.GONE);
                imgConfirming.setVisibility(View.GONE);
                imgHangUp.setVisibility(View.VISIBLE);
                tvNoCar.setText(getString(R.string.there_is_no_work_hang_up));
                click_position = 3;
                break;
        }
    }
}
