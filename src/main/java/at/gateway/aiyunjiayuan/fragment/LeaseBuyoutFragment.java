/*
 * Shows a screen where the user picks a car park and enters a licence plate, then asks the village
 * server for that plate's payment records and opens a detail screen with them. Plate input comes
 * in as EventBus events from two bottom popups, a character picker tagged ParkPaymentActivity1 and
 * a key pad tagged ParkPaymentActivity. Both edit the shared carNo string, which setCarNumber
 * draws into eight cells. submit checks park_code and carNo, builds the dashed car_no and sends
 * the query. Replies to both server commands come back through onDataCallback, which either fills
 * the park list or starts the detail activity.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.basepopup.SlideFromBottomFlowPopup;
import at.gateway.aiyunjiayuan.basepopup.SlideFromBottomInputPopup;
import at.gateway.aiyunjiayuan.basepopup.SlideFromBottomListPopup;
import at.gateway.aiyunjiayuan.bean.ParkBean;
import at.gateway.aiyunjiayuan.bean.ParkInfoBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventInteger;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.activity.VehiclePaymentRecordDetailActivity;
import at.gateway.aiyunjiayuan.views.ObservableScrollView;
import at.smarthome.base.bean.ParkNumberBean;
import at.smarthome.base.db.ParkNumberDao;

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
 * 包时赎买fragment
 */
public class LeaseBuyoutFragment extends ATFragment implements View.OnClickListener {
    private Gson gson = new Gson();
    private Activity mContext;
    private LinearLayout llContent;
    private TextView tvPark;
    private TextView tvCarNumber1;
    private TextView tvCarNumber2;
    private TextView tvCarNumber3;
    private TextView tvCarNumber4;
    private TextView tvCarNumber5;
    private TextView tvCarNumber6;
    private TextView tvCarNumber7;
    private TextView mTvParkLot;
    /**
     * Parks from the last successful get_parkcode reply; mParkNameList is built from it in the
     * same order, so one position indexes both lists.
     */
    private List<ParkBean> mParkList = new ArrayList<>();
    private List<String> mParkNameList = new ArrayList<>();
    private TextView tvCarProvince;
    private SlideFromBottomListPopup mSelectServicePopup;
    private SlideFromBottomFlowPopup mSlideFromBottomFlowPopup;
    /**
     * Empty until a park list arrives or the user picks a park; submit refuses to query while it
     * is empty.
     */
    private String park_code="";
    /**
     * Raw plate text with no dash, kept at eight characters or fewer by the key-pad handler so
     * that it fits the eight display cells.
     */
    private String carNo="";
    /**
     * Rows from ParkNumberDao; the count carried by an EventInteger is used as an index into this
     * list.
     */
    private List<ParkNumberBean> mParkNumberList = new ArrayList<>();
    private SlideFromBottomInputPopup mSlideFromBottomInputPopup;
    private ParkNumberDao mParkNumberDao;
    private ObservableScrollView observableScrollView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private String mString;
    /**
     * Dashed form of carNo, set by submit, sent as car_lisence and passed again to the detail
     * activity.
     */
    private String car_no="";
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, as Fragment.onCreateView requires.
        return inflater.inflate(R.layout.fragment_lease_buyout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The order matters: the subscription is registered before the popups can post events, the
        // character rows are loaded and seeded if the table is empty, the views are found before
        // init uses them, and the park request goes last.
        showLoadingDialog(getString(R.string.loading));
        mContext = getActivity();
        EventBus.getDefault().register(this);
        mParkNumberDao = new ParkNumberDao(mContext);
        mParkNumberList = mParkNumberDao.getAll();
        // An empty table means the character rows were never stored, so initLitepal adds them once
        // and reloads mParkNumberList.
        if (mParkNumberList.size()==0){
            initLitepal();
        }
        findView(view);
        init();
        getParkcode();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInteger eventInteger){
        // Handles the picker tagged ParkPaymentActivity1 in init: the chosen row replaces the
        // whole plate with its single character, then the key pad opens and the form scrolls to
        // the bottom.
        if ("ParkPaymentActivity1".equals(eventInteger.getFlag())){
            carNo =mParkNumberList.get(eventInteger.getCount()).getPark_number();
            setCarNumber(carNo);
            mSlideFromBottomInputPopup.showPopupWindow();
            observableScrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString){
        // The ParkPaymentActivity1 tag carries the picker's confirm or other button text, and
        // ParkPaymentActivity carries key-pad keys.
        if ("ParkPaymentActivity1".equals(eventString.getClassName())){
            mString = eventString.getString();
            // Only the text of R.string.sure submits; any other string from the picker returns the
            // user to the key pad.
            if (getString(R.string.sure).equals(mString)){
                submit();
            }else {
                mSlideFromBottomInputPopup.showPopupWindow();
                observableScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }else if ("ParkPaymentActivity".equals(eventString.getClassName())){
            mString = eventString.getString();
            if ("send".equals(mString)){
                submit();
            }else if ("delete".equals(mString)){
                // Delete stops at one character. If only the first character is left, the key pad
                // closes and the picker opens instead, and carNo keeps that character until the
                // user picks another.
                if (carNo.length()>1){
                    carNo = carNo.substring(0, carNo.length() - 1);
                    setCarNumber(carNo);
                }else {
                    mSlideFromBottomInputPopup.dismiss();
                    mSlideFromBottomFlowPopup.showPopupWindow();
                }
            }else {
                // Any other key string is appended while carNo is shorter than eight characters.
                // Further keys are dropped.
                if (carNo.length()<8){
                    carNo+=mString;
                    setCarNumber(carNo);
                }
            }
        }
    }
    /*
    获取小区的停车场列表
     */
    public void getParkcode(){
        // Sends the request without waiting for an answer; the park list arrives later in
        // onDataCallback under cmd get_parkcode.
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_parkcode");
            jsonO.put("from_username", ATApplication.getAccount());
            jsonO.put("village_code", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage() );
        }
    }
    /**
     * 显示输入的车牌号
     */
    private void setCarNumber(String carNo) {
        // A plate of length n fills the first n cells and clears the rest, so "粤B8" puts 粤, B and
        // 8 in the first three cells and blanks five. Length 0 or above 8 falls to default and
        // leaves every cell as it was.
        switch (carNo.length()){
            case 1:
                tvCarProvince.setText(String.valueOf(carNo.charAt(0)));
                tvCarNumber1.setText("");
                tvCarNumber2.setText("");
                tvCarNumber3.setText("");
                tvCarNumber4.setText("");
                tvCarNumber5.setText("");
                tvCarNumber6.setText("");
                tvCarNumber7.setText("");
                break;
            case 2:
                tvCarProvince.setText(String.valueOf(carNo.charAt(0)));
                tvCarNumber1.setText(String.valueOf(carNo.charAt(1)));
                tvCarNumber2.setText("");
                tvCarNumber3.setText("");
                tvCarNumber4.setText("");
                tvCarNumber5.setText("");
                tvCarNumber6.setText("");
                tvCarNumber7.setText("");
                break;
            case 3:
                tvCarProvince.setText(String.valueOf(carNo.charAt(0)));
                tvCarNumber1.setText(String.valueOf(carNo.charAt(1)));
                tvCarNumber2.setText(String.valueOf(carNo.charAt(2)));
                tvCarNumber3.setText("");
                tvCarNumber4.setText("");
                tvCarNumber5.setText("");
                tvCarNumber6.setText("");
                tvCarNumber7.setText("");
                break;
            case 4:
                tvCarProvince.setText(String.valueOf(carNo.charAt(0)));
                tvCarNumber1.setText(String.valueOf(carNo.charAt(1)));
                tvCarNumber2.setText(String.valueOf(carNo.charAt(2)));
                tvCarNumber3.setText(String.valueOf(carNo.charAt(3)));
                tvCarNumber4.setText("");
                tvCarNumber5.setText("");
                tvCarNumber6.setText("");
                tvCarNumber7.setText("");
                break;
            case 5:
                tvCarProvince.setText(String.valueOf(carNo.charAt(0)));
                tvCarNumber1.setText(String.valueOf(carNo.charAt(1)));
                tvCarNumber2.setText(String.valueOf(carNo.charAt(2)));
                tvCarNumber3.setText(String.valueOf(carNo.charAt(3)));
                tvCarNumber4.setText(String.valueOf(carNo.charAt(4)));
                tvCarNumber5.setText("");
                tvCarNumber6.setText("");
                tvCarNumber7.setText("");
                break;
            case 6:
                tvCarProvince.setText(String.valueOf(carNo.charAt(0)));
                tvCarNumber1.setText(String.valueOf(carNo.charAt(1)));
                tvCarNumber2.setText(String.valueOf(carNo.charAt(2)));
                tvCarNumber3.setText(String.valueOf(carNo.charAt(3)));
                tvCarNumber4.setText(String.valueOf(carNo.charAt(4)));
                tvCarNumber5.setText(String.valueOf(carNo.charAt(5)));
                tvCarNumber6.setText("");
                tvCarNumber7.setText("");
                break;
            case 7:
                tvCarProvince.setText(String.valueOf(carNo.charAt(0)));
                tvCarNumber1.setText(String.valueOf(carNo.charAt(1)));
                tvCarNumber2.setText(String.valueOf(carNo.charAt(2)));
                tvCarNumber3.setText(String.valueOf(carNo.charAt(3)));
                tvCarNumber4.setText(String.valueOf(carNo.charAt(4)));
                tvCarNumber5.setText(String.valueOf(carNo.charAt(5)));
                tvCarNumber6.setText(String.valueOf(carNo.charAt(6)));
                tvCarNumber7.setText("");
                break;
            case 8:
                tvCarProvince.setText(String.valueOf(carNo.charAt(0)));
                tvCarNumber1.setText(String.valueOf(carNo.charAt(1)));
                tvCarNumber2.setText(String.valueOf(carNo.charAt(2)));
                tvCarNumber3.setText(String.valueOf(carNo.charAt(3)));
                tvCarNumber4.setText(String.valueOf(carNo.charAt(4)));
                tvCarNumber5.setText(String.valueOf(carNo.charAt(5)));
                tvCarNumber6.setText(String.valueOf(carNo.charAt(6)));
                tvCarNumber7.setText(String.valueOf(carNo.charAt(7)));
                break;
            default:
                break;
        }
    }
    private void submit() {
        // Checks run in order: a park must be chosen, the plate must not be empty or equal to the
        // input hint text, it must not start with 港, and it must have at least seven characters.
        // The first failing check shows its toast and stops.
        if (TextUtils.isEmpty(park_code)){
            showToast(getString(R.string.select_park));
        }else if (TextUtils.isEmpty(carNo) || getString(R.string.input_plate_number).equals(carNo)){
            showToast(getString(R.string.input_correct_license_plate_number)+"\r\n（例：粤B-88888）");
        }else {
            String firstString = carNo.substring(0, 1);
            if ("港".equals(firstString)){
                showToast(getString(R.string.input_correct_license_plate_number)+"\r\n（例：粤B-88888）");
            }else {
                if (carNo.length()<7){
                    showToast(getString(R.string.input_correct_license_plate_number)+"\r\n（例：粤B-88888）");
                }else {
                    // The dash goes after the first character, so "粤B88888" becomes "粤-B88888",
                    // the form that both patterns expect.
                    car_no = carNo.substring(0, 1)+"-"+carNo.substring(1, carNo.length());
                    Pattern patternA = Pattern.compile("^[A-Z]{1}");
                    // For a full match, pattern1 needs an ideograph from the CJK range, a dash,
                    // one capital letter, four capitals or digits, and one last capital, digit or
                    // ideograph, which is a seven-character plate such as "粤-B88888".
                    Pattern pattern1 = Pattern.compile("^[\u4e00-\u9fff]{1}[-][A-Z]{1}[A-Z0-9]{4}[A-Z0-9\u4e00-\u9fff]{1}$");
                    //新能源车牌
                    Pattern pattern2 = Pattern.compile("^[\u4e00-\u9fff]{1}[-][A-Z]{1}(([DF]((?![IO])[a-zA-Z0-9](?![IO]))[0-9]{4})|([0-9]{5}[DF]))");
                    Matcher mA = patternA.matcher(car_no);
                    Matcher m1 = pattern1.matcher(car_no);
                    Matcher m2 = pattern2.matcher(car_no);
                    // When either pattern matches, the DAO row for the plate's first character
                    // gets the current time as its create_time before the query is sent.
                    if (m1.matches()) {
                        ParkNumberBean parkNumberBean = mParkNumberDao.getByParkNumber(firstString);
                        parkNumberBean.setCreate_time(new Date().getTime());
                        mParkNumberDao.update(parkNumberBean);
                    }
                    else if (m2.matches()) {
                        ParkNumberBean parkNumberBean = mParkNumberDao.getByParkNumber(firstString);
                        parkNumberBean.setCreate_time(new Date().getTime());
                        mParkNumberDao.update(parkNumberBean);
                    }else if (!mA.matches()){
                        showToast(getString(R.string.input_correct_license_plate_number)+"\r\n（例：粤B-88888）");
                        return;
                    }
                    sqGetParkingInfo();
                }
            }
        }
    }

    /**
     * 缴费记录查询接口
     */
    private void sqGetParkingInfo() {
        // The loading dialog opened here is closed in onDataCallback when the sq_get_parking_info
        // reply arrives, or right away if building the request throws.
        showLoadingDialog(getString(R.string.loading));
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_parking_info");
            jsonO.put("car_lisence", car_no);
            jsonO.put("park_code", park_code);
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            justDissmissDialog();
        }
    }
    private void findView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        llContent = view.findViewById(R.id.ll_content);
        tvPark = view.findViewById(R.id.tv_park);
        observableScrollView = view.findViewById(R.id.observableScrollView);
        tvCarProvince = view.findViewById(R.id.tv_car_province);
        tvCarNumber1 = view.findViewById(R.id.tv_car_number1);
        tvCarNumber2 = view.findViewById(R.id.tv_car_number2);
        tvCarNumber3 = view.findViewById(R.id.tv_car_number3);
        tvCarNumber4 = view.findViewById(R.id.tv_car_number4);
        tvCarNumber5 = view.findViewById(R.id.tv_car_number5);
        tvCarNumber6 = view.findViewById(R.id.tv_car_number6);
        tvCarNumber7 = view.findViewById(R.id.tv_car_number7);
        // These three rows are the only click targets, and onClick routes them to the park picker,
        // submit and the plate popups.
        view.findViewById(R.id.rl_park).setOnClickListener(this);
        view.findViewById(R.id.button).setOnClickListener(this);
        view.findViewById(R.id.ll_car_number).setOnClickListener(this);
    }

    private void init() {
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The refresh spinner is closed after a 2000 ms delay, and the new park list is
            // requested at the same time. A reply can close it sooner through finishRefresh in
            // onDataCallback.
            refreshLayout.finishRefresh(2000);
            getParkcode();
        });
        mSelectServicePopup = new SlideFromBottomListPopup(mContext, getString(R.string.park), position -> {
            // The chosen position indexes both mParkList and mParkNameList, so it relies on the
            // two lists being built together in onDataCallback.
            park_code = mParkList.get(position).getParkcode();
            mContext.runOnUiThread(() -> tvPark.setText(mParkNameList.get(position)));

        });
        // These tag strings are the ones the EventBus handlers compare against, so the picker and
        // key pad each reach their own branch.
        mSlideFromBottomFlowPopup = new SlideFromBottomFlowPopup(mContext, "ParkPaymentActivity1") ;
        mSlideFromBottomInputPopup = new SlideFromBottomInputPopup(mContext, "ParkPaymentActivity");
    }
    /**
     * 初始化车牌省份简称数据(31个)
     */
    private void initLitepal() {
        List<String> s= new ArrayList<>();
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
            // Adding i*10 ms to each row gives all 31 rows distinct, increasing create_time values
            // in list order.
            parkNumberBean.setCreate_time(new Date().getTime()+i*10);
            parkNumberBean.setPark_number(s.get(i));
            mParkNumberDao.add(parkNumberBean);
        }
        mParkNumberList = mParkNumberDao.getAll();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        // A missing result or cmd key throws JSONException, which is caught below, so the reply is
        // ignored.
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                case "get_parkcode":
                    if ("success".equals(result)) {
                        // Every successful reply replaces mParkList and mParkNameList, so an empty
                        // reply leaves no names and the park row asks for them again.
                        mParkList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<ParkBean>>() {}.getType());
                        mParkNameList.clear();
                        if (mParkList.size()>0){
                            for (int i = 0; i <mParkList.size() ; i++) {
                                mParkNameList.add(mParkList.get(i).getParkname());
                            }
                            // The first park becomes the default selection, so a query can be sent
                            // without opening the park picker.
                            park_code = mParkList.get(0).getParkcode();
                            mContext.runOnUiThread(() -> tvPark.setText(mParkNameList.get(0)));
                        }
                    }
                    // Closes the refresh spinner for both success and failure replies.
                    mSmartRefreshLayout.finishRefresh();
                    break;
                case "sq_get_parking_info":
                    if ("success".equals(result)) {
                        // The parsed list is used only to count records. The raw list string goes
                        // to the detail activity unchanged, together with the dashed plate and the
                        // park name.
                        List<ParkInfoBean> mParkInfoBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<ParkInfoBean>>() {}.getType());
                        String parkInfoList = jsonObject.getString("list");
                        String parkname = jsonObject.getString("parkname");
                        mContext.runOnUiThread(() -> {
                            if (mParkInfoBeanList.size()>0){
                                startActivity(new Intent( mContext, VehiclePaymentRecordDetailActivity.class)
                                        .putExtra("ParkInfoList", parkInfoList).putExtra("car_lisence", car_no).putExtra("parkname", parkname));
                            }else {
                                showToast("暂无缴费记录");
                            }
                        });
                    }
                    // Closes the dialog opened by sqGetParkingInfo whatever the result value is.
                    justDissmissDialog();
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onViewCreated, so a recreated view does not register a second
        // time.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_park:
                // With no park names loaded, tapping the row requests the list again instead of
                // opening an empty picker.
                if (null == mParkNameList||mParkNameList.size()==0){
                    showLoadingDialog(getString(R.string.loading));
                    getParkcode();
                }else {
                    mSelectServicePopup.setList(mParkNameList);
                    mSelectServicePopup.showPopupWindow();
                }
                break;
            case R.id.button:
                submit();
                break;
            case R.id.ll_car_number:
                // Below seven characters the character picker opens. At seven or eight the key pad
                // opens for editing.
                if (carNo.length()<7){
                    mSlideFromBottomFlowPopup.showPopupWindow();
                }else {
                    mSlideFromBottomInputPopup.showPopupWindow();
                }
                break;
        }
    }
}
