package at.gateway.aiyunjiayuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import at.gateway.aiyunjiayuan.adapter.VisitorPassManageRVAdapter;
import at.gateway.aiyunjiayuan.bean.OutsidersBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventIntegerString;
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
 * 通行码管理
 */
public class VisitorPassManageFragment extends ATFragment {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRvVisitorHistory;
    private LinearLayout llContent;
    private TextView mTvNoCar;

    private Gson gson = new Gson();
    private Activity mContext;
    private VisitorPassManageRVAdapter mVisitorPassManageRVAdapter;

    private Dialog dialog;
    /**
     * Server id of the item last tapped. sqVerifyOutsiders sends it.
     */
    private int id;
    /**
     * 0 means refuse and 1 means pass, set by the dialog buttons just before sending.
     */
    private int verify;
    /**
     * Start index of the current page; it moves in steps of 10 to match "total" in
     * sqGetOutsidersList.
     */
    private int offset = 0;
    private String search = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventIntegerString event) {
        // Integer 1 marks this tab's search. The search runs on the server, unlike the car tab.
        if ("visitor_search".equals(event.getClassName()) && 1 == event.getInteger()) {
            search = event.getString();
            // Offset is not reset here, so the search asks for the page the list is currently on.
            sqGetOutsidersList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
        initDialog();
        showLoadingDialog(R.string.loading);
        sqGetOutsidersList();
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
        mVisitorPassManageRVAdapter = new VisitorPassManageRVAdapter(mContext);
        mRvVisitorHistory.setAdapter(mVisitorPassManageRVAdapter);
        // Remembers which item the review dialog is about, since the dialog is shared by all
        // items.
        mVisitorPassManageRVAdapter.setOnItemClickPositionListener((id) -> {
            this.id = id;
            dialog.show();
        });
        mSmartRefreshLayout.setEnableAutoLoadMore(false);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                // Next page of 10. If that page comes back empty, onDataCallback takes the 10 back
                // off.
                offset = offset + 10;
                sqGetOutsidersList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // Going back to the first page also clears no-more-data so paging can resume.
                offset = 0;
                mSmartRefreshLayout.setNoMoreData(false);
                sqGetOutsidersList();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        dialog = new android.app.Dialog(mContext, R.style.normalDialog);
        // No parent is given because the view becomes the dialog's content view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call, null, false);
        TextView tvNumber = view.findViewById(R.id.tv_number);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        tvNumber.setText(getString(R.string.whether_to_pass));
        tvLeft.setText(getString(R.string.refuse));
        tvRight.setText(getString(R.string.pass1));
        tvLeft.setOnClickListener((v) -> {
            verify = 0;
            sqVerifyOutsiders();
        });
        tvRight.setOnClickListener((v) -> {
            verify = 1;
            sqVerifyOutsiders();
        });
        dialog.setContentView(view);
    }

    /**
     * 通行码列表
     */
    public void sqGetOutsidersList() {
        try {
            JSONObject jsonO = new JSONObject();    //用来给服务器发送命令的json数据
            jsonO.put("cmd", "sq_get_outsiders_list");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("search", search);
            jsonO.put("offset", offset);
            // Page size; must stay equal to the step of 10 used for offset in onLoadMore and
            // onDataCallback.
            jsonO.put("total", 10);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * 审核通行码
     */
    public void sqVerifyOutsiders() {
        try {
            JSONObject jsonO = new JSONObject();    //用来给服务器发送命令的json数据
            jsonO.put("cmd", "sq_verify_outsiders");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("id", id);
            jsonO.put("verify", verify);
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
            if ("success".equals(result)) {
                switch (jsonObject.getString("cmd")) {
                    case "sq_get_outsiders_list":
                        List<OutsidersBean> outsidersBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<OutsidersBean>>() {
                        }.getType());
                        mContext.runOnUiThread(() -> {
                            // The adapter gets the offset so it can tell a first page from an
                            // appended page.
                            mVisitorPassManageRVAdapter.setList(outsidersBeanList, offset);
                            if (outsidersBeanList.size() > 0) {
                                llContent.setVisibility(View.GONE);
                                mSmartRefreshLayout.setNoMoreData(false);
                            } else {
                                // An empty later page steps offset back so the next load more asks
                                // for the same page again. Only an empty first page shows the
                                // empty hint.
                                if (offset != 0) {
                                    offset = offset - 10;
                                } else {
                                    llContent.setVisibility(View.VISIBLE);
                                }
                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                        break;
                    case "sq_verify_outsiders":
                        // Passes the verify choice rather than the item id. The item to update is
                        // whatever the adapter tracked on click.
                        mVisitorPassManageRVAdapter.notifyItem(verify);
                        dialog.dismiss();
                        showToast(getString(R.string.review_success));
                        break;
                }
            }
            // Both spinners are closed after every reply, success or not, and whatever the cmd.
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadMore();
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
