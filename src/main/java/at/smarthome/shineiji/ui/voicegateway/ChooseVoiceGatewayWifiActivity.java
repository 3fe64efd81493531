package at.smarthome.shineiji.ui.voicegateway;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.shineiji.R;

/**
 * First step of the voice gateway's network set-up: the user joins the phone to the gateway's own
 * Wi-Fi (the system Wi-Fi settings are one tap away), then goes on to send it the home network.
 */
public class ChooseVoiceGatewayWifiActivity extends ATActivityBase implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_voice_gateway_wifi);
        findViewById(R.id.bt_open_wifi).setOnClickListener(this);
        findViewById(R.id.wificonfig_btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_open_wifi) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (v.getId() == R.id.wificonfig_btn_next) {
            startActivity(new Intent(this, ConfigureGatewayWifiActivity.class));
            finish();
        }
    }
}
