/*
 * Shows a paged list of goods-pass records in state 3, asking the server for 10 per page by
 * offset. getList sends the request with the current building_key and offset, and onDataCallback
 * fills the adapter, toggles the empty view and sets the no-more-data flag. The offset goes back
 * to 0 on resume, on pull-to-refresh and on a "GoodsPass" EventBus event, which also sets the
 * building filter. Load-more adds 10. EventBus is registered in onAttach and unregistered in
 * onDestroy.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import at.gateway.aiyunjiayuan.adapter.GoodsPassCheckPassedRVAdapter;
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
 * 物品放行审核通过列表
 */

public class GoodsPassCheckPassedFragment extends ATFragment {

    private Activity mContext;
    private RecyclerView mRvVisitorHistory;
    private GoodsPassCheckPassedRVAdapter mGoodsPassCheckPassedRVAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llContent;
    private TextView mTvNoCar;
    private Gson gson = new Gson();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and unregistered in onDestroy, so filter events reach the fragment only
        // between the two.
        EventBus.getDefault().register(this);
        mContext = activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString) {
        // Reacts only to events tagged "GoodsPass". Its string becomes the building filter for
        // every later request.
        if ("GoodsPass".equals(eventString.getClassName())) {
            // The offset is reset, so the new filter starts from its first page.
            building_key = eventString.getString();
            offset = 0;
            getList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycleview_none, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        findView(view);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume from the first page, using the current building_key.
        offset = 0;
        getList();
    }

    /**
     * Index of the first record requested. It moves in steps of 10 to match "total".
     */
    private int offset = 0;
    /**
     * Empty until an event supplies a filter. It is kept across resumes and refreshes.
     */
    private String building_key = "";

    public void getList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_management_get_article_pass_list");
            jsonO.put("building_key", building_key);
            jsonO.put("village_id", ATApplication.getVisiteId());
            // Asks for state 3. The callback accepts only replies whose state is "3" and ignores
            // the rest.
            jsonO.put("state", 3);
            jsonO.put("offset", offset);
            jsonO.put("total", "10");
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "sq_management_get_article_pass_list":
                    // On failure, or when the state differs, the list is left unchanged, but the
                    // refresh indicators are still stopped below.
                    if ("success".equals(result) && "3".equals(jsonObject.getString("state"))) {
                        List<PassBean> mPassBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<PassBean>>() {
                        }.getType());
                        // Posts the view updates to the UI thread. offset is read when the
                        // runnable runs, not when the reply arrived.
                        mContext.runOnUiThread(() -> {
                            mGoodsPassCheckPassedRVAdapter.setList(mPassBeanList, offset);
                            if (mPassBeanList.size() > 0) {
                                llContent.setVisibility(View.GONE);
                                mSmartRefreshLayout.setNoMoreData(false);
                            } else {
                                // An empty page past the first steps offset back by 10, so the
                                // next load-more asks for the same position again. For example, an
                                // empty reply at 20 sets offset to 10, and the next load-more asks
                                // for 20 again. Only an empty first page shows the empty view.
                                if (offset != 0) {
                                    offset -= 10;
                                } else {
                                    llContent.setVisibility(View.VISIBLE);
                                }
                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                    }
                    // Runs for every reply to this cmd, so the spinners stop even when the request
                    // failed.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
            }
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void findView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        mRvVisitorHistory = (RecyclerView) view.findViewById(R.id.recyclerView);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mTvNoCar = (TextView) view.findViewById(R.id.tv_no_car);
    }

    private void init() {
        mTvNoCar.setText(getString(R.string.have_no_passed));
        mRvVisitorHistory.setLayoutManager(new LinearLayoutManager(mContext));
        mGoodsPassCheckPassedRVAdapter = new GoodsPassCheckPassedRVAdapter(mContext);
        mRvVisitorHistory.setAdapter(mGoodsPassCheckPassedRVAdapter);

        // Pages load only when the user pulls up, never automatically at the list end.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Closes the indicator after 2000 ms if no reply has closed it sooner.
                refreshLayout.finishLoadMore(2000);
                offset += 10;
                getList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                offset = 0;
                // Clears the no-more-data flag, so load-more works again after a refresh.
                mSmartRefreshLayout.setNoMoreData(false);
                getList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        EventBus.getDefault().unregister(this);
    }
}
