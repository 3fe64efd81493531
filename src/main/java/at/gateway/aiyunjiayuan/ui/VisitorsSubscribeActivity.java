/*
 * Lists the user's visitor records for the current village in pages of 10, with pull-to-refresh
 * and load-more from a SmartRefreshLayout. Every load goes through getVisitorRcdList, which sends
 * the shared offset to the village server; the reply arrives in onDataCallback, which hands the
 * list and offset to the adapter and sets whether more pages exist. Returning OK from the
 * add-subscription screen triggers a refresh, which resets offset to 0.
 */
package at.gateway.aiyunjiayuan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.VisitorRecordRVAdapter;
import at.gateway.aiyunjiayuan.bean.VisiteRecordBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.ui.activity.AddNewVisitorSubscribeActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的访客预约界面
 */
public class VisitorsSubscribeActivity extends ATActivityBase {

    private MyTitleBar myTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView recyclerView;
    private VisitorRecordRVAdapter mVisitorRecordRVAdapter;
    private TextView tvSubscribe;
    private Context mContext;
    /**
     * Start index of the page to request; it moves in steps of 10 to match the total of 10 asked
     * for per request.
     */
    private int offset;
    private TextView tvTitle;
    /**
     * Matches the add-subscription result in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_VISITOR_SUBSCRIBE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitors_subscribe);
        mContext = this;
        findView();
        init();
        getVisitorRcdList();
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        recyclerView = findViewById(R.id.recyclerView);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        tvSubscribe = findViewById(R.id.tv_subscribe);
        tvTitle = findViewById(R.id.tv_title);

        tvSubscribe.setOnClickListener(v -> startActivityForResult(
                new Intent(VisitorsSubscribeActivity.this, AddNewVisitorSubscribeActivity.class), REQUEST_CODE_ADD_VISITOR_SUBSCRIBE));
    }

    private void init() {
        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.setTitleTextColorWhite();
        myTitleBar.setLeftButtonImage(R.drawable.basic_nav_icon_w_n);
        myTitleBar.setTitle(getString(R.string.visitors_subscribe));
        tvSubscribe.setText(getString(R.string.to_subscribe));
        tvTitle.setText(getString(R.string.my_visitor_record));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mVisitorRecordRVAdapter = new VisitorRecordRVAdapter(this);
        recyclerView.setAdapter(mVisitorRecordRVAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The load indicator is closed after 2000 ms whether or not the reply has come.
                refreshLayout.finishLoadMore(2000);
                // Example: after the first page (offset 0) a load-more asks for offset 10, the
                // next one for 20.
                offset += 10;
                getVisitorRcdList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                offset = 0;
                // Refresh clears the no-more-data state left by an earlier empty page so load-more
                // works again.
                mSmartRefreshLayout.setNoMoreData(false);
                getVisitorRcdList();
            }
        });
    }

    public void getVisitorRcdList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_visitor_rcd_list");
            jsonO.put("offset", offset);
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("total", 10);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            // If building or sending the request throws, the progress dialog is dismissed here so
            // it is not left showing.
            justDissmissDialog();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "get_visitor_rcd_list":
                    if ("success".equals(result)) {
                        List<VisiteRecordBean> visiteRecordBeanList = gson.fromJson(jsonObject.getString("list"),
                                new TypeToken<List<VisiteRecordBean>>() {
                                }.getType());
                        // The adapter and refresh layout are updated through runOnUiThread.
                        runOnUiThread(() -> {
                            mVisitorRecordRVAdapter.setList(visiteRecordBeanList, offset);
                            if ( visiteRecordBeanList.size() > 0) {
                                mSmartRefreshLayout.setNoMoreData(false);
                            } else {
                                // An empty page rolls offset back by 10 so the next load-more asks
                                // for the same page again; e.g. offset 20 returning nothing goes
                                // back to 10, and the next load-more requests 20. At offset 0 it
                                // stays 0.
                                if(offset != 0){
                                    offset -= 10;
                                }
                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                    }
                    break;
            }
            // The dialog is dismissed for any cmd once result and cmd parse; a JSONException skips
            // it.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // autoRefresh runs onRefresh, so the list reloads from offset 0 after the add screen
        // returns OK.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_VISITOR_SUBSCRIBE){
            //重新加载一下数据
            mSmartRefreshLayout.autoRefresh();
        }
    }
}
