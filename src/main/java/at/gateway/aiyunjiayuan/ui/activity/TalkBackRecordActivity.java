/*
 * Shows the village's intercom video records in pages of 10, fetched with "sq_get_video_itc_rcd".
 * The offset field is shared between the refresh/load-more listener, which moves it, and
 * onDataCallback, which passes it to the adapter and may move it back. Pull-to-refresh resets
 * offset to 0 and clears the no-more-data flag. Load-more advances offset by 10. An empty page at
 * offset 0 shows the empty-state container, while an empty later page marks the end of the data.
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
import at.gateway.aiyunjiayuan.adapter.TalkBackRecordRVAdapter;
import at.gateway.aiyunjiayuan.bean.TalkBackRecordBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:对话记录
 */

public class TalkBackRecordActivity extends ATActivityBase {

    private Activity mContext;
    private MyTitleBar myTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView rvRecord;
    private RecyclerView rvNumber;
    private LinearLayout llContent;
    private TalkBackRecordRVAdapter mTalkBackRecordRVAdapter;
    /**
     * Index of the first record requested, always a multiple of 10.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_back_record);
        mContext = this;
        findView();
        init();
        showLoadingDialog(getString(R.string.loading));
        getVideoItcRcd();
    }

    public void getVideoItcRcd() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_video_itc_rcd");
            // The page size of 10 must match the steps of 10 used in onLoadMore and in the
            // rollback in onDataCallback.
            jsonO.put("total", 10);
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("offset", offset);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        rvRecord = findViewById(R.id.rv_record);
        rvNumber = findViewById(R.id.rv_number);
        llContent = findViewById(R.id.ll_content);
        // Opens the static usage-help screen.
        findViewById(R.id.rl_guide).setOnClickListener(v -> startActivity(new Intent(this, TalkBackRecordGuideActivity.class)));
    }

    private void init() {
        myTitleBar.showRightButton(false);
        rvRecord.setLayoutManager(new LinearLayoutManager(mContext));
        mTalkBackRecordRVAdapter = new TalkBackRecordRVAdapter(mContext);
        rvRecord.setAdapter(mTalkBackRecordRVAdapter);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                // Advances to the next page before sending, for example from 0 to 10. If that page
                // comes back empty, onDataCallback moves it back to 0.
                offset = offset + 10;
                getVideoItcRcd();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                offset = 0;
                // Refresh clears the end-of-data flag so load-more works again after an earlier
                // empty page.
                mSmartRefreshLayout.setNoMoreData(false);
                getVideoItcRcd();
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_get_video_itc_rcd":
                    if ("success".equals(result)) {
                        List<TalkBackRecordBean> mTalkBackRecordList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<TalkBackRecordBean>>() {
                        }.getType());
                        mContext.runOnUiThread(() -> {
                            // The adapter receives the current offset with the page, so it can
                            // tell a first page (0) from a later one.
                            mTalkBackRecordRVAdapter.setList(mTalkBackRecordList, offset);
                            if (mTalkBackRecordList.size() > 0) {
                                llContent.setVisibility(View.GONE);
                                mSmartRefreshLayout.setNoMoreData(false);
                            } else {
                                // An empty later page rolls offset back. Example: offset 20 with
                                // an empty reply becomes 10, so the next load-more asks for 20
                                // again. Only an empty first page shows the empty state.
                                if (offset != 0) {
                                    offset = offset - 10;
                                } else {
                                    llContent.setVisibility(View.VISIBLE);
                                }
                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                    }
                    // Both indicators are closed whatever the result, because either a refresh or
                    // a load-more may be waiting for this reply.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
            }
            // Runs for every reply that parses, whatever its cmd, so any such reply closes the
            // loading dialog.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
