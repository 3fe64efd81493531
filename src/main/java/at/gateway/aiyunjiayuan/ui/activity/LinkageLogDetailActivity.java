/*
 * Shows the details of one scene execution record. The list screen passes the record id and labels
 * as extras under the SCENE_* keys. onCreate reads them, builds the views and adapter, then
 * requests the record's details from the IFTTT service. On success the name, types and trigger
 * type are replaced from the response, the trigger label is refreshed through mHandler and the
 * detail rows go to the adapter.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.SceneExecuteHistoryDetailsRVAdapter;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneRecordDetailsModel;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkageLogDetailActivity extends ATActivityBase {
    /**
     * Extra keys shared with the list screen, which writes the record id, name, script type and
     * trigger type under them.
     */
    public static final String SCENE_RECORDID = "sceneRecordId";
    public static final String SCENE_NAME = "sceneName";
    public static final String SCENE_SCRIPT_TYPE = "script_type";
    public static final String SCENE_TRIGGER_TYPE = "trigger_type";
    private MyTitleBar myTitleBar;
    private TextView mTvTriggerType;
    private RecyclerView recyclerView;
    private Activity mContext;
    private SceneExecuteHistoryDetailsRVAdapter adapter;
    private String mSceneName = null;
    private String mSceneRecordId = null; // record_id : 执行记录id
    private int mSceneScriptType = 0; // script_type : 场景类型
    private int mTriggerType = 0; // trigger_type : 触发类型
    /**
     * Created along with the activity, so updateView runs on the thread that built it rather than
     * inside the network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateView();
        }
    };
    /**
     * Trigger labels indexed by trigger type, from 0 to 4.
     */
    private String[] mTriggerStr = {"其他启动方式", "手动启动", "定时启动", "自动启动", "天气条件启动"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_log_detail);
        mContext = this;
        // Intent data is read first so mSceneRecordId is set, and init creates the adapter before
        // initData starts the request whose callback fills it.
        getIntentData();
        findView();
        init();
        initData();
    }

    public void initData() {
        getSceneExecuteRecordDetailsDatas(mSceneRecordId); // 获取数据
    }

    private void updateView() {
        // Types past the end of the label table fall back to index 0, so a type of 7 shows the
        // first label.
        if (mTriggerType > mTriggerStr.length - 1) {
            mTriggerType = 0;
        }
        mTvTriggerType.setText(mTriggerStr[mTriggerType]);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mSceneName = intent.getStringExtra(SCENE_NAME);
            mSceneRecordId = intent.getStringExtra(SCENE_RECORDID);
            mSceneScriptType = intent.getIntExtra(SCENE_SCRIPT_TYPE, 0);
            mTriggerType = intent.getIntExtra(SCENE_TRIGGER_TYPE, 0);
        }
    }

    public void getSceneExecuteRecordDetailsDatas(String recordId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("record_id", recordId);
        IFTTTManager.getSceneExecuteRecordDetails(params, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                boolean isSuccess = CommonUtil.isSuccess(result);
                if (isSuccess) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The detail payload sits in the "result" string of the response; a failed
                        // or non-success response changes nothing on screen.
                        String res = jsonObject.optString("result");
                        Log.e("onSuccess: ", res);
                        Type type = new TypeToken<SceneRecordDetailsModel>() {
                        }.getType();
                        SceneRecordDetailsModel model = gson.fromJson(res, type);
                        // A missing or empty "result" yields no model, so nothing is updated.
                        if (model == null) {
                            return;
                        }
                        mSceneName = model.getLogic_name();
                        mSceneScriptType = model.getScript_type();
                        mTriggerType = model.getTrigger_type();
                        mHandler.sendEmptyMessage(0);
                        // Rows reach the adapter only when the record list is non-empty, so an
                        // empty response keeps whatever the list showed before.
                        if (model.getRecords() != null && model.getRecords().size() > 0) {
                            update(model);
                        }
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

    public void update(SceneRecordDetailsModel model) {
        adapter.setData(model.getRecords());
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTvTriggerType = (TextView) findViewById(R.id.tv_trigger_type);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SceneExecuteHistoryDetailsRVAdapter(this);
        recyclerView.setAdapter(adapter);
    }
}
