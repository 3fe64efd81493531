/*
 * Shows one person's epidemic health record, read only, from a PreventEpidemicBean passed in the
 * launching Intent under "prevent_epidemic". onCreate must run its steps in order: read the bean,
 * build the lookup lists, bind the views, then fill them. init fills every view from the bean. It
 * turns coded values into labels: ID type through two parallel lists, gender and the yes/no flags
 * by string comparison, and symptoms as checkbox states.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.PreventEpidemicBean;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import java.util.ArrayList;
import java.util.List;

public class PersonHealthDataActivity extends ATActivityBase {

    private MyTitleBar myTitleBar;
    private LinearLayout llWhenQuarantine;
    private TextView tvName, tvPhone, mTvCardType, tvCardNumber, mTvGender, mTvBirthday, tvNativePlace, tvIfHubei, tvIfAnimal, tvIfCrowded, tvIfLongTerm, tvIfQuarantine, tvQuarantineTime, tvMaximumTemperature, tvOtherSymptoms;
    private CheckBox cbAll, cb1, cb2, cb3, cb4, cb5, cb6, cb7;
    /**
     * Labels for ID types, in the same order as the codes in mPositionList, so the same index in
     * both lists gives a code and its label.
     */
    private List<String> mIdTypeList = new ArrayList<>();
    private List<String> symptomList = new ArrayList<>();
    /**
     * Holds the strings "101" to "157": `i + 100` is added as an int before the empty string turns
     * it to text, so i = 1 gives "101".
     */
    private List<String> mPositionList = new ArrayList<>();
    private PreventEpidemicBean preventEpidemic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_health_data);
        // init reads this bean without a null check, so the Intent must carry the extra.
        preventEpidemic = getIntent().getParcelableExtra("prevent_epidemic");
        initLists();
        findView();
        init();
    }

    private void initLists() {
        mIdTypeList.add("身份证");
        mIdTypeList.add("境外护照");
        mIdTypeList.add("回乡证");
        mIdTypeList.add("台胞证");
        mIdTypeList.add("军官/士兵证");
        symptomList.add("均无");
        symptomList.add("发热");
        symptomList.add("乏力");
        symptomList.add("干咳");
        symptomList.add("鼻塞");
        symptomList.add("流涕");
        symptomList.add("腹泻");
        symptomList.add("呼吸困难");
        // The loop stops at i = 57, so the last entry is "157".
        for (int i = 1; i < 58; i++) {
            mPositionList.add(i + 100 + "");
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        cbAll = (CheckBox) findViewById(R.id.cb_all);
        cb1 = (CheckBox) findViewById(R.id.cb_1);
        cb2 = (CheckBox) findViewById(R.id.cb_2);
        cb3 = (CheckBox) findViewById(R.id.cb_3);
        cb4 = (CheckBox) findViewById(R.id.cb_4);
        cb5 = (CheckBox) findViewById(R.id.cb_5);
        cb6 = (CheckBox) findViewById(R.id.cb_6);
        cb7 = (CheckBox) findViewById(R.id.cb_7);
        llWhenQuarantine = (LinearLayout) findViewById(R.id.ll_when_quarantine);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvCardType = (TextView) findViewById(R.id.tv_card_type);
        tvCardNumber = (TextView) findViewById(R.id.tv_card_number);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvNativePlace = (TextView) findViewById(R.id.tv_native_place);
        tvIfHubei = (TextView) findViewById(R.id.tv_if_hubei);
        tvIfAnimal = (TextView) findViewById(R.id.tv_if_animal);
        tvIfCrowded = (TextView) findViewById(R.id.tv_if_crowded);
        tvIfLongTerm = (TextView) findViewById(R.id.tv_if_long_term);
        tvIfQuarantine = (TextView) findViewById(R.id.tv_if_quarantine);
        tvQuarantineTime = (TextView) findViewById(R.id.tv_quarantine_time);
        tvMaximumTemperature = (TextView) findViewById(R.id.tv_maximum_temperature);
        tvOtherSymptoms = (TextView) findViewById(R.id.tv_other_symptoms);
    }

    private void init() {
        // The screen only displays data, so the title bar's action button is hidden.
        myTitleBar.showRightButton(false);
        tvName.setText(preventEpidemic.getName());
        tvPhone.setText(preventEpidemic.getMobile_number());
        // The ID type code is found in mPositionList and its index picks the label: code 103 is at
        // index 2, so it shows the third label. Only codes 101 to 105 have a label. Any other code
        // gives an index of -1 or one past the label list, and get throws.
        mTvCardType.setText(mIdTypeList.get(mPositionList.indexOf(String.valueOf(preventEpidemic.getId_type()))));
        tvCardNumber.setText(preventEpidemic.getId_number());
        // Only the exact gender code "101" shows the man label; null or any other code shows the
        // woman label.
        mTvGender.setText("101".equals(preventEpidemic.getGender()) ? getString(R.string.man) : getString(R.string.woman));
        mTvBirthday.setText(preventEpidemic.getBirth_date());
        tvNativePlace.setText(preventEpidemic.getNativeX());
        // Each yes/no flag is the server's "t"/"f", as the list reads it; null or any other value
        // reads as no.
        tvIfHubei.setText("t".equals(preventEpidemic.getIf_contact_hubei()) ? getString(R.string.yes) : getString(R.string.no));
        tvIfAnimal.setText("t".equals(preventEpidemic.getIf_contact_wildlife()) ? getString(R.string.yes) : getString(R.string.no));
        tvIfCrowded.setText("t".equals(preventEpidemic.getIf_dense()) ? getString(R.string.yes) : getString(R.string.no));
        tvIfLongTerm.setText("t".equals(preventEpidemic.getIf_long_stay()) ? getString(R.string.yes) : getString(R.string.no));
        tvIfQuarantine.setText("t".equals(preventEpidemic.getIf_isolate()) ? getString(R.string.yes) : getString(R.string.no));
        tvQuarantineTime.setText(preventEpidemic.getIsolate_time());
        // The temperature is put into the temperature_c_ format string, which supplies the unit
        // text.
        tvMaximumTemperature.setText(String.format(getString(R.string.temperature_c_), preventEpidemic.getTemperature()));
        // Each box is checked when the symptom value contains its digit code: cbAll for "0", then
        // cb1 to cb7 for "1" to "7".
        cbAll.setChecked(preventEpidemic.getSymptom().contains("0"));
        cb1.setChecked(preventEpidemic.getSymptom().contains("1"));
        cb2.setChecked(preventEpidemic.getSymptom().contains("2"));
        cb3.setChecked(preventEpidemic.getSymptom().contains("3"));
        cb4.setChecked(preventEpidemic.getSymptom().contains("4"));
        cb5.setChecked(preventEpidemic.getSymptom().contains("5"));
        cb6.setChecked(preventEpidemic.getSymptom().contains("6"));
        cb7.setChecked(preventEpidemic.getSymptom().contains("7"));
        // A null or empty free-text symptom shows the placeholder "无" instead of a blank field.
        tvOtherSymptoms.setText(TextUtils.isEmpty(preventEpidemic.getOther_symptom())?"无":preventEpidemic.getOther_symptom());
    }
}
