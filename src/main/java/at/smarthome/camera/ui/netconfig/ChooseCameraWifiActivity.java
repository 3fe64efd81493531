package at.smarthome.camera.ui.netconfig;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.camera.R;

/**
 * First step of adding a camera: shows the Wi-Fi this phone is on, which the camera must share (by
 * cable or its own Wi-Fi set-up), then searches the LAN for it.
 */
public class ChooseCameraWifiActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_camera_wifi);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        ((TextView) findViewById(R.id.tv_wifi)).setText(info != null ? info.getSSID().replace("\"", "") : "");
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseCameraWifiActivity.this, FindCameraActivity.class));
                finish();
            }
        });
    }
}
