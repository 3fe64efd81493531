/*
 * Shows the face-recognition entry screen and decides whether the second, privileged entry row is
 * visible. onCreate reads the current village's account and the stored face-privilege list from
 * SPUtils, then sets mIfVipFacePrivillge if any privilege entry matches that account. This has to
 * happen before init, which reads the flag to show or hide the row. Clicks on the two rows open
 * the liveness check or GuestExperienceActivity.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.FacePrivilegeBean;
import at.gateway.aiyunjiayuan.face.FaceLivenessExpActivity;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.db.VillageInfoBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NoticeFaceActivity extends ATActivityBase implements View.OnClickListener {
    private MyTitleBar myTitleBar;
    private RelativeLayout mRlHonourFaceNotice;
    private Activity mContext;
    /**
     * Stays false unless a stored privilege entry has the current village's account, so the
     * privileged row is hidden by default.
     */
    private boolean mIfVipFacePrivillge = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_face);
        mContext = this;

        // With no stored village info the account stays empty, and the privilege check below is
        // skipped.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        String village_account = "";
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            village_account = mVillageInfoBean.getVillage_account();
        }

        // A missing preference defaults to "[]", which parses to an empty list.
        String mVipFacePrivillge = (String) SPUtils.get(mContext, "face_privilege", "[]");
        List<FacePrivilegeBean> mFacePrivilegeList = new ArrayList<>();
        if (null != mVipFacePrivillge) {
            // Every "{}" becomes "[]" before parsing, so a stored empty object such as "{}" is
            // read as "[]", an empty list.
            mFacePrivilegeList = gson.fromJson(mVipFacePrivillge.replace("{}", "[]"), new TypeToken<List<FacePrivilegeBean>>() {
            }.getType());
        }

        //判断有没有vip权限人脸识别权限
        if (!TextUtils.isEmpty(village_account) && mFacePrivilegeList.size() != 0) {
            for (FacePrivilegeBean mFacePrivilegeBean : mFacePrivilegeList) {
                if (village_account.equals(mFacePrivilegeBean.getVillage_account())) {
                    mIfVipFacePrivillge = true;
                    break;
                }
            }
        }

        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        findViewById(R.id.rl_normal_face_notice).setOnClickListener(this);

        mRlHonourFaceNotice = (RelativeLayout) findViewById(R.id.rl_honour_face_notice);
        mRlHonourFaceNotice.setOnClickListener(this);
    }

    private void init() {
        myTitleBar.showRightButton(false);

        if (mIfVipFacePrivillge) {
            mRlHonourFaceNotice.setVisibility(View.VISIBLE);
        } else {
            mRlHonourFaceNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_normal_face_notice:
                // The normal row passes its own title string to the liveness screen through the
                // "title" extra.
                startActivity(new Intent(mContext, FaceLivenessExpActivity.class).putExtra("title", getString(R.string.face_recognition)));
                break;
            case R.id.rl_honour_face_notice:
                startActivity(new Intent(mContext, GuestExperienceActivity.class));
                break;

        }
    }
}
