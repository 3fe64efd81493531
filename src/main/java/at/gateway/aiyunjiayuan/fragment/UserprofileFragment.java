/*
 * Profile screen: shows the account, a cached portrait, the stored village name and an unread
 * marker, and opens the settings, profile, village, notice, feedback and about screens. On first
 * build it reuses the UserInfoBean held by MainActivity. Only when that is null does it send
 * get_person_msg. onDataCallback parses the reply, shares it with MainActivity and caches the
 * portrait URL under user_portrait. isInit and mUser_portrait link init, the callback and
 * onActivityResult, so a reply reloads the portrait only when needed. The host must be
 * MainActivity, because several methods cast getActivity() to it.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.UserInfoBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.activity.AboutUsActivity;
import at.gateway.aiyunjiayuan.ui.activity.FeedbackActivity;
import at.gateway.aiyunjiayuan.ui.activity.MyVillageActivity;
import at.gateway.aiyunjiayuan.ui.activity.NoticeCenterActivity;
import at.gateway.aiyunjiayuan.ui.activity.SettingActivity;
import at.gateway.aiyunjiayuan.ui.activity.UserCenterActivity;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyCircleImageView;
import at.smarthome.base.db.VillageInfoBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserprofileFragment extends ATFragment implements View.OnClickListener {
    private Activity mContext;
    private MyCircleImageView mImgUserProfile;
    private TextView mTvUserPhone;
    private TextView mTvPersonalVillage;
    private ImageView mImgUnread;

    /**
     * Request code for the profile editor; it is the only code onActivityResult handles.
     */
    private final int REQUESTCODE_USER_INFO_CHANGE = 1001;
    private Gson gson = new Gson();
    /**
     * Portrait URL currently shown, taken from the user_portrait preference or from the profile
     * editor's result. It is compared with the server's portrait so the same image is not
     * reloaded.
     */
    private String mUser_portrait;
    private UserInfoBean mUserInfoBean;
    /**
     * True only when init had to fetch the profile itself, which allows the reply to reload the
     * portrait. It is cleared after the profile editor returns, because that result already loaded
     * the new image.
     */
    private boolean isInit = false;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.userprofile_fragment_layout, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView must run before init, because init writes to the views it looks up.
        findView(view);
        init();
    }


    /**
     * 获取个人信息
     */
    public void getMyInfo() {
        // The reply comes back through onDataCallback; send failures are only logged.
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_person_msg");
            jsonO.put("from_username", ATApplication.getAccount());
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A reply without result or cmd throws a JSONException, which is printed and otherwise
            // ignored. Only get_person_msg is handled.
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "get_person_msg":
                    if ("success".equals(result)) {
                        mUserInfoBean = gson.fromJson(jsonObject.getString("data"), UserInfoBean.class);
                        ATApplication.setUserName(mUserInfoBean.getName());
                        // View, activity and preference updates are posted to the UI thread with
                        // runOnUiThread.
                        mContext.runOnUiThread(() -> {
                            if (isInit) {
                                // The image is reloaded only when the server's portrait URL
                                // differs from the one already shown; an equal URL leaves it
                                // untouched.
                                if (!mUser_portrait.equals(mUserInfoBean.getPortrait())) {
                                    RequestOptions options = new RequestOptions()
                                            .centerCrop()
                                            .placeholder(R.drawable.xswy_ico_touxiang)
                                            .error(R.drawable.xswy_ico_touxiang)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                                    Glide.with(mContext).load(mUserInfoBean.getPortrait())
                                            .apply(options)
                                            .into(mImgUserProfile);
                                }
                            }
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).setUserInfoBean(mUserInfoBean);
                            }
                            // Caches the URL so the next init can show the portrait before the
                            // server answers.
                            SPUtils.put(mContext, "user_portrait", mUserInfoBean.getPortrait());
                        });


                    } else {
                        justDissmissDialog();
                    }
                    // The loading dialog is dismissed after this reply whether or not it
                    // succeeded.
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the unread marker from MainActivity.isRead(), visible when it returns true. It does
     * nothing before findView has run.
     */
    public void setRead() {
        if (mImgUnread != null) {
            mImgUnread.setVisibility(((MainActivity) getActivity()).isRead() ? View.VISIBLE:View.INVISIBLE);
        }
    }

    /**
     * Every clickable row routes to onClick, which switches on the view id.
     */
    private void findView(View view) {
        mImgUserProfile = view.findViewById(R.id.img_user_profile);
        mTvUserPhone = view.findViewById(R.id.tv_user_phone);
        mTvPersonalVillage = view.findViewById(R.id.tv_personal_village);
        mImgUnread = view.findViewById(R.id.img_unread);

        mImgUserProfile.setOnClickListener(this);
        view.findViewById(R.id.img_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_village).setOnClickListener(this);
        view.findViewById(R.id.rl_notice).setOnClickListener(this);
        view.findViewById(R.id.rl_feedback).setOnClickListener(this);
        view.findViewById(R.id.rl_aboutus).setOnClickListener(this);


    }

    private void init() {
        mTvUserPhone.setText(ATApplication.getAccount());
        // The cached portrait is shown at once; a later server reply may replace it.
        mUser_portrait = (String) SPUtils.get(mContext, "user_portrait", "");
        if (mUser_portrait != null) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.xswy_ico_touxiang)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(mUser_portrait).apply(options).into(mImgUserProfile);
        }

        // A bean that MainActivity already fetched avoids a second request. When there is none,
        // isInit is set before getMyInfo so the reply can load the portrait.
        mUserInfoBean = ((MainActivity) getActivity()).getUserInfoBean();

        if (mUserInfoBean == null) {
            isInit = true;
            getMyInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // village_info holds a VillageInfoBean as JSON. The name is read on every resume, so
        // changes to the stored value show when the screen returns.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            mTvPersonalVillage.setText(mVillageInfoBean.getName());
        }
        if (mImgUnread != null) {
            mImgUnread.setVisibility(((MainActivity) getActivity()).isRead()? View.VISIBLE:View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_setting: // 系统设置
                // Request code 102 has no case in onActivityResult, so the settings result
                // triggers nothing here.
                startActivityForResult(new Intent(mContext, SettingActivity.class), 102);
                break;
            case R.id.img_user_profile: // 个人中心
                // Passes the current bean to the profile editor; it can be null before the first
                // reply arrives.
                startActivityForResult(new Intent(mContext, UserCenterActivity.class).putExtra("user_info", mUserInfoBean), REQUESTCODE_USER_INFO_CHANGE);
                break;
            case R.id.rl_village: // 我的小区
                startActivity(new Intent(mContext, MyVillageActivity.class));
                break;
            case R.id.rl_notice: // 消息中心
                startActivity(new Intent(mContext, NoticeCenterActivity.class));
                break;
            case R.id.rl_feedback: // 意见反馈
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.rl_aboutus: // 关于我们
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUESTCODE_USER_INFO_CHANGE: // 个人中心返回
                // data is read without a null check, so a RESULT_OK reply must carry an Intent.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // mUser_portrait takes the returned value even when it is absent. In that case
                    // it becomes null and no image is loaded.
                    mUser_portrait = (String) bundle.get("user_portrait");
                    String nick = (String) bundle.get("user_nick");

                    if (bundle.get("user_portrait") != null) {
                        RequestOptions options = new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.xswy_ico_touxiang)
                                .diskCacheStrategy(DiskCacheStrategy.ALL);
                        Glide.with(mContext).load(mUser_portrait).apply(options).into(mImgUserProfile);
                    }
                    if (nick != null && mUserInfoBean != null)
                        mUserInfoBean.setNickname(nick);
                }

                // isInit is cleared before refetching, so the reply does not reload the portrait
                // set just above. The reply still updates MainActivity and the cached URL.
                isInit = false;
                getMyInfo();
                break;
        }
    }

}
