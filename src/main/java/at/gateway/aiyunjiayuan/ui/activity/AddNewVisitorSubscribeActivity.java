/*
 * Collects a visitor booking: visitor name and phone, the room to visit, visit and leave times,
 * and optionally a car park and plate number. The booking is posted to the village server as a
 * visitorInvite command. On creation it asks the server for the user's rooms and the car parks,
 * and onDataCallback fills the labels and picker lists from the replies. Picker dialogs and popups
 * report choices back through onDateSet and the two EventBus onEvent handlers. Those handlers
 * write into the same TextViews that the submit handler in onClick later reads and validates. A
 * successful invite reply opens the visitor information screen and closes this one.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.basepopup.SlideFromBottomFlowPopup;
import at.gateway.aiyunjiayuan.basepopup.SlideFromBottomInputPopup;
import at.gateway.aiyunjiayuan.bean.ParkBean;
import at.gateway.aiyunjiayuan.bean.QRCodeBean;
import at.gateway.aiyunjiayuan.bean.RoomInfoBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventInteger;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.views.ObservableScrollView;
import at.gateway.aiyunjiayuan.widget.SlideFromBottomDialog;
import at.smarthome.base.bean.ParkNumberBean;
import at.smarthome.base.db.ParkNumberDao;
import at.smarthome.base.db.VillageInfoBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访客预约
 */
public class AddNewVisitorSubscribeActivity extends ATActivityBase implements View.OnClickListener, OnDateSetListener {
    private Activity mContext;
    private MyTitleBar myTitleBar;
    private ObservableScrollView observableScrollView;
    private EditText mEtVisitorName;
    private EditText mEtVisitorPhone;
    private TextView mTvPlateNumber;
    private TextView mTvVisiteRoom;
    private TextView mTvVisiteTime;
    private TextView mTvLeaveTime;
    private TextView mTvStatement;
    private TextView mTvVisitePark;
    private Button mBtnSubscribe;
    private LinearLayout llCar;
    /**
     * Tells onDateSet which label to fill: 0 while the visit-time dialog is open, 1 once
     * createLeaveDialog has built the leave-time dialog.
     */
    private int textFlag;
    private RadioGroup radioGroup;
    private String mVillageName;
    /**
     * Shared pattern for the visit and leave labels; getLongTime parses label text back with this
     * same pattern, so the labels must keep this exact format.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private Gson gson = new Gson();
    private String visite_time;
    private String leave_time;
    private TimePickerDialog mDialogAll;
    private TimePickerDialog mDialogLeave;
    private String car_number;
    private String visitor_tel;
    private String visitor_name;
    /**
     * Parallel to mRoomNameList by index, so a picker index n selects both the building code and
     * the shown name.
     */
    private List<RoomInfoBean> mRoomInfoBeanList;
    private List<String> mRoomNameList = new ArrayList<>();
    /**
     * Both room and park choices come back as the same EventInteger flag, so this records which
     * list the shared bottom dialog was last opened with.
     */
    private boolean isRoom = true;
    private SlideFromBottomDialog mSlideFromBottomDialog;
    private String visite_park;
    private String mCurrentBuildingCode;
    private SlideFromBottomFlowPopup mSlideFromBottomFlowPopup;
    private SlideFromBottomInputPopup mSlideFromBottomInputPopup;
    /**
     * Stays null until a successful get_parkcode reply with at least one park; onClick checks for
     * null before opening the park picker.
     */
    private List<String> mParkNameList;
    /**
     * Plate prefix rows from ParkNumberDao; an EventInteger index from the prefix popup is looked
     * up in this list.
     */
    private List<ParkNumberBean> mParkNumberList;
    /**
     * Sent as-is in the invite request, together with pay_forguest.
     */
    private boolean open_mydoor;
    private boolean pay_forguest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_visitor_subscribe);
        mContext = this;
        // Registers before the popups and server requests exist so no event is lost; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        mParkNumberDao = new ParkNumberDao(mContext);
        mParkNumberList = mParkNumberDao.getAll();
        // On first use the DAO table is empty, so initLitepal seeds the province prefixes and
        // reloads the list.
        if (mParkNumberList.size() == 0) {
            initLitepal();
        }

        findView();
        init();
        // Village info is stored as JSON in shared preferences; without it mVillageName stays null
        // and the statement link stays unclickable, as findView leaves it.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            mVillageName = mVillageInfoBean.getName();
            SpannableString s = new SpannableString(getString(R.string.i_had_read) + mVillageName + getString(R.string.management_statement));
            // Colours the first four characters one way and the rest, including the village name,
            // in the link colour.
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF515669")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 4, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvStatement.setText(s);
            mTvStatement.setClickable(true);
        }
        // The loading dialog is closed by justDissmissDialog at the end of onDataCallback once a
        // reply arrives.
        showLoadingDialog(getString(R.string.loading));
        getMyHouse();
        getParkcode();
    }

    /**
     * 选择房间、停车场或车牌首字返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInteger eventInteger) {
        // This flag is used by the shared room/park bottom dialog; getCount is an index into
        // whichever list isRoom says was shown.
        if ("AddNewVisitorSubscribeActivity".equals(eventInteger.getFlag())) {
            if (isRoom) {
                mCurrentBuildingCode = mRoomInfoBeanList.get(eventInteger.getCount()).getBuilding_code();
                mTvVisiteRoom.setText(mRoomNameList.get(eventInteger.getCount()));
            } else {
                mTvVisitePark.setText(mParkNameList.get(eventInteger.getCount()));
                mTvVisitePark.setTextColor(getResources().getColor(R.color._162136));
            }
        } else if ("AddNewVisitorSubscribeActivity1".equals(eventInteger.getFlag())) {
            String park_number = mParkNumberList.get(eventInteger.getCount()).getPark_number();
            mTvPlateNumber.setText(park_number);
            mTvPlateNumber.setTextColor(getResources().getColor(R.color._162136));
            // Scrolls the form down by a large fixed offset before the keypad popup is shown over
            // the bottom of the screen.
            observableScrollView.scrollTo(0, 2000);
            mSlideFromBottomInputPopup.showPopupWindow(mTvPlateNumber);
        }
    }

    private String mString;
    private String mParkNumber;
    private ParkNumberDao mParkNumberDao;

    /**
     * 数字选择车牌返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString) {
        // Matches the tag given to the input popup in init; each event carries either a typed
        // character or one of the words "send" and "delete".
        if ("AddNewVisitorSubscribeActivity".equals(eventString.getClassName())) {
            mString = eventString.getString();
            mParkNumber = mTvPlateNumber.getText().toString();
            if ("send".equals(mString)) {
                showLoadingDialog(getString(R.string.loading));
            } else if ("delete".equals(mString)) {
                // Deleting down to the single prefix character closes the keypad and reopens the
                // prefix popup, so the prefix itself is changed by picking again rather than by
                // deleting. Example: "粤B-8" becomes "粤B-", then "粤B", then "粤".
                if (mParkNumber.length() > 1) {
                    mTvPlateNumber.setText(mParkNumber.substring(0, mParkNumber.length() - 1));
                } else {
                    mSlideFromBottomInputPopup.dismiss();
                    mSlideFromBottomFlowPopup.showPopupWindow(mTvPlateNumber);
                    observableScrollView.scrollTo(0, 2000);
                }
            } else {
                // A hyphen goes in after the prefix and first letter. Example: "粤B" plus "8" gives
                // "粤B-8"; later characters are appended directly.
                if (mParkNumber.length() == 2) {
                    mParkNumber += "-";
                }
                mTvPlateNumber.setText(mParkNumber + mString);
            }
        }
    }

    /**
     * 发送访客邀请
     */
    public void visitorInvite() {
        // apply_time uses minute precision, unlike the second-precision sf used for the visit and
        // leave labels.
        Date mDate = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String mDateString = sDateFormat.format(mDate);
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("village_code", ATApplication.getVisiteId());
            jsonO.put("from_username", ATApplication.getAccount());
            jsonO.put("visitorTel", visitor_tel);
            // visite_park and car_number are empty strings when no car is brought, because onClick
            // clears them before calling this method.
            jsonO.put("parkname", visite_park);
            jsonO.put("building_code", mCurrentBuildingCode);
            jsonO.put("apply_time", mDateString);
            jsonO.put("visitorName", visitor_name);
            jsonO.put("carNo", car_number);
            jsonO.put("pay_forguest", pay_forguest);

            // sd and ed carry the chosen visit and leave label strings; st, w and et are fixed
            // values sent with every invite.
            JSONObject timeDesc = new JSONObject();
            timeDesc.put("sd", visite_time);
            timeDesc.put("st", "00:00");
            timeDesc.put("w", "1111111");
            timeDesc.put("ed", leave_time);
            timeDesc.put("et", "24:00");
            jsonO.put("timeDesc", timeDesc);

            jsonO.put("cmd", "visitorInvite");
            jsonO.put("open_mydoor", open_mydoor);
            // The reply arrives in onDataCallback under the cmd "visitorInvite".
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * 获取停车场编号
     */
    public void getParkcode() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_parkcode");
            jsonO.put("from_username", ATApplication.getAccount());
            jsonO.put("village_code", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * 获取我的房间
     */
    public void getMyHouse() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_myHouse");
            jsonO.put("from_username", ATApplication.getAccount());
            jsonO.put("village_code", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * 服务器数据回调
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Every reply must carry both "result" and "cmd"; the case only acts when result
            // equals "success".
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ",jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "get_parkcode":
                    if ("success".equals(result)) {
                        List<ParkBean> mParkList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<ParkBean>>() {
                        }.getType());
                        // The label defaults to the select-park prompt and is replaced by the name
                        // of a park whose parkcode equals "100001". That park's index is also
                        // preselected in the shared bottom dialog.
                        if (mParkList.size() > 0) {
                            String s = getString(R.string.select_park);
                            mParkNameList = new ArrayList<>();
                            for (int i = 0; i < mParkList.size(); i++) {
                                mParkNameList.add(mParkList.get(i).getParkname());
                                if ("100001".equals(mParkList.get(i).getParkcode())) {
                                    s = mParkList.get(i).getParkname();
                                    mSlideFromBottomDialog.setParkPosition(i);
                                }
                            }
                            mTvVisitePark.setText(s);
                        }
                    }
                    break;
                case "get_myHouse":
                    if ("success".equals(result)) {
                        mRoomInfoBeanList = gson.fromJson(jsonObject.getString("list"),new TypeToken<List<RoomInfoBean>>() {}.getType());
                        // Cleared even when the new list is empty, so room names cannot outlive a
                        // refresh.
                        mRoomNameList.clear();
                        if (mRoomInfoBeanList.size() > 0) {
                            // The first room is preselected for both the building code and the
                            // label, which is why a user with one room never needs the room
                            // picker.
                            mCurrentBuildingCode = mRoomInfoBeanList.get(0).getBuilding_code();
                            for (int i = 0; i < mRoomInfoBeanList.size(); i++) {
                                mRoomNameList.add(mRoomInfoBeanList.get(i).getBuild_name());
                            }
                            // The label is set through runOnUiThread.
                            mContext.runOnUiThread(() -> mTvVisiteRoom.setText(mRoomNameList.get(0)));
                        }
                    }
                    break;
                case "visitorInvite":
                    if ("success".equals(result)) {
                        QRCodeBean mQRCodeBean = gson.fromJson(jsonObject.toString(), QRCodeBean.class);
                        String building_code = mQRCodeBean.getBuilding_code();
                        // The QR bean is handed on with the room's display name in place of the
                        // building code. A code with no matching room keeps its raw value.
                        for (RoomInfoBean roomInfoBean : mRoomInfoBeanList) {
                            if (roomInfoBean.getBuilding_code().equals(building_code)) {
                                mQRCodeBean.setBuilding_code(roomInfoBean.getBuild_name());
                            }
                        }
                        startActivity(new Intent(mContext, VisitorInformationActivity.class)
                                .putExtra("visitor_code", jsonObject.getString("visitor_code"))
                                .putExtra("QRCodeBean", mQRCodeBean));
                        // RESULT_OK tells the calling screen that a booking was made before this
                        // activity finishes.
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                default:
            }
            // Runs after every recognised or unrecognised cmd, so any reply closes the loading
            // dialog.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击屏幕空白区域隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden first and the event then goes through normal
        // dispatch, so the tapped view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. Example: a field at left 0, top 300, width 1080, height 120 spans y 300 to 420, so a
     * touch at y 500 returns true. Edges count as outside because the checks are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        CheckBox mCbStatement = findViewById(R.id.cb_statement);
        mTvStatement = findViewById(R.id.tv_statement);
        mBtnSubscribe = findViewById(R.id.btn_subscribe);
        mEtVisitorName = findViewById(R.id.et_visitor_name);
        mEtVisitorPhone = findViewById(R.id.et_visitor_phone);
        mTvPlateNumber = findViewById(R.id.tv_plate_number);
        mTvVisiteRoom = findViewById(R.id.tv_visitor_room);
        mTvVisiteTime = findViewById(R.id.tv_visite_time);
        mTvLeaveTime = findViewById(R.id.tv_leave_time);
        mTvVisitePark = findViewById(R.id.tv_visite_park);
        radioGroup = findViewById(R.id.radioGroup);
        llCar = findViewById(R.id.ll_car);
        observableScrollView = findViewById(R.id.observableScrollView);

        mTvVisiteRoom.setOnClickListener(this);
        mTvVisiteTime.setOnClickListener(this);
        mTvLeaveTime.setOnClickListener(this);
        // Stays unclickable until onCreate finds village info and turns it on.
        mTvStatement.setClickable(false);
        mTvStatement.setOnClickListener(this);
        mTvVisitePark.setOnClickListener(this);
        mTvPlateNumber.setOnClickListener(this);
        mBtnSubscribe.setOnClickListener(this);

        // Starts checked so the submit button is enabled; unchecking swaps the background and
        // disables submission.
        mCbStatement.setChecked(true);

        // The car section, with its park and plate fields, only shows when the yes button is
        // checked; onClick clears park and plate otherwise.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_yes) {
                llCar.setVisibility(View.VISIBLE);
            } else {
                llCar.setVisibility(View.GONE);
            }
        });

        mCbStatement.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mBtnSubscribe.setBackgroundResource(isChecked ? R.drawable.selector_72px_8aa8ed5f7ee0_to_6881ba4663bc : R.drawable.shape_12px_37acff);
            mBtnSubscribe.setEnabled(isChecked);
        });
    }

    private void init() {
        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        // The two tags must match the flags that the EventBus handlers test: the suffixed one for
        // the prefix popup and the plain one for the keypad.
        mSlideFromBottomFlowPopup = new SlideFromBottomFlowPopup(mContext, "AddNewVisitorSubscribeActivity1");
        mSlideFromBottomInputPopup = new SlideFromBottomInputPopup(mContext, "AddNewVisitorSubscribeActivity");

        // Prefills the visit time with now in sf format, so the leave dialog can be opened without
        // first picking a visit time.
        mTvVisiteTime.setText(sf.format(System.currentTimeMillis()));
        //通过TimePickerDialog建造者构造时间选择器对话框
        long tenYears = 365L * 1000 * 60 * 60 * 24L * 10;
        mDialogAll = new TimePickerDialog.Builder().setCallBack(this).setCancelStringId(getString(R.string.cancel)).setSureStringId(getString(R.string.sure)).setTitleStringId("").setYearText(getString(R.string.year)).setMonthText(getString(R.string.month)).setDayText(getString(R.string.day)).setHourText(getString(R.string.hour1)).setMinuteText(getString(R.string.minute)).setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - tenYears)//最小时间为当前时间的前10年
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)//最大时间为当前时间的后10年
                .setCurrentMillseconds(System.currentTimeMillis())//当前选中时间
                .setThemeColor(getResources().getColor(R.color._5F7EE1))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg)).setWheelItemTextSize(12).build();
        // One dialog instance serves both room and park choices; setList switches its content and
        // isRoom records which one it shows.
        mSlideFromBottomDialog = new SlideFromBottomDialog.Builder().setCallBack(this).setCancelStringId(getString(R.string.cancel)).setSureStringId(getString(R.string.sure)).setTitleStringId("").setYearText(getString(R.string.year)).setMonthText(getString(R.string.month)).setDayText(getString(R.string.day)).setHourText(getString(R.string.hour1)).setMinuteText(getString(R.string.minute)).setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - tenYears)//最小时间为当前时间的前10年
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)//最大时间为当前时间的后10年
                .setCurrentMillseconds(System.currentTimeMillis())//当前选中时间
                .setThemeColor(getResources().getColor(R.color._5F7EE1))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg)).setWheelItemTextSize(12).build();
    }

    /**
     * 离开时间
     *
     * @param visiteTime 拜访时间
     */
    private void createLeaveDialog(String visiteTime) {
        // Set before the dialog is built so that the next onDateSet writes the leave label.
        textFlag = 1;
        //通过TimePickerDialog建造者构造时间选择器对话框
        mDialogLeave = new TimePickerDialog.Builder().setCallBack(this).setCancelStringId(getString(R.string.cancel)).setSureStringId(getString(R.string.sure)).setTitleStringId("").setYearText(getString(R.string.year)).setMonthText(getString(R.string.month)).setDayText(getString(R.string.day)).setHourText(getString(R.string.hour1)).setMinuteText(getString(R.string.minute)).setCyclic(false)
                .setMinMillseconds(getLongTime(visiteTime))//开始时间
                .setMaxMillseconds(getLongTime(visiteTime) + 1000L * 60 * 60 * 24 * 3)//结束时间 拜访时间的后3天
                .setCurrentMillseconds(System.currentTimeMillis())//当前选中时间
                .setThemeColor(getResources().getColor(R.color._5F7EE1))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg)).setWheelItemTextSize(12).build();
        mDialogLeave.show(getSupportFragmentManager(), "leave_time");
    }

    /**
     * 初始化车牌
     */
    private void initLitepal() {
        // One-character province prefixes, offered as the first character of a plate.
        List<String> provinces = new ArrayList<>();
        provinces.add("新");
        provinces.add("宁");
        provinces.add("青");
        provinces.add("甘");
        provinces.add("陕");
        provinces.add("藏");
        provinces.add("云");
        provinces.add("贵");
        provinces.add("川");
        provinces.add("渝");
        provinces.add("琼");
        provinces.add("桂");
        provinces.add("晋");
        provinces.add("蒙");
        provinces.add("鄂");
        provinces.add("豫");
        provinces.add("鲁");
        provinces.add("冀");
        provinces.add("闽");
        provinces.add("皖");
        provinces.add("浙");
        provinces.add("苏");
        provinces.add("沪");
        provinces.add("黑");
        provinces.add("吉");
        provinces.add("辽");
        provinces.add("津");
        provinces.add("京");
        provinces.add("湘");
        provinces.add("粤");
        provinces.add("赣");
        for (int i = 0; i < provinces.size(); i++) {
            ParkNumberBean parkNumberBean = new ParkNumberBean();
            // Each row gets a distinct create_time, 10 ms apart in list order, so no two seeded
            // rows share a timestamp.
            parkNumberBean.setCreate_time(new Date().getTime() + (i * 10));
            parkNumberBean.setPark_number(provinces.get(i));
            mParkNumberDao.add(parkNumberBean);
        }
        mParkNumberList = mParkNumberDao.getAll();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_visite_time:
                // isAdded stops the same dialog fragment from being shown twice on rapid taps.
                if (!mDialogAll.isAdded()) {
                    textFlag = 0;
                    mDialogAll.show(getSupportFragmentManager(), "visite_time");
                }
                break;
            case R.id.tv_visitor_room:
                // The picker only opens with two or more rooms; with one room the get_myHouse
                // reply has already chosen it.
                if (mRoomNameList.size() >= 2 && !mSlideFromBottomDialog.isAdded()) {
                    mSlideFromBottomDialog.setList(mRoomNameList, true);
                    mSlideFromBottomDialog.show(getSupportFragmentManager(), "all");
                    isRoom = true;
                }
                break;
            case R.id.tv_visite_park:
                if (!mSlideFromBottomDialog.isAdded() && mParkNameList != null && mParkNameList.size() != 0) {
                    mSlideFromBottomDialog.setList(mParkNameList, false);
                    mSlideFromBottomDialog.show(getSupportFragmentManager(), "all");
                    isRoom = false;
                }
                break;
            case R.id.tv_statement:
                if (mVillageName != null)
                    startActivity(new Intent(mContext, VillageStatementActivity.class).putExtra("village_name", mVillageName));
                break;
            case R.id.btn_subscribe:
                // Checks run in form order and the first failure shows a toast and returns, so
                // only one message is shown per tap.
                visitor_name = mEtVisitorName.getText().toString();
                if (TextUtils.isEmpty(visitor_name)) {
                    showToast(getString(R.string.full_name_empty));
                    return;
                }
                visitor_tel = mEtVisitorPhone.getText().toString();
                if (TextUtils.isEmpty(visitor_tel)) {
                    showToast(getString(R.string.full_tel));
                    return;
                }
                if (!isMobileNO(visitor_tel)) {
                    showToast(getString(R.string.text_phone_error));
                    return;
                }
                String visite_room = mTvVisiteRoom.getText().toString();
                // Fields still showing their prompt text count as unset; park and plate prompts
                // become empty strings, because they matter only when a car is brought.
                if (getString(R.string.select_visite_room).equals(visite_room)) {
                    showToast(getString(R.string.select_visite_room));
                    return;
                }
                visite_time = mTvVisiteTime.getText().toString();
                if (getString(R.string.select_visite_time).equals(visite_time)) {
                    visite_time = "";
                    showToast(getString(R.string.select_visite_time));
                    return;
                }

                leave_time = mTvLeaveTime.getText().toString();
                if (getString(R.string.select_leave_time).equals(leave_time)) {
                    leave_time = "";
                    showToast(getString(R.string.select_leave_time));
                    return;
                }
                visite_park = mTvVisitePark.getText().toString();
                if (getString(R.string.select_park).equals(visite_park)) {
                    visite_park = "";
                }
                car_number = mTvPlateNumber.getText().toString();
                if (getString(R.string.select_plate_number).equals(car_number)) {
                    car_number = "";
                }
                if (radioGroup.getCheckedRadioButtonId() == R.id.rb_yes) {
                    if (TextUtils.isEmpty(visite_park)) {
                        showToast(getString(R.string.select_park));
                        return;
                    }
                    if (TextUtils.isEmpty(car_number)) {
                        showToast(getString(R.string.select_plate_number));
                        return;
                    }
                    // A plate starting with "港" is rejected here before any reformatting.
                    String firstString = car_number.substring(0, 1);
                    if ("港".equals(firstString)) {
                        showToast(getString(R.string.input_correct_license_plate_number) + "\r\n（例：粤B-88888）");
                        return;
                    }
                    // Moves the hyphen from after the letter to after the prefix. Example:
                    // "粤B-88888" becomes "粤" + "-" + "B" + "88888" = "粤-B88888", which pattern1
                    // accepts as prefix, hyphen, letter, four alphanumerics and a final character.
                    car_number = car_number.split("-")[0].substring(0, 1) + "-" + car_number.split("-")[0].substring(1, 2) + car_number.split("-")[1];
                    Pattern patternA = Pattern.compile("^[A-Z]{1}");
                    Pattern pattern1 = Pattern.compile("^[\u4E00-\u9FFF]{1}[-][A-Z]{1}[A-Z0-9]{4}[A-Z0-9\u4E00-\u9FFF]{1}$");//普通车牌
                    // Accepts a letter followed by either D or F, one more character and four
                    // digits, or five digits then D or F. Example: "粤-BD12345".
                    Pattern pattern2 = Pattern.compile("^[\u4E00-\u9FFF]{1}[-][A-Z]{1}(([DF]((?![IO])[a-zA-Z0-9](?![IO]))[0-9]{4})|([0-9]{5}[DF]))");//新能源

                    Matcher mA = patternA.matcher(car_number);
                    Matcher m1 = pattern1.matcher(car_number);
                    Matcher m2 = pattern2.matcher(car_number);

                    // A valid plate refreshes the stored create_time of its prefix row with the
                    // current time.
                    if (m1.matches()) {//非字母开头
                        ParkNumberBean parkNumberBean = mParkNumberDao.getByParkNumber(firstString);
                        parkNumberBean.setCreate_time(new Date().getTime());
                        mParkNumberDao.update(parkNumberBean);
                    } else if (m2.matches()) {//新能源车牌
                        ParkNumberBean parkNumberBean = mParkNumberDao.getByParkNumber(firstString);
                        parkNumberBean.setCreate_time(new Date().getTime());
                        mParkNumberDao.update(parkNumberBean);
                    } else if (!mA.matches()) {//字母开头
                        showToast(getString(R.string.input_correct_license_plate_number) + "\r\n（例：粤B-88888）");
                        return;
                    }
                } else {
                    visite_park = "";
                    car_number = "";
                }
                // The loading dialog is closed when the visitorInvite reply reaches
                // onDataCallback.
                showLoadingDialog(getString(R.string.loading));
                visitorInvite();
                break;
            case R.id.tv_leave_time:
                // Uses the current visit label as the lower bound, so the leave range always
                // follows whatever visit time is shown.
                createLeaveDialog(mTvVisiteTime.getText().toString());
                break;
            case R.id.tv_plate_number:
                // While the plate still shows its prompt, the prefix popup opens first; otherwise
                // the character keypad opens to edit the existing text.
                if (getString(R.string.select_plate_number).equals(mTvPlateNumber.getText().toString())) {
                    mSlideFromBottomFlowPopup.showPopupWindow(mTvPlateNumber);
                    observableScrollView.scrollTo(0, 260);
                } else {
                    mSlideFromBottomInputPopup.showPopupWindow(mTvPlateNumber);
                    observableScrollView.scrollTo(0, 2000);
                }
                break;
            default:
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // A new visit time resets the leave label to its prompt and immediately opens the leave
        // dialog bounded by that time, keeping the leave time at or after the visit time.
        String time = getDateToString(millseconds);
        if (textFlag == 1) {
            mTvLeaveTime.setText(time);
        } else {
            mTvVisiteTime.setText(time);
            mTvLeaveTime.setText(getString(R.string.select_leave_time));
            createLeaveDialog(time);
        }
    }

    /**
     * Parses with sf and returns 0 when the text does not fit that pattern.
     */
    private Long getLongTime(String time) {
        long millisecond = 0L;
        Date date;
        try {
            date = sf.parse(time);
            millisecond = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millisecond;
    }

    public String getDateToString(long time) {
        Date d = new Date(time);
        // Formats with the same sf pattern that getLongTime parses, so a chosen time survives the
        // round trip through the labels.
        return sf.format(d);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
