/*
 * Shows a paged list of goods-pass entries requested with state 2 from the village server, ten at
 * a time. getList builds each request from the shared offset and building_key fields. The reply
 * arrives later in onDataCallback, which parses the "list" array, gives it to the adapter and
 * switches the empty view and the no-more-data footer. onResume, pull-to-refresh and a matching
 * EventBus event each reset offset to 0 before fetching, while load-more moves it forward by 10.
 * The fragment registers on EventBus in onAttach and unregisters in onDestroy.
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
import at.gateway.aiyunjiayuan.adapter.GoodsPassRefuseRVAdapter;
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

public class GoodsPassRefuseFragment extends ATFragment {
    private RecyclerView               mRvVisitorHistory;
    private TextView                   mTvNoCar;
    private SmartRefreshLayout         mSmartRefreshLayout;
    private Activity                   mContext;
    private LinearLayout               llContent;
    private GoodsPassRefuseRVAdapter mGoodsPassRefuseRVAdapter;
    /**
     * One Gson instance parses every reply.
     */
    private Gson                       gson   = new Gson();
    /**
     * Start index of the page being asked for, always a multiple of 10 to match "total". getList
     * reads it, and the UI-thread lambda in onDataCallback reads it when it runs, not when the
     * reply arrived.
     */
    private int        offset = 0;
    /**
     * Empty until a "GoodsPass" event sets it, and sent to the server unchanged.
     */
    private String building_key = "";

    public GoodsPassRefuseFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Kept for runOnUiThread, the layout manager and the adapter.
        this.mContext = activity;
    }

    /**
     * Events from other screens with a different class name are ignored. A matching event replaces
     * the building filter and reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString){
        if ("GoodsPass".equals(eventString.getClassName())) {
            building_key = eventString.getString();
            offset = 0;
            getList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // Each return to the foreground reloads from the first page, so the list is rebuilt rather
        // than extended.
        offset = 0;
        getList();
    }

    public void getList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_management_get_article_pass_list");
            jsonO.put("building_key", building_key);
            jsonO.put("village_id", ATApplication.getVisiteId());
            // State 2 selects this list. onDataCallback checks the same value, so replies to this
            // cmd that carry another state are dropped.
            jsonO.put("state", 2);
            jsonO.put("offset", offset);
            // Page size is sent as the string "10", which matches the step of 10 used for offset.
            jsonO.put("total", "10");
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            // A failure here is only logged. No indicator is finished, so the 2000 ms delayed
            // finish set in init ends the spinner.
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A reply without "result" or "cmd" throws here and skips everything below, including
            // justDissmissDialog.
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "sq_management_get_article_pass_list":
                    if ("success".equals(result) && "2".equals(jsonObject.getString("state"))){
                        List<PassBean> mPassBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<PassBean>>() { }.getType());
                        // Adapter and view changes are posted to the activity's UI thread.
                        mContext.runOnUiThread(()->{
                            // The adapter gets the page together with the current offset.
                            mGoodsPassRefuseRVAdapter.setList(mPassBeanList, offset);
                            if (mPassBeanList.size() > 0) {
                                llContent.setVisibility(View.GONE);
                                mSmartRefreshLayout.setNoMoreData(false);
                            } else {
                                // Worked example: load-more moves offset from 10 to 20, and an
                                // empty reply puts it back to 10, so the next load-more asks for
                                // 20 again. An empty first page instead shows the empty view.
                                if (offset != 0) {
                                    offset = offset - 10;
                                } else {
                                    llContent.setVisibility(View.VISIBLE);
                                }
                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                    }
                    // Runs for every reply to this cmd, success or not, and does not wait for the
                    // posted UI update.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;

                default:
            }
            // The dialog is dismissed after any reply that parsed, whatever its cmd.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        mRvVisitorHistory = view.findViewById(R.id.recyclerView);
        llContent = view.findViewById(R.id.ll_content);
        mTvNoCar = view.findViewById(R.id.tv_no_car);
    }

    private void init() {
        mTvNoCar.setText(getString(R.string.have_no_passed));
        mRvVisitorHistory.setLayoutManager(new LinearLayoutManager(mContext));
        mGoodsPassRefuseRVAdapter = new GoodsPassRefuseRVAdapter(mContext);
        mRvVisitorHistory.setAdapter(mGoodsPassRefuseRVAdapter);
        // Load-more only starts when the user pulls up, not when the list scrolls to its end.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Delayed finish used as a fallback. The finish calls in onDataCallback end the
                // indicator sooner when a reply comes.
                refreshLayout.finishLoadMore(2000);
                // Offset moves forward before the request. onDataCallback moves it back if the
                // page comes back empty.
                offset = offset + 10;
                getList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                offset = 0;
                // Clears the no-more-data state so load-more works again after the end was
                // reached.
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
