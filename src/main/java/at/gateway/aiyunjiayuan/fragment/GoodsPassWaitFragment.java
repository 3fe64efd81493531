/*
 * Shows a paged list of goods-pass entries requested with state 0, fetched ten at a time into a
 * RecyclerView. Requests carry the shared offset and the building_key last set by a "GoodsPass"
 * EventBus event. onDataCallback turns the reply's "list" array into PassBean objects and hands
 * them to the adapter on the UI thread. onResume, pull-to-refresh and the event all restart at
 * offset 0, and load-more adds 10. Unlike the state-2 list, a reply without "result" is logged and
 * the loading dialog is still dismissed.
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
import at.gateway.aiyunjiayuan.adapter.GoodsPassWaitRVAdapter;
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

public class GoodsPassWaitFragment extends ATFragment {
    private RecyclerView               mRvVisitorHistory;
    private TextView                   mTvNoCar;
    private SmartRefreshLayout         mSmartRefreshLayout;
    private Activity                   mContext;
    private GoodsPassWaitRVAdapter mGoodsPassWaitRVAdapter;
    /**
     * Shared parser for the "list" field of every reply.
     */
    private Gson                       gson   = new Gson();
    /**
     * Page start, changed in steps of 10 to match the requested "total". It is read both when a
     * request is built and when the UI lambda of a reply runs.
     */
    private int        offset = 0;
    /**
     * Stays empty until a matching event supplies a key.
     */
    private String building_key = "";
    private LinearLayout               llContent;

    public GoodsPassWaitFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The attached activity supplies runOnUiThread and the context for the adapter and layout
        // manager.
        this.mContext = activity;
    }

    /**
     * Only "GoodsPass" events apply here. They set the building filter and refetch from the first
     * page.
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
        // Returning to the fragment always shows the first page again.
        offset = 0;
        getList();
    }

    public void getList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_management_get_article_pass_list");
            jsonO.put("building_key", building_key);
            jsonO.put("village_id", ATApplication.getVisiteId());
            // State 0 picks this list. The callback requires "0" back, so replies to this cmd with
            // another state do not touch this adapter.
            jsonO.put("state", 0);
            jsonO.put("offset", offset);
            // "total" is the page size as a string, and it matches the offset step of 10.
            jsonO.put("total", "10");
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            // Errors are only logged. The refresh indicators then end through the 2000 ms delayed
            // finish from init.
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Log.e("onDataCallback: ", jsonObject.toString());
            // Checking for "result" first lets a reply without it fall through to the log below
            // and still reach justDissmissDialog.
            if (jsonObject.has("result")) {
                String result = jsonObject.getString("result");
                // A missing "cmd" throws JSONException, which skips the dialog dismissal.
                switch (jsonObject.getString("cmd")) {
                    case "sq_management_get_article_pass_list":
                        if ("success".equals(result) && "0".equals(jsonObject.getString("state"))){
                            List<PassBean> mPassBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<PassBean>>() {
                            }.getType());
                            // View and adapter updates are posted to the activity's UI thread.
                            mContext.runOnUiThread(()->{
                                // The page and the current offset go to the adapter together.
                                mGoodsPassWaitRVAdapter.setList(mPassBeanList, offset);
                                if (mPassBeanList.size() > 0) {
                                    llContent.setVisibility(View.GONE);
                                    mSmartRefreshLayout.setNoMoreData(false);
                                } else {
                                    // Worked example: offset 30 with an empty reply goes back to
                                    // 20, so the next load-more asks for 30 again rather than
                                    // skipping ahead. At offset 0 an empty reply shows the empty
                                    // view.
                                    if (offset != 0) {
                                        offset = offset - 10;
                                    } else {
                                        llContent.setVisibility(View.VISIBLE);
                                    }
                                    mSmartRefreshLayout.setNoMoreData(true);
                                }
                            });
                        }
                        // Both indicators are finished for every reply to this cmd, including
                        // failures, before the posted update runs.
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                        break;

                    default:
                }
            } else {
                Log.e("onDataCallback:", "result not existed");
            }
            // The dialog is dismissed after every reply that got this far, whatever its cmd.
            justDissmissDialog();
        } catch (JSONException e) {
            Log.e("onDataCallback: ", "onError, msg:" + e.getMessage());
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
        mGoodsPassWaitRVAdapter = new GoodsPassWaitRVAdapter(mContext);
        mRvVisitorHistory.setAdapter(mGoodsPassWaitRVAdapter);

        // With auto load-more off, the user has to pull up to load the next page.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The 2000 ms delayed finish is a fallback. A reply's finish calls end the
                // indicator earlier.
                refreshLayout.finishLoadMore(2000);
                // Advanced before sending. The callback undoes this when the page is empty.
                offset = offset + 10;
                getList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                offset = 0;
                // Reset here so load-more is allowed again after an earlier empty page set the
                // no-more-data state.
                mSmartRefreshLayout.setNoMoreData(false);
                getList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onAttach.
        EventBus.getDefault().unregister(this);
    }
}
