/*
 * Builds one radio button per entry of work_mode_values, labelled from work_mode_names, and keeps
 * the checked button in step with the unit. onCreate adds the buttons and sends a query.
 * onDataCallback checks the button whose value matches the reply's work_mode. A check by the user
 * sends a modify, and its reply comes back through the same callback. The change listener is
 * attached only after the first successful reply, so the unit's current mode is shown before any
 * change can be sent.
 */
package at.smarthome.shineiji.ui.voicegateway;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.shineiji.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unit's work mode: read from its system_info, and changed with system_set like its other
 * settings (volume, time zone).
 */
public class WorkModeActivity extends ATActivityBase implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgMode;
    private String[] modes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_mode);
        rgMode = (RadioGroup) findViewById(R.id.rg_work_mode);
        modes = getResources().getStringArray(R.array.work_mode_values);
        String[] names = getResources().getStringArray(R.array.work_mode_names);
        for (int i = 0; i < modes.length; i++) {
            RadioButton rb = new RadioButton(this);
            // Button id i + 1 maps back to modes[id - 1]; for example, the third value gets id 3.
            // names must have at least as many entries as modes.
            rb.setId(i + 1);
            rb.setText(names[i]);
            rgMode.addView(rb);
        }
        // The reply is handled in onDataCallback, which closes the dialog and checks the matching
        // button.
        send("system_info", "query", null);
    }

    private void send(String msgType, String command, String mode) {
        try {
            JSONObject json = new JSONObject().put("msg_type", msgType).put("command", command);
            if (mode != null) {
                json.put("work_mode", mode);
            }
            // The dialog stays open until onDataCallback dismisses it with a success or failure
            // message.
            showLoadingDialog(R.string.please_wait);
            DataSendToServer.sendToZigbeeCoordin(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is an id set in onCreate, so checkedId - 1 is the index of the chosen mode.
        send("system_set", "modify", modes[checkedId - 1]);
    }

    @Override
    public void onDataCallback(JSONObject json) {
        super.onDataCallback(json);
        String msgType = json.optString("msg_type");
        if (!"system_info".equals(msgType) && !"system_set".equals(msgType)) {
            return;
        }
        // On failure the buttons are not touched, so a rejected change stays checked on screen.
        if (!"success".equals(json.optString("result"))) {
            dismissDialogId(R.string.faild);
            return;
        }
        dismissDialogId(R.string.success);
        // The listener is detached so that the check made here does not send another modify, which
        // would in turn trigger this callback again.
        rgMode.setOnCheckedChangeListener(null);
        for (int i = 0; i < modes.length; i++) {
            // If work_mode matches no value, the previous check remains.
            if (modes[i].equals(json.optString("work_mode"))) {
                rgMode.check(i + 1);
            }
        }
        rgMode.setOnCheckedChangeListener(this);
    }
}
