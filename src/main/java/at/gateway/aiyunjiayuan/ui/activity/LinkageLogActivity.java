/*
 * Shows the history of scene executions, fetched page by page from the IFTTT service, and opens a
 * detail screen for a tapped record. init sets up the list and click handling, then requests page
 * 1. The response callback parses the "result" JSON into a SceneExecuteRecordModel, and update
 * merges its records into list before handing the list to the adapter. mCurPageNum and mRefreshEnd
 * keep the paging state across requests.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.SceneHistoryRecyclerAdapter;
import at.gateway.aiyunjiayuan.bean.jingdong.Records;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneExecuteRecordModel;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkageLogActivity extends ATActivityBase {

    private MyTitleBar myTitleBar;
    private RecyclerView recyclerView;
    private SceneHistoryRecyclerAdapter adapter;
    private Activity mContext;
    /**
     * Advances to a page only after that page came back with records.
     */
    int mCurPageNum = 1; // 当前页码
    /**
     * Set once a page returns no records; nothing here clears it.
     */
    boolean mRefreshEnd = false; // 刷新是否结束，无数据则结束
    int mRecordCount; // 数据数量
    List<Records> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_log);
        mContext = this;
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SceneHistoryRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        // Passes the record's id, name, script type and trigger type as extras under the detail
        // screen's keys; a position with no record does nothing.
        adapter.setOnSceneClickListener((itemView, position) -> {
            Records sceneRecord = adapter.getSourceData(position);
            if (null == sceneRecord) {
                return;
            }
            Intent intent = new Intent(LinkageLogActivity.this, LinkageLogDetailActivity.class);
            intent.putExtra(LinkageLogDetailActivity.SCENE_RECORDID, sceneRecord.getRecord_id());
            intent.putExtra(LinkageLogDetailActivity.SCENE_NAME, sceneRecord.getLogic_name());
            intent.putExtra(LinkageLogDetailActivity.SCENE_SCRIPT_TYPE, sceneRecord.getScript_type());
            intent.putExtra(LinkageLogDetailActivity.SCENE_TRIGGER_TYPE, sceneRecord.getTrigger_type());
            startActivity(intent);
        });
        getSceneExecuteRecordDatas(mCurPageNum);
    }

    public void getSceneExecuteRecordDatas(int pageNum) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", pageNum);
        // Pages hold 20 records, and pageNum is kept as the current page only if its response has
        // records.
        params.put("page_size", 20);
        IFTTTManager.getSceneExecuteRecords(params, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                // Only responses the SDK reports as successful are parsed, and the page data sits
                // in the outer JSON's "result" string; failures are ignored.
                boolean isSuccess = CommonUtil.isSuccess(result);
                if (isSuccess) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String res = jsonObject.optString("result");
                        Type type = new TypeToken<SceneExecuteRecordModel>() {
                        }.getType();
                        SceneExecuteRecordModel model = gson.fromJson(res, type);
                        if (model != null) {
                            mRecordCount = model.getCount();
                        }
                        if (model != null && model.getRecords() != null && model.getRecords().size() > 0) {
                            mCurPageNum = pageNum;
                        } else {
                            mRefreshEnd = true;
                        }
                        update(model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * The first page's record list becomes list itself and later pages are appended to it, so the
     * adapter gets the records in request order. While no records have arrived, the adapter is
     * left untouched.
     */
    public void update(SceneExecuteRecordModel model) {
        if (model != null) {
            if (list == null) {
                list = model.getRecords();
            } else {
                list.addAll(model.getRecords());
            }
        }
        if (list != null && list.size() != 0) {
            adapter.setData(list);
        }
    }
}
