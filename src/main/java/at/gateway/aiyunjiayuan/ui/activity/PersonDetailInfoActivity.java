/*
 * Shows the details of one registered person and lets the user edit a pending registration or add
 * a face. onCreate reads the intent extras and the stored building code, builds the lookup lists,
 * then sends one of two server requests depending on whether a person_code extra was passed. The
 * reply comes back through onDataCallback, which copies the bean into fields and fills the views
 * on the UI thread. Numeric codes become labels by indexing the lookup lists with code % 100 - 1.
 * The edit button and the add-face row read those same fields when clicked, so they forward
 * whatever the last reply set.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.PersonRegisterDetailBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.face.FaceLivenessExpActivity;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.db.VillageInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDetailInfoActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private Activity mContext;
    /**
     * Lookup lists are positional: the entry at index code % 100 - 1 is the label for that code,
     * so their order must not change. For example, nationality "103" gives 103 % 100 - 1 = 2,
     * which is the third entry.
     */
    private List<String> mNationalityList = new ArrayList<>();
    private List<String> mIdTypeList = new ArrayList<>();
    private List<String> mGenderList = new ArrayList<>();
    private List<String> mNationList = new ArrayList<>();
    private List<String> mBloodTypeList = new ArrayList<>();
    /**
     * Subtype labels used when person_type is "101"; for example sub type "102" gives index 1, the
     * family-member string.
     */
    private List<String> mPersonSubTypeList1 = new ArrayList<>();
    /**
     * Subtype labels used for every person_type other than "101".
     */
    private List<String> mPersonSubTypeList2 = new ArrayList<>();
    private ImageView imageView;
    private TextView mTvUserName;//姓名
    private TextView mTvRelationship;//与本人关系
    private TextView mTvNationality;//国籍 查询
    private TextView mTvIdType;//证件类型 查询
    private TextView mTvIdNumber;//证件号码
    private TextView mTvGender;//性别 查询
    private TextView mTvBirthday;//出生日期
    private TextView mTvEthnicity;//民族 查询
    private TextView mTvBloodType;//血型 查询
    private TextView mTvPhone;//手机号码
    private TextView mTvBeginTime;//入住时间
    private TextView mTvEndTime;//离开时间
    private TextView mTvRoom;

    private RelativeLayout mRlAddFace;

    /**
     * Passed in by the caller; together with an empty personCode, the value "102" turns on the
     * edit button in init.
     */
    private String ifConfirm;
    private String register_code;//注册代码
    private String begin_date;//开始日期
    private String end_date;//结束日期
    private String id_number;//证件号码
    private String mobile_number;//手机号码
    private String gender;//性别 101 男 102 女
    private String last_name;//姓氏
    private String first_name;//名字
    private String nationality;//国籍
    private String id_type;//证件类型
    private String blood_type;//血型
    private String ethnicity;//民族
    private String birthday;//出生日期
    private String person_type;//人员类型

    /**
     * Filled from the server reply, unlike personCode, which comes from the launching intent and
     * chooses which request is sent.
     */
    private String person_code;//人员代码
    private String personCode;
    /**
     * Comes from the stored village info. It stays null when nothing is stored, and the own-info
     * request then goes out without it.
     */
    private String building_code;
    private String building_name;
    private TextView tvIfEntry;
    private String person_sub_type;//人员子类型
    /**
     * Never shown here; it is only kept so the edit screen can receive it.
     */
    private String if_residence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_detail_info);
        mContext = this;
        // All three extras may be absent. An empty person_code means this screen is showing a
        // registration record looked up by register_code.
        register_code = getIntent().getStringExtra("register_code");
        ifConfirm = getIntent().getStringExtra("ifConfirm");
        personCode = getIntent().getStringExtra("person_code");
        // Village info is stored as JSON text; an empty string means nothing is stored, so the
        // building code is left unset.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            building_code = mVillageInfoBean.getBuilding_code();
        }
        // Views must be bound before init, because init configures the title bar that findView
        // looks up.
        findView();
        init();
        // The lists must be filled before a reply can arrive, because the reply handler indexes
        // into them.
        initLists();
        showLoadingDialog(getString(R.string.loading));
        // With no person code, the registration record is fetched by register_code; otherwise the
        // person's own info is fetched.
        if (TextUtils.isEmpty(personCode)) {
            sqGetPersonRegisterMsg();
        } else {
            sqGetOwnPersonInfo();
        }
    }

    private void initLists() {
        mNationalityList.add("中国");
        mNationalityList.add("香港");
        mNationalityList.add("澳门");
        mNationalityList.add("台湾");
        mNationalityList.add("新加坡");
        mNationalityList.add("美国");
        mNationalityList.add("日本");
        mNationalityList.add("韩国");
        mIdTypeList.add("身份证");
        mIdTypeList.add("境外护照");
        mIdTypeList.add("回乡证");
        mIdTypeList.add("台胞证");
        mIdTypeList.add("军官/士兵证");
        mGenderList.add(getString(R.string.man));
        mGenderList.add(getString(R.string.woman));
        mNationList.add("汉族");
        mNationList.add("蒙古族");
        mNationList.add("回族");
        mNationList.add("藏族");
        mNationList.add("维吾尔族");
        mNationList.add("苗族");
        mNationList.add("彝族");
        mNationList.add("壮族");
        mNationList.add("布依族");
        mNationList.add("朝鲜族");
        mNationList.add("满族");
        mNationList.add("侗族");
        mNationList.add("瑶族");
        mNationList.add("白族");
        mNationList.add("土家族");
        mNationList.add("哈尼族");
        mNationList.add("哈萨克族");
        mNationList.add("傣族");
        mNationList.add("黎族");
        mNationList.add("傈僳族");
        mNationList.add("佤族");
        mNationList.add("畲族");
        mNationList.add("高山族");
        mNationList.add("拉祜族");
        mNationList.add("水族");
        mNationList.add("东乡族");
        mNationList.add("纳西族");
        mNationList.add("景颇族");
        mNationList.add("柯尔克孜族");
        mNationList.add("土族");
        mNationList.add("达斡尔族");
        mNationList.add("仫佬族");
        mNationList.add("羌族");
        mNationList.add("布朗族");
        mNationList.add("撒拉族");
        mNationList.add("毛南族");
        mNationList.add("仡佬族");
        mNationList.add("锡伯族");
        mNationList.add("阿昌族");
        mNationList.add("普米族");
        mNationList.add("塔吉克族");
        mNationList.add("怒族");
        mNationList.add("乌孜别克族");
        mNationList.add("俄罗斯族");
        mNationList.add("鄂温克族");
        mNationList.add("德昂族");
        mNationList.add("保安族");
        mNationList.add("裕固族");
        mNationList.add("京族");
        mNationList.add("塔塔尔族");
        mNationList.add("独龙族");
        mNationList.add("鄂伦春族");
        mNationList.add("赫哲族");
        mNationList.add("门巴族");
        mNationList.add("珞巴族");
        mNationList.add("基诺族");
        mNationList.add("境外人士");
        mBloodTypeList.add("A型");
        mBloodTypeList.add("B型");
        mBloodTypeList.add("AB型");
        mBloodTypeList.add("O型");
        mBloodTypeList.add(getString(R.string.other));
        mPersonSubTypeList1.add(getString(R.string.household));
        mPersonSubTypeList1.add(getString(R.string.family_member));
        mPersonSubTypeList1.add(getString(R.string.visitor));
        mPersonSubTypeList1.add(getString(R.string.renter));
        mPersonSubTypeList2.add(getString(R.string.merchant_hold));
        mPersonSubTypeList2.add(getString(R.string.merchant_principal));
        mPersonSubTypeList2.add(getString(R.string.merchant_service_personnel));
    }

    //sq_get_own_person_info 查个人信息接口
    public void sqGetOwnPersonInfo() {
        try {
            // org.json put with a null value removes the key, so an unset building_code is simply
            // left out of the request.
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_own_person_info");
            jsonO.put("person_code", personCode);
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("building_code", building_code);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    //注册信息查询
    public void sqGetPersonRegisterMsg() {
        // Sends the registration query keyed only by register_code; the answer is handled in
        // onDataCallback.
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_person_register_msg");
            jsonO.put("register_code", register_code);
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
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                case "sq_get_person_register_msg":
                    // On a non-success result, no field or view changes, but the dialog is still
                    // dismissed below.
                    if (result.equals("success")) {
                        PersonRegisterDetailBean mPersonRegisterDetailBean = gson.fromJson(jsonObject.getString("data"), PersonRegisterDetailBean.class);
                        first_name = mPersonRegisterDetailBean.getFirst_name();
                        last_name = mPersonRegisterDetailBean.getLast_name();
                        person_code = mPersonRegisterDetailBean.getPerson_code();
                        person_type = mPersonRegisterDetailBean.getPerson_type();
                        person_sub_type = mPersonRegisterDetailBean.getPerson_sub_type();
                        nationality = mPersonRegisterDetailBean.getNationality();
                        id_type = mPersonRegisterDetailBean.getId_type();
                        id_number = mPersonRegisterDetailBean.getId_number();
                        gender = mPersonRegisterDetailBean.getGender();
                        birthday = mPersonRegisterDetailBean.getBirth_date();
                        ethnicity = mPersonRegisterDetailBean.getEthnicity();
                        blood_type = mPersonRegisterDetailBean.getBlood_type();
                        mobile_number = mPersonRegisterDetailBean.getMobile_number();
                        if_residence = mPersonRegisterDetailBean.getIf_residence();
                        begin_date = mPersonRegisterDetailBean.getBegin_date();
                        building_name = mPersonRegisterDetailBean.getBuilding_name();
                        // A date value longer than 11 characters is cut to its first 11; shorter
                        // or empty values are kept as they are.
                        if (!TextUtils.isEmpty(begin_date) && begin_date.length() > 11) {
                            begin_date = begin_date.substring(0, 11);
                        }
                        end_date = mPersonRegisterDetailBean.getEnd_date();
                        if (!TextUtils.isEmpty(end_date) && end_date.length() > 11) {
                            end_date = end_date.substring(0, 11);
                        }
                        // View updates are posted to the UI thread, so they work no matter which
                        // thread delivers the callback. The lambda reads the fields when it runs.
                        runOnUiThread(() -> {
                            // The full name is the family name followed by the given name, with no
                            // separator.
                            mTvUserName.setText(last_name + first_name);
                            // Gender "101" shows the male icon; any other value, including null,
                            // shows the female icon.
                            imageView.setImageResource("101".equals(gender) ? R.drawable.property_linkman_man : R.drawable.property_linkman_woman);
                            if ("101".equals(person_type)) {
                                // Example: sub type "104" gives 104 % 100 - 1 = 3, the renter
                                // label, shown in full-width parentheses.
                                mTvRelationship.setText("（" + mPersonSubTypeList1.get(Integer.parseInt(person_sub_type) % 100 - 1) + "）");
                            } else {
                                mTvRelationship.setText("（" + mPersonSubTypeList2.get(Integer.parseInt(person_sub_type) % 100 - 1) + "）");
                            }
                            // The registration view hides the add-face row; the own-info branch
                            // below shows it.
                            mRlAddFace.setVisibility(View.GONE);
                            mTvRoom.setText(building_name);
                            // Nationality, id type and gender are parsed without an empty check;
                            // for example gender "102" gives index 1, the woman string.
                            mTvNationality.setText(mNationalityList.get(Integer.parseInt(nationality) % 100 - 1));
                            mTvIdType.setText(mIdTypeList.get(Integer.parseInt(id_type) % 100 - 1));
                            mTvIdNumber.setText(id_number);
                            mTvGender.setText(mGenderList.get(Integer.parseInt(gender) % 100 - 1));
                            mTvBirthday.setText(birthday);
                            if (!TextUtils.isEmpty(ethnicity)) {
                                // "160" is mapped by hand to index 56, the last entry of the
                                // 57-entry list, because 160 % 100 - 1 = 59 would fall outside it.
                                // Other codes use the usual formula, for example "101" gives index
                                // 0.
                                mTvEthnicity.setText("160".equals(ethnicity) ? mNationList.get(56) : mNationList.get(Integer.parseInt(ethnicity) % 100 - 1));
                            }
                            if (!TextUtils.isEmpty(blood_type)) {
                                // "999" is mapped by hand to the "other" string, because 999 % 100
                                // - 1 = 98 would fall outside the five-entry list. An empty blood
                                // type leaves the field as it is.
                                mTvBloodType.setText("999".equals(blood_type) ? getString(R.string.other) : mBloodTypeList.get(Integer.parseInt(blood_type) % 100 - 1));
                            }
                            mTvPhone.setText(mobile_number);
                            mTvBeginTime.setText(begin_date);
                            mTvEndTime.setText(end_date);
                        });
                    }
                    // The dialog is dismissed whether or not the query succeeded.
                    justDissmissDialog();
                    break;
                case "sq_get_own_person_info":
                    // Same field copying and view filling as the registration branch; the
                    // difference is that the add-face row is made visible here.
                    if (result.equals("success")) {
                        PersonRegisterDetailBean mPersonRegisterDetailBean = gson.fromJson(jsonObject.getString("data"), PersonRegisterDetailBean.class);
                        first_name = mPersonRegisterDetailBean.getFirst_name();
                        last_name = mPersonRegisterDetailBean.getLast_name();
                        person_code = mPersonRegisterDetailBean.getPerson_code();
                        person_type = mPersonRegisterDetailBean.getPerson_type();
                        person_sub_type = mPersonRegisterDetailBean.getPerson_sub_type();
                        nationality = mPersonRegisterDetailBean.getNationality();
                        id_type = mPersonRegisterDetailBean.getId_type();
                        id_number = mPersonRegisterDetailBean.getId_number();
                        gender = mPersonRegisterDetailBean.getGender();
                        birthday = mPersonRegisterDetailBean.getBirth_date();
                        ethnicity = mPersonRegisterDetailBean.getEthnicity();
                        blood_type = mPersonRegisterDetailBean.getBlood_type();
                        mobile_number = mPersonRegisterDetailBean.getMobile_number();
                        if_residence = mPersonRegisterDetailBean.getIf_residence();
                        begin_date = mPersonRegisterDetailBean.getBegin_date();
                        building_name = mPersonRegisterDetailBean.getBuilding_name();
                        // Same truncation to at most 11 characters as for the registration reply.
                        if (!TextUtils.isEmpty(begin_date) && begin_date.length() > 11) {
                            begin_date = begin_date.substring(0, 11);
                        }
                        end_date = mPersonRegisterDetailBean.getEnd_date();
                        if (!TextUtils.isEmpty(end_date) && end_date.length() > 11) {
                            end_date = end_date.substring(0, 11);
                        }
                        // Runs on the UI thread for the same reason as in the registration branch.
                        runOnUiThread(() -> {
                            mTvUserName.setText(last_name + first_name);
                            imageView.setImageResource("101".equals(gender) ? R.drawable.property_linkman_man : R.drawable.property_linkman_woman);
                            // Person type "101" selects the resident subtype list; any other type
                            // uses the merchant list.
                            if ("101".equals(person_type)) {
                                mTvRelationship.setText("（" + mPersonSubTypeList1.get(Integer.parseInt(person_sub_type) % 100 - 1) + "）");
                            } else {
                                mTvRelationship.setText("（" + mPersonSubTypeList2.get(Integer.parseInt(person_sub_type) % 100 - 1) + "）");
                            }
                            // Only a looked-up person can have a face added; the row opens face
                            // capture in findView.
                            mRlAddFace.setVisibility(View.VISIBLE);
                            mTvRoom.setText(building_name);
                            mTvNationality.setText(mNationalityList.get(Integer.parseInt(nationality) % 100 - 1));
                            mTvIdType.setText(mIdTypeList.get(Integer.parseInt(id_type) % 100 - 1));
                            mTvIdNumber.setText(id_number);
                            mTvGender.setText(mGenderList.get(Integer.parseInt(gender) % 100 - 1));
                            mTvBirthday.setText(birthday);
                            if (!TextUtils.isEmpty(ethnicity)) {
                                mTvEthnicity.setText("160".equals(ethnicity) ? mNationList.get(56) : mNationList.get(Integer.parseInt(ethnicity) % 100 - 1));
                            }
                            if (!TextUtils.isEmpty(blood_type)) {
                                mTvBloodType.setText("999".equals(blood_type) ? getString(R.string.other) : mBloodTypeList.get(Integer.parseInt(blood_type) % 100 - 1));
                            }
                            mTvPhone.setText(mobile_number);
                            mTvBeginTime.setText(begin_date);
                            mTvEndTime.setText(end_date);
                        });
                    }
                    // This dismissal and the one after the switch both run on this path; the later
                    // one also covers unmatched cmds.
                    justDissmissDialog();
                    break;
            }
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and wires the add-face row. The row's listener reads id_number when it is
     * clicked, not when it is bound.
     */
    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        imageView = (ImageView) findViewById(R.id.imageView);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvRelationship = (TextView) findViewById(R.id.tv_relationship);
        mTvRoom = (TextView) findViewById(R.id.tv_room);
        mTvNationality = (TextView) findViewById(R.id.tv_nationality);
        mTvIdType = (TextView) findViewById(R.id.tv_id_type);
        mTvIdNumber = (TextView) findViewById(R.id.tv_id_number);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvEthnicity = (TextView) findViewById(R.id.tv_ethnicity);
        mTvBloodType = (TextView) findViewById(R.id.tv_blood_type);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvBeginTime = (TextView) findViewById(R.id.tv_begin_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvIfEntry = (TextView) findViewById(R.id.tv_if_entry);
        mRlAddFace = (RelativeLayout) findViewById(R.id.rl_add_face);
        // Clicks do nothing until a reply has set a non-empty id_number. After that, face capture
        // is opened with the from_person flag and that id number.
        mRlAddFace.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(id_number)) {
                startActivity(new Intent(mContext, FaceLivenessExpActivity.class)
                        .putExtra("from_person", true)
                        .putExtra("id_number", id_number));
            }
        });
    }

    /**
     * Shows the edit button only for a registration record (empty personCode) whose ifConfirm is
     * "102".
     */
    private void init() {
        if ("102".equals(ifConfirm) && TextUtils.isEmpty(personCode)) {
            myTitleBar.showRightButton(true);
            myTitleBar.setRightButtonText(getString(R.string.edit));
            // The lambda reads the fields when the button is clicked, so it forwards the values
            // from the latest reply. If clicked before any reply arrives, it sends nulls. The
            // codes are passed raw, not as labels.
            myTitleBar.setClickListener(() -> startActivity(new Intent(mContext, AddPersonRegistActivity.class)
                    .putExtra("first_name", first_name)
                    .putExtra("ifConfirm", ifConfirm)
                    .putExtra("last_name", last_name)
                    .putExtra("nationality", nationality)
                    .putExtra("id_type", id_type)
                    .putExtra("id_number", id_number)
                    .putExtra("gender", gender)
                    .putExtra("birthday", birthday)
                    .putExtra("ethnicity", ethnicity)
                    .putExtra("blood_type", blood_type)
                    .putExtra("mobile_number", mobile_number)
                    .putExtra("if_residence", if_residence)
                    .putExtra("begin_date", begin_date)
                    .putExtra("building_name", building_name)
                    .putExtra("end_date", end_date)
                    .putExtra("register_code", register_code)
                    .putExtra("person_sub_type", person_sub_type)
            ));
        }
    }
}
