/*
 * Lists the village's special face-recognition entries fetched with sq_facerecognize_special_list.
 * onCreate shows a loading dialog and sends the first request, and pull-to-refresh sends it again.
 * onDataCallback replaces the list, hands it to the adapter and switches the empty view. Tapping a
 * row opens VipRecordDetailActivity with that row's usr, and a RESULT_OK return triggers an
 * automatic refresh that runs the same request.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.VipRecordRVAdapter;
import at.gateway.aiyunjiayuan.bean.VipRecordBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipRecordActivity extends ATActivityBase {

    private Activity mContext;
    private RecyclerView mRvVipRecord;
    private SmartRefreshLayout mSmartRefreshLayout;
    private VipRecordRVAdapter mVipRecordRVAdapter;
    private MyTitleBar myTitleBar;
    private final int REQUEST_CODE_DETAIL = 1;
    /**
     * Starts empty and is replaced by each successful reply. The click handler indexes into it by
     * adapter position, so it has to match what the adapter shows.
     */
    private List<VipRecordBean> mVipRecordBeanList = new ArrayList<>();
    private LinearLayout llContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_record);
        mContext = this;

        findView();

        init();

        showLoadingDialog(getString(R.string.loading));
        sqFacerecognizeSpecialList();
    }

    /**
     * Shows no dialog itself; onCreate shows one before calling it, while a pull-to-refresh relies
     * on the refresh header.
     */
    private void sqFacerecognizeSpecialList() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_facerecognize_special_list");
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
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
                case "sq_facerecognize_special_list": {
                    if (result.equals("success")) {
                        mVipRecordBeanList = gson.fromJson(jsonObject.getString("list"),
                                new TypeToken<List<VipRecordBean>>() {
                                }.getType());
                        mVipRecordRVAdapter.setLists(mVipRecordBeanList);
                        // The empty view llContent is shown only for an empty list. A failed reply
                        // leaves both the list and the empty view unchanged.
                        if (mVipRecordBeanList.size() > 0) {
                            llContent.setVisibility(View.GONE);
                        } else {
                            llContent.setVisibility(View.VISIBLE);
                        }
                    }
                    // Both the refresh animation and the loading dialog end on success and on
                    // failure alike.
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
                }
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mRvVipRecord = (RecyclerView) findViewById(R.id.rv_vip_record);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void init() {
        myTitleBar.showRightButton(false);


        mRvVipRecord.setLayoutManager(new LinearLayoutManager(mContext));
        mVipRecordRVAdapter = new VipRecordRVAdapter(mContext);
        mRvVipRecord.setAdapter(mVipRecordRVAdapter);
        mVipRecordRVAdapter.setOnItemClickListener((v, position) -> {
            // Passes the tapped row's usr; REQUEST_CODE_DETAIL lets onActivityResult recognise the
            // return.
            mContext.startActivityForResult(new Intent(mContext, VipRecordDetailActivity.class).putExtra("usr", mVipRecordBeanList.get(position).getUsr()), REQUEST_CODE_DETAIL);
        });
        // Load-more is turned off because a single reply carries the whole list.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // finishRefresh(2000) ends the refresh animation after a 2000 ms delay, though the
            // reply handler can end it sooner.
            refreshLayout.finishRefresh(2000);
            sqFacerecognizeSpecialList();
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail screen leads to autoRefresh, which runs the refresh
        // listener and so sends the list request again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DETAIL:
                    mSmartRefreshLayout.autoRefresh();
                    break;
            }
        }

    }
}
