/*
 * Shows one device's subscription details and lets the user subscribe to or cancel a service for
 * it. onCreate reads the device from the "friend_info" intent extra, loads the cached village info
 * through SPUtils and resolves the building code. findView and init then fill the views and pick
 * the button's label and action from the device state. A click shows a loading dialog with a 10000
 * ms limit and sends an sq_add_service or sq_cancel_service request to the village server.
 * onDataCallback handles the matching reply, finishing with RESULT_OK on success and dismissing
 * the dialog either way.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.FriendServerBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.GlideUtils;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.db.VillageInfoBean;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptDetailActivity extends ATActivityBase {

    private Activity mContext;
    /**
     * Set in onCreate from the intent and read by both requests and by init.
     */
    private FriendServerBean mFriendInfo;
    private VillageInfoBean mVillageInfoBean;

    private MyTitleBar myTitleBar;
    private ImageView mImgSubscript;
    private TextView mTvName, mTvMacAddress, mTvVillageName, mTvAddress;
    private LinearLayout mLlUserAgreement;
    private Button mBtnSubscribe;
    /**
     * Resolved once in onCreate, from the device or else the cached village; both requests send it
     * as it is, including an empty string.
     */
    private String building_code = "";

    /**
     * Shared by sqAddService and dateFormat, so the end time is computed by parsing exactly the
     * string written as start_time; the pattern has second precision and uses the device's default
     * time zone.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscript_detail);
        mContext = this;

        mFriendInfo = getIntent().getParcelableExtra("friend_info");
        Log.e("onCreate: ", mFriendInfo.toString());
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            // Stays null when nothing was cached, and init then leaves the village name unset.
            mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
        }
        // Falls back to the saved village building code when the device carries none. If no
        // "village_info" was stored, the building code stays empty.
        if (TextUtils.isEmpty(mFriendInfo.getBuilding_code())) {
            building_code = mVillageInfoBean != null ? mVillageInfoBean.getBuilding_code() : "";
        } else {
            building_code = mFriendInfo.getBuilding_code();
        }
        findView();
        init();
    }

    //取消订阅服务
    private void sqCancelService() {
        // Carries the same village, person, building and device identifiers and the same fixed
        // server_type as sqAddService, but no time range; the reply is handled in onDataCallback.
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_cancel_service");
            jsonT.put("village_id", ATApplication.getVisiteId());
            jsonT.put("person_code", ATApplication.getPerson_code());
            jsonT.put("building_code", building_code);
            jsonT.put("device_id", mFriendInfo.getDevice_id());
            jsonT.put("server_type", "101");
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //订阅服务
    private void sqAddService() {
        // The start is the current time in the shared pattern, and dateFormat turns it into an end
        // exactly one calendar month later, so each subscription request covers one month.
        String start_time = sDateFormat.format(System.currentTimeMillis());
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_add_service");
            jsonT.put("village_id", ATApplication.getVisiteId());
            jsonT.put("person_code", ATApplication.getPerson_code());
            jsonT.put("building_code", building_code);
            jsonT.put("device_id", mFriendInfo.getDevice_id());
            jsonT.put("server_type", "101");
            jsonT.put("start_time", start_time);
            jsonT.put("end_time", dateFormat(start_time));
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            // Only the two subscription commands are acted on; any other reply is logged and
            // ignored.
            switch (jsonObject.getString("cmd")) {
                case "sq_cancel_service": {
                    if (result.equals("success")) {
                        showToast("取消订阅成功");
                        // RESULT_OK is set before finish so that a caller which started this
                        // screen for a result learns the subscription changed.
                        setResult(RESULT_OK);
                        finish();
                    }
                    // Dismissed on failure too; the screen then stays open with the same button so
                    // the user can retry.
                    justDissmissDialog();
                }
                break;
                case "sq_add_service": {
                    if (result.equals("success")) {
                        showToast("订阅成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                    justDissmissDialog();
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String dateFormat(String datetime) {
        Date date = null;
        try {
            date = sDateFormat.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add on MONTH keeps the time of day and clamps the day when the next month is
        // shorter: day 31 of a month followed by a 30-day month becomes day 30.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, 1);
        date = calendar.getTime();
        datetime = sDateFormat.format(date);
        return datetime;
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mImgSubscript = (ImageView) findViewById(R.id.img_subscript);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvMacAddress = (TextView) findViewById(R.id.tv_mac_address);
        mTvVillageName = (TextView) findViewById(R.id.tv_village_name);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mLlUserAgreement = (LinearLayout) findViewById(R.id.ll_user_agreement);
        mBtnSubscribe = (Button) findViewById(R.id.btn_subscribe);
        // Default action. init replaces it for every state except "0", which keeps this listener
        // but marks the button unclickable.
        mBtnSubscribe.setOnClickListener(view -> {
            showLoadingDialogCanDismiss(getString(R.string.loading), 10000);
            sqAddService();
        });
    }

    private void init() {
        myTitleBar.showRightButton(false);
        mTvName.setText(mFriendInfo.getFriend_name());
        mTvMacAddress.setText(mFriendInfo.getDevice_id());
        // State "0" shows an under-review label and disables the button. "1", "2" and "3" turn it
        // into a cancel button. Any other value, including an empty one, offers subscription and
        // reveals the user-agreement row.
        switch (mFriendInfo.getState()) {
            case "0":
                mBtnSubscribe.setText("审核中");
                mBtnSubscribe.setBackground(getResources().getDrawable(R.drawable.shape_12px_37acff));
                mBtnSubscribe.setClickable(false);
                break;
            case "1":
            case "2":
            case "3":
                mBtnSubscribe.setText("取消订阅");
                mBtnSubscribe.setBackground(getResources().getDrawable(R.drawable.selector_72px_8aa8ed5f7ee0_to_6881ba4663bc));
                mBtnSubscribe.setClickable(true);
                mBtnSubscribe.setOnClickListener(view -> {
                    showLoadingDialogCanDismiss(getString(R.string.loading), 10000);
                    sqCancelService();
                });
                break;
            default:
                mBtnSubscribe.setText("立即体验");
                mLlUserAgreement.setVisibility(View.VISIBLE);
                mBtnSubscribe.setBackground(getResources().getDrawable(R.drawable.selector_72px_8aa8ed5f7ee0_to_6881ba4663bc));
                mBtnSubscribe.setClickable(true);
                mBtnSubscribe.setOnClickListener(view -> {
                    showLoadingDialogCanDismiss(getString(R.string.loading), 10000);
                    sqAddService();
                });
                break;
        }
        // The village name comes only from the cached village info, never from the device.
        if (mVillageInfoBean != null) {
            mTvVillageName.setText(mVillageInfoBean.getName());
        }
        // The address prefers the device's own building info and falls back to the "building_info"
        // preference, which is an empty string when never saved.
        if (TextUtils.isEmpty(mFriendInfo.getBuilding_info())) {
            mTvAddress.setText((String) SPUtils.get(mContext, "building_info", ""));
        } else {
            mTvAddress.setText(mFriendInfo.getBuilding_info());
        }

        // Picks the image by device type. "aqms", "aqms_a" and "mirror" match case-insensitively
        // while the other types must match exactly, and an unlisted type leaves mImgSubscript as
        // it was.
        if ("coordin_zigbee".equals(mFriendInfo.getType()) || "zigbee_coordin".equals(mFriendInfo.getType())) {
            Glide.with(mContext).load(R.drawable.shouye_xietiaoqi_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
        } else if ("gateway".equals(mFriendInfo.getType())) {
            Glide.with(mContext).load(R.drawable.shouye_shineiji_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
        } else if ("aqms".equalsIgnoreCase(mFriendInfo.getType()) || "aqms_a".equalsIgnoreCase(mFriendInfo.getType())) {
            Glide.with(mContext).load(R.drawable.shouye_airbox).apply(GlideUtils.getOptions()).into(mImgSubscript);
        } else if ("mirror".equalsIgnoreCase(mFriendInfo.getType())) {
            Glide.with(mContext).load(R.drawable.shouye_mojing_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
        } else if ("ipcam".equals(mFriendInfo.getType())) {
            Glide.with(mContext).load(R.drawable.ic_shouye_ipcam).apply(GlideUtils.getOptions()).into(mImgSubscript);
        } else if ("gateway_voice".equals(mFriendInfo.getType())) {
            Glide.with(mContext).load(R.drawable.shouye_gateway_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
        } else if ("ir_dev".equals(mFriendInfo.getType())) {
            Glide.with(mContext).load(R.drawable.shouye_repeater_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
        } else if ("ipcam_light".equals(mFriendInfo.getType())) {
            Glide.with(mContext).load(R.drawable.ic_shouye_bulb).apply(GlideUtils.getOptions()).into(mImgSubscript);
        } else if ("smart_cat_eye".equals(mFriendInfo.getType())) {
            Glide.with(mContext).load(R.drawable.shouye_peephole_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
        } else if ("hcf_maoyan".equals(mFriendInfo.getType())) {
            Glide.with(mContext).load(R.drawable.shouye_haochenfang_s).apply(GlideUtils.getOptions()).into(mImgSubscript);
        }
    }
}
