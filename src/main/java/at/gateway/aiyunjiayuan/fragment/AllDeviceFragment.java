/*
 * Shows device categories fetched with BusinessManager.getPopularCategoryList, with pull-down to
 * refresh. Once the view exists it wires up the RecyclerView and the refresh layout, then requests
 * page 1 with page size 90, and each pull repeats that same request. A successful response is
 * parsed into a popular list and a full list, which are handed to AllDeviceRvAdapter together.
 * Load-more is disabled, so only the first page is ever requested. A loading dialog opens when the
 * request starts and closes in onFinish, together with the refresh spinner.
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

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.AllDeviceRvAdapter;
import at.gateway.aiyunjiayuan.db.Category;
import at.gateway.aiyunjiayuan.frame.ATFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.smartcloudmobilesdk.business.BusinessManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全部设备
 */
public class AllDeviceFragment extends ATFragment {

    private Activity mContext;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private AllDeviceRvAdapter mAllDeviceRvAdapter;

    private Gson gson = new Gson();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the Activity for the layout manager and for the success check in the response
        // callback.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycleview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // findView must run before init, which uses both views, and init must create the adapter
        // before getCategoryList's callback fills it.
        findView(view);
        init();
        getCategoryList();
    }

    private void findView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.SmartRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    private void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAllDeviceRvAdapter = new AllDeviceRvAdapter();
        mRecyclerView.setAdapter(mAllDeviceRvAdapter);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // finishLoadMore is called even though load-more is off; the refresh spinner is
            // stopped in onFinish instead.
            refreshLayout.finishLoadMore(2000);
            getCategoryList();
        });
    }

    /**
     * 获取品类列表的接口
     */
    private void getCategoryList() {
        Map<String, Object> params = new HashMap<>();
        // A fixed first page of up to 90 categories; with load-more disabled, no later page is
        // ever requested.
        params.put("page", 1);
        params.put("pageSize", 90);

        BusinessManager.getPopularCategoryList(params, new ResponseCallback() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(R.string.loading);
            }

            @Override
            public void onSuccess(String response) {
                // The response is parsed only when CommonUtil.isSuccessWithToast accepts it;
                // otherwise the adapter keeps its current lists.
                if (CommonUtil.isSuccessWithToast(mContext, response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing result object makes resultObj null, and the resulting
                        // NullPointerException is caught below, which leaves the adapter
                        // unchanged.
                        JSONObject resultObj = jsonObject.optJSONObject("result");
                        // Both lists arrive as JSON array strings under cate_list and
                        // pop_cate_list; Gson turns each into a List<Category> through the
                        // TypeToken.
                        List<Category> categoryList = gson.fromJson(resultObj.optString("cate_list"), new TypeToken<List<Category>>() {}.getType());
                        List<Category> hotCategoryList = gson.fromJson(resultObj.optString("pop_cate_list"), new TypeToken<List<Category>>() {}.getType());

                        // The popular list goes first and the full list second, both in one call.
                        mAllDeviceRvAdapter.setList(hotCategoryList, categoryList);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String response) {
                Log.e("onFailure response = ", response);
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog opened in onStart and stops the pull-down refresh
                // animation.
                super.onFinish();
                justDissmissDialog();
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

}
