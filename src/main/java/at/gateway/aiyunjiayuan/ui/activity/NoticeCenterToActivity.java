/*
 * Shows the notices of one category, chosen by the "type" extra, in pages of 10 fetched from the
 * village server. Paging state is held in offset: refresh resets it to 0 and load-more advances it
 * by 10. Each reply to "sq_get_notice_center_list" either replaces or extends
 * mMessageCenterAllList, which backs the adapter. Tapping a row marks that notice read and then
 * opens a screen that depends on the category, and for type "108" also on the subtype. The
 * title-bar button marks the whole category read, and a successful reply to that reloads from the
 * first page.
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

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.NoticeCenterToRVAdapter;
import at.gateway.aiyunjiayuan.bean.MessageCenterInsideBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.ui.VisitorsSubscribeActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Description: 加载二级的接口
 */

public class NoticeCenterToActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private RecyclerView rvNoticeCenter;
    private Activity mContext;
    private NoticeCenterToRVAdapter mNoticeCenterRVAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private int offset = 0;
    private LinearLayout llContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview_sml_none);
        mContext = this;
        // type has to be read before init and before the first request, because both switch on it
        // and send it.
        type = getIntent().getStringExtra("type");
        findView();
        init();
        // The initial load happens only here, in onCreate, unlike the summary screen; later
        // reloads come from refresh, load-more or mark-all-read.
        showLoadingDialog(getString(R.string.loading));
        getNoticeCenterList();
    }

    /**
     * @param id   此Id 为这条通知的ID，全部已读传0
     * @param type 分类，101，102.。。。
     */
    private void noticeCenterRead(String id, String type) {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_notice_center_read");
            jsonT.put("id", id);
            jsonT.put("type", type);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载具体的床底数据，
     */
    private void getNoticeCenterList() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_get_notice_center_list");
            jsonT.put("type", type);
            jsonT.put("village_id", ATApplication.getVisiteId());
            // offset is the index of the first item wanted and total is the page size. The value
            // 10 here must stay in step with the ±10 steps in onLoadMore and in the empty-page
            // rollback.
            jsonT.put("offset", offset);
            jsonT.put("total", 10);
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The category code from the launching Intent, used for the title, for every list request, for
     * mark-all-read and for click routing.
     */
    private String type;
    /**
     * Accumulates all pages loaded so far. Click positions index into this list, so it must be the
     * same list that was given to the adapter.
     */
    private List<MessageCenterInsideBean> mMessageCenterAllList = new ArrayList<>();

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            // Logs every server reply at error level, including replies to commands this screen
            // does not handle.
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "sq_get_notice_center_list":
                    if (result.equals("success")) {
                        List<MessageCenterInsideBean> mMessageCenterList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<MessageCenterInsideBean>>() {
                        }.getType());
                        // A reply at offset 0 replaces the accumulated pages, which covers both
                        // the first load and a pull-down refresh; any later offset appends to
                        // them.
                        if (offset == 0) {
                            mMessageCenterAllList.clear();
                        }
                        mMessageCenterAllList.addAll(mMessageCenterList);
                        mNoticeCenterRVAdapter.setLists(mMessageCenterAllList);

                        if (mMessageCenterList.size() > 0) {
                            llContent.setVisibility(View.GONE);
                            mSmartRefreshLayout.setNoMoreData(false);//恢复上拉状态
                        } else {
                            // An empty page at offset 20 rolls offset back to 10, so the next
                            // load-more asks for 20 again instead of skipping past it. An empty
                            // first page instead shows llContent as the empty state.
                            if (offset != 0) {
                                offset -= 10;
                            } else {
                                llContent.setVisibility(View.VISIBLE);
                            }
                            mSmartRefreshLayout.setNoMoreData(true);
                        }
                    }
                    // Both indicators are finished whichever gesture started the request, because
                    // the reply does not say whether it came from a refresh or a load-more.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    justDissmissDialog();
                    break;
                case "sq_notice_center_read":
                    if (result.equals("success")) {
                        // Only a mark-all reply, with id "0", reloads the list; marking a single
                        // row read leaves the shown list as it is.
                        if ("0".equals(jsonObject.getString("id"))) {
                            // offset is reset so that the reload clears and rebuilds the list
                            // instead of appending a duplicate page.
                            offset = 0;
                            getNoticeCenterList();
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开消息网页
     */
    private void loadWebView(String url, String if_receipt, String receipt_time, String msg_code) {
        // A missing receipt time, or the literal text "null", is passed on to the web view as an
        // empty string.
        if (null == receipt_time || "null".equals(receipt_time)) {
            receipt_time = "";
        }
        // Any URL containing "http" is opened. Anything else, including null, only shows a "try
        // again later" toast.
        if (url != null && url.contains("http")) {
            Intent intent = new Intent(mContext, MessageWebViewActivity.class);
            intent.putExtra("weburl", url);
            intent.putExtra("if_receipt", if_receipt);
            intent.putExtra("receipt_time", receipt_time);
            intent.putExtra("msg_code", msg_code);
            mContext.startActivity(intent);
        } else {
            showToast(getString(R.string.please_try_again_later));
        }

    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        rvNoticeCenter = (RecyclerView) findViewById(R.id.recyclerView);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void init() {
        myTitleBar.setRightButtonText(getString(R.string.all_had_read));
        // The button sends id "0" with the current category, so the whole category is marked read
        // rather than one row.
        myTitleBar.setClickListener(() -> noticeCenterRead("0", type));
        rvNoticeCenter.setLayoutManager(new LinearLayoutManager(mContext));
        mNoticeCenterRVAdapter = new NoticeCenterToRVAdapter(mContext);
        rvNoticeCenter.setAdapter(mNoticeCenterRVAdapter);

        // Only categories "101" through "105" and "108" get a title; any other code leaves the
        // title bar untitled.
        switch (type) {
            case "101":
                myTitleBar.setTitle(getString(R.string.message_service));
                break;
            case "102":
                myTitleBar.setTitle(getString(R.string.property_service));
                break;
            case "103":
                myTitleBar.setTitle(getString(R.string.pay_service));
                break;
            case "104":
                myTitleBar.setTitle(getString(R.string.authorization_changes));
                break;
            case "105":
                myTitleBar.setTitle(getString(R.string.emergency_alarm));
                break;
            case "108":
                myTitleBar.setTitle(getString(R.string.community_service));
                break;
        }

        mNoticeCenterRVAdapter.setOnItemClickListener((view, position) -> {
            // A single row is marked read by its own id, with "0" sent as the type. This request
            // is fired before navigation and is not awaited.
            noticeCenterRead(mMessageCenterAllList.get(position).getId(), "0");
            switch (type) {
                case "101":
                    // For message notices the row's create_time is passed as the receipt time and
                    // an empty if_receipt is sent.
                    loadWebView(mMessageCenterAllList.get(position).getUrl(), "",
                            mMessageCenterAllList.get(position).getCreate_time(), mMessageCenterAllList.get(position).getNotice_code());
                    break;
                case "102":
                    startActivity(new Intent(mContext, OrderDetailActivity.class)
                            .putExtra("work_code", mMessageCenterAllList.get(position).getNotice_code()));
                    break;
                case "103":
                    startActivity(new Intent(mContext, OrderDetailActivity.class)
                            .putExtra("work_code", mMessageCenterAllList.get(position).getNotice_code()));
                    break;
                // Categories "104" and "105" only mark the row read and open nothing.
                case "104":
                    break;
                case "105":
                    break;
                case "108":
                    // Community-service rows are routed by subtype. Subtypes other than the five
                    // listed open nothing.
                    switch (mMessageCenterAllList.get(position).getSubtype()) {
                        case "401":
                            startActivity(new Intent(mContext, OpenDoorRecordActivity.class));
                            break;
                        case "501":
                            startActivity(new Intent(mContext, MyVehicleActivity.class));
                            break;

                        case "502":
                            startActivity(new Intent(mContext, VisitorsSubscribeActivity.class));
                            break;
                        case "801":
                            startActivity(new Intent(mContext, GoodsPassManageDetailActivity.class)
                                    .putExtra("code", mMessageCenterAllList.get(position).getNotice_code()));
                            break;
                        case "802":
                            startActivity(new Intent(mContext, MessageDetailActivity.class)
                                    .putExtra("title", mMessageCenterAllList.get(position).getTitle())
                                    .putExtra("content", mMessageCenterAllList.get(position).getContent())
                                    .putExtra("date", mMessageCenterAllList.get(position).getCreate_time()));
                            break;
                    }
                    break;
            }
        });
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The indicator closes after two seconds at the latest, or sooner when
                // onDataCallback finishes it.
                refreshLayout.finishLoadMore(2000);
                // Moves to the next page. If that page comes back empty, onDataCallback undoes
                // this step.
                offset = offset + 10;
                getNoticeCenterList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                offset = 0;
                // Clears the no-more-data state left by an earlier empty page, so load-more works
                // again after a refresh.
                mSmartRefreshLayout.setNoMoreData(false);//恢复上拉状态
                getNoticeCenterList();
            }
        });

    }
}
