/*
 * Shows a paged list of public alarms filtered by month and alarm type, and lets the user change
 * either filter. onCreate reads the saved village info, asks the village server for the alarm
 * types, and requests the first page of alarms. Every request goes out through DataSendToServer,
 * and its reply comes back asynchronously into onDataCallback, which dispatches on the "cmd"
 * field. Each filter change or pull-to-refresh resets offset to 0 before re-querying. Load-more
 * advances offset by 10 and steps it back again when the server returns an empty page.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.AlertCheckRVAdapter;
import at.gateway.aiyunjiayuan.bean.AlertCheckBean;
import at.gateway.aiyunjiayuan.bean.AlertCheckTypeBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventInteger;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.SlideFromBottomDialog;
import at.smarthome.base.db.VillageInfoBean;

import com.google.gson.reflect.TypeToken;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the date and type rows and as the callback of the year-month
 * picker, so both filter changes end in this class.
 */
public class AlertCheckActivity extends ATActivityBase implements View.OnClickListener,OnDateSetListener {

    private Activity mContext;
    private MyTitleBar myTitleBar;
    private TextView mTvDate;
    private TextView mTvType;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llContent;
    private RecyclerView mRvAlertCheck;
    private AlertCheckRVAdapter mAlertCheckRVAdapter;
    private TimePickerDialog mDialogAll;
    private SlideFromBottomDialog mSlideFromBottomDialog;
    /**
     * Declared before current_date on purpose: field initializers run in textual order, and
     * current_date calls getDateToString, which would hit a null formatter if this field came
     * later.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
    /**
     * Starts as the current month in "yyyy-MM" form, which is both the label text and the
     * alarm_date sent to the server.
     */
    private String current_date = getDateToString(System.currentTimeMillis());
    private String building_code;
    private String person_code;
    /**
     * Sent as alarm_type until a type is picked, then replaced by the value of the chosen
     * AlertCheckTypeBean.
     */
    private String alert_type = "100";
    /**
     * Index of the first row requested; it moves in steps of 10 to match the fixed "total" of 10
     * per page.
     */
    private int offset = 0;
    /**
     * Kept parallel to mAlertCheckTypeBeanList: entry i here is the display name of bean i, so one
     * index selects both label and value.
     */
    private List<String> mAlertCheckTypeList = new ArrayList<>();
    private List<AlertCheckBean> mAlertCheckBeanList = new ArrayList<>();
    private List<AlertCheckTypeBean> mAlertCheckTypeBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_check);
        mContext = this;
        // Registration is needed for onEvent to receive the type selection and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        findView();
        init();
        // Without saved village info the codes stay null and no type request is sent here; the
        // type row then fetches the types on first tap.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            building_code = mVillageInfoBean.getBuilding_code();
            person_code = mVillageInfoBean.getPerson_code();
            sqPublicAlarmType();
        }
        // The loading dialog shown here is closed by onDataCallback when the alarm reply arrives.
        showLoadingDialog(getString(R.string.loading));
        sqGetPublicAlarm();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInteger eventInteger) {
        // The event's count is used as an index into both type lists, so it must lie within the
        // names built from the last type reply; resetting offset makes the new type start from its
        // first page.
        if ("AddNewVisitorSubscribeActivity".equals(eventInteger.getFlag())) {
            mTvType.setText(mAlertCheckTypeList.get(eventInteger.getCount()));
            alert_type = mAlertCheckTypeBeanList.get(eventInteger.getCount()).getValue();
            offset=0;
            sqGetPublicAlarm();
        }
    }


    /**
     * Requests the alarm types for this village, person and building; the reply is handled in
     * onDataCallback under the same cmd.
     */
    public void sqPublicAlarmType() {
        
        try {
            org.json.JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_public_alarm_type");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("person_code", person_code);
            jsonO.put("building_code", building_code);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Requests one page of up to 10 alarms starting at offset, filtered by the current type and
     * month.
     */
    public void sqGetPublicAlarm() {
        
        try {
            org.json.JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_public_alarm");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("person_code", person_code);
            jsonO.put("building_code", building_code);
            jsonO.put("alarm_type", alert_type);
            jsonO.put("alarm_date", current_date);
            jsonO.put("offset", offset);
            jsonO.put("total", "10");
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
                case "sq_public_alarm_type":
                    if (result.equals("success")) {
                        // The name list is cleared before refilling so a repeated type reply does
                        // not duplicate entries in the picker.
                        mAlertCheckTypeList.clear();
                        // An empty object under "type" is turned into an empty array,
                        // so Gson can parse it as a list.
                        String typeJson = jsonObject.getString("type");
                        mAlertCheckTypeBeanList = gson.fromJson("{}".equals(typeJson) ? "[]" : typeJson, new TypeToken<List<AlertCheckTypeBean>>() {
                        }.getType());
                        for (AlertCheckTypeBean alertCheckTypeBean : mAlertCheckTypeBeanList) {
                            mAlertCheckTypeList.add(alertCheckTypeBean.getName());
                        }
                    }
                    justDissmissDialog();
                    break;
                case "sq_get_public_alarm":
                    if ("success".equals(result)) {
                        // The parsed list holds only the page just received; the adapter gets the
                        // offset with it.
                        mAlertCheckBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<AlertCheckBean>>() {
                        }.getType());
                        mContext.runOnUiThread(() -> {
                            mAlertCheckRVAdapter.setLists(mAlertCheckBeanList,offset);
                            if (mAlertCheckBeanList.size() > 0) {
                                llContent.setVisibility(View.GONE);
                                mSmartRefreshLayout.setNoMoreData(false);//恢复上拉状态
                            } else {
                                // An empty page after load-more means the end was passed: with
                                // offset 20, it goes back to 10, so the next load-more asks for 20
                                // again instead of skipping ahead to 30.
                                if (offset != 0){
                                    offset = offset - 10;
                                } else {
                                    // Only an empty first page shows the empty-content view; an
                                    // empty later page keeps the rows already shown.
                                    llContent.setVisibility(View.VISIBLE);
                                }
                                // Marks the list as exhausted so further pull-up does not trigger
                                // load-more until a refresh or a non-empty page clears it.
                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                    } else {
                        // A failed alarm query shows the empty-content view.
                        llContent.setVisibility(View.VISIBLE);
                    }
                    justDissmissDialog();
                    // Both indicators are finished because this reply may answer either a refresh
                    // or a load-more.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        mRvAlertCheck = (RecyclerView) findViewById(R.id.rv_alert_check);
        findViewById(R.id.rl_date).setOnClickListener(this);
        findViewById(R.id.rl_type).setOnClickListener(this);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        mTvDate.setText(current_date);
        mRvAlertCheck.setLayoutManager(new LinearLayoutManager(mContext));
        mAlertCheckRVAdapter = new AlertCheckRVAdapter(mContext);
        mRvAlertCheck.setAdapter(mAlertCheckRVAdapter);
        //设置SmartRefreshLayout刷新与加载监听
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                // The next page starts 10 rows on, e.g. from 0 to 10 after the first page.
                offset = offset + 10;
                sqGetPublicAlarm();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // Refresh always goes back to the first page and re-enables pull-up, which an
                // empty page may have disabled.
                offset = 0;
                sqGetPublicAlarm();
                mSmartRefreshLayout.setNoMoreData(false);//恢复上拉状态
            }
        });

        // Ten years of 365 days in milliseconds: 10 × 365 × 86,400,000 = 315,360,000,000. The
        // leading 10L makes the whole product long, since the value is far above int's range.
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        // Year-and-month picker limited to the last ten years up to now, opening at the current
        // time; its choice arrives in onDateSet.
        mDialogAll = new TimePickerDialog.Builder().setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setType(Type.YEAR_MONTH)
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - tenYears)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color._5F7EE1))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();

        // Bottom picker used for alarm types; onClick fills it with the type names before it is
        // shown.
        mSlideFromBottomDialog = new SlideFromBottomDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - tenYears)
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color._5F7EE1))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // A new month resets paging so the query starts from its first page.
        current_date = getDateToString(millseconds);
        mTvDate.setText(current_date);
        offset=0;
        sqGetPublicAlarm();
    }
    /**
     * Formats a millisecond timestamp as "yyyy-MM" with the shared formatter, in the device's
     * default time zone.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_date:
                // isAdded keeps a second tap from showing the same dialog fragment while it is
                // already attached.
                if (!mDialogAll.isAdded()) {
                    mDialogAll.show(getSupportFragmentManager(), "all");
                }
                break;
            case R.id.rl_type:
                if (!mSlideFromBottomDialog.isAdded()) {
                    // An empty name list means the types are not loaded yet, so this tap only
                    // requests them; the dialog opens on a later tap once the reply has filled the
                    // list.
                    if (mAlertCheckTypeList.size() == 0) {
                        showLoadingDialog(getString(R.string.loading));
                        sqPublicAlarmType();
                    } else {
                        mSlideFromBottomDialog.setList(mAlertCheckTypeList, false);
                        mSlideFromBottomDialog.show(getSupportFragmentManager(), "all");
                    }
                }
                break;
        }
    }
}
