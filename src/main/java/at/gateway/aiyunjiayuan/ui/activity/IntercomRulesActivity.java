/*
 * Lets the user switch a VoIP binding for their building unit on or off and pick which family
 * member's phone it uses. onCreate reads the saved village info, asks for the user's name if none
 * is cached, and sends sq_get_family_voip. Replies come back through onDataCallback, which
 * branches on the cmd field. The switch state, selectPhone and selectUser are shared by the list
 * click handler, the submit button and the reply handler, and the list shown leaves out the entry
 * whose mobile matches selectPhone. Submitting sends sq_set_family_voip, and its reply opens a
 * result dialog built by initDialog.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.IntercomRulesRVAdapter;
import at.gateway.aiyunjiayuan.bean.FamilyVoipBean;
import at.gateway.aiyunjiayuan.bean.FamilyVoipListBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.SwitchView;
import at.smarthome.base.db.VillageInfoBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntercomRulesActivity extends ATActivityBase {

    private Activity mContext;

    /**
     * Rebuilt by initDialog for every sq_set_family_voip reply; the dialog's button listeners
     * dismiss whatever this field holds at click time.
     */
    private Dialog dialog;

    /** 标题栏 */
    private MyTitleBar myTitleBar;

    private TextView mTvBuildingCode, mTvBuildingInfo, mTvPersonName, mTvBindingUser, mTvBindingPhone;

    private RelativeLayout mRlBinding;

    private SwitchView mSwitchView;

    private ScrollView mScrollView;

    private RecyclerView mRvIntercomRules;

    private SmartRefreshLayout mSmartRefreshLayout;

    private IntercomRulesRVAdapter mIntercomRulesRVAdapter;

    /**
     * Copied from the saved village info in onCreate and sent with every village request; both
     * stay null when no village info is saved.
     */
    private String building_code, person_code;

    /**
     * Mobile chosen for the binding, where an empty string means no binding. List clicks set it,
     * the first get reply sets it, and a successful submit with the switch off clears it.
     */
    private String selectPhone = "";
    private String selectUser = "";

    /**
     * Handed to the adapter, so item click positions index into this list and it must match what
     * the adapter shows.
     */
    private List<FamilyVoipBean> mFamilyVoipBeanList = new ArrayList<>();
    private FamilyVoipListBean mFamilyVoipListBeanBean;
    /**
     * Full member list from the last get reply, including the bound member; the set reply rebuilds
     * the visible list from it.
     */
    private List<FamilyVoipBean> mFamilyVoipBeanAllList;

    /**
     * Set to true by pull-to-refresh and not reset here. While it is true, get replies leave the
     * switch, selectPhone and the binding row as the user left them and only refresh the list.
     */
    private boolean mRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercom_rules);

        mContext = this;

        findView();
        init();

        // Without saved village info nothing is requested, and the screen stays in its layout's
        // initial state.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            building_code = mVillageInfoBean.getBuilding_code();
            person_code = mVillageInfoBean.getPerson_code();

            mTvBuildingCode.setText(building_code);
            mTvBuildingInfo.setText((String) SPUtils.get(mContext, "building_info", ""));

            // The name is fetched from the server only when none is cached; the get_person_msg
            // reply fills mTvPersonName.
            if (TextUtils.isEmpty(ATApplication.getUserName())) {
                getMyInfo();
            } else mTvPersonName.setText(ATApplication.getUserName());

            // The loading dialog opened here is dismissed by onDataCallback when the get reply
            // arrives.
            showLoadingDialog(getString(R.string.loading));
            sqGetFamilyVoip();
        }
    }

    /**
     * 获取自己名字
     */
    public void getMyInfo() {
        // Goes through sendToServer rather than the village server used by the other requests; the
        // reply is handled under get_person_msg.
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_person_msg");
            jsonO.put("from_username", ATApplication.getAccount());
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * 门禁规则设置
     */
    public void sqSetFamilyVoip() {
        // Turning the binding on needs a chosen phone. Without one it shows a toast and closes the
        // loading dialog the caller opened, and sends nothing.
        if (mSwitchView.isOpened() && TextUtils.isEmpty(selectPhone)) {
            showToast(getString(R.string.please_select_user));
            justDissmissDialog();
            return;
        }

        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_set_family_voip");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("person_code", person_code);
            jsonO.put("building_code", building_code);
            // has_indoor is always sent as "0".
            jsonO.put("has_indoor", "0");
            // Example: with the switch on and a phone chosen, this sends has_voip "1" with that
            // phone. With the switch off it sends "0" and an empty phone.
            jsonO.put("has_voip", mSwitchView.isOpened() ? "1" : "0");
            jsonO.put("phone", mSwitchView.isOpened() ? selectPhone : "");
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * 门禁规则获取
     */
    public void sqGetFamilyVoip() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_family_voip");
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

        // If result or cmd is missing, getString throws JSONException, which is caught below, so
        // the reply is dropped. Commands not listed in the switch are ignored.
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "get_person_msg": // 获取自己信息
                    if ("success".equals(result)) {
                        ATApplication.setUserName(jsonObject.getString("name"));
                        mContext.runOnUiThread(() -> mTvPersonName.setText(ATApplication.getUserName()));
                    }
                    justDissmissDialog();
                    break;

                case "sq_get_family_voip": // 列表获取
                    if (result.equals("success")) {
                        // The whole reply is deserialized, so has_voip, phone, has_indoor and list
                        // are top-level fields of the reply.
                        mFamilyVoipListBeanBean = gson.fromJson(jsonObject.toString(), FamilyVoipListBean.class);
                        mFamilyVoipBeanAllList = mFamilyVoipListBeanBean.getList();

                        // Only on the first load does the server decide the switch. It turns on
                        // only when has_voip is "1" and phone is non-empty, and in that case
                        // selectPhone takes the server's phone.
                        if (!mRefresh) {
                            if ("1".equals(mFamilyVoipListBeanBean.getHas_voip()) && !TextUtils.isEmpty(mFamilyVoipListBeanBean.getPhone())) {
                                mSwitchView.setOpened(true);
                                selectPhone = mFamilyVoipListBeanBean.getPhone();
                            } else {
                                mSwitchView.setOpened(false);
                                selectPhone = "";
                            }
                        }

                        // Example: with the full list [A mobile 111, B mobile 222] and selectPhone
                        // 222, the visible list becomes [A] and selectUser becomes B's name. If
                        // nothing matches, selectUser keeps its earlier value.
                        mFamilyVoipBeanList.clear();
                        if (TextUtils.isEmpty(selectPhone)) {
                            mFamilyVoipBeanList.addAll(mFamilyVoipBeanAllList);
                        } else {
                            for (int i = 0; i < mFamilyVoipBeanAllList.size(); i++) {
                                if (selectPhone.equals(mFamilyVoipBeanAllList.get(i).getMobile())) {
                                    selectUser = mFamilyVoipBeanAllList.get(i).getName();
                                } else mFamilyVoipBeanList.add(mFamilyVoipBeanAllList.get(i));
                            }
                        }

                        // View changes are posted with runOnUiThread, and the lambda reads the
                        // fields at the time it runs.
                        mContext.runOnUiThread(() -> {
                            mScrollView.setVisibility(View.VISIBLE);

                            if ("0".equals(mFamilyVoipListBeanBean.getHas_indoor())) {
                            }

                            // The binding row and its texts are reset only on the first load;
                            // after a refresh they keep the user's pending state.
                            if (!mRefresh) {
                                if (TextUtils.isEmpty(selectPhone)) {
                                    mTvBindingUser.setText("");
                                    mTvBindingPhone.setText("");
                                    mRvIntercomRules.setVisibility(View.GONE);
                                    mRlBinding.setVisibility(View.GONE);
                                } else {
                                    mTvBindingUser.setText(selectUser);
                                    mTvBindingPhone.setText(selectPhone);
                                    mRvIntercomRules.setVisibility(View.VISIBLE);
                                    mRlBinding.setVisibility(View.VISIBLE);
                                }
                            }

                            mIntercomRulesRVAdapter.setList(mFamilyVoipBeanList);
                        });

                    } else mContext.runOnUiThread(() -> mScrollView.setVisibility(View.GONE));

                    // Runs on success and on failure, so the refresh indicator and the loading
                    // dialog always end once a get reply arrives.
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;

                case "sq_set_family_voip":
                    justDissmissDialog();
                    if ("success".equals(result)) {
                        // When the switch is off, the selection is cleared before initDialog runs,
                        // so the dialog reports an unbind, which initDialog picks because
                        // selectPhone is empty.
                        mContext.runOnUiThread(() -> {
                            if (mSwitchView.isOpened()) {
                                mRlBinding.setVisibility(View.VISIBLE);
                                mRvIntercomRules.setVisibility(View.VISIBLE);
                            } else {
                                selectUser = "";
                                selectPhone = "";
                                mRlBinding.setVisibility(View.GONE);
                                mRvIntercomRules.setVisibility(View.GONE);
                            }

                            mTvBindingUser.setText(selectUser);
                            mTvBindingPhone.setText(selectPhone);

                            mFamilyVoipBeanList.clear();
                            // The visible list is rebuilt without the bound phone. After an
                            // unbind, selectPhone is empty, so only entries whose mobile is an
                            // empty string are left out.
                            for (int i = 0; i < mFamilyVoipBeanAllList.size(); i++) {
                                if (!selectPhone.equals(mFamilyVoipBeanAllList.get(i).getMobile()))
                                    mFamilyVoipBeanList.add(mFamilyVoipBeanAllList.get(i));
                            }
                            mIntercomRulesRVAdapter.setList(mFamilyVoipBeanList);

                            initDialog(true);
                            dialog.show();
                        });
                    } else {
                        mContext.runOnUiThread(() -> {
                            initDialog(false);
                            dialog.show();
                        });
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the dialog field with a result dialog. Its text depends on success and on whether
     * selectPhone is empty, meaning bind versus unbind. On failure the right button resends
     * sq_set_family_voip with the current switch and selection, and the left button only
     * dismisses.
     */
    @SuppressLint("InflateParams")
    private void initDialog(boolean success) {
        dialog = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_intercom_rules, null, false);
        ImageView imgResult = view.findViewById(R.id.img_result);
        TextView tvResult = view.findViewById(R.id.tv_result);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        TextView tvCenter = view.findViewById(R.id.tv_center);

        if (success) {
            imgResult.setImageResource(R.drawable.property_grab_successfully);
            tvResult.setText(TextUtils.isEmpty(selectPhone) ? getString(R.string.release_bind_success) : getString(R.string.bind_success));
            // Example: after binding member B, the tip reads the fixed prefix followed by B's name
            // and then B's mobile.
            tvTip.setText(TextUtils.isEmpty(selectPhone) ? getString(R.string.tip_unbind_success) : String.format("提示：您已成功绑定%s%s", selectUser, selectPhone));

            tvCenter.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);

            tvCenter.setOnClickListener(v -> dialog.dismiss());
        } else {
            imgResult.setImageResource(R.drawable.property_grab_fail);
            tvResult.setText(TextUtils.isEmpty(selectPhone) ? getString(R.string.unbind_failed) : getString(R.string.bind_failed));
            tvTip.setText(TextUtils.isEmpty(selectPhone) ? getString(R.string.find_zb_later) : getString(R.string.please_try_again_or_change));

            tvCenter.setVisibility(View.GONE);
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(v -> {
                dialog.dismiss();
                showLoadingDialog(getString(R.string.loading));
                sqSetFamilyVoip();
            });
        }

        // Set in both branches, but the left button is visible only in the failure layout.
        tvLeft.setOnClickListener(v -> dialog.dismiss());

        dialog.setContentView(view);
    }

    /**
     * Must run after setContentView and before init, which uses these views.
     */
    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTvBuildingCode = (TextView) findViewById(R.id.tv_building_code);
        mTvBuildingInfo = (TextView) findViewById(R.id.tv_building_info);
        mTvPersonName = (TextView) findViewById(R.id.tv_person_name);
        mTvBindingUser = (TextView) findViewById(R.id.tv_binding_user);
        mTvBindingPhone = (TextView) findViewById(R.id.tv_binding_phone);
        mRlBinding = (RelativeLayout) findViewById(R.id.rl_binding);
        mSwitchView = (SwitchView) findViewById(R.id.switchview);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mRvIntercomRules = (RecyclerView) findViewById(R.id.rv_intercom_rules);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
    }

    private void init() {
        myTitleBar.setRightButtonText(getString(R.string.submit));
        // The title bar's right button acts as submit, showing the loading dialog and sending the
        // current switch state and selection.
        myTitleBar.setClickListener(() -> {
            showLoadingDialog(getString(R.string.loading));
            sqSetFamilyVoip();
        });

        mRvIntercomRules.setLayoutManager(new LinearLayoutManager(mContext));
        mIntercomRulesRVAdapter = new IntercomRulesRVAdapter(mContext);
        mRvIntercomRules.setAdapter(mIntercomRulesRVAdapter);
        mRvIntercomRules.setNestedScrollingEnabled(false);

        // A click only records the choice. Nothing is sent until submit, and the binding row is
        // not updated until a successful set reply.
        mIntercomRulesRVAdapter.setOnItemClickListener((view, i) -> {
            selectPhone = mFamilyVoipBeanList.get(i).getMobile();
            selectUser = mFamilyVoipBeanList.get(i).getName();
        });

        mSwitchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                mSwitchView.setOpened(true);
                mRvIntercomRules.setVisibility(View.VISIBLE);
                // The binding row comes back only if a bound user name is already on screen.
                if (!TextUtils.isEmpty(mTvBindingUser.getText())) mRlBinding.setVisibility(View.VISIBLE);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                // Turning the switch off changes only the views and the switch. selectPhone stays
                // set until a successful submit clears it.
                mSwitchView.setOpened(false);
                mRvIntercomRules.setVisibility(View.GONE);
                mRlBinding.setVisibility(View.GONE);
            }
        });

        mSmartRefreshLayout.setEnableLoadMore(false);
        // Sets mRefresh before asking, so the reply keeps the user's unsaved switch state.
        // finishRefresh(2000) also ends the indicator after two seconds if no reply comes.
        mSmartRefreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> {
            if (TextUtils.isEmpty(ATApplication.getUserName())) getMyInfo();
            mRefresh = true;
            sqGetFamilyVoip();
            refreshLayout.finishRefresh(2000);
        });
    }
}
