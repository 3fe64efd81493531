/*
 * Looks the product up by uuid on the JD smart cloud to show its name and picture. This lookup is
 * independent of the setup, which starts on the next button. A one-step Wi-Fi config then runs
 * with the SSID and password extras, and the first scanned device is handed to ActivateManager for
 * binding; bindCallback ends the screen on success. A 60 s handler timeout covers only the config
 * phase; it is removed on scan or config failure, and onDestroy removes it and stops the config.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.activate.ActivateManager;
import com.jd.smartcloudmobilesdk.activate.BindCallback;
import com.jd.smartcloudmobilesdk.activate.BindResult;
import com.jd.smartcloudmobilesdk.confignet.ConfigNetManager;
import com.jd.smartcloudmobilesdk.confignet.WiFiConfigItem;
import com.jd.smartcloudmobilesdk.confignet.wifi.ProductModel;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiConfigCallback;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * 配网说明: shows how to put the product ("product_uuid") into its set-up mode, then sends it the
 * Wi-Fi ("wifiSSID", "wifiPwd") and binds the device once the LAN scan finds it. Gives up after a
 * minute.
 */
public class ProductManualAllActivity extends ATActivityBase {
    /**
     * 60000 ms, which is one minute.
     */
    private static final long CONFIG_TIMEOUT = 60000L;
    /**
     * One manager per screen, used by the click handler, the timeout and onDestroy.
     */
    private final ConfigNetManager configNetManager = new ConfigNetManager();
    /**
     * Stops the config as well as closing the dialog, so the config does not keep running after
     * the user is told nothing was found.
     */
    private final Runnable timeout = () -> {
        configNetManager.stopOneStepConfig();
        justDissmissDialog();
        showToast(R.string.no_device_found);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manual);
        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myTitleBar.showRightButton(false);
        String productUuid = getIntent().getStringExtra("product_uuid");
        ConfigNetManager.getProductByProductUuid(productUuid, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Name and picture are set only when the SDK helper accepts the response; a parse
                // failure leaves the layout's defaults.
                if (CommonUtil.isSuccessWithToast(ProductManualAllActivity.this, response)) {
                    try {
                        ProductModel model = new Gson().fromJson(new JSONObject(response).optString("result"), ProductModel.class);
                        ((TextView) findViewById(R.id.tv_name)).setText(model.getName());
                        Glide.with(ProductManualAllActivity.this).load(model.getImg_url()).into((ImageView) findViewById(R.id.img_device));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Built once in onCreate, so every press of next reuses the same SSID, password and uuid.
        WiFiConfigItem item = new WiFiConfigItem(getIntent().getStringExtra("wifiSSID"), getIntent().getStringExtra("wifiPwd"), productUuid);
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            showLoadingDialogNotDismiss(R.string.configuring_network);
            // Posted on each press and removed by either config callback.
            handler.postDelayed(timeout, CONFIG_TIMEOUT);
            configNetManager.startOneStepConfig(item, new WiFiConfigCallback() {
                @Override
                public void onScan(List<WiFiScanDevice> devices) {
                    // The timeout is removed and the config stopped before binding; only the first
                    // device is bound, and the bind phase itself has no timeout.
                    handler.removeCallbacks(timeout);
                    configNetManager.stopOneStepConfig();
                    new ActivateManager().activateBindDevice(devices.get(0), bindCallback);
                }

                @Override
                public void onConfigFailed(String response) {
                    handler.removeCallbacks(timeout);
                    justDissmissDialog();
                    // The SDK helper is used only for its toast on the failure response; its
                    // boolean result is ignored.
                    CommonUtil.isSuccessWithToast(ProductManualAllActivity.this, response);
                }
            });
        });
    }

    /**
     * Being a field initialiser, it is set during construction, before onCreate, so the click
     * handler can use it.
     */
    private final BindCallback bindCallback = new BindCallback() {
        @Override
        public void onSuccess(WiFiScanDevice device, BindResult result) {
            justDissmissDialog();
            showToast(R.string.bind_success);
            finish();
        }

        @Override
        public void onError(WiFiScanDevice device, String error) {
            // Errors take the failure path, so the dialog closes and the error text goes to the
            // SDK helper as the response.
            onFailure(device, error);
        }

        @Override
        public void onFailure(WiFiScanDevice device, String response) {
            justDissmissDialog();
            CommonUtil.isSuccessWithToast(ProductManualAllActivity.this, response);
        }
    };

    @Override
    protected void onDestroy() {
        // The timeout is removed before the config stops, so it cannot fire once the screen is
        // destroyed.
        handler.removeCallbacks(timeout);
        configNetManager.stopOneStepConfig();
        super.onDestroy();
    }
}
