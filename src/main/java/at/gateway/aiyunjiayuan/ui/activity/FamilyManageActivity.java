/*
 * Shows the signed-in user's role in the household and the family member list. onCreate reads the
 * cached village info and household type from SPUtils, init picks the householder panel or the
 * member panel and fills in cached name and avatar, and sqGetFamilyList asks the village server
 * for the list. Replies arrive later in onDataCallback, which dispatches on "cmd" to update the
 * profile views or the RecyclerView adapter. When no UserInfoBean comes in the Intent, a loading
 * dialog is shown and the profile is fetched first. The dialog is closed when a get_person_msg or
 * sq_get_family_list reply is handled.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.FamilyManageRVAdapter;
import at.gateway.aiyunjiayuan.bean.FamilyManageBean;
import at.gateway.aiyunjiayuan.bean.UserInfoBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyCircleImageView;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.db.VillageInfoBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyManageActivity extends ATActivityBase {

    private Activity mContext;
    private MyTitleBar myTitleBar;
    private UserInfoBean mUserInfoBean;
    private TextView tvName,tvType,tvMemberName,tvMemberType;
    private LinearLayout llContent;
    private RelativeLayout rlHouseholder;
    private LinearLayout llMember;
    private RecyclerView recyclerView;
    private MyCircleImageView imageView,imgMember;
    private FamilyManageRVAdapter mFamilyManageRVAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * One shared set of options is used by all four Glide loads in this screen, so both avatar
     * views use the same fallback image and cache behaviour.
     */
    private RequestOptions options = new RequestOptions()//加载过程中的图片和加载错误的图片
            .placeholder(R.drawable.xswy_ico_touxiang)
            .error(R.drawable.xswy_ico_touxiang)
            .diskCacheStrategy(DiskCacheStrategy.ALL);//磁盘缓存策略
    /**
     * Portrait URL cached in SPUtils under "user_portrait". It is compared with the server's URL
     * so an unchanged avatar is not loaded again.
     */
    private String mUser_portrait;
    /**
     * Filled only when the cached village_info is non-empty. Otherwise it stays null, and
     * JSONObject.put with a null value then stores no key in the list request.
     */
    private String person_code;
    private String building_code;
    /**
     * Role code read from SPUtils. init maps 101 to householder, 102 to family member, 103 to
     * visitor and 104 to renter.
     */
    private Integer householdType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_manage);
        mContext = this;
        mUserInfoBean = getIntent().getParcelableExtra("user_info");
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        // The default of 101 means the householder layout is shown when no type has ever been
        // saved.
        householdType = (Integer) SPUtils.get(mContext, "household_type",101);
        if(!TextUtils.isEmpty(village_info)){
            // village_info holds a VillageInfoBean as JSON. It is parsed only when the stored
            // string is non-empty.
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info,VillageInfoBean.class);
            person_code = mVillageInfoBean.getPerson_code();
            building_code = mVillageInfoBean.getBuilding_code();
        }
        // findView must come before init because init uses the views. init must also run before
        // sqGetFamilyList, so the adapter exists when the reply arrives.
        findView();
        init();
        sqGetFamilyList();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rlHouseholder = (RelativeLayout) findViewById(R.id.rl_householder);
        llMember = (LinearLayout) findViewById(R.id.ll_member);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        imageView = (MyCircleImageView) findViewById(R.id.imageView);
        imgMember = (MyCircleImageView) findViewById(R.id.img_member);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvMemberName = (TextView) findViewById(R.id.tv_member_name);
        tvMemberType = (TextView) findViewById(R.id.tv_member_type);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
    }

    private void init() {
        //我的慧通行证
        llContent.setOnClickListener(v -> startActivity(new Intent(FamilyManageActivity.this, WisdomPassActivity.class)));
        // An Intent-supplied bean shows its nickname at once. Otherwise the profile is requested,
        // and the name (getName, not getNickname) is filled in later by onDataCallback.
        if (null!=mUserInfoBean) {
            tvName.setText(mUserInfoBean.getNickname());
            tvMemberName.setText(mUserInfoBean.getNickname());
        } else {
            showLoadingDialog(getString(R.string.loading));
            getMyInfo();
        }
        // The right button is hidden by default and shown again only for householders, where it
        // opens person registration.
        myTitleBar.showRightButton(false);
        // Example: a stored 103 sets both type labels to the visitor text, hides the householder
        // panel and shows the member panel. A value outside 101 to 104 leaves the labels and
        // visibility as the layout defines them.
        switch (householdType) {
            case 101:
                tvType.setText(getResources().getString(R.string.household));
                tvMemberType.setText(getResources().getString(R.string.household));
                myTitleBar.showRightButton(true);
                myTitleBar.setRightButtonText(getString(R.string.person_regist));
                myTitleBar.setClickListener(() -> {
                    startActivity(new Intent(mContext,PersonRegistStateActivity.class));
                });
                rlHouseholder.setVisibility(View.VISIBLE);
                llMember.setVisibility(View.GONE);
                break;
            case 102:
                tvType.setText(getResources().getString(R.string.family_member));
                tvMemberType.setText(getResources().getString(R.string.family_member));
                rlHouseholder.setVisibility(View.GONE);
                llMember.setVisibility(View.VISIBLE);
                break;
            case 103:
                tvType.setText(getResources().getString(R.string.visitor));
                tvMemberType.setText(getResources().getString(R.string.visitor));
                rlHouseholder.setVisibility(View.GONE);
                llMember.setVisibility(View.VISIBLE);
                break;
            case 104:
                tvType.setText(getResources().getString(R.string.renter));
                tvMemberType.setText(getResources().getString(R.string.renter));
                rlHouseholder.setVisibility(View.GONE);
                llMember.setVisibility(View.VISIBLE);
                break;
            default:break;
        }
        // The cached portrait is loaded straight away so the avatar shows before any server reply.
        // When it is empty, no load is made and both views keep the layout's image.
        mUser_portrait = (String) SPUtils.get(mContext,"user_portrait","");
        if(!TextUtils.isEmpty(mUser_portrait)) {
            Glide.with(mContext)
                    .load(mUser_portrait)
                    .apply(options)
                    .into(imgMember);
            Glide.with(mContext)
                    .load(mUser_portrait)
                    .apply(options)
                    .into(imageView);
        }
        mFamilyManageRVAdapter = new FamilyManageRVAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mFamilyManageRVAdapter);
        //刷新
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshLayout.finishRefresh(2000);
            sqGetFamilyList();
        });
    }

    /**
     * Sends get_person_msg through sendToServer, not the village server, keyed by the current
     * account. The answer is handled by the get_person_msg case in onDataCallback.
     */
    public void getMyInfo() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_person_msg");//获取用户信息接口
            jsonO.put("from_username", ATApplication.getAccount());
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ",e.getMessage());
        }
    }

    /**
     * Sends to the village server the village id from ATApplication plus the person and building
     * codes parsed in onCreate. The reply fills the adapter.
     */
    public void sqGetFamilyList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_family_list");//获取家庭成员列表
            jsonO.put("person_code", person_code);//用户person_code
            jsonO.put("village_id", ATApplication.getVisiteId());//小区ID
            jsonO.put("building_code", building_code);//楼栋编号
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
            switch (jsonObject.getString("cmd")) {
                case "get_person_msg":
                    if ("success".equals(result)) {
                        // The server profile replaces any bean taken from the Intent, and its name
                        // is stored app-wide in ATApplication.
                        mUserInfoBean = gson.fromJson(jsonObject.getString("data"),UserInfoBean.class);
                        ATApplication.setUserName(mUserInfoBean.getName());
                        // View updates are posted with runOnUiThread so they run on the main
                        // thread whichever thread delivers the callback.
                        mContext.runOnUiThread(() -> {
                            // The avatars are reloaded only when the server URL differs from the
                            // cached one. For example, a cached "" and a non-empty server URL
                            // triggers a reload.
                            if(!mUser_portrait.equals(mUserInfoBean.getPortrait())){
                                Glide.with(mContext)
                                        .load(mUserInfoBean.getPortrait())
                                        .apply(options)
                                        .into(imgMember);
                                Glide.with(mContext)
                                        .load(mUserInfoBean.getPortrait())
                                        .apply(options)
                                        .into(imageView);
                            }
                            tvName.setText(mUserInfoBean.getName());
                            tvMemberName.setText(mUserInfoBean.getName());
                        });
                        // The new URL is saved so the next visit can show it from cache in init.
                        SPUtils.put(mContext,"user_portrait",mUserInfoBean.getPortrait());
                    }
                    justDissmissDialog();
                    break;
                case "sq_get_family_list":
                    if (result.equals("success")) {
                        // "list" is a JSON array. The TypeToken keeps the FamilyManageBean element
                        // type so Gson builds typed items.
                        List<FamilyManageBean> mFamilyManageBeanList = gson.fromJson(jsonObject.getString("list"),new TypeToken<List<FamilyManageBean>>(){}.getType());
                        runOnUiThread(() -> mFamilyManageRVAdapter.setList(mFamilyManageBeanList));
                    }
                    // Called whatever the result, so the pull indicator stops even when the
                    // request failed.
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
            }
        }catch (JSONException e){
            mSmartRefreshLayout.finishRefresh();
            e.printStackTrace();
        }

    }
}
