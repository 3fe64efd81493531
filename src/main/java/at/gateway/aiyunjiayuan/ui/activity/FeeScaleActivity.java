/*
 * Lists the village's service fee standards so a worker can pick one to bill against a work order.
 * onCreate keeps the work-order extras, sets up the list and pull-to-refresh, then sends
 * get_service_fee_list to the village server. The reply reaches onDataCallback, which replaces
 * mValueAddList and hands it to the adapter. Tapping an item opens FeeScaleToActivity with that
 * item's fields plus the work-order extras.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.FeeScaleRVAdapter;
import at.gateway.aiyunjiayuan.bean.FeeScaleBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：费用编辑界面
 */
public class FeeScaleActivity extends ATActivityBase {

    private Activity mContext;
    private MyTitleBar myTitleBar;
    private RecyclerView recyclerView;
    /**
     * Holds the last list received and starts empty. Item clicks index into it by position, so it
     * must stay the same list the adapter was given.
     */
    private List<FeeScaleBean> mValueAddList = new ArrayList<>();
    private FeeScaleRVAdapter mFeeScaleRVAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * These four extras are not shown here. They are passed on unchanged to the fee adjustment
     * screen.
     */
    private String work_code;
    private String work_person_code;
    private String work_name;
    private String accept_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview_sml_none);
        mContext = this;
        work_code = getIntent().getStringExtra("work_code");
        work_person_code = getIntent().getStringExtra("work_person_code");
        work_name = getIntent().getStringExtra("work_name");
        accept_name = getIntent().getStringExtra("accept_name");
        findView();
        init();
        // The loading dialog is shown only for the first load. Later refreshes rely on the pull
        // indicator.
        showLoadingDialog(getString(R.string.loading));
        getServiceFeeList();
    }

    public void getServiceFeeList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_service_fee_list");//获取收费标准接口
            jsonO.put("village_id", ATApplication.getVisiteId());//小区ID
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ",e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ",jsonObject.toString() );
            switch (jsonObject.getString("cmd")) {
                case "get_service_fee_list":
                    // On a failed result the previous list stays on screen and only the dialog is
                    // closed.
                    if (result.equals("success")) {
                        // The whole list is replaced, not merged, so positions match the new
                        // adapter contents.
                        mValueAddList = gson.fromJson(jsonObject.getString("list"),new TypeToken<List<FeeScaleBean>>(){}.getType());
                        mFeeScaleRVAdapter.setLists(mValueAddList);
                    }
                    justDissmissDialog();
                    break;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        myTitleBar.setTitle(getString(R.string.property_fee_scale));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mFeeScaleRVAdapter = new FeeScaleRVAdapter(mContext);
        // The position refers to mValueAddList. For example, tapping row 2 sends the name, fee
        // standard and service type of the third fee item.
        mFeeScaleRVAdapter.setOnItemClickListener((view, o, position) -> {
            //跳转费用调整界面
            if(!TextUtils.isEmpty(work_person_code)){
                mContext.startActivity(new Intent(mContext,FeeScaleToActivity.class)
                        .putExtra("work_code",work_code)
                        .putExtra("work_person_code",work_person_code)
                        .putExtra("service_type_msg",mValueAddList.get(position).getService_type_msg())
                        .putExtra("service_remark",mValueAddList.get(position).getName())
                        .putExtra("fee_standard",mValueAddList.get(position).getFee_standard())
                        .putExtra("service_type",mValueAddList.get(position).getService_type())
                        .putExtra("work_name",work_name)
                        .putExtra("accept_name",accept_name));
            }
        });
        recyclerView.setAdapter(mFeeScaleRVAdapter);
        // Load-more is off because the whole fee list comes back in one reply.
        mSmartRefreshLayout.setEnableLoadMore(false);
        //刷新
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The indicator is closed after at most two seconds. No finishRefresh is called when
            // the reply arrives.
            refreshLayout.finishRefresh(2000);
            getServiceFeeList();
        });
    }
}
