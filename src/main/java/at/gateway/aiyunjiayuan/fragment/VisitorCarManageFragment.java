/*
 * Shows the village's latest visitor cars in a pull-to-refresh list and filters them by licence
 * text. On view creation and on each pull-down refresh it sends the sq_get_latest_visitor_cars
 * command with the visit ID. onDataCallback parses the reply's list, keeps it as the full list,
 * and passes the adapter only the entries whose licence contains the current search text. While
 * the fragment is attached, search text arrives as EventBus events and refilters the kept list
 * locally. Both paths share the search field, so a refresh keeps the current filter.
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
import at.gateway.aiyunjiayuan.adapter.VisitorCarManageRVAdapter;
import at.gateway.aiyunjiayuan.bean.VisitorCarsBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventIntegerString;
import at.gateway.aiyunjiayuan.frame.ATFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权车辆
 */
public class VisitorCarManageFragment extends ATFragment {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRvVisitorHistory;
    private LinearLayout llContent;
    private TextView mTvNoCar;

    private Gson gson = new Gson();
    private Activity mContext;

    private VisitorCarManageRVAdapter mVisitorCarManageRVAdapter;
    /**
     * Full list from the last successful server reply. Each reply replaces it rather than merging,
     * and it is kept so searches can refilter without a new request.
     */
    private List<VisitorCarsBean> mAllCarsBeanList = new ArrayList<>();
    /**
     * Subset of the full list whose licence contains the current search text; this is the list
     * handed to the adapter.
     */
    private List<VisitorCarsBean> mSearchCarsBeanList = new ArrayList<>();
    /**
     * Last search text. It starts empty, and since contains("") is true, an empty search matches
     * every licence.
     */
    private String search = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventIntegerString event) {
        // Only search events with this class name and integer 0 apply. The filter runs over the
        // cached full list, so no server call is needed. Example: search "A1" keeps licence
        // "XA123" and drops "B456".
        if ("visitor_search".equals(event.getClassName()) && event.getInteger() == 0) {
            search = event.getString();
            mSearchCarsBeanList.clear();
            for (VisitorCarsBean visitorCarsBean : mAllCarsBeanList) {
                if (visitorCarsBean.getLicence().contains(search)) {
                    mSearchCarsBeanList.add(visitorCarsBean);
                }
            }
            mVisitorCarManageRVAdapter.setList(mSearchCarsBeanList);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered for the whole span from attach to destroy so that search events can filter
        // the list; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycleview_none1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findView(view);
        init();
        showLoadingDialog(R.string.loading);
        // The first request goes out only after init has built the adapter, since the reply
        // handler calls setList on it.
        sqGetLatestVisitorCars();
    }

    /**
     * 初始化view
     */
    private void findView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        mRvVisitorHistory = (RecyclerView) view.findViewById(R.id.recyclerView);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mTvNoCar = (TextView) view.findViewById(R.id.tv_no_car);
    }

    /**
     * 初始化数据
     */
    private void init() {
        mTvNoCar.setText(getString(R.string.have_no_pass));
        mRvVisitorHistory.setLayoutManager(new LinearLayoutManager(mContext));
        mVisitorCarManageRVAdapter = new VisitorCarManageRVAdapter(mContext);
        mRvVisitorHistory.setAdapter(mVisitorCarManageRVAdapter);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);

        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // finishRefresh(2000) closes the pull-down spinner after two seconds even if no reply
            // arrives; a reply closes it sooner through finishRefresh in onDataCallback.
            refreshLayout.finishRefresh(2000);
            sqGetLatestVisitorCars();
        });
    }
    public void sqGetLatestVisitorCars() {
        try {
            JSONObject jsonO = new JSONObject();    //用来给服务器发送命令的json数据
            jsonO.put("cmd", "sq_get_latest_visitor_cars");
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_get_latest_visitor_cars":
                    if ("success".equals(result)) {
                        // A successful reply replaces the full list and reapplies the current
                        // search text, so a refresh keeps the user's filter.
                        mAllCarsBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<VisitorCarsBean>>() {
                        }.getType());
                        mSearchCarsBeanList.clear();
                        for (VisitorCarsBean visitorCarsBean : mAllCarsBeanList) {
                            if (visitorCarsBean.getLicence().contains(search)) {
                                mSearchCarsBeanList.add(visitorCarsBean);
                            }
                        }
                        // Adapter and visibility changes are posted with runOnUiThread. The empty
                        // hint shows only when no car passes the filter, e.g. a list of three cars
                        // with none matching the search still shows the hint.
                        mContext.runOnUiThread(() -> {
                            mVisitorCarManageRVAdapter.setList(mSearchCarsBeanList);
                            if (mSearchCarsBeanList.size() > 0) {
                                llContent.setVisibility(View.GONE);
                            } else {
                                llContent.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    break;
            }
            // The spinner and the loading dialog close for every reply that parses this far,
            // whether or not the result is success.
            mSmartRefreshLayout.finishRefresh();
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
