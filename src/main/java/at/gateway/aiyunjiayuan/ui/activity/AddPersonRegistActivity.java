/*
 * Gathers one person's registration details and checks them, then packs them into a JSON command
 * that is handed to SurePersonRegistActivity and not sent from here. onCreate works out the mode
 * and the target room from the intent extras, or for a resident from the stored village info. It
 * also pre-fills the form from extras, so a returned registration can be edited. next() reads the
 * widgets back and turns spinner positions and the gender choice into server codes by adding 101,
 * the rule that position() reverses.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.db.VillageInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a person for a room, to be confirmed on SurePersonRegistActivity: a new member of the
 * user's household (sq_add_person_register), a refused registration edited again (its
 * register_code, sq_update_person_register), or the user himself for a room picked before being a
 * resident (room_name and building_code given, sq_visitor_add_person_register). Codes are the
 * server's: list position + 101 (id type, gender, relation).
 */
public class AddPersonRegistActivity extends ATActivityBase {
    /**
     * Index order is code order: entry i is id_type code i + 101, and next() also passes the
     * chosen label to the confirm screen for display.
     */
    private static final String[] ID_TYPES = {"身份证", "境外护照", "回乡证", "台胞证", "军官/士兵证"};
    private EditText etLastName, etFirstName, etIdNumber, etBirthday, etMobile;
    private Spinner spIdType, spPersonSubType;
    private RadioGroup rgGender;
    /**
     * buildingCode and roomName come from extras and are replaced from preferences for a resident;
     * a non-empty registerCode makes the request an update.
     */
    private String buildingCode, roomName, registerCode;
    private boolean visitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_person_regist);
        Intent intent = getIntent();
        buildingCode = intent.getStringExtra("building_code");
        roomName = intent.getStringExtra("room_name");
        registerCode = intent.getStringExtra("register_code");
        // Only a non-empty building_code extra makes this a visitor registration. In that case
        // stored village info is ignored and the sub-type spinner defaults to position 2.
        visitor = !TextUtils.isEmpty(buildingCode);
        String village_info = (String) SPUtils.get(this, "village_info", "");
        // For a resident with stored village info, the stored building code and room override
        // whatever the extras held.
        if (!visitor && !TextUtils.isEmpty(village_info)) {
            VillageInfoBean villageInfo = gson.fromJson(village_info, VillageInfoBean.class);
            buildingCode = villageInfo.getBuilding_code();
            // village_info's name is the village's; the room of that building is kept as building_info
            roomName = (String) SPUtils.get(this, "building_info", "");
        }
        // Only a still-null room falls back to building_name, for example when there is no
        // room_name extra and no stored village info.
        if (roomName == null) roomName = intent.getStringExtra("building_name");
        MyTitleBar myTitleBar = findViewById(R.id.titlebar);
        myTitleBar.setTitle(getString(R.string.person_regist));
        myTitleBar.showRightButton(false);
        etLastName = findViewById(R.id.et_last_name);
        etFirstName = findViewById(R.id.et_first_name);
        etIdNumber = findViewById(R.id.et_id_number);
        etBirthday = findViewById(R.id.et_birthday);
        etMobile = findViewById(R.id.et_mobile);
        rgGender = findViewById(R.id.rg_gender);
        spIdType = findViewById(R.id.sp_id_type);
        spIdType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ID_TYPES));
        spPersonSubType = findViewById(R.id.sp_person_sub_type);
        spPersonSubType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{
                getString(R.string.household), getString(R.string.family_member), getString(R.string.visitor), getString(R.string.renter)}));
        ((TextView) findViewById(R.id.tv_room)).setText(roomName);
        etLastName.setText(intent.getStringExtra("last_name"));
        etFirstName.setText(intent.getStringExtra("first_name"));
        etIdNumber.setText(intent.getStringExtra("id_number"));
        etBirthday.setText(intent.getStringExtra("birthday"));
        etMobile.setText(intent.getStringExtra("mobile_number"));
        // Missing or non-numeric codes keep the defaults: the first id type, and sub-type position
        // 2 for a visitor or 1 otherwise.
        spIdType.setSelection(position(intent.getStringExtra("id_type"), 0));
        spPersonSubType.setSelection(position(intent.getStringExtra("person_sub_type"), visitor ? 2 : 1));
        // Gender "102" maps to position 1, which checks the woman button; any other value,
        // including none, checks man.
        rgGender.check(position(intent.getStringExtra("gender"), 0) == 1 ? R.id.rb_woman : R.id.rb_man);
        findViewById(R.id.btn_next).setOnClickListener(v -> next());
    }

    /** The list position of a server code ("101" is 0), or the default. */
    private static int position(String code, int otherwise) {
        try {
            // parseInt throws NumberFormatException for null as well as for non-numeric text, so
            // both return the default. For example "103" % 100 - 1 = 2.
            return Integer.parseInt(code) % 100 - 1;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast; the birthday is not checked
     * and may be empty.
     */
    private void next() {
        String lastName = etLastName.getText().toString().trim(), firstName = etFirstName.getText().toString().trim();
        String idNumber = etIdNumber.getText().toString().trim(), mobile = etMobile.getText().toString().trim();
        String birthday = etBirthday.getText().toString().trim();
        // Only the joined name must be non-empty, so a last name alone or a first name alone is
        // accepted.
        if (TextUtils.isEmpty(lastName + firstName)) {
            showToast(getString(R.string.full_name_empty));
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            showToast(getString(R.string.id_number_empty));
            return;
        }
        if (!isMobileNO(mobile)) {
            showToast(getString(R.string.text_phone_error));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // Visitor takes precedence over register code. For a non-visitor, a register code
            // chooses update and its absence chooses add.
            json.put("cmd", visitor ? "sq_visitor_add_person_register" : TextUtils.isEmpty(registerCode) ? "sq_add_person_register" : "sq_update_person_register");
            json.put("village_id", ATApplication.getVisiteId());
            json.put("from_username", ATApplication.getAccount());
            json.put("building_code", buildingCode);
            // The key is left out entirely when there is no register code, so add requests carry
            // none.
            if (!TextUtils.isEmpty(registerCode)) json.put("register_code", registerCode);
            json.put("last_name", lastName);
            json.put("first_name", firstName);
            // Nationality and person_type are always sent as "101"; only id type, gender and
            // sub-type come from the form.
            json.put("nationality", "101");
            // For example, the third id type is position 2, which is sent as "103".
            json.put("id_type", String.valueOf(spIdType.getSelectedItemPosition() + 101));
            json.put("id_number", idNumber);
            json.put("gender", rgGender.getCheckedRadioButtonId() == R.id.rb_woman ? "102" : "101");
            json.put("birth_date", birthday);
            json.put("mobile_number", mobile);
            json.put("person_type", "101");
            json.put("person_sub_type", String.valueOf(spPersonSubType.getSelectedItemPosition() + 101));
            // The confirm screen gets the finished request as a string plus readable fields; here
            // id_type is the label, not the code.
            startActivity(new Intent(this, SurePersonRegistActivity.class)
                    .putExtra("json", json.toString())
                    .putExtra("name", lastName + firstName)
                    .putExtra("birthday", birthday)
                    .putExtra("id_type", ID_TYPES[spIdType.getSelectedItemPosition()])
                    .putExtra("id_number", idNumber)
                    .putExtra("mobile_number", mobile)
                    .putExtra("room_name", roomName));
            // Finishing here means Back from the confirm screen skips this form.
            finish();
        } catch (JSONException e) {
            // A JSONException only prints a stack trace; the user stays on the form with no
            // message.
            e.printStackTrace();
        }
    }
}
