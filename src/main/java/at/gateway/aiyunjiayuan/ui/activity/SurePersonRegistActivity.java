/*
 * Confirmation screen for a person-registration request. The values arriving as intent extras are
 * shown read-only, and the submit button sends the prebuilt request from the "json" extra
 * unchanged, so the text views have no effect on what is sent. The reply's cmd chooses the
 * outcome. For resident add or update, the result string maps to a toast, and success moves on to
 * PersonRegistStateActivity. For a visitor add, success records a timestamp in SPUtils and returns
 * to MainActivity.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 确认信息
 */

public class SurePersonRegistActivity extends ATActivityBase {
    private Activity mContext;
    private MyTitleBar myTitleBar;

    private String name;
    private String birthday;
    private String id_type;
    private String id_number;
    private String mobile_number;
    private String room_name;
    private TextView mTvName;
    private TextView mTvBirthday;
    private TextView mTvIdType;
    private TextView mTvCardNumber;
    private TextView mTvPhone;
    private TextView mTvRoom;
    private JSONObject json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_person_regist);
        mContext = this;
        try {
            // The whole request body comes from this extra. A malformed string is only printed,
            // leaving json null.
            json = new JSONObject(getIntent().getStringExtra("json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        name = getIntent().getStringExtra("name");
        birthday = getIntent().getStringExtra("birthday");
        id_type = getIntent().getStringExtra("id_type");
        id_number = getIntent().getStringExtra("id_number");
        mobile_number = getIntent().getStringExtra("mobile_number");
        room_name = getIntent().getStringExtra("room_name");
        findView();
        init();
    }


    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")){
                case "sq_add_person_register"://新增人员登记信息
                case "sq_update_person_register"://更新人员登记信息
                    justDissmissDialog();
                    // Turns the result string into an index so a single switch picks the toast.
                    // Any other result leaves -1, so the dialog closes with no message and the
                    // screen stays open.
                    int i = -1;
                    switch (result) {
                        case "success":
                            i = 0;
                            break;
                        case "confirm_id_mobile_repeat":
                            i = 1;
                            break;
                        case "add_id_mobile_repeat":
                            i = 2;
                            break;
                    }
                    switch (i) {
                        case 0:
                            showToast(getString(R.string.addsuccess));
                            // finish() does not stop this method, so the next activity still
                            // starts while this confirmation screen leaves the back stack.
                            finish();
                            startActivity(new Intent(mContext, PersonRegistStateActivity.class));
                            break;
                        case 1:
                            showToast(getString(R.string.regist_failed));
                            break;
                        case 2:
                            showToast(getString(R.string.regist_failed1));
                            break;
                    }
                    break;
                case "sq_visitor_add_person_register"://访客新增人员登记信息
                    justDissmissDialog();
                    // A non-success visitor reply only closes the dialog. No message is shown and
                    // the screen stays open.
                    if (!"success".equals(result)) {
                        break;
                    }
                    showToast(getString(R.string.addsuccess));
                    // Stores the time of the successful visitor registration in milliseconds under
                    // "add_person_register".
                    SPUtils.put(mContext, "add_person_register",System.currentTimeMillis());
                    finish();
                    startActivity(new Intent(mContext, MainActivity.class));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        mTvName = findViewById(R.id.tv_name);
        mTvBirthday = findViewById(R.id.tv_birthday);
        mTvIdType = findViewById(R.id.tv_id_type);
        mTvCardNumber = findViewById(R.id.tv_card_number);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvRoom = findViewById(R.id.tv_room);
        // The loading dialog opened here is closed only in onDataCallback when the reply arrives.
        // An exception from the send is swallowed silently.
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
           showLoadingDialog(getString(R.string.submitting));
            try {
                DataSendToServer.sendToVilliageServer(json);
            } catch (Exception e) {

            }
        });
    }

    private void init() {
        myTitleBar.showRightButton(false);
        mTvName.setText(name);
        mTvBirthday.setText(birthday);
        mTvIdType.setText(id_type);
        mTvCardNumber.setText(id_number);
        mTvPhone.setText(mobile_number);
        mTvRoom.setText(room_name);
    }
}
