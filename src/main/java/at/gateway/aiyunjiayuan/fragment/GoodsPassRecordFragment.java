/*
 * Shows a paged list of goods pass records from the "sq_owner_get_article_all_pass" command. The
 * building comes from village info saved in preferences, not from events, and no state filter is
 * sent or checked. onViewCreated loads the first page with a loading dialog. Pull-to-refresh
 * resets the offset to 0 and load-more adds 10; both call sqOwnerGetArticleAllPass. The reply
 * arrives in onDataCallback, which fills the adapter and manages the empty view and the
 * no-more-data flag.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.GoodsPassRecordRVAdapter;
import at.gateway.aiyunjiayuan.bean.PassBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.smarthome.base.db.VillageInfoBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsPassRecordFragment extends ATFragment {
    /**
     * Activity captured in onAttach, used for preferences, views and posting work to the UI
     * thread.
     */
    private Activity mContext;
    private SmartRefreshLayout             mSmartRefreshLayout;
    private RecyclerView                       mRecyclerView;
    private Gson                           gson = new Gson();
    /**
     * Index of the first row requested; it moves in steps of 10 to match the page size.
     */
    private int                            offset = 0;
    /**
     * Filled in init from saved village info. It stays null when none is saved, in which case put
     * leaves the key out of the request.
     */
    private String                          building_code;
    private GoodsPassRecordRVAdapter mGoodsPassRecordRVAdapter;
    private LinearLayout                   llContent;
    private TextView                       mTvNoCar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
        // The loading dialog is closed by justDissmissDialog once any reply is handled.
        showLoadingDialog(getString(R.string.loading));
        sqOwnerGetArticleAllPass();
    }

    /**
     * Sends one page request with building code, village id, offset and a page size of "10".
     * Offset 30, for example, asks for rows 30 to 39. Failures are only logged.
     */
    public void sqOwnerGetArticleAllPass() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_owner_get_article_all_pass");
            jsonO.put("building_code", building_code);
            jsonO.put("village_id", ATApplication.getVisiteId());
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
            switch (jsonObject.getString("cmd")) {
                case "sq_owner_get_article_all_pass":
                    if ("success".equals(result)) {
                        // Unlike the two management lists, a successful reply is used whatever its
                        // state.
                        List<PassBean> mPassBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<PassBean>>() {
                        }.getType());
                        mContext.runOnUiThread(() -> {
                            mGoodsPassRecordRVAdapter.setList(mPassBeanList, offset);
                            // An empty page after the first moves offset back by 10 so the next
                            // load-more repeats it; for example, 10 returning nothing goes back to
                            // 0. Only an empty first page reveals the empty view, and every empty
                            // page sets no more data.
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
                    // Both indicators close on every reply to this command, successful or not.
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
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mTvNoCar = (TextView) view.findViewById(R.id.tv_no_car);
    }

    private void init() {
        // Saved village info is a JSON string. An empty value means nothing is stored, and
        // building_code then stays null.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            building_code = mVillageInfoBean.getBuilding_code();
        }

        mTvNoCar.setText(getString(R.string.have_no_passed));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mGoodsPassRecordRVAdapter = new GoodsPassRecordRVAdapter(mContext);
        mRecyclerView.setAdapter(mGoodsPassRecordRVAdapter);
        // With auto load-more off, extra pages come only from a user pull-up.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The indicator closes on its own after 2000 ms if no reply arrives.
                refreshLayout.finishLoadMore(2000);
                offset = offset + 10;
                sqOwnerGetArticleAllPass();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // Clearing no-more-data lets paging continue after the end of the list was
                // reached.
                offset = 0;
                mSmartRefreshLayout.setNoMoreData(false);
                sqOwnerGetArticleAllPass();
            }
        });
    }
}
