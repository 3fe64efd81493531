/*
 * Lists visitor records ten at a time with pull-down refresh and pull-up load more, in one of two
 * modes chosen by the host activity. When hosted by VisitorRecordActivity it sends
 * sq_management_get_invite_rcd with a building key, which EventBus events can change. Otherwise it
 * sends get_invite_rcd for the logged-in account. The offset field links requests and replies:
 * load more adds 10 before sending, refresh and a new building filter reset it to 0, and
 * onDataCallback steps it back by 10 when a later page comes back empty. Each parsed page goes to
 * the adapter together with the offset, and the page's size decides the empty hint and the
 * no-more-data state.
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
import at.gateway.aiyunjiayuan.adapter.VisitorHistoryRVAdapter;
import at.gateway.aiyunjiayuan.bean.VisiteRecordBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.activity.VisitorRecordActivity;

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
 * 访客历史
 */
public class VisitorsHistoryFragment extends ATFragment {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRvVisitorHistory;
    private LinearLayout llContent;
    private TextView mTvNoCar;

    private Gson gson = new Gson();
    private Activity mContext;
    private VisitorHistoryRVAdapter mVisitorHistoryRVAdapter;

    /**
     * Start index of the page being requested. It moves in steps of 10 to match the total of 10
     * sent with each request, and resets to 0 on refresh or on a new building filter.
     */
    private int offset = 0;
    /**
     * Building filter sent only with the management request; it stays empty until a VisitorRecord
     * event sets it.
     */
    private String building_key = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the management host receives building filter events. onDestroy unregisters under
        // the same check, so registration and unregistration stay paired.
        if (activity instanceof VisitorRecordActivity) {
            EventBus.getDefault().register(this);
        }
        mContext = activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString) {
        if ("VisitorRecord".equals(eventString.getClassName())) {
            // A new building filter reloads from the first page.
            building_key = eventString.getString();
            offset = 0;
            sqManagementGetInviteRcd();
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
        showLoadingDialog(getString(R.string.loading));
        // The host activity picks the mode here and again in the refresh and load-more listeners.
        // Both requests use the shared offset, which starts at 0.
        if (mContext instanceof VisitorRecordActivity) {
            sqManagementGetInviteRcd();
        } else {
            getInviteRcd();
        }
    }

    /**
     * 物业管理员请求访客历史
     */
    public void sqManagementGetInviteRcd() {
        try {
            JSONObject jsonO = new JSONObject();    //用来给服务器发送命令的json数据
            jsonO.put("cmd", "sq_management_get_invite_rcd");
            // The page size of 10 has to match the step of 10 in onLoadMore and in the empty-page
            // step-back, otherwise requested pages would overlap or skip records.
            jsonO.put("total", 10);
            jsonO.put("offset", offset);
            jsonO.put("village_code", ATApplication.getVisiteId());
            jsonO.put("building_key", building_key);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * 业主请求最新访客
     */
    public void getInviteRcd() {
        try {
            JSONObject jsonO = new JSONObject();    //用来给服务器发送命令的json数据
            jsonO.put("cmd", "get_invite_rcd");
            jsonO.put("total", 10);
            jsonO.put("offset", offset);
            jsonO.put("village_code", ATApplication.getVisiteId());
            // Owner mode filters by the logged-in account instead of by a building.
            jsonO.put("from_username", ATApplication.getAccount());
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
            switch (jsonObject.getString("cmd")) {
                case "sq_management_get_invite_rcd": {
                    if ("success".equals(result)) {
                        List<VisiteRecordBean> mVisiteHistoryList = gson.fromJson(jsonObject.getString("list"),
                                new TypeToken<List<VisiteRecordBean>>() {
                                }.getType());
                        mContext.runOnUiThread(() -> {
                            // The adapter receives the offset field's value at the time this block
                            // runs, together with the page. A non-empty page clears the
                            // no-more-data flag so load more stays available.
                            mVisitorHistoryRVAdapter.setList(mVisiteHistoryList, offset);
                            if (mVisiteHistoryList.size() > 0) {
                                llContent.setVisibility(View.GONE);
                                mSmartRefreshLayout.setNoMoreData(false);
                            } else {
                                // An empty later page steps offset back so load more retries that
                                // page. The empty hint shows only on an empty first page.
                                if (offset != 0) {
                                    offset = offset - 10;
                                } else {
                                    llContent.setVisibility(View.VISIBLE);
                                }
                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                    }
                    // Both spinners close after any reply to this command, including failures; the
                    // two-second delays set in the listeners are only a fallback.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
                }
                // Same paging rule as the management branch. Example: offset 0, load more raises
                // it to 10, an empty reply steps it back to 0 and marks no more data, and a later
                // refresh enables loading again.
                case "get_invite_rcd": {
                    if ("success".equals(result)) {
                        List<VisiteRecordBean> mVisiteHistoryList = gson.fromJson(jsonObject.getString("list"),
                                new TypeToken<List<VisiteRecordBean>>() {
                                }.getType());
                        mContext.runOnUiThread(() -> {
                            mVisitorHistoryRVAdapter.setList(mVisiteHistoryList, offset);
                            if (mVisiteHistoryList.size() > 0) {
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
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
                }
            }
            // The loading dialog closes for any reply that parses, including commands handled by
            // neither case.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        // The empty-hint text follows the same mode split as the requests.
        if (mContext instanceof VisitorRecordActivity) {
            mTvNoCar.setText(getString(R.string.no_visitors_history));
        } else {
            mTvNoCar.setText(getString(R.string.no_visitors));
        }
        mRvVisitorHistory.setLayoutManager(new LinearLayoutManager(mContext));
        mVisitorHistoryRVAdapter = new VisitorHistoryRVAdapter(mContext);
        mRvVisitorHistory.setAdapter(mVisitorHistoryRVAdapter);
        // With auto load more off, the next page is requested only when the user pulls up.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // finishLoadMore(2000) ends the spinner after two seconds if no reply does. Offset
                // advances before the request so that the request carries the next page index,
                // e.g. 0 becomes 10 and asks for records from index 10.
                refreshLayout.finishLoadMore(2000);
                offset = offset + 10;
                if (mContext instanceof VisitorRecordActivity) {
                    sqManagementGetInviteRcd();
                } else {
                    getInviteRcd();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                offset = 0;
                // Clearing the flag undoes the no-more-data state left by an earlier empty page,
                // so load more works again after a refresh.
                mSmartRefreshLayout.setNoMoreData(false);
                if (mContext instanceof VisitorRecordActivity) {
                    sqManagementGetInviteRcd();
                } else {
                    getInviteRcd();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the check in onAttach, so only a registered instance unregisters.
        if (mContext instanceof VisitorRecordActivity) {
            EventBus.getDefault().unregister(this);
        }
    }

}
