/*
 * Shows and changes the user's personal password, which is displayed as the house number followed
 * by the password. On start it reads the saved village_info, takes the person and building codes
 * from it, and asks the village server for the current values. Server replies come back through
 * onDataCallback, which branches on the "cmd" field. The title-bar button uses the `change` flag
 * to switch between viewing and editing. In edit mode a press checks the input and sends the new
 * password. A successful reply returns the screen to view mode and shows a success dialog, and a
 * failed reply shows a failure dialog. house_number, pwd and change are shared by the click
 * handler and the reply handler.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.customview.VerificationCodeView;
import at.smarthome.base.db.VillageInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonPasswordActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;

    private TextView mTvLongPwd, mTvShortPwd;
    private VerificationCodeView mVerificationCodeView;
    /**
     * True while the user is editing. It sets the title button label ("修改"/"完成") and whether the
     * code input accepts taps.
     */
    private boolean change = false;
    private String building_code;
    private String person_code;
    /**
     * Both start empty and are filled by the get reply. Before sending, pwd is also overwritten
     * with the new input, so the set reply can show house_number + pwd without another fetch.
     */
    private String house_number = "", pwd = "";
    private Activity mContext;
    private Dialog dialogFaild, dialogSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_password);
        mContext=this;
        findView();
        init();

        // If no village_info is saved, the codes stay null and no password request is sent.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            person_code = mVillageInfoBean.getPerson_code();
            building_code = mVillageInfoBean.getBuilding_code();
            sqGetPersonPwd();
        }

        // The dialogs are built after the request is sent, because they are needed only when the
        // set reply arrives.
        initFaildDialog();
        initSuccessDialog();
    }

    @SuppressLint("InflateParams")
    private void initSuccessDialog() {
        dialogSuccess = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_password_success, null, false);
        view.findViewById(R.id.tv_buttom).setOnClickListener(v -> {
            dialogSuccess.dismiss();
        });
        dialogSuccess.setContentView(view);
    }

    @SuppressLint("InflateParams")
    private void initFaildDialog() {
        dialogFaild = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cash_save, null, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("提交失败，密码无效");
        ((TextView) view.findViewById(R.id.tv_tip)).setText("提示：该密码已有人使用，请重新设置");
        // Both buttons only close the dialog. change stays true, so the user is still in edit mode
        // and can try again.
        view.findViewById(R.id.tv_left).setOnClickListener(v -> {
            dialogFaild.dismiss();
        });
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvRight.setText("重新设置");
        tvRight.setOnClickListener(v -> {
            dialogFaild.dismiss();
        });
        dialogFaild.setContentView(view);
    }

    /**
     * Sends the request and returns without waiting. The reply arrives in onDataCallback with cmd
     * "sq_get_person_pwd". A failure while building the JSON is only logged.
     */
    public void sqGetPersonPwd() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_person_pwd");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("person_code", person_code);
            jsonO.put("building_code", building_code);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Sends the pwd field, which the title-bar handler has just set to the new input.
     */
    public void sqSetPersonPwd() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_set_person_pwd");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("person_code", person_code);
            jsonO.put("building_code", building_code);
            jsonO.put("pwd", pwd);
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
            Log.e("onDataCallback: ", jsonObject.toString());
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                case "sq_get_person_pwd":
                    if (result.equals("success")) {
                        // Keys missing from the reply leave the earlier values, which start as
                        // empty strings.
                        if (jsonObject.has("house_number"))
                            house_number = jsonObject.getString("house_number");
                        if (jsonObject.has("pwd"))
                            pwd = jsonObject.getString("pwd");
                        mContext.runOnUiThread(() -> {
                            // With no house number the short field stays unset. With house "0301"
                            // and pwd "123", the short field shows "0301" and the long field shows
                            // "0301123" in the set colour, and the input is filled with "123".
                            if (TextUtils.isEmpty(house_number)) {
                                mTvLongPwd.setText("请先设置个人密码");
                            }else {
                                mTvShortPwd.setText(house_number);
                                if (TextUtils.isEmpty(pwd)) {
                                    mTvLongPwd.setText("请先设置个人密码");
                                    mTvLongPwd.setTextColor(getResources().getColor(R.color._A5ACB8));
                                } else {
                                    mTvLongPwd.setText(house_number + pwd);
                                    mTvLongPwd.setTextColor(getResources().getColor(R.color._5F7EE1));
                                    mVerificationCodeView.setEtText(pwd);
                                }
                            }
                        });
                    }
                    break;
                case "sq_set_person_pwd":
                    if (result.equals("success")) {
                        // On success, leave edit mode: reset the flag and the button label, and
                        // lock the input again.
                        change = false;
                        mContext.runOnUiThread(()->{
                            mTvLongPwd.setText(house_number + pwd);
                            myTitleBar.setRightButtonText("修改");
                            mVerificationCodeView.setEtClickable(change);
                            dialogSuccess.show();
                        });
                    } else {
                        // Shown on the UI thread like the success path, and pwd keeps the
                        // rejected value.
                        mContext.runOnUiThread(() -> dialogFaild.show());
                    }
                    // Closes the loading dialog that the title-bar handler opened, on both success
                    // and failure.
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mVerificationCodeView = (VerificationCodeView) findViewById(R.id.VerificationCodeView);
        mTvLongPwd = (TextView) findViewById(R.id.tv_long_pwd);
        mTvShortPwd = (TextView) findViewById(R.id.tv_short_pwd);
    }

    private void init() {
        myTitleBar.setRightButtonText("修改");
        myTitleBar.setClickListener(() -> {
            if (change) {
                // Input shorter than three characters is refused. Input equal to the current pwd
                // is also refused, so an unchanged password is never sent.
                if (mVerificationCodeView.getInputContent().length() < 3) {
                    showToast("请输入三位数密码");
                } else if (pwd.equals(mVerificationCodeView.getInputContent())) {
                    showToast("请勿重复设置密码");
                } else {
                    // pwd takes the new input before the request is sent, so the next duplicate
                    // check compares against the last value submitted.
                    pwd = mVerificationCodeView.getInputContent();
                    showLoadingDialog(getString(R.string.loading));
                    sqSetPersonPwd();
                }
            } else {
                // The first press only unlocks editing; nothing is sent until the next press.
                change = true;
                myTitleBar.setRightButtonText("完成");
                mVerificationCodeView.setEtClickable(change);
            }
        });
        // The screen opens in view mode with the input locked.
        mVerificationCodeView.setEtClickable(change);
    }
}
