/*
 * Lets the user pick one undeclared member from the list, fill in the health form and submit it to
 * the village server as one JSON command. Beyond the entered answers, the request carries the
 * member's building and person codes, name, gender, birth date, ID type and number, and mobile,
 * plus the current village id. A loading dialog covers the wait. onDataCallback reacts only to the
 * sq_add_ncp_person reply: it closes the dialog, then finishes on success or shows a failure toast
 * and keeps the screen open.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.PreventFamilyRVAdapter;
import at.gateway.aiyunjiayuan.bean.FamilyManageBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Declares the health of a household member not declared yet ("NoDeclareList"): native place,
 * contacts ("1" yes, "0" no), quarantine, top temperature and symptoms ("0" none, else the
 * numbers 1-7 of those ticked, comma separated), sent as sq_add_ncp_person; the prevention screen
 * lists the declared persons again when it comes back.
 */
public class AddPersonHealthDataActivity extends ATActivityBase {
    /**
     * Read from the intent. If the extra is absent it is null, the list stays empty and no member
     * can be picked.
     */
    private List<FamilyManageBean> noDeclareList;
    /**
     * The member picked in the list; null until a tap, and set back to null when the adapter
     * reports a position below 0.
     */
    private FamilyManageBean member;
    /**
     * The order matters: the index plus one is the symptom number sent, so cb_1 sends 1 and cb_7
     * sends 7.
     */
    private final int[] symptomIds = {R.id.cb_1, R.id.cb_2, R.id.cb_3, R.id.cb_4, R.id.cb_5, R.id.cb_6, R.id.cb_7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_person_health_data);
        noDeclareList = getIntent().getParcelableArrayListExtra("NoDeclareList");
        MyTitleBar myTitleBar = findViewById(R.id.titlebar);
        myTitleBar.setTitle(getString(R.string.regist_person_health1));
        myTitleBar.showRightButton(false);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PreventFamilyRVAdapter adapter = new PreventFamilyRVAdapter(this);
        recyclerView.setAdapter(adapter);
        if (noDeclareList != null) adapter.setList(noDeclareList);
        adapter.setOnItemClickListener((view, o, position) -> member = position < 0 ? null : (FamilyManageBean) o);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    /**
     * Returns "1" if the box is ticked and "0" if not, the form used by every yes/no field in the
     * request.
     */
    private String checked(int id) {
        return ((CheckBox) findViewById(id)).isChecked() ? "1" : "0";
    }

    /**
     * The text is trimmed, so a field holding only spaces counts as empty.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void submit() {
        // Without a picked member there is nothing to fill the identity fields from, so submission
        // stops here.
        if (member == null) {
            showToast(getString(R.string.please_select_user));
            return;
        }
        String temperature = text(R.id.et_maximum_temperature);
        // Temperature is the only required text field; native place, quarantine time and other
        // symptoms can be sent as empty strings.
        if (TextUtils.isEmpty(temperature)) {
            showToast(getString(R.string.input_recent_maximum_temperature));
            return;
        }
        StringBuilder symptom = new StringBuilder();
        for (int i = 0; i < symptomIds.length; i++) {
            if (((CheckBox) findViewById(symptomIds[i])).isChecked()) {
                // Puts a comma before every number except the first; for example, ticking boxes 2,
                // 5 and 6 gives "2,5,6".
                symptom.append(symptom.length() == 0 ? "" : ",").append(i + 1);
            }
        }
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "sq_add_ncp_person");
            json.put("village_id", ATApplication.getVisiteId());
            json.put("building_code", member.getBuilding_code());
            json.put("person_code", member.getPerson_code());
            json.put("name", member.getName());
            json.put("gender", member.getGender());
            json.put("birth_date", member.getBirth_date());
            json.put("id_type", member.getId_type());
            json.put("id_number", member.getId_number());
            json.put("mobile_number", member.getMobile());
            json.put("native", text(R.id.et_native_place));
            json.put("if_contact_hubei", checked(R.id.cb_hubei));
            json.put("if_contact_wildlife", checked(R.id.cb_animal));
            json.put("if_dense", checked(R.id.cb_crowded));
            json.put("if_long_stay", checked(R.id.cb_long_term));
            json.put("if_isolate", checked(R.id.cb_quarantine));
            json.put("isolate_time", text(R.id.et_quarantine_time));
            json.put("temperature", temperature);
            // An empty builder means no box was ticked, which is sent as "0".
            json.put("symptom", symptom.length() == 0 ? "0" : symptom.toString());
            json.put("other_symptom", text(R.id.et_other_symptoms));
            // The dialog is shown only after every field is put, so if put throws, nothing is sent
            // and no dialog appears.
            showLoadingDialog(getString(R.string.submitting));
            DataSendToServer.sendToVilliageServer(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        // Replies to other commands get only the base class handling.
        if ("sq_add_ncp_person".equals(jsonObject.optString("cmd"))) {
            justDissmissDialog();
            if ("success".equals(jsonObject.optString("result"))) {
                // finish is posted to the UI thread through runOnUiThread.
                runOnUiThread(this::finish);
            } else {
                // On any other result the screen stays open with the entered data, so the user can
                // submit again.
                showToast(getString(R.string.regist_failed));
            }
        }
    }
}
