/*
 * Shows the notice-center summary list, with one row per category that the village server returns.
 * onResume asks the server for the full list through DataSendToServer. The JSON reply comes back
 * through onDataCallback, which drops type "105" entries, hands the rest to NoticeCenterRVAdapter
 * and toggles llContent for the empty case. Pull-to-refresh sends the same request again, and the
 * same callback stops the refresh animation and dismisses the loading dialog.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.NoticeCenterRVAdapter;
import at.gateway.aiyunjiayuan.bean.MessageCenterBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Description: 通知中心
 */

public class NoticeCenterActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private RecyclerView rvNoticeCenter;
    private Activity mContext;
    private NoticeCenterRVAdapter mNoticeCenterRVAdapter;

    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview_sml_none);
        mContext = this;
        findView();
        init();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not just the first start, so the list is reloaded each time the
        // user returns from a category screen; the dialog is dismissed in onDataCallback when the
        // reply arrives.
        showLoadingDialog(getString(R.string.loading));
        getNoticeCenterAllList();
        super.onResume();
    }

    /**
     * 获取消息中心全部信息批量数据
     */
    private void getNoticeCenterAllList() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_get_notice_center_all_list");
            // The request is scoped to the current village id from ATApplication.
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        // A reply without "result" or "cmd" makes getString throw JSONException, which is caught
        // below, so the refresh and dialog are then not finished.
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_get_notice_center_all_list":
                    if (result.equals("success")) {
                        List<MessageCenterBean> mMessageCenterAllList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<MessageCenterBean>>() {
                        }.getType());
                        //类型105不需要显示
                        for (int i = 0; i < mMessageCenterAllList.size(); i++) {
                            if ("105".equals(mMessageCenterAllList.get(i).getType())) {
                                mMessageCenterAllList.remove(i);
                                i--;
                            }
                        }
                        mNoticeCenterRVAdapter.setLists(mMessageCenterAllList);
                        // llContent is shown only when nothing is left after filtering, so a list
                        // holding only "105" entries counts as empty.
                        if (mMessageCenterAllList.size() > 0) {
                            llContent.setVisibility(View.GONE);
                        }else {
                            llContent.setVisibility(View.VISIBLE);
                        }
                    }
                    // Reached on both success and failure, so the pull indicator and the loading
                    // dialog are always closed once a reply is parsed.
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rvNoticeCenter = (RecyclerView) findViewById(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        myTitleBar.setTitle(getString(R.string.notice_center));
        rvNoticeCenter.setLayoutManager(new LinearLayoutManager(mContext));
        mNoticeCenterRVAdapter = new NoticeCenterRVAdapter(mContext);
        rvNoticeCenter.setAdapter(mNoticeCenterRVAdapter);

        mSmartRefreshLayout.setEnableLoadMore(false);
        // Only pull-down refresh is wired up, because load-more is disabled on the line above.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // finishRefresh(2000) closes the indicator after two seconds even if no reply arrives;
            // a reply closes it sooner through onDataCallback.
            refreshLayout.finishRefresh(2000);
            getNoticeCenterAllList();
        });
    }

}
