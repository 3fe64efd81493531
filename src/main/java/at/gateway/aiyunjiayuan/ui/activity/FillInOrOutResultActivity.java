/*
 * Shows the person's details and a generated QR code, built from values passed in the Intent and
 * saved in SPUtils. The QR payload is a fastjson object combining the form's style, destination
 * and return time with the person's fields and the saved building code. The image file path passed
 * to the generator comes from getPathString.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.FamilyManageBean;
import at.gateway.aiyunjiayuan.bean.VillageInfoBean;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.QRCodeUtil;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FillInOrOutResultActivity extends ATActivityBase {

    private MyTitleBar myTitleBar;
    private ImageView img;
    private TextView tvName;
    private TextView tvAge;
    private TextView tvGender;
    private TextView tvCreateTime;
    private TextView tvIdNumber;
    private TextView tvMobile;
    private TextView tvCommunity;
    private TextView tvHouseName;
    private TextView tvRelationshipType;
    private FamilyManageBean mFamilyManageBean;

    private int style;
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private String village_name;
    private String visit_addr;
    private String back_time;
    private int householdType;
    private String building_code;
    private String baseString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in_or_out_result);
        mFamilyManageBean = getIntent().getParcelableExtra("familyManageBean");
        // Falls back to 101 when the extra is missing.
        style = getIntent().getIntExtra("style", 101);
        visit_addr = getIntent().getStringExtra("visit_addr");
        back_time = getIntent().getStringExtra("back_time");
        // Directory for QR image files, named after the app's package.
        baseString = "mnt/sdcard/" + getApplicationInfo().packageName + "/";

        // Village data is stored as a JSON string. When it is empty, village_name and
        // building_code stay null and are shown or sent as null.
        String village_info = (String) SPUtils.get(this, "village_info", "");
        // Falls back to 101 when nothing is stored.
        householdType = (int) SPUtils.get(this, "household_type", 101);
        if (!TextUtils.isEmpty(village_info)){
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            village_name = mVillageInfoBean.getName();
            building_code = mVillageInfoBean.getBuilding_code();
        }

        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        img = (ImageView) findViewById(R.id.img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvIdNumber = (TextView) findViewById(R.id.tv_id_number);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvCommunity = (TextView) findViewById(R.id.tv_community);
        tvHouseName = (TextView) findViewById(R.id.tv_house_name);
        tvRelationshipType = (TextView) findViewById(R.id.tv_relationship_type);
    }

    private void init() {
        tvName.setText(mFamilyManageBean.getName());
        Calendar cd = Calendar.getInstance();
        int currentYear = cd.get(Calendar.YEAR);
        if (!TextUtils.isEmpty(mFamilyManageBean.getBirth_date()))
            tvAge.setText(String.format(getString(R.string.age_), (currentYear + 1) - Integer.parseInt(mFamilyManageBean.getBirth_date().split("-")[0])));
        // "101" shows as man. Any other value, including null, shows as woman.
        tvGender.setText("101".equals(mFamilyManageBean.getGender()) ? getString(R.string.man) : getString(R.string.woman));
        tvCreateTime.setText(sdf.format(new Date(System.currentTimeMillis())));
        tvIdNumber.setText(mFamilyManageBean.getId_number());
        tvMobile.setText(mFamilyManageBean.getMobile());
        tvCommunity.setText(village_name);
        tvHouseName.setText((String) SPUtils.get(this, "building_info", ""));
        // Only 101 to 104 have labels. Any other value leaves the field with its layout text.
        switch (householdType) {
            case 101:
                tvRelationshipType.setText(getResources().getString(R.string.household));
                break;
            case 102:
                tvRelationshipType.setText(getResources().getString(R.string.family_member));
                break;
            case 103:
                tvRelationshipType.setText(getResources().getString(R.string.visitor));
                break;
            case 104:
                tvRelationshipType.setText(getResources().getString(R.string.renter));
                break;
        }


        JSONObject jsonO = new JSONObject();
        jsonO.put("back_time", back_time);
        jsonO.put("style", style);
        jsonO.put("building_code", building_code);
        try {
            // Only the destination and name are URL-encoded as UTF-8 before going into the
            // payload. The other fields are added raw.
            jsonO.put("visit_addr", URLEncoder.encode(visit_addr, "UTF-8"));
            jsonO.put("name", URLEncoder.encode(mFamilyManageBean.getName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        jsonO.put("mobile", mFamilyManageBean.getMobile());
        // id_type must hold a decimal integer string, or Integer.valueOf throws
        // NumberFormatException.
        jsonO.put("id_type", Integer.valueOf(mFamilyManageBean.getId_type()));
        jsonO.put("id_number", mFamilyManageBean.getId_number());
        jsonO.put("gender", mFamilyManageBean.getGender());
        jsonO.put("birth_date", mFamilyManageBean.getBirth_date());
        jsonO.put("person_code", mFamilyManageBean.getPerson_code());
        // Serialises the payload with fastjson's toJSONString. It passes an 804 by 804 size and a
        // new timestamped path.
        img.setImageBitmap(QRCodeUtil.jsonQRImage(jsonO.toJSONString(), 804,804, getPathString(),false,null));
    }

    /**
     * Builds a millisecond-timestamped .jpg name under baseString. mkdir creates only the last
     * directory level, so its parent must already exist.
     */
    private String getPathString() {
        // 保存的路径和名字
        String nowFilePath = baseString + System.currentTimeMillis() + ".jpg";
        // 创建文件夹
        File file = new File(baseString);
        if (!file.exists())
            file.mkdir();
        return nowFilePath;
    }
}
