/*
 * Shows a paged list of the current person's payment records of paid_type "103" for the current
 * village. The autoRefresh call at the end of init triggers onRefresh, which resets offset to 0
 * and requests the first page of 10. Load-more moves offset forward by 10 and requests the next
 * page. The reply handler gives each page, with its offset, to the adapter. An empty page rolls
 * offset back and marks that there is no more data, and an empty first page shows the empty-state
 * view.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.PaymentRecordRVAdapter;
import at.gateway.aiyunjiayuan.bean.PaymentRecordBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类 名：PayRecordFragment
 * 功能描述： 支付记录页面
 */
public class PayRecordFragment extends ATFragment {
    private LinearLayout llContent;
    private TextView mTvNoCar;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRvHistoryProblem;
    private PaymentRecordRVAdapter mPaymentRecordRVAdapter;
    private Gson gson = new Gson();
    /**
     * Index of the first record requested. It moves in steps of 10 to match "total", and the reply
     * handler reads it to know which page has arrived.
     */
    private int offset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitorstate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findView(view);
        init();
    }

    private void findView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.SmartRefreshLayout);
        mRvHistoryProblem = (RecyclerView) view.findViewById(R.id.recyclerView);
        llContent = view.findViewById(R.id.ll_content);
        mTvNoCar = view.findViewById(R.id.tv_no_car);
    }

    private void init() {
        mTvNoCar.setText(getString(R.string.have_no_delay_pay));
        mRvHistoryProblem.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPaymentRecordRVAdapter = new PaymentRecordRVAdapter(getActivity());
        mRvHistoryProblem.setAdapter(mPaymentRecordRVAdapter);

        // Lets the footer follow the content once no more data is marked, instead of staying
        // pinned.
        mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                // For example, after the first page (offset 0) this becomes 10, so the next
                // request asks for records 10 to 19.
                offset += 10;
                getPaidList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // A refresh always starts again from the first page.
                offset = 0;
                getPaidList();
            }
        });
        // This is the only first load: onViewCreated sends no request itself, so removing this
        // line leaves the list empty until the user pulls.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * 功能描述: 获取用户支付记录
     */
    private void getPaidList() {
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("cmd", "get_paid_list");
            jsonO.put("person_code", ATApplication.getPerson_code());
            jsonO.put("village_id", ATApplication.getVisiteId());
            // Sent as a string. PayRecordValueAddFragment sends "101" in the same field.
            jsonO.put("paid_type", "103");
            jsonO.put("offset", offset);
            // Page size. It must equal the step used on offset in onLoadMore, or pages would
            // overlap or skip records.
            jsonO.put("total", 10);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "get_paid_list":
                    if (result.equals("success")) {
                        List<PaymentRecordBean> mPaymentRecordList = gson
                                .fromJson(jsonObject.getString("list"), new TypeToken<List<PaymentRecordBean>>() {
                                }.getType());
                        // offset has already been moved by onLoadMore or onRefresh, so it belongs
                        // to the page just received.
                        mPaymentRecordRVAdapter.setList(mPaymentRecordList, offset);
                        if (mPaymentRecordList.size() > 0) {
                            llContent.setVisibility(View.GONE);
                            mSmartRefreshLayout.setNoMoreData(false);
                        } else {
                            // An empty page after a load-more undoes the step: offset 20 returns
                            // to 10, so the next load-more asks for 20 again. An empty first page
                            // (offset 0) shows the empty-state view instead.
                            if (offset != 0) {
                                offset -= 10;
                            } else {
                                llContent.setVisibility(View.VISIBLE);
                            }
                            mSmartRefreshLayout.setNoMoreData(true);
                        }
                    }
                    // Both finish calls run whatever the result, so whichever header or footer is
                    // active stops.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
