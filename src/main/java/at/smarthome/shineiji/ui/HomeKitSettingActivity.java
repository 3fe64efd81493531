/*
 * Gives three HomeKit actions (reset, clear and restart), each sent as a homekit_control message
 * through DataSendToServer.sendToZigbeeCoordin. Each click builds its message with the matching
 * getter. The answer is handled asynchronously in onDataCallback, which matches replies on
 * msg_type alone and swaps the wait text for a success or failure text.
 */
package at.smarthome.shineiji.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.shineiji.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeKitSettingActivity extends ATActivityBase implements View.OnClickListener {
    private TextView tvReset, tvClear, tvRestart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shineiji_home_kit_setting);
        initView();
    }

    private void initView() {
        tvReset = (TextView) findViewById(R.id.tv_homekit_reset);
        tvClear = (TextView) findViewById(R.id.tv_homekit_clear);
        tvRestart = (TextView) findViewById(R.id.tv_homekit_restart);
        tvReset.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        tvRestart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button shows the wait dialog before sending; the reply closes it.
        int id = v.getId();
        if (id == R.id.tv_homekit_reset) {
            showLoadingDialog(R.string.please_wait);
            DataSendToServer.sendToZigbeeCoordin(getResetJson());
        } else if (id == R.id.tv_homekit_clear) {
            showLoadingDialog(R.string.please_wait);
            DataSendToServer.sendToZigbeeCoordin(getClearJson());
        } else if (id == R.id.tv_homekit_restart) {
            showLoadingDialog(R.string.please_wait);
            DataSendToServer.sendToZigbeeCoordin(getRestartJson());
        }
    }

    @Override
    public void onDataCallback(JSONObject obj) {
        super.onDataCallback(obj);
        try {
            // Missing fields stay empty strings, so a message without msg_type is skipped instead
            // of throwing.
            String msg_type = "", result = "", command = "";
            if (obj.has("msg_type")) {
                msg_type = obj.getString("msg_type");
            }
            if (obj.has("result")) {
                result = obj.getString("result");
            }
            if (obj.has("command")) {
                command = obj.getString("command");
            }
            // A homekit_control reply closes the wait dialog with success or failure.
            // The command field is read but never used to tell the three replies apart.
            if ("homekit_control".equals(msg_type)) {
                // Any result other than exactly success, including a missing one, counts as
                // failure.
                if ("success".equals(result)) {
                    dismissDialogId(R.string.success);
                } else {
                    dismissDialogId(R.string.faild);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reset button sends the command setting.
     */
    public JSONObject getResetJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "homekit_control");
            json.put("command", "setting");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The clear button sends the command clean.
     */
    public JSONObject getClearJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "homekit_control");
            json.put("command", "clean");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The restart button sends the command restart. All three getters build a new object on every
     * call and use the same msg_type that the reply is matched on.
     */
    public JSONObject getRestartJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "homekit_control");
            json.put("command", "restart");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
