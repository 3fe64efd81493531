/*
 * Lists the user's person registrations, grouped by review status, and can return a chosen person
 * to the activity that started it. onCreate reads the person and building codes from the saved
 * village_info, registers for EventBus and shows a loading dialog. onResume then sends the list
 * request, so the list reloads on first display and on every return, for example after adding a
 * registration. onDataCallback sorts the reply into three status lists and hands them to the
 * adapter. A matching EventProcessUserBean on the main thread sets the activity result and closes
 * the screen.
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
import at.gateway.aiyunjiayuan.adapter.PersonRegistRVAdapter;
import at.gateway.aiyunjiayuan.bean.PersonRegisterBean;
import at.gateway.aiyunjiayuan.bean.ProcessPersonBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventProcessUserBean;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.db.VillageInfoBean;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonRegistStateActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private Activity mContext;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private PersonRegistRVAdapter mPersonRegistRVAdapter;
    /**
     * Rebuilt from every successful reply. They are cleared before being refilled, so entries from
     * earlier loads do not pile up.
     */
    private List<PersonRegisterBean> passList = new ArrayList<>();
    private List<PersonRegisterBean> waitList = new ArrayList<>();
    private List<PersonRegisterBean> refuseList = new ArrayList<>();
    private String building_code;
    private String person_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview_sml_none);
        mContext = this;
        findView();
        init();

        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            person_code = mVillageInfoBean.getPerson_code();
            building_code = mVillageInfoBean.getBuilding_code();
        }

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Shown once here. It is closed by the list reply, which is requested from onResume.
        showLoadingDialog(getString(R.string.loading));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventProcessUserBean eventProcessUserBean) {
        // Events for other class names are ignored. For name "X" and position "Y", the result
        // extra "person_name_position" is "X（Y）", with full-width brackets.
        if ("PersonRegistStateActivity".equals(eventProcessUserBean.getClassName())) {
            ProcessPersonBean processPersonBean = eventProcessUserBean.getProcessPersonBean();
            setResult(RESULT_OK, new Intent()
                    .putExtra("person_code", processPersonBean.getPerson_code())
                    .putExtra("person_name_position", processPersonBean.getName() + "（" + processPersonBean.getPosition_name() + "）"));
            finish();
        }
    }

    @Override
    protected void onResume() {
        // The request is sent before super.onResume. If village_info was missing, the codes are
        // null.
        sqGetPersonRegisterList();
        super.onResume();
    }

    public void sqGetPersonRegisterList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_person_register_list");
            jsonO.put("person_code", person_code);
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("building_code", building_code);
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
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                case "sq_get_person_register_list":
                    if (result.equals("success")) {
                        // If "list" is missing, getString throws. The catch only ends the refresh,
                        // so the loading dialog stays open.
                        List<PersonRegisterBean> mPersonRegisterList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<PersonRegisterBean>>() {
                        }.getType());
                        passList.clear();
                        refuseList.clear();
                        waitList.clear();
                        for (PersonRegisterBean personRegisterBean : mPersonRegisterList) {
                            //审核状态：101 通过，102 拒绝，103 等待
                            switch (personRegisterBean.getRefister_status()) {
                                case "101":
                                    passList.add(personRegisterBean);
                                    break;
                                case "102":
                                    refuseList.add(personRegisterBean);
                                    break;
                                case "103":
                                    waitList.add(personRegisterBean);
                                    break;
                            }
                        }
                        // The adapter gets the activity's own list objects, and the update runs on
                        // the UI thread.
                        runOnUiThread(()-> mPersonRegistRVAdapter.setList(passList, waitList, refuseList));
                    }
                    // The refresh indicator and loading dialog are closed whatever the result is.
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            mSmartRefreshLayout.finishRefresh();
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void init() {
        myTitleBar.setRightButtonText(getString(R.string.add));
        myTitleBar.setTitle(getString(R.string.person_regist));
        // The add button opens AddPersonRegistActivity. The list reloads through onResume when the
        // user comes back.
        myTitleBar.setClickListener(() -> startActivity(new Intent(mContext, AddPersonRegistActivity.class)));
        mPersonRegistRVAdapter = new PersonRegistRVAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mPersonRegistRVAdapter);

        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The refresh indicator is set to end after 2000 ms even if no reply arrives. A reply
            // ends it sooner through finishRefresh in the callback.
            refreshLayout.finishRefresh(2000);
            sqGetPersonRegisterList();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
