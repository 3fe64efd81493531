/*
 * Shows a community-life list in a vertical RecyclerView, with a right title-bar button that opens
 * MyActivityActivity. The adapter is given only the context here, and this class sends no request
 * of its own. onDataCallback reacts only to "sq_get_lease_co" replies, by dismissing the loading
 * dialog. The refresh and load-more gestures simply end their animations after two seconds.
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

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.CommunityRVAdapter;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.inter.TitleClickInter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区生活
 */
public class CommunityActivity extends ATActivityBase {

    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Holds the activity itself, used as the context for the intent, the layout manager and the
     * adapter.
     */
    private Activity mContext;
    private LinearLayout llContent;
    private CommunityRVAdapter mCommunityRVAdapter;
    private MyTitleBar myTitleBar;
    private RecyclerView mRvCommunityActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_activity);
        mContext = this;
        findView();
        init();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Reading "result" first makes a reply without it throw, so it skips the switch and
            // only prints the stack trace.
            jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "sq_get_lease_co":
                    justDissmissDialog();
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        mSmartRefreshLayout = findViewById(R.id.SmartRefreshLayout);
        llContent = findViewById(R.id.ll_content);
        mRvCommunityActivity = findViewById(R.id.rv_community_activity);
        findViewById(R.id.img_clock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void init() {
        myTitleBar.setRightButtonText(getResources().getString(R.string.my_activity));
        myTitleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                startActivity(new Intent(mContext, MyActivityActivity.class));
            }
        });
        mRvCommunityActivity.setLayoutManager(new LinearLayoutManager(mContext));
        mCommunityRVAdapter = new CommunityRVAdapter(mContext);
        mRvCommunityActivity.setAdapter(mCommunityRVAdapter);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Ends the load-more animation after 2000 ms without loading anything.
                refreshLayout.finishLoadMore(2000);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the no-more-data state so that load-more works again after a refresh.
                mSmartRefreshLayout.setNoMoreData(false);
                refreshLayout.finishRefresh(2000);
            }
        });
    }
}
