/*
 * Shows paged epidemic-entry history for the current village ("sq_get_ncp_entrance") in a
 * RecyclerView with pull-to-refresh and load-more. The host Activity is captured in onAttach.
 * onViewCreated then finds the views, sets up the list and the empty-state text, shows a loading
 * dialog and requests the first page directly. Each request carries the shared offset field and a
 * page size of 10. Replies arrive in onDataCallback, which parses the list with Gson and posts the
 * adapter update to the UI thread. Refresh resets the offset and clears the no-more-data flag;
 * load-more advances the offset by 10.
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
import at.gateway.aiyunjiayuan.adapter.PreventEpidemicHistoryRVAdapter;
import at.gateway.aiyunjiayuan.bean.PreventEpidemicHistoryBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.activity.VisitorRecordActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonHealthHistoryFragment extends ATFragment {
    private Activity mContext;
    private Gson gson = new Gson();
    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llContent;
    private TextView mTvNoCar;
    /**
     * Start index of the page last requested, in steps of 10, shared by the request method, both
     * refresh callbacks and the reply handler.
     */
    private int offset = 0;
    private PreventEpidemicHistoryRVAdapter mPreventEpidemicHistoryRVAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before onViewCreated runs, so init can check the host type and build the adapter
        // with it.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycleview_none, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findView(view);
        init();
        // The dialog is closed in onDataCallback once a reply's result and cmd have been read.
        showLoadingDialog(getString(R.string.loading));
        sqGetNcpEntrance();
    }

    /**
     * Sends the page request for the current offset. The answer comes later through
     * onDataCallback, and any exception is only logged.
     */
    public void sqGetNcpEntrance() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_ncp_entrance");
            jsonO.put("total", 10);
            jsonO.put("offset", offset);
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }


    /**
     * Only "sq_get_ncp_entrance" updates the list. justDissmissDialog runs for every reply whose
     * "result" and "cmd" can be read, whatever the cmd or result, so a failed reply still closes
     * the loading dialog. A JSONException skips that call.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                case "sq_get_ncp_entrance":
                    if ("success".equals(result)) {
                        // Parsing happens on the calling thread; only the view changes below are
                        // posted to the UI thread.
                        List<PreventEpidemicHistoryBean> preventEpidemicHistoryBeans = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<PreventEpidemicHistoryBean>>() {
                        }.getType());
                        mContext.runOnUiThread(() -> {
                            // The adapter receives the page together with offset as read when this
                            // runnable runs.
                            mPreventEpidemicHistoryRVAdapter.setLists(preventEpidemicHistoryBeans, offset);
                            if (preventEpidemicHistoryBeans.size() > 0) {
                                llContent.setVisibility(View.GONE);
                                mSmartRefreshLayout.setNoMoreData(false);
                            } else {
                                // An empty later page rolls offset back by 10 so the next
                                // load-more asks for the same page again. The empty view shows
                                // only for an empty first page.
                                if (offset != 0) {
                                    offset -= 10;
                                } else {
                                    llContent.setVisibility(View.VISIBLE);
                                }
                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                    }
                    // The indicators are closed for every reply to this cmd, success or not, so
                    // the header or footer does not wait for its 2000 ms fallback.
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
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        // Holds the empty-state message, which init sets according to the host Activity.
        mTvNoCar = (TextView) view.findViewById(R.id.tv_no_car);
    }

    private void init() {
        // Inside VisitorRecordActivity the empty-state text uses the history wording; every other
        // host gets the general wording.
        if (mContext instanceof VisitorRecordActivity) {
            mTvNoCar.setText(getString(R.string.no_visitors_history));
        } else {
            mTvNoCar.setText(getString(R.string.no_visitors));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mPreventEpidemicHistoryRVAdapter = new PreventEpidemicHistoryRVAdapter(mContext);
        recyclerView.setAdapter(mPreventEpidemicHistoryRVAdapter);
        // With auto load-more off, the next page is requested only when the user pulls up, not
        // when the list end scrolls into view.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                // Advances to the next page of 10 before sending.
                offset += 10;
                sqGetNcpEntrance();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                offset = 0;
                // Clearing no-more-data lets load-more work again after an earlier empty page
                // turned it off.
                mSmartRefreshLayout.setNoMoreData(false);
                sqGetNcpEntrance();
            }
        });
    }
}
