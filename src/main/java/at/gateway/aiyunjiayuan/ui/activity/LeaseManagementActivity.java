/*
 * Read-only screen that shows the lease company recorded for the user's building unit. onCreate
 * takes the building and person codes from the saved village info and sends sq_get_lease_co.
 * onDataCallback turns a successful reply into a LeaseManagementBean and fills seven text views,
 * or hides the scroll view on failure. Pull-to-refresh sends the same request again, and the title
 * bar has no right button.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.LeaseManagementBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.db.VillageInfoBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaseManagementActivity extends ATActivityBase {

    private Activity mContext;

    /**
     * 标题栏
     */
    private MyTitleBar myTitleBar;

    private TextView mTvName, mTvLegalPerson, mTvCreditCode, mTvRegistrant, mTvTel, mTvBeginDate, mTvEnd_date;

    private ScrollView mScrollView;

    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Copied from the saved village info in onCreate; both stay null if none is saved.
     */
    private String building_code, person_code;

    private LeaseManagementBean mLeaseManagementBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lease_management);

        mContext = this;

        findView();
        init();

        // With no saved village info, no request is sent and no loading dialog is shown.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            building_code = mVillageInfoBean.getBuilding_code();
            person_code = mVillageInfoBean.getPerson_code();

            showLoadingDialog(getString(R.string.loading));
            sqGetLeaseCo();
        }
    }

    /**
     * 租客公司查询
     */
    public void sqGetLeaseCo() {
        // Sends the village id and both codes to the village server; the reply comes back in
        // onDataCallback under the same cmd.
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_lease_co");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("person_code", person_code);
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
            // A reply missing result or cmd throws JSONException, which is caught below, so the
            // loading dialog is not dismissed for it.
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_get_lease_co":
                    if (result.equals("success")) {
                        // The whole reply is deserialized, so the company fields are top-level in
                        // the reply.
                        mLeaseManagementBean = gson.fromJson(jsonObject.toString(), LeaseManagementBean.class);

                        mScrollView.setVisibility(View.VISIBLE);

                        runOnUiThread(() -> {
                            mTvName.setText(mLeaseManagementBean.getName());
                            // Only the legal person gets a fixed label prefix; the other fields
                            // are shown as received.
                            mTvLegalPerson.setText("法人信息： " + mLeaseManagementBean.getLegal_person());
                            mTvCreditCode.setText(mLeaseManagementBean.getCredit_code());
                            mTvRegistrant.setText(mLeaseManagementBean.getRegistrant());
                            mTvTel.setText(mLeaseManagementBean.getTel());
                            mTvBeginDate.setText(mLeaseManagementBean.getBegin_date());
                            mTvEnd_date.setText(mLeaseManagementBean.getEnd_date());
                        });
                    } else mScrollView.setVisibility(View.GONE);

                    // Runs on success and on failure, so the refresh indicator and the loading
                    // dialog end once the reply arrives.
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvLegalPerson = (TextView) findViewById(R.id.tv_legal_person);
        mTvCreditCode = (TextView) findViewById(R.id.tv_credit_code);
        mTvRegistrant = (TextView) findViewById(R.id.tv_registrant);
        mTvTel = (TextView) findViewById(R.id.tv_tel);
        mTvBeginDate = (TextView) findViewById(R.id.tv_begin_date);
        mTvEnd_date = (TextView) findViewById(R.id.tv_end_date);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
    }

    private void init() {
        myTitleBar.showRightButton(false);

        mSmartRefreshLayout.setEnableLoadMore(false);
        // Refreshing shows no loading dialog, and finishRefresh(2000) ends the indicator after two
        // seconds even if no reply arrives.
        mSmartRefreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> {
            sqGetLeaseCo();
            refreshLayout.finishRefresh(2000);
        });
    }
}
