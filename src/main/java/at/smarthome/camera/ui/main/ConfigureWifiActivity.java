/*
 * The button checks the network name, shows a loading dialog and hands name and password to
 * IPCameraManager. onDataCallback waits for the wifi_config reply, closes the dialog on either
 * result, and ends the screen only when the camera reports success.
 */
package at.smarthome.camera.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.camera.R;
import at.smarthome.camera.utils.manager.IPCameraManager;

import org.json.JSONObject;

/**
 * Puts the camera on a Wi-Fi network: sends wifi_config with the name and password given.
 */
public class ConfigureWifiActivity extends ATActivityBase {
    private EditText etSsid;
    private EditText etPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_camera_wifi);
        etSsid = (EditText) findViewById(R.id.et_ssid);
        etPass = (EditText) findViewById(R.id.et_pass);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, but the password is sent exactly as typed. Spaces in the
                // password are kept, and an empty password is allowed for open networks.
                String ssid = etSsid.getText().toString().trim();
                if (TextUtils.isEmpty(ssid)) {
                    showToast(R.string.should_choise_wifi);
                    return;
                }
                showLoadingDialog(R.string.please_wait);
                IPCameraManager.getInstance().configureWifi(ssid, etPass.getText().toString());
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject jsonMsg) {
        super.onDataCallback(jsonMsg);
        // Other replies pass through the base handling only.
        if ("wifi_config".equals(jsonMsg.optString("monitor"))) {
            if ("success".equals(jsonMsg.optString("result"))) {
                dismissDialogId(R.string.success);
                finish();
            } else {
                // On failure the screen stays open with its input kept, so the user can correct it
                // and retry.
                dismissDialogId(R.string.faild);
            }
        }
    }
}
