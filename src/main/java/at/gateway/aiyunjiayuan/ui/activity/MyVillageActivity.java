/*
 * Shows the user's villages as grouped, expandable lists and lets the user switch the current
 * village or pick a village and room to register a person. onCreate sends get_all_village and
 * sq_get_village_list, and every server reply comes back through onDataCallback, which branches on
 * "cmd". A switch runs as a chain: an EventInteger2 event picks a bean, chooseVillage resets
 * global and saved state, handler1 sends update_village_info, that reply saves the village info
 * and sends village_user_login, and the login reply saves the permission flags and closes the
 * screen. A separate path goes from a SelectVillagePopup1 item to sq_get_all_building, then a
 * SelectVillagePopup room choice, then AddPersonRegistActivity.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sip.atsipstack;
import android.sip.atsipstack2;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.VillageEPLAdapter;
import at.gateway.aiyunjiayuan.basepopup.SelectVillagePopup;
import at.gateway.aiyunjiayuan.basepopup.SelectVillagePopup1;
import at.gateway.aiyunjiayuan.bean.AllVillageBean;
import at.gateway.aiyunjiayuan.bean.AllVillageDetailBean1;
import at.gateway.aiyunjiayuan.bean.UserPermisionBean;
import at.gateway.aiyunjiayuan.bean.VillageDetailBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventClassName;
import at.gateway.aiyunjiayuan.db.EventInteger2;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.utils.Constant;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.db.FriendBeanDao;
import at.smarthome.base.db.VillageInfoBean;
import at.smarthome.shineiji.services.SipService;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的小区
 */
public class MyVillageActivity extends ATActivityBase {
    private Activity mContext;
    private MyTitleBar myTitleBar;
    private ExpandableListView elvVillage;
    private VillageEPLAdapter villageEPLAdapter;
    private SelectVillagePopup mSelectVillagePopup;
    private SelectVillagePopup1 mSelectVillagePopup1;

    private LinearLayout llHas;
    private LinearLayout llNone;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Read from the "is_from_login" intent extra; when true, the back key, the title back button
     * and a finished switch each start MainActivity before this activity finishes.
     */
    private boolean mIsFromLogin;;
    /**
     * The only message code handleMessage acts on; it triggers the update_village_info request for
     * mVillageDetailBean.
     */
    private final int MSG_NETWORK_REQUEST = 1;
    /**
     * Groups in the order they are parsed from the get_all_village map; each inner list is one
     * group of village entries.
     */
    private List<List<VillageDetailBean>> mVillageList = new ArrayList<>();
    /**
     * The same groups in reverse order; the adapter shows this list, and event group and child
     * positions index into it, so it is cleared and refilled rather than replaced.
     */
    private List<List<VillageDetailBean>> mVillageListDown = new ArrayList<>();
    /**
     * Filled by the sq_get_village_list reply; item positions from mSelectVillagePopup1 index into
     * this list.
     */
    private List<AllVillageBean> mAllVillageBeanBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_village);
        mContext = this;
        mIsFromLogin = getIntent().getBooleanExtra("is_from_login", false);
        findView();
        init();
        // The dialog is dismissed when the get_all_village reply is handled; both requests below
        // are answered asynchronously through onDataCallback.
        showLoadingDialog(getString(R.string.loading));
        getAllVillage();
        sqGetVillageList();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInteger2 eventInteger2) {
        if ("MyVillageActivity".equals(eventInteger2.getClassName())) {
            // mIsProperty is set if any entry in the chosen group has user_type "102"; it is later
            // ORed into the saved "isProperty" flag at login.
            mIsProperty = false;
            for (VillageDetailBean bean : mVillageListDown.get(eventInteger2.getGroupPisition())) {
                if ("102".equals(bean.getUser_type())) {
                    mIsProperty = true;
                }
            }
            mVillageDetailBean = mVillageListDown.get(eventInteger2.getGroupPisition()).get(eventInteger2.getChildPisition());
            // isChange gates the village_user_login branch, so login replies that arrive before a
            // switch starts here are ignored.
            isChange = true;
            showLoadingDialog(getString(R.string.loading));
            chooseVillage();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NETWORK_REQUEST:
                    try {
                        // With no village chosen yet, the message is dropped and nothing is sent.
                        if (mVillageDetailBean != null) {
                            JSONObject json = new JSONObject();
                            json.put("cmd", "update_village_info");
                            JSONObject jsonO = new JSONObject();
                            jsonO.put("village_id", mVillageDetailBean.getVillage_id());
                            String visit_url = mVillageDetailBean.getVisit_url();
                            if (visit_url.startsWith("http")) {
                                visit_url = visit_url.substring("http://".length(), visit_url.length());
                            }
                            visit_url = visit_url.replace("/", "");
                            jsonO.put("visit_url", visit_url);
                            // A null building code is sent as an empty string; for the other
                            // fields, org.json's put with a null value removes the key instead of
                            // storing it.
                            jsonO.put("building_code", mVillageDetailBean.getBuilding_code() == null ? "" : mVillageDetailBean.getBuilding_code());
                            jsonO.put("person_code", mVillageDetailBean.getPerson_code());
                            jsonO.put("village_account", mVillageDetailBean.getVillage_account());
                            jsonO.put("name", mVillageDetailBean.getVillage_name());
                            jsonO.put("device_type", mVillageDetailBean.getDevice_type());
                            jsonO.put("device_name", mVillageDetailBean.getDevice_name());
                            jsonO.put("device_sip", mVillageDetailBean.getDevice_sip());
                            jsonO.put("building_info", mVillageDetailBean.getBuilding_info());
                            jsonO.put("user_type", mVillageDetailBean.getUser_type());
                            jsonO.put("household_type", mVillageDetailBean.getHousehold_type());
                            json.put("village_info", jsonO);
                            DataSendToServer.sendToServer(json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private boolean mIsProperty;

    /**
     * Clears the current village from the application globals, the friend table and the saved
     * preferences, and stops SipService before asking the server for the new village; the
     * update_village_info reply fills these back in. If the reply has no info, they stay cleared.
     */
    public void chooseVillage() {
        ATApplication.setVisitUrl("");
        ATApplication.setVisiteId("");
        ATApplication.setPersonCode("");
        ATApplication.setUserName("");
        ATApplication.setDeviceSip("");
        ATApplication.clearFriends();
        ATApplication.setNowDevices(null);
        ATApplication.setObject("targetAccount", "");
        stopService(new Intent(mContext, SipService.class));
        FriendBeanDao.getFriendBeanDao().clearAll();
        Constant.logingOutFlag = true;
        SPUtils.put(mContext, "user_type", "999");
        SPUtils.put(mContext, "village_info", "");
        SPUtils.put(mContext, "building_info", "");
        SPUtils.put(mContext, "parking_fee_url", "");
        // Reset values: user_type is stored as the string "999", while household_type is stored as
        // the int 102.
        SPUtils.put(mContext, "household_type", 102);
        SPUtils.put(this, "message_list","");
        SPUtils.put(mContext, "isProperty", false);
        SPUtils.put(mContext,"isTenement",false);
        SPUtils.put(mContext,"isHouseholder",false);
        // The request is sent from handler1 after the current call returns, rather than from
        // inside chooseVillage.
        handler1.sendEmptyMessage(MSG_NETWORK_REQUEST);
    }

    /**
     * The reply rebuilds both village lists; this is also re-sent after a set_dev_id reply and on
     * pull-to-refresh.
     */
    public void getAllVillage() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_all_village");
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * The reply fills mAllVillageBeanBeanList and the SelectVillagePopup1 list.
     */
    public void sqGetVillageList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_village_list");
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Logs in to the village server, using the "key" from the update_village_info reply as the
     * password and the account read when the activity was created.
     */
    private void doVillageLogin(String key) {
        try {
            JSONObject jsonVilliageLogin = new JSONObject();
            jsonVilliageLogin.put("cmd", "village_user_login");
            jsonVilliageLogin.put("from_username", account);
            jsonVilliageLogin.put("password", key);
            DataSendToServer.sendToVilliageServer(jsonVilliageLogin);
        } catch (Exception e) {
            LogUitl.d("login error==" + e.getMessage());
        }
    }

    /**
     * Sent to the village server; the reply builds the SelectVillagePopup room chooser for this
     * village.
     */
    public void sqGetAllBuilding(String village_id) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_all_building");
            jsonO.put("village_id", village_id);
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
            final String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                case "sq_get_all_building":
                    // Turns empty objects into empty arrays so gson can parse these fields as
                    // lists, for example "\"room\":{}" becomes "\"room\":[]"; only this exact form
                    // without spaces is matched.
                    String list = jsonObject.getString("list")
                            .replace("\"area\":{}", "\"area\":[]")
                            .replace("\"immeuble\":{}", "\"immeuble\":[]")
                            .replace("\"unit\":{}", "\"unit\":[]")
                            .replace("\"floor\":{}", "\"floor\":[]")
                            .replace("\"room\":{}", "\"room\":[]");
                    final List<AllVillageDetailBean1> allVillageBeanList = gson.fromJson(list, new TypeToken<List<AllVillageDetailBean1>>() {
                    }.getType());
                    runOnUiThread(() -> {
                        justDissmissDialog();
                        // An empty building list shows a toast ("无法获取小区信息") instead of the popup.
                        if (allVillageBeanList.size() == 0) {
                            showToast("无法获取小区信息");
                        } else {
                            mSelectVillagePopup = new SelectVillagePopup(this, allVillageBeanList);
                            // Picking a room opens AddPersonRegistActivity with the room name and
                            // building code.
                            mSelectVillagePopup.setOnItemClickListener((name, code) -> startActivity(new Intent(mContext, AddPersonRegistActivity.class)
                                    .putExtra("room_name", name)
                                    .putExtra("building_code", code)));
                            mSelectVillagePopup.showPopupWindow();
                        }
                    });
                    break;
                case "sq_get_village_list":
                    mAllVillageBeanBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<AllVillageBean>>() {
                    }.getType());
                    // mSelectVillagePopup1 is created in init, which runs before the request is
                    // sent, so it already exists when this reply arrives.
                    mSelectVillagePopup1.setList(mAllVillageBeanBeanList);
                    break;
                case "set_dev_id":
                    getAllVillage();
                    break;
                case "get_all_village":
                    if (result.equals("success")) {
                        // "list" is a JSON object whose values are arrays of village entries; each
                        // value becomes one group in the map's iteration order.
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(jsonObject.getString("list"));
                        mVillageList.clear();
                        mVillageListDown.clear();
                        for ( Map.Entry entry : object.entrySet() ) {
                            String valueString = entry.getValue().toString();
                            List<VillageDetailBean> villageDetailBeanList = gson.fromJson(valueString, new TypeToken<List<VillageDetailBean>>() {
                            }.getType());
                            mVillageList.add(villageDetailBeanList);
                        }
                        // Reverses the group order, so groups A, B, C are shown as C, B, A.
                        for (int i = mVillageList.size() - 1; i >= 0; i--) {
                            mVillageListDown.add(mVillageList.get(i));
                        }
                        String village_info = (String) SPUtils.get(mContext, "village_info", "");
                        // The saved current village lets the adapter mark it; when nothing is
                        // saved, gson returns null for the empty string.
                        final VillageInfoBean mCurrentVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
                        mContext.runOnUiThread(() -> {
                            if (mVillageListDown.size() > 0) {
                                llNone.setVisibility(View.GONE);
                                llHas.setVisibility(View.VISIBLE);
                            } else {
                                llNone.setVisibility(View.VISIBLE);
                                llHas.setVisibility(View.GONE);
                            }
                            if (mVillageListDown.size() > 0) {
                                villageEPLAdapter.setList(mVillageListDown, mCurrentVillageInfoBean);
                                elvVillage.setVisibility(View.VISIBLE);
                                // Every group is expanded, so all entries are visible without
                                // tapping.
                                for (int i = 0; i < mVillageListDown.size(); i++) {
                                    elvVillage.expandGroup(i);
                                }
                            } else {
                                elvVillage.setVisibility(View.GONE);
                            }
                        });
                    }
                    // The dialog and the refresh indicators are cleared even when the result is
                    // not "success".
                    justDissmissDialog();
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
                case "update_village_info":
                    // This key becomes the password for the village_user_login request.
                    String key = jsonObject.getString("key");
                    String village_info = jsonObject.getString("village_info");
                    // "{}" or empty means the server has no info for the village, and the switch
                    // stops without a village login and says so.
                    if (!"{}".equals(village_info) && !TextUtils.isEmpty(village_info)) {
                        SPUtils.put(mContext, "village_info", village_info);
                        // These fields come from the entry chosen in onEvent, while the globals
                        // below come from the server's village info.
                        SPUtils.put(mContext, "person_type", mVillageDetailBean.getUser_type());
                        SPUtils.put(mContext, "household_type", mVillageDetailBean.getHousehold_type());
                        SPUtils.put(mContext, "building_info", mVillageDetailBean.getBuilding_info());
                        mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
                        ATApplication.setVisitUrl(mVillageInfoBean.getVisit_url());
                        ATApplication.setVisiteId(mVillageInfoBean.getVillage_id());
                        ATApplication.setPersonCode(mVillageInfoBean.getPerson_code());
                        ATApplication.setDeviceSip(mVillageInfoBean.getDevice_sip());
                        // Login happens only after the globals are set, because the login reply
                        // compares permissions with ATApplication.getVisiteId().
                        doVillageLogin(key);
                    } else {
                        justDissmissDialog();
                        showToast("无法获取小区信息");
                    }
                    break;
                case "village_user_login":
                    // Handled only after a switch started by onEvent in this activity.
                    if (isChange) {
                        SPUtils.put(this, "tempAccount", account);
                        SPUtils.put(this, "tempPass", password);
                        // The two SIP stack calls run after the credentials are stored.
                        atsipstack.ConnectPublic(1);
                        atsipstack2.ReflashRegister();
                        List<UserPermisionBean> mUserPermisionBean = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<UserPermisionBean>>() {
                        }.getType());
                        String type = "";
                        boolean isProperty = false;
                        boolean isTenement = false;
                        boolean isHouseholder = false;
                        // 当前是哪个权限 还是有地址没有权限
                        if (mUserPermisionBean != null && mUserPermisionBean.size() > 0) {
                            for (int i = 0; i < mUserPermisionBean.size(); i++) {
                                // Only entries for the village that was just set count toward the
                                // flags.
                                if (ATApplication.getVisiteId().equals(mUserPermisionBean.get(i).getVillage_id())) {
                                    if ("property".equals(mUserPermisionBean.get(i).getIdentity())) {
                                        isProperty = true;
                                        // The types of all matching property entries are joined in
                                        // list order, so types "1" and "2" give "12".
                                        type = type + mUserPermisionBean.get(i).getType();
                                    } else if ("tenement".equals(mUserPermisionBean.get(i).getIdentity()) || "merchant".equals(mUserPermisionBean.get(i).getIdentity())) {
                                        isTenement = true;
                                        // A tenement or merchant entry with type "101" also sets
                                        // the householder flag.
                                        if ("101".equals(mUserPermisionBean.get(i).getType())) {
                                            isHouseholder = true;
                                        }
                                    } else if ("merchant".equals(mUserPermisionBean.get(i).getIdentity())) {
                                        isTenement = true;
                                    }
                                }
                            }
                        }
                        // With no property entry, user_type is saved as "999", the same value
                        // chooseVillage reset it to.
                        if (TextUtils.isEmpty(type)) {
                            type = "999";
                        }
                        SPUtils.put(this, "isProperty", mIsProperty||isProperty);
                        SPUtils.put(this,"isTenement",isTenement);
                        SPUtils.put(this,"isHouseholder",isHouseholder);
                        SPUtils.put(this, "user_type", type);
                        // Refreshes the adapter with the new current village, then finishes and
                        // posts an EventClassName for "MainActivity".
                        mContext.runOnUiThread(() -> {
                            villageEPLAdapter.setList(mVillageListDown, mVillageInfoBean);
                            showToast(getString(R.string.change_success));
                            if (mIsFromLogin) {
                                startActivity(new Intent(mContext, MainActivity.class));
                            }
                            finish();
                            EventBus.getDefault().post(new EventClassName("MainActivity"));
                        });
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read once when the activity is created; concatenating with "" turns a null into the text
     * "null".
     */
    private String account =  ATApplication.getAccount() + "";
    private String password = ATApplication.getPassword() + "";
    private VillageInfoBean mVillageInfoBean;
    private VillageDetailBean mVillageDetailBean;
    /**
     * Set only by onEvent; it stays true for the rest of this activity's life.
     */
    private boolean isChange = false;


    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        elvVillage = (ExpandableListView) findViewById(R.id.elv_village);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        llHas = (LinearLayout) findViewById(R.id.ll_has);
        llNone = (LinearLayout) findViewById(R.id.ll_none);
    }

    private void init() {
        mSelectVillagePopup1 = new SelectVillagePopup1(this);
        // Sets the chosen village's visit URL and id as globals, then requests its buildings from
        // the village server.
        mSelectVillagePopup1.setOnItemClickListener((position) -> {
            ATApplication.setVisitUrl(mAllVillageBeanBeanList.get(position).getVisit_url());
            ATApplication.setVisiteId(mAllVillageBeanBeanList.get(position).getVillage_id());
            showLoadingDialog("正在获取楼栋信息...");
            sqGetAllBuilding(mAllVillageBeanBeanList.get(position).getVillage_id());
        });
        // Always opens MainActivity, whether or not the screen was reached from login.
        findViewById(R.id.btn_next).setOnClickListener((v) -> {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        });
        myTitleBar.showRightButton(false);
        myTitleBar.setTitleBarClickBackListener(() -> {
            if (mIsFromLogin) {
                startActivity(new Intent(mContext, MainActivity.class));
            }
            finish();
        });
        // The adapter holds mVillageListDown, which is why that list is refilled in place.
        villageEPLAdapter = new VillageEPLAdapter(mContext, mVillageListDown);
        elvVillage.setAdapter(villageEPLAdapter);
        // Load-more is turned off; a pull ends after two seconds at most and re-requests the
        // village list, and the reply also ends the refresh.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener((refreshLayout) -> {
            refreshLayout.finishRefresh(2000);
            getAllVillage();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsFromLogin) {
                startActivity(new Intent(mContext, MainActivity.class));
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
            handler1 = null;
        }
    }
}
