/*
 * Edits the user's nickname and sends the change to the server. onCreate reads the current
 * nickname from the intent, and init fills the field and starts watching it. The title bar's done
 * button sends an update only after an edit and otherwise just closes. The server's reply arrives
 * in onDataCallback, which on success hands the new nickname back to the caller and closes the
 * screen.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.ClearEditText;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNickActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private ClearEditText mEtNick;
    /**
     * Set by the text watcher on any edit, even one that restores the original text; it decides
     * whether done sends a request.
     */
    private boolean isChange = false;
    private String user_nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nick);
        user_nick = getIntent().getStringExtra("user_nick");

        findView();
        init();
    }

    private void updateNick() {

        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "update_person_nick");
            jsonO.put("from_username", ATApplication.getAccount());
            // The request carries the command name, the logged-in account and the field's current
            // text; the reply is handled later in onDataCallback.
            jsonO.put("nickname", mEtNick.getText());
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Log.e("onDataCallback: ", jsonObject.toString());
            String result = jsonObject.getString("result");
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                case "update_person_nick":
                    if ("success".equals(result)) {
                        // The nickname returned to the caller is the one echoed in the reply, not
                        // the text in the field.
                        setResult(RESULT_OK, new Intent().putExtra("user_nick", (String) jsonObject.get("nickname")));
                        finish();
                    }
                    break;
            }
            // The loading dialog is dismissed for any reply that parses, whatever its cmd or
            // result; when the result is not success, the screen stays open.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mEtNick = (ClearEditText) findViewById(R.id.et_nick);

    }


    private void init() {
        myTitleBar.showRightButton(true);
        myTitleBar.setRightButtonText(getString(R.string.done));
        myTitleBar.setClickListener(() -> {
            if (isChange) {
                showLoadingDialog(getString(R.string.changing_nick));

                updateNick();
            } else {
                finish();
            }
        });
        // The field is filled before the watcher is added, so this initial text does not set
        // isChange, and the cursor is placed at the end.
        mEtNick.setText(user_nick);
        mEtNick.setSelection(mEtNick.getText().toString().length());
        mEtNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isChange = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

}
