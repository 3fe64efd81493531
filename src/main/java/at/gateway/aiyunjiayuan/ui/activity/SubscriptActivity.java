/*
 * Shows a list of notice-center entries in a vertical RecyclerView and updates it from server
 * replies. onCreate binds the views in findView, then init attaches a SubscriptRVAdapter and
 * limits the refresh layout to pull-to-refresh. Replies arrive through onDataCallback. For the
 * notice-center list command, a successful reply is parsed into MessageCenterInsideBean items,
 * handed to the adapter and used to toggle the llContent layout; after that the refresh indicator
 * and loading dialog are closed.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.SubscriptRVAdapter;
import at.gateway.aiyunjiayuan.bean.MessageCenterInsideBean;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅服务
 */
public class SubscriptActivity extends ATActivityBase {

    private Activity mContext;

    private MyTitleBar myTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView rvSubscript;
    private LinearLayout llContent;

    private SubscriptRVAdapter mSubscriptRVAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscript);
        mContext = this;
        // findView has to run before init, because init dereferences the title bar, RecyclerView
        // and refresh layout that findView assigns.
        findView();
        init();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Reading "result" first means a reply without that key throws JSONException and skips
            // the whole switch, so the refresh indicator and dialog stay open.
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {

                case "sq_get_notice_center_list": {
                    if (result.equals("success")) {
                        List<MessageCenterInsideBean> mMessageCenterList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<MessageCenterInsideBean>>() {
                        }.getType());
                        mSubscriptRVAdapter.setLists(mMessageCenterList);
                        // llContent is shown only for an empty list; with one or more items it is
                        // hidden.
                        if (mMessageCenterList.size()>0) {
                            llContent.setVisibility(View.GONE);
                        }else {
                            llContent.setVisibility(View.VISIBLE);
                        }
                    }

                    // Runs whether or not the result was success, so a failed reply still stops
                    // the refresh animation and closes the dialog, while the adapter keeps its
                    // previous list.
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        rvSubscript = (RecyclerView) findViewById(R.id.rv_subscript);
        llContent = (LinearLayout) findViewById(R.id.ll_content);

    }

    private void init() {
        myTitleBar.showRightButton(false);

        rvSubscript.setLayoutManager(new LinearLayoutManager(mContext));
        mSubscriptRVAdapter = new SubscriptRVAdapter(mContext);
        rvSubscript.setAdapter(mSubscriptRVAdapter);

        mSmartRefreshLayout.setEnableLoadMore(false);
    }
}
