package at.gateway.aiyunjiayuan.views.zxing.android;

import android.content.Intent;

import at.gateway.aiyunjiayuan.ui.activity.WifiConfigActivity;

import com.google.zxing.Result;
import com.jd.smartcloudmobilesdk.confignet.ConfigNetManager;

/**
 * The app's QR scanner: the base library's CaptureActivity. Opened with "device" (by the JD device
 * discovery screen), the code of a JD device opens the Wi-Fi set-up of its product.
 */
public class CaptureActivity extends at.smarthome.base.zxing.android.CaptureActivity {
    @Override
    public void onImageDecodeSuccess(Result result) {
        String productUuid = ConfigNetManager.parseQRCode(result.getText()).get("product_uuid");
        if (getIntent().getBooleanExtra("device", false) && productUuid != null) {
            startActivity(new Intent(this, WifiConfigActivity.class).putExtra("product_uuid", productUuid));
            finish();
        } else {
            super.onImageDecodeSuccess(result);
        }
    }
}
