/*
 * Loads two lists from the village server and shows one of them with a count, then sorts the
 * user's family members by whether their person code appears in the other. onResume and
 * pull-to-refresh send both requests, and the replies arrive later through onDataCallback in
 * either order. Each successful reply stores its list and sets its flag, and requestDone only does
 * the split once both flags are set. The click handlers read these stored lists and pass them as
 * extras to other screens.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.PreventEpidemicRVAdapter;
import at.gateway.aiyunjiayuan.bean.FamilyManageBean;
import at.gateway.aiyunjiayuan.bean.PreventEpidemicBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.db.VillageInfoBean;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreventEpidemicActivity extends ATActivityBase implements View.OnClickListener {
    private MyTitleBar myTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private PreventEpidemicRVAdapter mPreventEpidemicRVAdapter;
    private TextView tvEpidemicReport;

    /**
     * Set on a successful sq_get_all_family_list reply and cleared by requestDone, so each split
     * needs a new reply of both kinds.
     */
    private boolean family;
    /**
     * Set on a successful sq_get_ncp_person reply and cleared by requestDone, like family.
     */
    private boolean ncp;
    private String person_code;
    private String building_code;
    private Activity mContext;
    private List<FamilyManageBean> mManageBeanList = new ArrayList<>();
    /**
     * Stays null until the first successful sq_get_ncp_person reply, so code reading it before
     * then must check for null, as the clock-in branch does.
     */
    private ArrayList<PreventEpidemicBean> mPreventEpidemicBeanList;
    private List<String> personCodeList = new ArrayList<>();
    /**
     * Filled only by requestDone; until both replies have arrived these two lists are empty.
     */
    private ArrayList<FamilyManageBean> mFamilyNoDeclareList = new ArrayList<>();
    private ArrayList<FamilyManageBean> mFamilyDeclaredList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prevent_epidemic);
        mContext = this;
        findView();
        init();

        // If no village_info is stored, person_code and building_code stay null; org.json drops a
        // key whose value is null, so the family request then goes out without them.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            person_code = mVillageInfoBean.getPerson_code();
            building_code = mVillageInfoBean.getBuilding_code();
        }
        // The dialog is closed in onDataCallback when a reply for either command arrives.
        showLoadingDialog(getString(R.string.loading));

    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first after onCreate, so both lists are fetched
        // again after returning from a child screen.
        sqGetNcpPerson();
        sqGetAllFamilyList();
        super.onResume();
    }

    public void sqGetAllFamilyList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_all_family_list");
            jsonO.put("person_code", person_code);
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("building_code", building_code);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    public void sqGetNcpPerson() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_ncp_person");
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A reply without "result" or "cmd" throws here, and the catch below only ends the
            // refresh and leaves the loading dialog open.
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_get_all_family_list":
                    if (result.equals("success")) {
                        mManageBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<FamilyManageBean>>() {
                        }.getType());
                        family = true;
                        requestDone();
                    }
                    // Runs for failed replies too, so a non-success result still stops the refresh
                    // animation and closes the dialog.
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
                case "sq_get_ncp_person":

                    if (result.equals("success")) {
                        // Gson may return null here if the list field holds JSON null; an empty
                        // list is used then, since the adapter, the tip text and requestDone all
                        // read this field.
                        mPreventEpidemicBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<PreventEpidemicBean>>() {
                        }.getType());
                        if (mPreventEpidemicBeanList == null) {
                            mPreventEpidemicBeanList = new ArrayList<>();
                        }
                        ncp = true;
                        // The adapter and text view are updated on the UI thread because the
                        // callback may arrive on another thread.
                        runOnUiThread(() -> {
                            mPreventEpidemicRVAdapter.setLists(mPreventEpidemicBeanList);
                            tvEpidemicReport.setText(String.format(getString(R.string.prevent_epidemic_tip), mPreventEpidemicBeanList.size()));
                        });
                        requestDone();
                    }

                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            mSmartRefreshLayout.finishRefresh();
            e.printStackTrace();
        }

    }

    // Once both lists have arrived, split family members into declared and not yet declared.
    private void requestDone() {
        if (family && ncp) {
            ncp = false;
            family = false;
            personCodeList.clear();
            mFamilyNoDeclareList.clear();
            mFamilyDeclaredList.clear();
            // For example, if the declared persons have codes A and B and the family has A and C,
            // then A goes to the declared list and C to the not-declared list.
            for (PreventEpidemicBean preventEpidemicBean : mPreventEpidemicBeanList) {
                personCodeList.add(preventEpidemicBean.getPerson_code());
            }

            for (FamilyManageBean familyManageBean : mManageBeanList) {
                // contains on the list compares strings with equals, so a member whose code is
                // null is declared only if some declared person's code is also null.
                if (personCodeList.contains(familyManageBean.getPerson_code())) {
                    mFamilyDeclaredList.add(familyManageBean);
                } else {
                    mFamilyNoDeclareList.add(familyManageBean);
                }
            }
        }

    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvEpidemicReport = (TextView) findViewById(R.id.tv_epidemic_report);
        findViewById(R.id.tv_clock_in).setOnClickListener(this);
        findViewById(R.id.tv_quick_to_fill).setOnClickListener(this);
        // The report row and its text view are both clickable but open different screens, because
        // the inner view's own listener handles taps on the text.
        findViewById(R.id.rl_epidemic_report).setOnClickListener(this);
        findViewById(R.id.tv_epidemic_report).setOnClickListener(this);
    }

    private void init() {

        mPreventEpidemicRVAdapter = new PreventEpidemicRVAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mPreventEpidemicRVAdapter);
        // position indexes mPreventEpidemicBeanList, the same list handed to the adapter in
        // onDataCallback, so both stay in step only while that list is replaced in both places
        // together.
        mPreventEpidemicRVAdapter.setOnItemClickListener((view, o, position) ->
                startActivity(new Intent(mContext, PersonHealthDataActivity.class)
                        .putExtra("prevent_epidemic", mPreventEpidemicBeanList.get(position))));
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // This caps the refresh animation at 2000 ms even if no reply arrives; a reply that
            // does arrive ends it earlier through finishRefresh in onDataCallback.
            refreshLayout.finishRefresh(2000);
            sqGetNcpPerson();
            sqGetAllFamilyList();

        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_epidemic_report:
                startActivity(new Intent(mContext, PreventEpidemicReportActivity.class));
                break;
            case R.id.tv_quick_to_fill:
                // With an empty list the loop below does nothing, so this tap only asks for the
                // family list again and shows a timeout message.
                if (mManageBeanList.size() == 0) {

                    showToast(getString(R.string.network_connection_timeout));
                    sqGetAllFamilyList();
                }
                for (FamilyManageBean familyManageBean : mManageBeanList) {
                    // Opens the form for the first family member whose code matches the user's
                    // own; if none matches, the tap does nothing.
                    if (person_code != null && person_code.equals(familyManageBean.getPerson_code())) {
                        startActivity(new Intent(mContext, FillInOrOutActivity.class)
                                .putExtra("familyManageBean", familyManageBean));
                        break;
                    }
                }
                break;
            case R.id.tv_clock_in:
                // With no declared persons yet, this shows a hint and fetches the list again
                // instead of opening the clock-in screen.
                if (mPreventEpidemicBeanList == null || mPreventEpidemicBeanList.size() == 0) {
                    showLoadingDialog(R.string.loading);
                    showToast(getString(R.string.health_clock_in_tip));
                    sqGetNcpPerson();
                } else {
                    startActivity(new Intent(mContext, ClockInActivity.class)
                            .putParcelableArrayListExtra("mPreventEpidemicBeanList", mPreventEpidemicBeanList));
                }
                break;
            case R.id.tv_epidemic_report:
                // The member count is the size of the whole family list, while NoDeclareList is
                // empty until requestDone has run.
                startActivity(new Intent(mContext, AddPersonHealthDataActivity.class)
                        .putExtra("all_member_count", mManageBeanList.size())
                        .putParcelableArrayListExtra("NoDeclareList", mFamilyNoDeclareList));
                break;
        }
    }
}
