package at.gateway.aiyunjiayuan.views.zxing.android;

/**
 * The app's QR scanner: the base library's CaptureActivity.
 */
public class CaptureActivity extends at.smarthome.base.zxing.android.CaptureActivity {
}
