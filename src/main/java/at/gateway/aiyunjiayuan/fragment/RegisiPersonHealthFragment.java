/*
 * Collects one person's health registration in a form, checks it, and sends it as a JSON command
 * to the village server. onViewCreated loads the stored village codes, fills the option lists,
 * binds the views, wires the listeners and builds the pickers, in that order. Taps go through
 * onClick: list-dialog rows write back into the shared position fields, the date picker writes
 * into whichever TextView was last chosen, and a scan result refills the whole form. Submit checks
 * the fields, stores them in member fields, and sqAddNcpEntrance builds and sends the request; the
 * server's reply arrives in onDataCallback.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.FamilyManageBean;
import at.gateway.aiyunjiayuan.bean.ProvinceBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.activity.RegistPersonHealthActivity;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.zxing.android.CaptureActivity;
import at.gateway.aiyunjiayuan.widget.pickerview.builder.OptionsPickerBuilder;
import at.gateway.aiyunjiayuan.widget.pickerview.view.OptionsPickerView;
import at.smarthome.base.db.VillageInfoBean;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for every tappable view in the form and as the callback for its one
 * date picker.
 */
public class RegisiPersonHealthFragment extends ATFragment implements View.OnClickListener, OnDateSetListener {

    /**
     * One list dialog serves both the ID-type list and the gender list; the text in mTvDialogTitle
     * decides which list a tapped row belongs to.
     */
    private Dialog dialog;
    private TextView mTvDialogTitle;
    private InnerLVAdapter mInnerLVAdapter;
    private EditText mEtName;
    private TextView mTvCardType;
    private EditText mEtCardNumber;
    private TextView mTvGender;
    private TextView mTvBirthday;
    private EditText mEtPhone;
    /**
     * Display labels for the ID-type dialog; a row's index is what gets stored, not its label.
     */
    private List<String> mIdTypeList = new ArrayList<>();
    private List<String> mGenderList = new ArrayList<>();
    /**
     * Holds the codes "101" to "157"; submit looks up both the ID-type index and the gender index
     * here, so index 0 becomes "101" and index 1 becomes "102".
     */
    private List<String> mPositionList = new ArrayList<>();
    /**
     * Index into mIdTypeList; 0 is the first entry, which both the card-number watcher and the
     * submit length check treat as the 18-character ID card.
     */
    private int idtype_position = 0;
    private int gender_position = 0;
    private TimePickerDialog mDialogAll;
    private Activity mContext;
    /**
     * Tells onDateSet where to write. onClick sets it to the birthday or come-back-time view when
     * it opens the shared date picker.
     */
    private TextView mCurrentTextView;
    /**
     * Sent to the server as "style": 101 when the "in" option is checked and 102 when "out" is
     * checked. The radio listener keeps it in step, and submit requires a destination and a return
     * date only for 102.
     */
    private int style = 101;
    private LinearLayout llDestination;
    private LinearLayout llComeBackTime;
    private TextView tvComeBackTime;
    private RadioGroup rgInOrOut;
    private RadioGroup rgHubei;
    private EditText etDestination;
    private String visit_addr;
    private String back_time;

    private String name;
    private String mobile_number;
    private String id_type;
    private String id_number;
    private String gender;
    private String birth_date;
    private String province;
    private String temperature;
    private String other_symptom;

    private CheckBox cb1;
    private CheckBox cb2;
    private CheckBox cb3;
    private CheckBox cb4;
    private CheckBox cb5;
    private CheckBox cb6;
    private CheckBox cb7;
    private CheckBox cbAll;
    /**
     * Symptom codes from the check boxes, in the order they were ticked. "0" comes from the
     * all-clear box and is never kept together with "1" to "7".
     */
    private List<String> symptomList = new ArrayList<>();
    /**
     * Date-only format for both pickers' output, for example 2020-02-03.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private EditText etMaximumTemperature;
    private EditText etOtherSymptoms;
    /**
     * Rebuilt on every submit from symptomList.
     */
    private String symptom = "";
    /**
     * Both codes start empty. They are filled from the stored village info, and a scan result
     * overwrites them.
     */
    private String person_code="";
    private String building_code="";
    private Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_regist_person_health, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContext = getActivity();
        // The village info is stored as a JSON string. If it is missing, the two codes stay empty
        // and are still sent.
        String village_info = (String) SPUtils.get(mContext,"village_info","");
        if(!TextUtils.isEmpty(village_info)){
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info,VillageInfoBean.class);
            person_code = mVillageInfoBean.getPerson_code();
            building_code = mVillageInfoBean.getBuilding_code();
        }
        // The lists must exist before the dialogs use them. init() needs the views bound by
        // findView, and initDialog's callbacks write into those views.
        initLists();
        findView(view);
        init();
        initDialog();
    }

    private void findView(View view) {
        mEtName = (EditText) view.findViewById(R.id.et_name);
        mEtCardNumber = (EditText) view.findViewById(R.id.et_card_number);
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        etMaximumTemperature = (EditText) view.findViewById(R.id.et_maximum_temperature);
        etOtherSymptoms = (EditText) view.findViewById(R.id.et_other_symptoms);
        etDestination = (EditText) view.findViewById(R.id.et_destination);

        cbAll = (CheckBox) view.findViewById(R.id.cb_all);
        cb1 = (CheckBox) view.findViewById(R.id.cb_1);
        cb2 = (CheckBox) view.findViewById(R.id.cb_2);
        cb3 = (CheckBox) view.findViewById(R.id.cb_3);
        cb4 = (CheckBox) view.findViewById(R.id.cb_4);
        cb5 = (CheckBox) view.findViewById(R.id.cb_5);
        cb6 = (CheckBox) view.findViewById(R.id.cb_6);
        cb7 = (CheckBox) view.findViewById(R.id.cb_7);
        mTvCardType = (TextView) view.findViewById(R.id.tv_card_type);
        mTvGender = (TextView) view.findViewById(R.id.tv_gender);
        mTvBirthday = (TextView) view.findViewById(R.id.tv_birthday);
        tvNativePlace = (TextView) view.findViewById(R.id.tv_native_place);
        tvComeBackTime = (TextView) view.findViewById(R.id.tv_come_back_time);
        llDestination = (LinearLayout) view.findViewById(R.id.ll_destination);
        llComeBackTime = (LinearLayout) view.findViewById(R.id.ll_come_back_time);
        rgInOrOut = (RadioGroup) view.findViewById(R.id.rg_in_or_out);
        rgHubei = (RadioGroup) view.findViewById(R.id.rg_hubei);
        mTvCardType.setOnClickListener(this);
        mTvGender.setOnClickListener(this);
        mTvBirthday.setOnClickListener(this);
        tvNativePlace.setOnClickListener(this);
        llComeBackTime.setOnClickListener(this);
        // Submit and scan have no fields; onClick tells them apart by view id.
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.img_scan).setOnClickListener(this);
    }

    private void initLists() {
        mIdTypeList.add("身份证");
        mIdTypeList.add("境外护照");
        mIdTypeList.add("回乡证");
        mIdTypeList.add("台胞证");
        mIdTypeList.add("军官/士兵证");

        mGenderList.add("男");
        mGenderList.add("女");

        // Runs for i = 1 to 57, giving "101" through "157".
        for (int i = 1; i < 58; i++) {
            mPositionList.add(100 + i + "");
        }
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.normalDialog);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_inner_list, null, false);
        ListView lvInner = (ListView) v.findViewById(R.id.lv_hour);
        mTvDialogTitle = (TextView) v.findViewById(R.id.tv_name);
        mInnerLVAdapter = new InnerLVAdapter(mContext);
        lvInner.setAdapter(mInnerLVAdapter);
        // Picks the list by comparing the dialog title with the string resource, then saves the
        // label and its index so the next opening marks this row.
        lvInner.setOnItemClickListener((parent, itemView, position, id) -> {
            if (getString(R.string.id_type).equals(mTvDialogTitle.getText().toString())) {
                mTvCardType.setText(mIdTypeList.get(position));
                idtype_position = position;
            } else if (getString(R.string.gender).equals(mTvDialogTitle.getText().toString())) {
                mTvGender.setText(mGenderList.get(position));
                gender_position = position;
            }
            dialog.dismiss();
        });
        dialog.setContentView(v);


        // About one hundred years in milliseconds (365-day years, no leap days): 100 × 365 ×
        // 86,400,000 = 3,153,600,000,000. The date wheel spans this much on either side of now.
        long century = 100L * 365 * 1000 * 60 * 60 * 24L;
        //初始化选择全部日期、时间的dialog
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId(getString(R.string.cancel))
                .setSureStringId(getString(R.string.sure))
                .setTitleStringId("")
                .setYearText(getString(R.string.year))
                .setMonthText(getString(R.string.month))
                .setDayText(getString(R.string.day))
                .setType(Type.YEAR_MONTH_DAY)
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis() - century)
                .setMaxMillseconds(System.currentTimeMillis() + century)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color._5F7EE1))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .build();
        // Reads the whole province.json asset into one string, one line after another. If reading
        // fails, the string is left empty or partial; the JSON parse below then throws, and the
        // province picker ends up with no entries.
        StringBuilder stringBuilder = new StringBuilder();
        //解析省份数据
        try {
            AssetManager asset = mContext.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    asset.open("province.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            JSONArray data = new JSONArray(stringBuilder.toString());
            Gson gson = new Gson();

            for (int i = 0; i < data.length(); i++) {
                // Each array element becomes a ProvinceBean. A bad element only logs, and the loop
                // stops at that point.
                ProvinceBean entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceBean.class);
                options1Items.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds options2Items in parallel with options1Items, so options2Items.get(i) holds the
        // city names of province i, in the picker's second-level order.
        for (int i = 0; i < options1Items.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）

            for (int c = 0; c < options1Items.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = options1Items.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
            }
            options2Items.add(CityList);
        }
        // The picker returns a province index and a city index. These are joined as the province
        // name, a space, then the city name, for example "ProvinceA CityB", and saved in province
        // and on screen.
        mOPVProvince = new OptionsPickerBuilder(mContext, (options1, options2, options3, v1) -> {
            //返回的分别是三个级别的选中位置
            province = options1Items.get(options1).getPickerViewText() +
                    " " +
                    options2Items.get(options1).get(options2);
            tvNativePlace.setText(province);

        })
                .setTitleText("\u9009\u62e9\u7c4d\u8d2f")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // Only two levels are given, so the third index in the callback is not used.
        mOPVProvince.setPicker(options1Items, options2Items);//二级选择器
    }

    private TextView tvNativePlace;
    private OptionsPickerView mOPVProvince;
    /**
     * Province beans for the first picker column; their city lists feed options2Items.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    /**
     * Minute-level format, used only for the create_time the client sends.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    private void init() {
        // The "out" choice shows the destination and return-date rows and sets style to 102. Any
        // other checked id hides them and sets style to 101.
        rgInOrOut.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_out) {
                style = 102;
                llComeBackTime.setVisibility(View.VISIBLE);
                llDestination.setVisibility(View.VISIBLE);
            } else {
                style = 101;
                llComeBackTime.setVisibility(View.GONE);
                llDestination.setVisibility(View.GONE);
            }
        });
        mEtCardNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only for the first ID type. When exactly 18 characters are entered, the birthday
                // is taken from characters 6 to 13. For example, a digit run "19900307" at those
                // positions shows as 1990-03-07.
                if (idtype_position == 0) {
                    if (s.toString().length() == 18) {
                        InputMethodManager inputManager = (InputMethodManager) mEtCardNumber.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(mEtCardNumber, 0);
                        String s1 = mEtCardNumber.getText().toString();
                        mTvBirthday.setText(s1.substring(6, 10) + "-" + s1.substring(10, 12) + "-" + s1.substring(12, 14));
                    }

                }
            }
        });
        // Ticking all-clear adds "0" and unticks boxes 1 to 7; their listeners then remove their
        // own codes.
        cbAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("0");
                cb1.setChecked(false);
                cb2.setChecked(false);
                cb3.setChecked(false);
                cb4.setChecked(false);
                cb5.setChecked(false);
                cb6.setChecked(false);
                cb7.setChecked(false);
            } else {
                symptomList.remove("0");
            }
        });
        // Each numbered box adds or removes its own code. Ticking one unticks all-clear, whose
        // listener drops "0".
        cb1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("1");
                cbAll.setChecked(false);
            } else {
                symptomList.remove("1");
            }
        });
        cb2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("2");
                cbAll.setChecked(false);
            } else {
                symptomList.remove("2");
            }
        });
        cb3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("3");
                cbAll.setChecked(false);
            } else {
                symptomList.remove("3");
            }
        });
        cb4.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("4");
                cbAll.setChecked(false);
            } else {
                symptomList.remove("4");
            }
        });
        cb5.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("5");
                cbAll.setChecked(false);
            } else {
                symptomList.remove("5");
            }
        });
        cb6.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("6");
                cbAll.setChecked(false);
            } else {
                symptomList.remove("6");
            }
        });
        cb7.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("7");
                cbAll.setChecked(false);
            } else {
                symptomList.remove("7");
            }
        });
    }

    /**
     * 验证手机号
     */
    protected boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: a leading 1, then 3 to 9, then nine more digits. Empty or
        // null input returns false before the regex runs.
        String telRegex = "[1][3456789]\\d{9}";// "[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3到9,"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Writes the chosen date, as yyyy-MM-dd, into the view that opened the picker.
        mCurrentTextView.setText(sf.format(new Date(millseconds)));
    }

    private void sqAddNcpEntrance() {
        // Expects the member fields to have been filled and checked by the submit branch of
        // onClick. A JSON error is only logged, and nothing is sent.
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_add_ncp_entrance");
            jsonT.put("name", name);
            jsonT.put("mobile_number", mobile_number);
            jsonT.put("id_type", id_type);
            jsonT.put("id_number", id_number);
            jsonT.put("gender", gender);
            jsonT.put("birth_date", birth_date);
            jsonT.put("native", province);
            // Sends 1 only when the "yes" button is checked. "No" and no choice both send 0.
            jsonT.put("if_contact_hubei", rgHubei.getCheckedRadioButtonId() == R.id.rb_hubei_yes ? 1 : 0);
            jsonT.put("temperature", temperature);
            jsonT.put("person_code", person_code);
            jsonT.put("building_code", building_code);
            jsonT.put("style", style);
            jsonT.put("visit_addr", visit_addr);
            jsonT.put("back_time", back_time);
            // With no box ticked, "0" is sent. Otherwise the codes are joined with commas and the
            // trailing comma is removed, so ["1","3"] becomes "1,3,", then "1,3".
            if (symptomList.size() == 0) {
                symptom = "0";
            } else {
                symptom ="";
                for (String s : symptomList) {
                    symptom = symptom + s + ",";
                }
                symptom = symptom.substring(0, symptom.length() - 1);
            }
            jsonT.put("symptom", symptom);
            jsonT.put("other_symptom", other_symptom);
            jsonT.put("village_id", ATApplication.getVisiteId());
            // The client's own clock sets create_time at the moment of sending.
            jsonT.put("create_time", sdf.format(new Date(System.currentTimeMillis())));
            // The reply comes back through onDataCallback with the same cmd value.
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Intent intent;
            // Reads "result" before looking at cmd. A reply without it throws JSONException and is
            // only logged.
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_add_ncp_entrance":
                    if (result.equals("success")) {
                        showToast(getString(R.string.submit_success));
                        // On success, the hosting activity is finished and a fresh
                        // RegistPersonHealthActivity is started with refresh set to true.
                        mContext.finish();
                        intent = new Intent(mContext,RegistPersonHealthActivity.class).putExtra("refresh",true);
                        startActivity(intent);
                    }else {
                        showToast(getString(R.string.submit_failed1));
                    }
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Each check stops with a toast and a break, so the request goes out only when
                // every check passes. The checks run in this order: trip fields, name, phone, ID
                // number, birthday, temperature.
                visit_addr = etDestination.getText().toString();
                back_time = "";
                if (style == 102) {
                    if (TextUtils.isEmpty(visit_addr)) {
                        showToast(getString(R.string.input_destination));
                        break;
                    }
                    //去过类型时必须选择返程时间
                    back_time =getString(R.string.select_come_back_time).equals(tvComeBackTime.getText().toString())?"": tvComeBackTime.getText().toString();
                    if (TextUtils.isEmpty(back_time)) {
                        showToast(getString(R.string.select_come_back_time));
                        break;
                    }
                }

                name = mEtName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.input_name));
                    break;
                }

                mobile_number = mEtPhone.getText().toString();
                if (!isMobileNO(mobile_number)) {
                    showToast(getString(R.string.text_phone_error));
                    break;
                }
                // Turns the chosen index into its code, so the first ID type becomes "101"; that
                // code alone gets the 18-character minimum.
                id_type = mPositionList.get(idtype_position);

                id_number = mEtCardNumber.getText().toString();
                if (TextUtils.isEmpty(id_number)) {
                    showToast(getString(R.string.id_number_empty));
                    break;
                }else if("101".equals(id_type)){
                    if(id_number.length()<18){
                        showToast(getString(R.string.input_correct_id_number));
                        break;
                    }
                }

                // Gender uses the same code list, so index 0 sends "101" and index 1 sends "102".
                gender = mPositionList.get(gender_position);

                birth_date =getString(R.string.select_birthday).equals(mTvBirthday.getText().toString())?"": mTvBirthday.getText().toString();
                if (TextUtils.isEmpty(birth_date)) {
                    showToast(getString(R.string.select_birthday));
                    break;
                }

                // Native place is optional. The prompt text is sent as an empty string, and any
                // picked value replaces province.
                province = getString(R.string.select_native_place).equals(tvNativePlace.getText().toString())?"":tvNativePlace.getText().toString();

                temperature = etMaximumTemperature.getText().toString();
                if (TextUtils.isEmpty(temperature)) {
                    showToast(getString(R.string.input_recent_maximum_temperature));
                    break;
                }
                /*其他症状 (选填)*/
                other_symptom = etOtherSymptoms.getText().toString();
                // other_symptom may be empty; it is sent as it is.
                sqAddNcpEntrance();
                break;
            case R.id.tv_card_type:
                // Sets the title first, because the row-click listener relies on it to know which
                // list is showing.
                mTvDialogTitle.setText(getString(R.string.id_type));
                mInnerLVAdapter.setItemList(mIdTypeList);
                mInnerLVAdapter.setPosition(idtype_position);
                dialog.show();
                break;
            case R.id.tv_gender:
                mTvDialogTitle.setText(getString(R.string.gender));
                mInnerLVAdapter.setItemList(mGenderList);
                mInnerLVAdapter.setPosition(gender_position);
                dialog.show();
                break;
            case R.id.ll_come_back_time:
                // The isAdded check stops a second tap from showing the same dialog fragment twice
                // while it is open.
                if (!mDialogAll.isAdded()) {
                    mDialogAll.show(getFragmentManager(), "all");
                    mCurrentTextView = tvComeBackTime;
                }
                break;
            case R.id.tv_birthday:
                if (!mDialogAll.isAdded()) {
                    mDialogAll.show(getFragmentManager(), "all");
                    mCurrentTextView = mTvBirthday;
                }
                break;
            case R.id.tv_native_place:
                mOPVProvince.show();
                break;
            case R.id.img_scan:
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if (mContext.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Without camera permission, this tap only asks for it, using request code 1, and
                // the scanner does not open. A later tap opens the scanner once permission has
                // been granted.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    startActivityForResult(new Intent(mContext, CaptureActivity.class),REQUSET_CODE_SCAN);
                }
                break;
        }
    }

    /**
     * Enabling clears the field, focuses it and shows the keyboard. Disabling makes it unfocusable
     * and hides the keyboard of the focused view, if there is one.
     */
    public void setEnable(EditText editText, boolean enable) {
        if (enable) {
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);
            editText.requestFocus();
            editText.setText("");
            InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        } else {
            editText.setFocusableInTouchMode(false);
            editText.setFocusable(false);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm.isActive()){
                if (mContext.getCurrentFocus() != null) {
                    if (mContext.getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }

    /**
     * Request code that links the scanner launch to its result in onActivityResult.
     */
    private static final int REQUSET_CODE_SCAN = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan result with this request code fills the form; anything else is
        // ignored.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case REQUSET_CODE_SCAN:
                    FamilyManageBean familyManageBean = data.getParcelableExtra("familyManageBean");
                    // Style 101 checks "in" and any other value checks "out". Either way, the
                    // radio listener then updates style and the row visibility.
                    rgInOrOut.check(familyManageBean.getStyle()==101?R.id.rb_in:R.id.rb_out);
                    tvComeBackTime.setText(familyManageBean.getBack_time());
                    try {
                        // Name and destination are URL-decoded as UTF-8. A decode failure is only
                        // logged, and the other fields are still filled.
                        mEtName.setText(URLDecoder.decode(familyManageBean.getName(),"utf-8"));
                        etDestination.setText(URLDecoder.decode(familyManageBean.getVisit_addr(),"utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The scanned codes replace the ones read from the stored village info, so a
                    // submit sends them.
                    person_code= familyManageBean.getPerson_code();
                    building_code= familyManageBean.getBuilding_code();
                    mEtPhone.setText(familyManageBean.getMobile());
                    mEtCardNumber.setText(familyManageBean.getId_number());
                    // ID type codes map to list indexes by subtracting 101, so code 101 becomes
                    // index 0 and code 105 becomes index 4. Gender is a string that is parsed and
                    // shifted the same way.
                    idtype_position =  familyManageBean.getId_type()-101;
                    mTvCardType.setText(mIdTypeList.get(idtype_position));
                    gender_position = Integer.parseInt(familyManageBean.getGender())-101;
                    mTvGender.setText(mGenderList.get(gender_position));
                    // Set last, so the scanned birth date wins over any date the card-number
                    // watcher took from the ID number above.
                    mTvBirthday.setText(familyManageBean.getBirth_date());
                    break;
            }
        }
    }

    /**
     * One adapter instance serves both the ID-type list and the gender list. It keeps its own copy
     * of the items and marks a single row as chosen.
     */
    private static class InnerLVAdapter extends BaseAdapter {

        private List<String> mItemList = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * Index of the row drawn with the check mark and accent color. It starts at 0, which
         * matches the fragment's default positions.
         */
        private int mPosition;

        private InnerLVAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public String getItem(int position) {
            return mItemList.get(position);
        }

        /**
         * Copies the given labels into the adapter's own list and redraws, so later changes to the
         * caller's list do not reach the rows.
         */
        private void setItemList(List<String> itemList) {
            mItemList.clear();
            mItemList.addAll(itemList);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InnerLVAdapter.ViewHolder vh;
            if (convertView == null) {
                vh = new InnerLVAdapter.ViewHolder();
                convertView = mInflater.inflate(R.layout.item_hour_list, parent, false);
                vh.mTvParkName = (TextView) convertView.findViewById(R.id.tv_park_name);
                vh.mImgCheck = (ImageView) convertView.findViewById(R.id.img_check);
                convertView.setTag(vh);
            } else {
                vh = (InnerLVAdapter.ViewHolder) convertView.getTag();
            }
            vh.mTvParkName.setText(mItemList.get(position));
            // Only the row equal to mPosition shows the check image and the accent text color;
            // every other row has the image hidden and the normal color.
            if (mPosition == position) {
                vh.mImgCheck.setVisibility(View.VISIBLE);
                vh.mTvParkName.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
            } else {
                vh.mImgCheck.setVisibility(View.GONE);
                vh.mTvParkName.setTextColor(mContext.getResources().getColor(R.color._162136));
            }
            // Applies the autolayout scaling to each row before it is returned, whether the row
            // was just inflated or reused.
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        /**
         * Does not trigger a redraw by itself. The callers set it before dialog.show, so the rows
         * are drawn with it.
         */
        public void setPosition(int position) {
            mPosition = position;
        }

        class ViewHolder {
            private TextView mTvParkName;
            private ImageView mImgCheck;
        }
    }
}
