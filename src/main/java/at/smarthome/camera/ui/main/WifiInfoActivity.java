/*
 * Shows the camera's wlan0 SSID, IP, netmask and gateway taken from the "network" intent extra,
 * and lets the user switch the camera's WiFi on or off. Toggling sends the command and shows a
 * wait dialog, which the wifi_config reply in onDataCallback dismisses as success or failure. The
 * next button moves on to ConfigureWifiActivity and closes this screen.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.CamSettingsItem;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamNetInfoBean;
import at.smarthome.camera.utils.manager.IPCameraManager;

import org.json.JSONObject;

public class WifiInfoActivity extends ATActivityBase {
    private TextView tvSsid;
    private TextView tvIp;
    private TextView tvNetmask;
    private TextView tvGateway;
    private CamSettingsItem wifiCamSettingsItem;
    private Button btnNext;
    private CamNetInfoBean camNetInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_info);
        findView();
        initData();
    }

    private void findView() {
        wifiCamSettingsItem = (CamSettingsItem) findViewById(R.id.cam_setting_wifi_switch);
        tvSsid = (TextView) findViewById(R.id.et_ssid);
        tvIp = (TextView) findViewById(R.id.et_ip);
        tvNetmask = (TextView) findViewById(R.id.et_mask);
        tvGateway = (TextView) findViewById(R.id.et_gateway);
        btnNext = (Button) findViewById(R.id.wificonfig_btn_next);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WifiInfoActivity.this, ConfigureWifiActivity.class));
                // finish removes this screen from the back stack, so going back from the
                // configuration screen does not return here.
                finish();
            }
        });

        wifiCamSettingsItem.setSwitchOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 松开才发指令
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Switch switchView = (Switch) v;
                    // A touch listener runs before the Switch handles the touch itself, so
                    // isChecked still holds the state before the toggle. Switch on means the user
                    // is turning WiFi off.
                    if (switchView.isChecked()) {
                        IPCameraManager.getInstance().enableWifi("off");
                    } else {
                        IPCameraManager.getInstance().enableWifi("on");
                    }
                    showLoadingDialog(R.string.please_wait);
                    // Returning false lets the Switch process the touch and flip its own state.
                    return false;
                }

                return false;
            }
        });
    }

    private void initData() {
        camNetInfoBean = getIntent().getParcelableExtra("network");
        // Without the extra, the views keep their layout defaults and the switch state is left
        // untouched.
        if (camNetInfoBean != null) {
           // The switch can be used only when wlan0 has an IP; an empty or null IP disables it.
           if (!TextUtils.isEmpty(camNetInfoBean.getWlan0_ip())){
               wifiCamSettingsItem.setSwitchEnable(true);
           }else {
               wifiCamSettingsItem.setSwitchEnable(false);
           }
            tvSsid.setText(camNetInfoBean.getWlan0_ssid());
            tvIp.setText(camNetInfoBean.getWlan0_ip());
            tvNetmask.setText(camNetInfoBean.getWlan0_netmask());
            tvGateway.setText(camNetInfoBean.getWlan0_gateway());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonMsg) {
        super.onDataCallback(jsonMsg);
        try {
            String msg_type = "";
            String result = "";
            String monitor = "";
            if (jsonMsg.has("msg_type")) {
                msg_type = jsonMsg.getString("msg_type");
            }
            if (jsonMsg.has("result")) {
                result = jsonMsg.getString("result");
            }
            if (jsonMsg.has("monitor")) {
                monitor = jsonMsg.getString("monitor");
            }

            // A wifi_config reply closes the wait dialog, showing whether the camera took it.
            if ("wifi_config".equals(monitor) && "success".equals(result)) {
                // Any wifi_config reply whose result is not "success", including one with no
                // result field, is shown as failure.
                dismissDialogId(R.string.success);
            } else if ("wifi_config".equals(monitor)) {
                dismissDialogId(R.string.faild);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
