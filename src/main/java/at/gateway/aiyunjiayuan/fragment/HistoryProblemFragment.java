/*
 * Shows a paged list of work orders from the village server, ten per request, with work_state sent
 * empty. The first load comes from autoRefresh at the end of init, which runs the same onRefresh
 * path as a pull; there is no EventBus use or reload in onResume. Each request is built in
 * workOrderList from the shared offset. onDataCallback parses the whole reply into
 * HistoryProblemListBean, passes its list and offset to the adapter on the UI thread, and rolls
 * offset back when a later page is empty.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.HistoryProblemRVAdapter;
import at.gateway.aiyunjiayuan.bean.HistoryProblemBean;
import at.gateway.aiyunjiayuan.bean.HistoryProblemListBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryProblemFragment extends ATFragment {
    private RecyclerView         mRvHistoryProblem;
    private SmartRefreshLayout   mSrlHistoryProblem;
    private HistoryProblemRVAdapter mHistoryProblemRVAdapter;
    private Activity             mContext;
    /**
     * The footer view is looked up so it can be set to no-more-data when a request cannot be
     * built.
     */
    private ClassicsFooter      mSmlFooter;
    private Gson                 gson   = new Gson();
    /**
     * Start index of the requested page, in steps of 10. The UI lambda in onDataCallback reads it
     * when it runs.
     */
    private int        offset         = 0;
    private LinearLayout         llContent;

    public HistoryProblemFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitorstate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        findView(view);
        init();
    }

    private void workOrderList() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("total", "10");
            jsonT.put("cmd", "sq_work_order_list");
            // work_state is always sent as an empty string from this screen.
            jsonT.put("work_state", "");
            jsonT.put("offset", offset);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (JSONException e) {
            // Only a JSONException while building the request reaches this block. It ends both
            // indicators at once and marks the footer as having no more data. Exceptions thrown
            // while sending are not caught here.
            mContext.runOnUiThread(() -> {
                mSrlHistoryProblem.finishRefresh();
                mSrlHistoryProblem.finishLoadMore();
                mSmlFooter.setNoMoreData(true);
            });
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A reply without "result" or "cmd" throws and is only printed.
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_work_order_list":
                    if (result.equals("success")) {
                        // The whole reply object is parsed, not just its "list" field. The list is
                        // then taken from the bean.
                        HistoryProblemListBean historyProblemListBean = gson.fromJson(jsonObject.toString(), HistoryProblemListBean.class);
                        List<HistoryProblemBean> historyProblemBean = historyProblemListBean.getList();
                        // Adapter and view changes are posted to the activity's UI thread.
                        mContext.runOnUiThread(() -> {
                            mHistoryProblemRVAdapter.setLists(historyProblemBean, offset);
                            if (historyProblemBean.size() > 0) {
                                llContent.setVisibility(View.GONE);
                                mSrlHistoryProblem.setNoMoreData(false);
                            } else {
                                // Worked example: load-more sets offset to 20, the reply is empty,
                                // offset goes back to 10, and the next load-more asks for 20
                                // again. At offset 0 an empty reply shows the empty view.
                                if (offset != 0) {
                                    offset = offset - 10;
                                } else {
                                    llContent.setVisibility(View.VISIBLE);
                                }
                                mSrlHistoryProblem.setNoMoreData(true);
                            }
                        });
                    }
                    // Both indicators are finished for each reply to this cmd, even when result is
                    // not "success".
                    mSrlHistoryProblem.finishRefresh();
                    mSrlHistoryProblem.finishLoadMore();
                    break;
                default:
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView(View view) {
        mSrlHistoryProblem = view.findViewById(R.id.SmartRefreshLayout);
        mSmlFooter = view.findViewById(R.id.srl_footer);
        mRvHistoryProblem = view.findViewById(R.id.recyclerView);
        llContent = view.findViewById(R.id.ll_content);
    }

    private void init() {
        mRvHistoryProblem.setLayoutManager(new LinearLayoutManager(mContext));
        mHistoryProblemRVAdapter = new HistoryProblemRVAdapter(mContext);
        mRvHistoryProblem.setAdapter(mHistoryProblemRVAdapter);
        // Once no more data is reported, the footer stays after the last item instead of hiding.
        mSrlHistoryProblem.setEnableFooterFollowWhenLoadFinished(true);
        mSrlHistoryProblem.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A delayed finish acts as a fallback if no reply arrives. The callback's finish
                // calls end the indicator sooner.
                refreshLayout.finishLoadMore(2000);
                // Offset moves forward before the request. An empty reply undoes the step.
                offset = offset + 10;
                workOrderList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                offset = 0;
                workOrderList();
            }
        });
        // Starts the first load by running the refresh listener, which resets offset to 0 and
        // calls workOrderList.
        mSrlHistoryProblem.autoRefresh();
    }
}
