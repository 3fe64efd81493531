/*
 * Shows the name and picture of the gateway's chosen sub-device. The next button runs a
 * ScanManager scan and binds the first device found. A 20 s handler timeout runs alongside the
 * scan; a scan result removes it, and the timeout itself only closes the dialog and shows a toast.
 * onDestroy removes the timeout and stops the scan, so neither outlives the screen.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.bumptech.glide.Glide;
import com.jd.smartcloudmobilesdk.gateway.GatewayBindCallback;
import com.jd.smartcloudmobilesdk.gateway.GatewayBindError;
import com.jd.smartcloudmobilesdk.gateway.GatewayDevice;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

import gateway.bind.ScanManager;

/**
 * 子设备添加说明: shows how to put the kind of sub-device the gateway ("gateway", with its chosen
 * sub-device) takes into pairing mode, then has the gateway scan for it and binds what it finds.
 * Gives up after the scan's 20 s.
 */
public class ProductManualActivity extends ATActivityBase {
    /**
     * 20000 ms, which is 20 s.
     */
    private static final long SCAN_TIMEOUT = 20000L;
    /**
     * One manager per screen, shared by the click handler and onDestroy.
     */
    private final ScanManager scanManager = new ScanManager();
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending post.
     */
    private final Runnable timeout = () -> {
        justDissmissDialog();
        showToast(R.string.no_device_found);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manual);
        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myTitleBar.showRightButton(false);
        GatewayDevice gateway = (GatewayDevice) getIntent().getSerializableExtra("gateway");
        ((TextView) findViewById(R.id.tv_name)).setText(gateway.getSubDevice().name);
        Glide.with(this).load(gateway.getSubDevice().img_url).into((ImageView) findViewById(R.id.img_device));
        GatewayBindCallback bindCallback = new GatewayBindCallback() {
            @Override
            public void onSuccess(GatewayScanDevice scanDevice) {
                // Success ends the screen; onFailure keeps it open with the SDK's error text, so
                // the user can press next again.
                justDissmissDialog();
                showToast(R.string.bind_success);
                finish();
            }

            @Override
            public void onFailure(GatewayScanDevice scanDevice, GatewayBindError error) {
                justDissmissDialog();
                showToast(error.error_info);
            }
        };
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            showLoadingDialogNotDismiss(R.string.searching_device);
            // Posted before the scan starts, so even an immediate result can remove it.
            handler.postDelayed(timeout, SCAN_TIMEOUT);
            scanManager.startScan(gateway, devices -> {
                handler.removeCallbacks(timeout);
                // The scan is stopped before binding, and only devices.get(0) is bound; any other
                // devices in the same result are ignored.
                scanManager.stopScan(true);
                scanManager.startBind(gateway, devices.get(0), bindCallback);
            });
        });
    }

    @Override
    protected void onDestroy() {
        // The timeout is removed first so it cannot fire toasts after the screen is gone.
        handler.removeCallbacks(timeout);
        scanManager.stopScan(true);
        super.onDestroy();
    }
}
