/*
 * Asks the village server for pages of messages with sq_get_msg and fills the list from the
 * asynchronous reply in onDataCallback. msgType and offset are shared by the request and the reply
 * handling. A type change or pull-to-refresh resets offset to 0, load-more adds 10, and the
 * adapter is given the offset with each page. Replies for a type other than the current one are
 * dropped, so a page asked for before a type change is not shown.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.MoreMessageRVAdapter;
import at.gateway.aiyunjiayuan.basepopup.SelectMessageTypePopup;
import at.gateway.aiyunjiayuan.bean.MessageServiceInform;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONObject;

/**
 * All the village's messages, ten a page, filtered by type (all, announcements, resident notices,
 * news) from the title bar's button.
 */
public class MoreMessageActivity extends ATActivityBase {
    private SmartRefreshLayout mSmartRefreshLayout;
    private MoreMessageRVAdapter mAdapter;
    private View llContent;
    /**
     * "0" means every type; otherwise it holds "101" to "103" as set by the popup.
     */
    private String msgType = "0";
    /**
     * Position of the first message in the page requested last; it moves in steps of 10 to match
     * the page size.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview_sml_none);
        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myTitleBar.setTitle(getString(R.string.message_more));
        myTitleBar.setRightButtonText(getString(R.string.hcf_all));
        // Type codes follow the popup's order: 0 all, 101 announcement, 102 resident notice, 103 news.
        SelectMessageTypePopup popup = new SelectMessageTypePopup(this, position -> {
            // For example, popup position 2 gives "102".
            msgType = position == 0 ? "0" : String.valueOf(100 + position);
            offset = 0;
            getMsg();
        });
        myTitleBar.setClickListener(popup::showPopupWindow);
        llContent = findViewById(R.id.ll_content);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MoreMessageRVAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                offset = 0;
                getMsg();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Moves on one page of ten before asking; the reply is then placed at this offset.
                offset += 10;
                getMsg();
            }
        });
        getMsg();
    }

    /**
     * Only sends the request; the page arrives later in onDataCallback. A total of 10 is the page
     * size that offset steps by.
     */
    private void getMsg() {
        try {
            JSONObject jsonT = new JSONObject();
            jsonT.put("cmd", "sq_get_msg");
            jsonT.put("msg_type", msgType);
            jsonT.put("offset", offset);
            jsonT.put("total", 10);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A reply with msg_code answers one message's receipt, not a page.
            if (!"sq_get_msg".equals(jsonObject.getString("cmd")) || jsonObject.has("msg_code")
                    || !msgType.equals(jsonObject.optString("msg_type"))) {
                return;
            }
            // Both the refresh and load-more indicators are stopped for any matching reply,
            // whether it succeeded or failed.
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
            if ("success".equals(jsonObject.getString("result"))) {
                List<MessageServiceInform> list = gson.fromJson(jsonObject.getString("list"),
                        new TypeToken<List<MessageServiceInform>>() {
                        }.getType());
                // offset is read when the reply arrives, so it is the value from the latest
                // request.
                mAdapter.setLists(list, offset);
                // The empty view shows only when the first page is empty; an empty later page
                // leaves the list already loaded.
                llContent.setVisibility(offset == 0 && list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
