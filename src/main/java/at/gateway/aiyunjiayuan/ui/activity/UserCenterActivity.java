/*
 * Shows the signed-in user's phone, nickname, real name and avatar, and lets the avatar and
 * nickname be changed in other activities. The data comes from a UserInfoBean passed as the
 * user_info extra. If that extra is absent, only the avatar URL saved in SPUtils is used. The
 * phone always comes from ATApplication.getAccount. Avatar and nickname edits return through
 * onActivityResult into mUser_portrait and mNick. Both back paths, the title bar and the back key,
 * hand whichever of those is non-empty to the caller as a RESULT_OK intent.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.UserInfoBean;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyCircleImageView;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用户中心
 */

public class UserCenterActivity extends ATActivityBase implements View.OnClickListener {

    private Activity mContext;

    private MyTitleBar myTitleBar;
    private MyCircleImageView mImgUserProfile;  //用户头像
    private TextView mTvPhone;  //手机号码
    private TextView mTvNick;    //昵称
    private TextView mTvRealName;    //姓名
    /**
     * Set only from a SetNickActivity result, so a non-empty value means the nickname was changed
     * here.
     */
    private String mNick;


    /**
     * Request codes matched in onActivityResult to tell avatar results from nickname results.
     */
    private final int REQUEST_CODE_CHANGE_PROFILE = 101;    //修改头像的标识
    private final int REQUEST_CODE_CHANGE_NICK = 102;    //修改昵称的标识

    /**
     * Avatar URL returned to the caller on back. It stays null when the bean was passed, so then
     * only a changed avatar is returned; when no bean arrives it is read from SPUtils instead.
     */
    private String mUser_portrait;
    private UserInfoBean mUserInfoBean;
    /**
     * Avatar URL sent to ChangeProfileActivity; set from the bean and replaced after each avatar
     * change.
     */
    private String user_portrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        mContext = this;
        // May be null when the caller passes no user_info extra; init branches on that.
        mUserInfoBean = getIntent().getParcelableExtra("user_info");
        findView();
        init();
    }

    /**
     * 控件寻找
     */
    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mImgUserProfile = (MyCircleImageView) findViewById(R.id.img_userprofile);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvNick = (TextView) findViewById(R.id.tv_nick);
        mTvRealName = (TextView) findViewById(R.id.tv_real_name);
        // All four rows use this listener, but only rl_profile and rl_nick have a case in onClick.
        findViewById(R.id.rl_profile).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_nick).setOnClickListener(this);
        findViewById(R.id.rl_real_name).setOnClickListener(this);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        // Builds the result intent with only the non-empty values; for example, a changed nickname
        // alone gives an intent carrying only user_nick. When both are empty no result is set, and
        // finish returns the activity's default cancelled result.
        myTitleBar.setTitleBarClickBackListener(() -> {
            if (!TextUtils.isEmpty(mUser_portrait) || !TextUtils.isEmpty(mNick)) {
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(mUser_portrait)) {
                    intent.putExtra("user_portrait", mUser_portrait);
                }
                if (!TextUtils.isEmpty(mNick)) {
                    intent.putExtra("user_nick", mNick);
                }
                setResult(RESULT_OK, intent);
            }
            finish();
        });

        // The phone number comes from the application, not the bean, so it is filled on both
        // branches.
        mTvPhone.setText(ATApplication.getAccount());
        if (mUserInfoBean != null) {
            mTvNick.setText(mUserInfoBean.getNickname());
            mTvRealName.setText(mUserInfoBean.getName());
            user_portrait = mUserInfoBean.getPortrait();

            // Centre-cropped, with the default avatar drawable shown while loading and every
            // variant cached on disk.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.xswy_ico_touxiang)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext)
                    .load(user_portrait)
                    .apply(options)
                    .into(mImgUserProfile);

        } else {
            //拿到sp里的头像链接
            mUser_portrait = (String) SPUtils.get(mContext, "user_portrait", "");

            // Loads the stored URL with the same options as the bean branch.
            if (mUser_portrait != null) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.xswy_ico_touxiang)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(mContext)
                        .load(mUser_portrait)
                        .apply(options)
                        .into(mImgUserProfile);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_profile:
                startActivityForResult(new Intent(mContext, ChangeProfileActivity.class)
                        .putExtra("user_portrait", user_portrait), REQUEST_CODE_CHANGE_PROFILE);
                break;
            case R.id.rl_nick:
                // Passes the text shown in the nickname view, so a nickname already changed here
                // is sent rather than the bean's original.
                startActivityForResult(new Intent(mContext, SetNickActivity.class)
                        .putExtra("user_nick", mTvNick.getText()), REQUEST_CODE_CHANGE_NICK);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same result logic as the title bar back listener; keep the two in step when changing the
        // returned extras.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(mUser_portrait) || !TextUtils.isEmpty(mNick)) {
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(mUser_portrait)) {
                    intent.putExtra("user_portrait", mUser_portrait);
                }
                if (!TextUtils.isEmpty(mNick)) {
                    intent.putExtra("user_nick", mNick);
                }
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 接收来自其他页面传递过来的数据
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled edit leaves both fields as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHANGE_PROFILE:
                    // A result without extras leaves the avatar unchanged.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        mUser_portrait = (String) bundle.get("user_portrait");
                        // Copied to user_portrait so that opening ChangeProfileActivity again
                        // sends the new URL.
                        user_portrait = mUser_portrait;

                        RequestOptions options = new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.xswy_ico_touxiang)
                                .diskCacheStrategy(DiskCacheStrategy.ALL);
                        Glide.with(mContext)
                                .load(mUser_portrait)
                                .apply(options)
                                .into(mImgUserProfile);
                    }
                    break;

                case REQUEST_CODE_CHANGE_NICK:
                    // Stored in mNick so the back handlers return it to the caller.
                    mNick = data.getStringExtra("user_nick");
                    mTvNick.setText(mNick);
                    break;
            }
        }
    }
}
