/*
 * Drives a parking-payment screen. On creation it loads the stored province plate prefixes,
 * seeding them if none exist, builds the list and popups, and sends three village-server requests:
 * visitors' cars on site, the user's cars on site, and the car parks. Replies reach
 * onDataCallback, which fills adapter sections 0, 1 and 2 (visitor cars, own cars, and the
 * plate/park input row). EventBus events from the popups and list edit carNo and park_code. submit
 * then checks and hyphenates the plate before jsCreateorder requests an order, and a reply
 * containing a bill opens ParkPaymentDetailActivity.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.ParkPaymentRVAdapter;
import at.gateway.aiyunjiayuan.basepopup.SlideFromBottomFlowPopup;
import at.gateway.aiyunjiayuan.basepopup.SlideFromBottomInputPopup;
import at.gateway.aiyunjiayuan.basepopup.SlideFromBottomListPopup;
import at.gateway.aiyunjiayuan.bean.CarBean;
import at.gateway.aiyunjiayuan.bean.ParkBean;
import at.gateway.aiyunjiayuan.bean.VisitorCarBean;
import at.gateway.aiyunjiayuan.bean.VisitorCarNumberBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventInteger;
import at.gateway.aiyunjiayuan.db.EventInteger2;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.bean.ParkNumberBean;
import at.smarthome.base.db.ParkNumberDao;
import at.smarthome.base.db.VillageInfoBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车缴费
 */

public class ParkPaymentActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private SlideFromBottomFlowPopup mSlideFromBottomFlowPopup;
    /**
     * Plate-character keypad. Its tag "ParkPaymentActivity" is the class name that the EventString
     * and EventInteger2 handlers answer to.
     */
    private SlideFromBottomInputPopup mSlideFromBottomInputPopup;

    private Gson gson = new Gson();

    /**
     * RecyclerView刷新框架
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * Holds three sections addressed by index through replaceCondition: 0 is visitor cars, 1 is
     * the user's own cars, and 2 is the input row built from visitorCarNumberBean.
     */
    private ParkPaymentRVAdapter parkPaymentRVAdapter;
    /**
     * 选择停车场列表弹窗
     */
    private SlideFromBottomListPopup mSelectServicePopup;
    private ParkNumberDao mParkNumberDao;
    /**
     * Province prefixes read from ParkNumberDao. init reads element 0, so onCreate seeds the store
     * through initLitepal before init runs whenever the store is empty.
     */
    private List<ParkNumberBean> mParkNumberList = new ArrayList<>();

    private Context mContext;

    /**
     * Last string received from an EventString. It is only read inside the handler that sets it.
     */
    private String mString;
    /**
     * Empty means no car park is chosen yet, and submit stops with the select_park toast in that
     * case. The get_parkcode reply, the park popup or a list tap fills it.
     */
    private String park_code = "";
    /**
     * Plate being edited, without a hyphen, for example "粤B88888". Keypad events append to it or
     * trim it, and it is the plate passed to the detail screen.
     */
    private String carNo = "";
    /**
     * Hyphenated form built by submit, for example "粤B-88888". This is the form sent in
     * js_createorder.
     */
    private String car_no = "";
    private int scroll;
    private List<String> mParkNameList = new ArrayList<>();
    private List<ParkBean> mParkList = new ArrayList<>();
    /**
     * Visitor cars from sq_get_visitor_vehicle_presence_list, shown in adapter section 0.
     * EventInteger2 group 0 indexes into it.
     */
    private List<VisitorCarBean> list1 = new ArrayList<>();
    /**
     * Own cars from get_carPosition, keeping only those whose isIn() is true. Shown in section 1
     * and indexed by EventInteger2 groups other than 0.
     */
    private List<CarBean> myCarList = new ArrayList<>();

    /**
     * State of the input row (section 2): the plate text and the chosen park name. It is re-sent
     * to the adapter after every change.
     */
    private VisitorCarNumberBean visitorCarNumberBean = new VisitorCarNumberBean();

    private String building_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_payment);
        mContext = this;
        // Stored village JSON. When it is absent, building_code stays null for the visitor-car
        // request.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            building_code = mVillageInfoBean.getBuilding_code();
        }

        // Must come before the popups are created and the requests are sent, so that no popup or
        // reply event is missed. onDestroy unregisters.
        EventBus.getDefault().register(this);
        mParkNumberDao = new ParkNumberDao(mContext);
        mParkNumberList = mParkNumberDao.getAll();
        if (mParkNumberList.size() == 0) {
            initLitepal();
        }
        findView();
        init();
        // One loading dialog covers the three requests. onDataCallback dismisses it after each
        // reply it parses.
        showLoadingDialog(getString(R.string.loading));
        sqGetVisitorVehiclePresenceList();
        getCarPosition();
        getParkcode();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInteger event) {
        // A car-park list selection, where the event count is the index into mParkList and
        // mParkNameList. Those lists are filled together, so the same index gives the code and the
        // name.
        if ("AddNewVisitorSubscribeActivity".equals(event.getFlag())) {
            park_code = mParkList.get(event.getCount()).getParkcode();
            visitorCarNumberBean.setPlat(mParkNameList.get(event.getCount()));
            parkPaymentRVAdapter.replaceCondition(2, visitorCarNumberBean);
        } else if ("ParkPaymentActivity1".equals(event.getFlag())) {
            carNo = mParkNumberList.get(event.getCount()).getPark_number();
            visitorCarNumberBean.setCarNumber(carNo);
            parkPaymentRVAdapter.replaceCondition(2, visitorCarNumberBean);
            mSlideFromBottomInputPopup.showPopupWindow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInteger2 event) {
        // A tap on a car in the list. Group 0 is a visitor car and any other group is the user's
        // own car; the tapped car's plate and park are submitted directly.
        if ("ParkPaymentActivity".equals(event.getClassName())) {
            if (event.getGroupPisition() == 0) {
                carNo = list1.get(event.getChildPisition()).getLicence();
                park_code = list1.get(event.getChildPisition()).getPark_code();
            } else {
                carNo = myCarList.get(event.getChildPisition()).getCarNo();
                park_code = myCarList.get(event.getChildPisition()).getPark_code();
            }
            // Strips the stored hyphen, because submit re-inserts one after the second character.
            // For example "粤B-88888" becomes "粤B88888" and then "粤B-88888" again.
            carNo = carNo.replace("-", "");
            submit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString event) {
        if ("ParkPaymentActivity1".equals(event.getClassName())) {
            mString = event.getString();
            if (getString(R.string.sure).equals(mString)) {
                submit();
            } else if ("show_dialog".equals(mString)) {
                if (mParkNameList == null || mParkNameList.size() == 0) {
                    showLoadingDialog(getString(R.string.loading));
                    getParkcode();
                } else {
                    mSelectServicePopup.setList(mParkNameList);
                    mSelectServicePopup.showPopupWindow();
                }

            } else {
                // Any other string from the prefix popup brings the input row into view and opens
                // the keypad.
                recyclerView.scrollToPosition(2);
                mSlideFromBottomInputPopup.showPopupWindow();
            }
        } else if ("ParkPaymentActivity".equals(event.getClassName())) {
            // 车牌号弹窗
            mString = event.getString();
            if ("send".equals(mString)) {
                submit();
            } else if ("delete".equals(mString)) {
                // Keeps at least one character, the province prefix. Deleting when only the prefix
                // remains closes the keypad and reopens the prefix picker instead.
                if (carNo.length() > 1) {
                    carNo = carNo.substring(0, carNo.length() - 1);
                    visitorCarNumberBean.setCarNumber(carNo);
                    parkPaymentRVAdapter.replaceCondition(2, visitorCarNumberBean);
                } else {
                    mSlideFromBottomInputPopup.dismiss();
                    mSlideFromBottomFlowPopup.showPopupWindow();
                }
            } else {
                // Caps input at 8 characters, the length of a new-energy plate without its hyphen
                // (1 + 1 + 6 in pattern2). Extra keys are ignored.
                if (carNo.length() < 8) {
                    carNo = carNo + mString;
                    visitorCarNumberBean.setCarNumber(carNo);
                    parkPaymentRVAdapter.replaceCondition(2, visitorCarNumberBean);
                }
            }
        }
    }

    /**
     * Asks the server for a parking bill for car_no at park_code. The answer returns through
     * onDataCallback under "js_createorder". The dialog is dismissed here only if building the
     * request throws.
     */
    public void jsCreateorder() {
        showLoadingDialog(getString(R.string.loading));
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "js_createorder");
            jsonO.put("carNo", car_no);
            jsonO.put("parkCode", park_code);
            jsonO.put("person_code", ATApplication.getPerson_code());
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            justDissmissDialog();
        }
    }

    /**
     * 获取访客在场车辆信息
     */
    public void sqGetVisitorVehiclePresenceList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_visitor_vehicle_presence_list");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("building_code", building_code);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            justDissmissDialog();
        }
    }

    /**
     * 获取在场车辆信息
     */
    public void getCarPosition() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_carPosition");
            jsonO.put("village_code", ATApplication.getVisiteId());
            jsonO.put("from_username", ATApplication.getAccount());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            justDissmissDialog();
        }
    }

    /**
     * 获取停车场
     */
    public void getParkcode() {
        // Unlike the other requests, a failure here is only logged. The loading dialog shown by a
        // "show_dialog" event stays until a later reply dismisses it.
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

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        String result;
        try {
            // A reply without "result" or "cmd" throws JSONException before the switch. That skips
            // every branch and the final dialog dismissal.
            result = jsonObject.getString("result");
            String mCmd = jsonObject.getString("cmd");
            switch (mCmd) {
                case "get_parkcode":
                    if ("success".equals(result)) {
                        mParkList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<ParkBean>>() {
                        }.getType());
                        if (mParkList.size() > 0) {
                            mParkNameList.clear();
                            for (int i = 0; i < mParkList.size(); i++) {
                                mParkNameList.add(mParkList.get(i).getParkname());
                            }
                            // The first park becomes the default selection each time the list
                            // arrives, including on pull-to-refresh. A park chosen earlier is
                            // replaced.
                            park_code = mParkList.get(0).getParkcode();
                            visitorCarNumberBean.setPlat(mParkNameList.get(0));
                            // Adapter updates are posted to the UI thread, and every section
                            // update in this method follows the same rule.
                            runOnUiThread(() -> parkPaymentRVAdapter.replaceCondition(2, visitorCarNumberBean));
                        }
                    }

                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
                case "sq_get_visitor_vehicle_presence_list":
                    if ("success".equals(jsonObject.getString("result"))) {
                        list1 = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<VisitorCarBean>>() {
                        }.getType());
                        runOnUiThread(() -> parkPaymentRVAdapter.replaceCondition(0, list1));
                    }
                    mSmartRefreshLayout.finishRefresh();
                    break;
                case "get_carPosition":
                    if ("success".equals(jsonObject.getString("result"))) {
                        List<CarBean> list = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<CarBean>>() {
                        }.getType());
                        // Cleared and refilled rather than reassigned, so myCarList keeps the same
                        // list object each time.
                        myCarList.clear();
                        for (CarBean carBean : list) {
                            if (carBean.isIn()) {
                                myCarList.add(carBean);
                            }
                        }
                        runOnUiThread(() -> parkPaymentRVAdapter.replaceCondition(1, myCarList));
                    }
                    mSmartRefreshLayout.finishRefresh();
                    break;
                case "js_createorder":
                    // Treats the order as found only when the reply's list text contains
                    // "bill_code". Success without a bill still shows the no-bill toast.
                    if ("success".equals(jsonObject.getString("result")) && jsonObject.has("list")
                            && jsonObject.getString("list").contains("bill_code")) {
                        // Passes carNo, which has no hyphen, not car_no. The detail screen
                        // therefore receives a plate like "粤B88888".
                        runOnUiThread(() -> startActivity(new Intent(mContext, ParkPaymentDetailActivity.class)
                                .putExtra("carNo", carNo)
                                .putExtra("park_code", park_code)));
                    } else {
                        showToast(getString(R.string.no_bill_for_the_license_plate));
                    }
                    mSmartRefreshLayout.finishRefresh();
                    break;
            }
            // Runs after every cmd, including ones the switch does not handle, so any parsed reply
            // closes the loading dialog.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void init() {
        myTitleBar.setRightButtonImage(R.drawable.property_record);
        myTitleBar.getibRightImg().setContentDescription(getString(R.string.records));
        myTitleBar.setRightButtonBackground(R.drawable.selector_transparent_login_btn);
        // The records button opens the payment history filtered by paid_type "102".
        myTitleBar.setClickListener(() -> startActivity(new Intent(mContext, PaymentRecordActivity.class)
                .putExtra("paid_type", "102")));
        myTitleBar.setTitleColorBackground(android.R.color.transparent);

        mSlideFromBottomFlowPopup = new SlideFromBottomFlowPopup(mContext, "ParkPaymentActivity1");
        mSlideFromBottomInputPopup = new SlideFromBottomInputPopup(this, "ParkPaymentActivity");

        // Starts the plate as the first stored prefix. This relies on mParkNumberList being
        // non-empty, which onCreate ensures by seeding.
        carNo = mParkNumberList.get(0).getPark_number();
        visitorCarNumberBean.setCarNumber(carNo);

        mSmartRefreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh repeats the three startup requests. Load-more is off because the whole
        // list arrives in those replies.
        mSmartRefreshLayout.setOnRefreshListener((refreshLayout) -> {
            sqGetVisitorVehiclePresenceList();
            getCarPosition();
            getParkcode();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        parkPaymentRVAdapter = new ParkPaymentRVAdapter(this);
        recyclerView.setAdapter(parkPaymentRVAdapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);

        // Park picker. The selected position indexes mParkList and mParkNameList, which
        // get_parkcode fills together.
        mSelectServicePopup = new SlideFromBottomListPopup(this,
                getString(R.string.park),
                position -> {
                    park_code = mParkList.get(position).getParkcode();
                    visitorCarNumberBean.setPlat(mParkNameList.get(position));
                    runOnUiThread(() -> parkPaymentRVAdapter.replaceCondition(2, visitorCarNumberBean));
                });

    }

    /**
     * 初始化车牌数据
     */
    private void initLitepal() {
        // Seeds one ParkNumberBean for each province prefix in this list. Each one gets a
        // create_time 10 ms apart in list order, so no two are equal; for example, the first gets
        // now and the second gets now + 10.
        List<String> s = new ArrayList<>();
        s.add("新");
        s.add("宁");
        s.add("青");
        s.add("甘");
        s.add("陕");
        s.add("藏");
        s.add("云");
        s.add("贵");
        s.add("川");
        s.add("渝");
        s.add("琼");
        s.add("桂");
        s.add("晋");
        s.add("蒙");
        s.add("鄂");
        s.add("豫");
        s.add("鲁");
        s.add("冀");
        s.add("闽");
        s.add("皖");
        s.add("浙");
        s.add("苏");
        s.add("沪");
        s.add("黑");
        s.add("吉");
        s.add("辽");
        s.add("津");
        s.add("京");
        s.add("湘");
        s.add("粤");
        s.add("赣");


        for (int i = 0; i < s.size(); i++) {
            ParkNumberBean parkNumberBean = new ParkNumberBean();
            parkNumberBean.setCreate_time(new Date().getTime() + i * 10);
            parkNumberBean.setPark_number(s.get(i));
            mParkNumberDao.add(parkNumberBean);
        }
        // Reloads from the DAO so the field reflects what was actually stored.
        mParkNumberList = mParkNumberDao.getAll();
    }

    private void submit() {
        // Checks run in order: park chosen, plate not still the hint text, prefix not "港", length
        // at least 7, then the format patterns. Any failed check shows a toast and sends nothing.
        if (TextUtils.isEmpty(park_code)) {
            showToast(getString(R.string.select_park));
        } else {
            if (getString(R.string.input_plate_number).equals(carNo)) {
                showToast(getString(R.string.input_correct_license_plate_number) + "\r\n（例：粤B-88888）");
                return;
            }
            String ss = carNo.substring(0, 1);
            if ("港".equals(ss)) {
                showToast(getString(R.string.input_correct_license_plate_number) + "\r\n（例：粤B-88888）");
                return;
            }

            // Seven is the shortest valid plate without its hyphen, for example "粤B88888". Shorter
            // input would also make the substring calls below unsafe.
            if (carNo.length() < 7) {
                showToast(getString(R.string.input_correct_license_plate_number) + "\r\n（例：粤B-88888）");
                return;
            }
            // Inserts the hyphen after the province and city letters, for example "粤BD12345"
            // becomes "粤B-D12345".
            car_no = carNo.substring(0, 2) + "-" + carNo.substring(2, carNo.length());
            Pattern patternA = Pattern.compile("^[A-Z]{1}");
            // Standard plate: one CJK character, one capital letter, a hyphen, four capital
            // letters or digits, and a last letter, digit or CJK character. For example
            // "粤B-88888".
            Pattern pattern1 = Pattern.compile("^[\\u4E00-\\u9FFF]{1}[A-Z]{1}[-][A-Z0-9]{4}[A-Z0-9\\u4E00-\\u9FFF]{1}$");
            // New-energy plate: after the hyphen comes either D or F, one letter or digit, and
            // four digits (for example "粤B-D12345"), or five digits and then D or F (for example
            // "粤B-12345D").
            Pattern pattern2 = Pattern.compile("^[\\u4E00-\\u9FFF]{1}[A-Z]{1}[-](([DF]((?![IO])[a-zA-Z0-9](?![IO]))[0-9]{4})|([0-9]{5}[DF]))");
            Matcher mA = patternA.matcher(car_no);
            Matcher m1 = pattern1.matcher(car_no);
            Matcher m2 = pattern2.matcher(car_no);
            // A plate in either format refreshes the create_time of its province prefix entry to
            // now before the order request.
            if (m1.matches()) {
                ParkNumberBean parkNumberBean = mParkNumberDao.getByParkNumber(ss);
                parkNumberBean.setCreate_time(new Date().getTime());
                mParkNumberDao.update(parkNumberBean);
            } else if (m2.matches()) {
                ParkNumberBean parkNumberBean = mParkNumberDao.getByParkNumber(ss);
                parkNumberBean.setCreate_time(new Date().getTime());
                mParkNumberDao.update(parkNumberBean);
            } else if (!mA.matches()){
                showToast(getString(R.string.input_correct_license_plate_number) + "\r\n（例：粤B-88888）");
                return;
            }
            jsCreateorder();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed screen stops receiving popup and
        // list events.
        EventBus.getDefault().unregister(this);
    }

}
