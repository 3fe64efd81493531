/*
 * Shows a paged list of goods passes that the server reports with state 1, optionally narrowed to
 * one building. Each request carries an offset and a page size of 10. Pull-to-refresh resets the
 * offset to 0 and load-more adds 10, and both then call getList. The reply comes back through
 * onDataCallback, matched by the same cmd string. An EventString whose class name is "GoodsPass"
 * replaces building_key and reloads from the first page, and onResume reloads from the first page
 * without changing the building; the shared offset field is handed to the adapter's setList with
 * every page.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.GoodsPassManageRVAdapter;
import at.gateway.aiyunjiayuan.bean.PassBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物品通行证管理
 */
public class GoodsPassManageFragment extends ATFragment {
    /**
     * Activity captured in onAttach; it is used for the layout manager, the adapter and
     * runOnUiThread when replies arrive.
     */
    private Activity                       mContext;
    private Gson                           gson     = new Gson();
    private SmartRefreshLayout             mSmartRefreshLayout;
    private RecyclerView                   mRvVisitorHistory;
    /**
     * Index of the first row requested. It moves in steps of 10 to match the "total" page size
     * sent in getList.
     */
    private int                            offset   = 0;
    /**
     * Building filter sent with each request; it stays empty until a "GoodsPass" event supplies
     * one.
     */
    private String                         building_key = "";
    private GoodsPassManageRVAdapter mGoodsPassRVAdapter;
    /**
     * Empty-state container, shown only when the first page (offset 0) comes back empty.
     */
    private LinearLayout                   llContent;
    private TextView                       mTvNoCar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration here is paired with unregister in onDestroy, so building events can arrive
        // for the whole attached life of the fragment, including before its views exist.
        EventBus.getDefault().register(this);
        mContext = activity;
    }

    /**
     * Delivered on the main thread. Events with any other class name are ignored; a match restarts
     * paging at offset 0 for the new building.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString event) {
        if ("GoodsPass".equals(event.getClassName())) {
            building_key = event.getString();
            offset = 0;
            getList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycleview_none, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findView(view);
        init();
    }

    /**
     * This fragment reloads every time it resumes instead of once in onViewCreated, so returning
     * to it always refreshes the list from the first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        offset = 0;
        getList();
    }

    /**
     * Builds one page request. State 1 selects this fragment's list, offset picks the page, and
     * "total" is the page size sent as a string. For example, after two load-mores offset is 20,
     * so rows 20 to 29 are asked for. Any failure while building or sending is only logged.
     */
    public void getList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_management_get_article_pass_list");
            jsonO.put("building_key", building_key);
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("state", 1);
            jsonO.put("offset", offset);
            jsonO.put("total", "10");
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Only replies to the list command are handled. The reply's state must also be "1", so replies
     * for the sibling state-0 list, which shares this cmd, are skipped here.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_management_get_article_pass_list":
                    if ("success".equals(result)) {
                        if ("1".equals(jsonObject.getString("state"))) {
                            // Gson turns the "list" array into PassBean objects on the calling
                            // thread before the UI work is posted.
                            List<PassBean> mPassBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<PassBean>>() {
                            }.getType());
                            mContext.runOnUiThread(() -> {
                                mGoodsPassRVAdapter.setList(mPassBeanList, offset);
                                // A non-empty page hides the empty view and re-enables load-more.
                                // An empty page past the first rolls offset back by 10, so the
                                // next pull asks for the same page again; for example, offset 30
                                // returning nothing goes back to 20. An empty first page shows the
                                // empty view instead. In both empty cases no-more-data is set.
                                if (mPassBeanList.size() > 0) {
                                    llContent.setVisibility(View.GONE);
                                    mSmartRefreshLayout.setNoMoreData(false);
                                } else {
                                    if (offset != 0) {
                                        offset = offset - 10;
                                    } else {
                                        llContent.setVisibility(View.VISIBLE);
                                    }
                                    mSmartRefreshLayout.setNoMoreData(true);
                                }
                            });
                        }
                    }
                    // Both indicators are closed whether or not the reply succeeded, and the
                    // loading dialog is dismissed afterwards.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
            }

            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All four ids must exist in fragment_recycleview_none; init relies on every one of them.
     */
    private void findView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        mRvVisitorHistory = (RecyclerView) view.findViewById(R.id.recyclerView);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mTvNoCar = (TextView) view.findViewById(R.id.tv_no_car);
    }

    /**
     * Must run after findView because it uses those views. Auto load-more is off, so further pages
     * load only when the user pulls up.
     */
    private void init() {
        mTvNoCar.setText(getString(R.string.have_no_pass));
        mRvVisitorHistory.setLayoutManager(new LinearLayoutManager(mContext));
        mGoodsPassRVAdapter = new GoodsPassManageRVAdapter(mContext);
        mRvVisitorHistory.setAdapter(mGoodsPassRVAdapter);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The indicator closes by itself after 2000 ms if no reply comes; onDataCallback
                // closes it sooner.
                refreshLayout.finishLoadMore(2000);
                offset = offset + 10;
                getList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // Resetting offset and clearing no-more-data lets load-more work again after the
                // end of the list was reached.
                offset = 0;
                mSmartRefreshLayout.setNoMoreData(false);
                getList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
