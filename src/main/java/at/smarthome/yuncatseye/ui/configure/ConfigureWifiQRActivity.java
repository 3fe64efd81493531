package at.smarthome.yuncatseye.ui.configure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.QRCodeUtil;
import at.smarthome.yuncatseye.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the Wi-Fi name and password (extras wifiName, wifiPassword) with this account as a QR code
 * for the cat's eye to scan; then waits for the peephole to join.
 */
public class ConfigureWifiQRActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_wifi_qr);
        try {
            String content = new JSONObject().put("s", getIntent().getStringExtra("wifiName"))
                    .put("p", getIntent().getStringExtra("wifiPassword"))
                    .put("u", BaseApplication.getInstance().getUserAccount()).toString();
            ((ImageView) findViewById(R.id.qr_code)).setImageBitmap(QRCodeUtil.createQRImage(content, 600, 600, null, false, null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConfigureWifiQRActivity.this, ConfigureWifiWaitActivity.class));
                finish();
            }
        });
    }
}
