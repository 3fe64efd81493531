/*
 * Shows the status of one lock device passed in the intent. It requests the lock state on start,
 * and the reply arrives through onDataCallback, where it is parsed into a LockStatus that fills
 * the battery reading and the remaining fingerprint, card and password counts. That parsed
 * LockStatus is kept in a field and handed to the temporary-password and open-log screens, so
 * those buttons do nothing until a successful reply has arrived. The unlock button sends an open
 * command and waits for a door_open reply carrying the same device address.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamSensorDevice;
import at.smarthome.camera.bean.LockStatus;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.views.BatteryView;

import org.json.JSONObject;

public class IpcamLockActivity extends ATActivityBase implements View.OnClickListener {



    /**
     * Device read from the launching intent. init finishes the activity when it is missing, so the
     * rest of the screen only runs with it set.
     */
    private CamSensorDevice device;


    private TextView tvDoorCard;

    private TextView tvLastOpen;

    private TextView tvPrintLeft;

    private TextView tvPassLeft;

    private TextView tvBattery;

    private TextView tvLockLog;

    private BatteryView batteryView;

    /**
     * Last successfully parsed status. It stays null until the first door_status success reply,
     * and the two navigation buttons check for that.
     */
    private LockStatus lockStatus;

    private TextView titleTv;
    private int type;


    /**
     * Copies the power percentage to both the text and the battery drawing, and puts each
     * remaining count in its label; for example, power 80 shows "80%". It returns without touching
     * any view when the device or the parsed status is missing.
     */
    private void updateUI(LockStatus lockStatus) {
        if (device == null || lockStatus == null)
            return;
        int battery = lockStatus.getPower();
        int finger = lockStatus.getFingerprint_left();
        int card = lockStatus.getCard_left();
        int pwd = lockStatus.getPasswd_left();

        tvBattery.setText(battery + "%");
        batteryView.setCurrentPower(battery);
        tvPrintLeft.setText(getHtmlString(getString(R.string.fingerprint_left), "" + finger));
        tvDoorCard.setText(getHtmlString(getString(R.string.door_card_left), "" + card));
        tvPassLeft.setText(getHtmlString(getString(R.string.password_left), "" + pwd));
    }


    /**
     * Appends the value in an h3 block after the label text. For label L and value 5 the markup is
     * L<h3>5</h3>, so the number renders on its own larger line.
     */
    private Spanned getHtmlString(String str, String html) {
        return Html.fromHtml(str + "<h3>" + html + "</h3>");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView looks up views, and findView must run before init
        // because init writes to the title view.
        setContentView(R.layout.ipcam_lockactivity_layout);
        findView();
        init();
    }


    @Override
    protected void setStatusBarColor(Window window) {
        // Window.setStatusBarColor exists only from API 21, hence the version check; older devices
        // keep the default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#00a37e"));
        }
    }

    private void findView() {
        findViewById(R.id.control_curtain_imv_back).setOnClickListener(this);
        findViewById(R.id.bt_temp_pass).setOnClickListener(this);
        findViewById(R.id.imgswitch).setOnClickListener(this);

        tvBattery = (TextView) findViewById(R.id.tv_battery_left);
        batteryView = (BatteryView) findViewById(R.id.battery_view);

        tvPrintLeft = (TextView) findViewById(R.id.tv_fingerprint_left);
        tvDoorCard = (TextView) findViewById(R.id.tv_door_card_left);
        tvPassLeft = (TextView) findViewById(R.id.tv_password_left);
        tvLastOpen = (TextView) findViewById(R.id.tv_last_open);
        tvLockLog = (TextView) findViewById(R.id.bt_lock_open_log);
        titleTv = (TextView) findViewById(R.id.tv_title);

        tvLockLog.setOnClickListener(this);
    }

    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must pass extras; the device itself is read under the key devices.
        type = bundle.getInt("type");
        device = bundle.getParcelable("devices");
        if (device != null) { //进入时更新界面
            titleTv.setText(device.getDev_name());
            queryState();
        } else { //数据异常，操作失败，重新进入
            finish();
            // finish only schedules the close, so the toast shown after it still appears.
            showToast(getString(R.string.datawrong));
        }
    }


    private void queryState() {
        if (device != null) {
            showLoadingDialog(getString(R.string.loading));
            // Offset 0 and count 8 request the first page of lock records. The open-log screen
            // requests the same first page on refresh.
            IPCameraManager.getInstance().queryLock(device.getDev_addr(), 0, 8);
        }
    }


    /**
     * Handles every server message routed to this screen. Missing keys stay as empty strings, so
     * the comparisons below simply fail instead of throwing.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String msg_type = "";
            String result = "";
            String monitor = "";

            if (jsonObject.has("msg_type")) {
                msg_type = jsonObject.getString("msg_type");
            }
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("monitor")) {
                monitor = jsonObject.getString("monitor");
            }
            Logger.e(jsonObject.toString());
            if ("door_status".equals(monitor) && "success".equals(result)) {
                dismissDialogId(R.string.success);
                // The whole message is parsed, so lockStatus also carries the records that the
                // open-log screen lists.
                lockStatus = gson.fromJson(jsonObject.toString(), LockStatus.class);
                updateUI(lockStatus);
            } else if ("set_pic_direct".equals(monitor) && "success".equals(result)) {
                dismissDialogId(R.string.success);
            } else if ("door_open".equals(msg_type) && "success".equals(result) && jsonObject.has("dev_addr")) {
                String devAddress = jsonObject.getString("dev_addr");
                // Open replies for other lock addresses are ignored, and the waiting dialog stays
                // up.
                if (device.getDev_addr().equals(devAddress)) {
                    dismissDialogId(R.string.open_lock_success);
                    showToast(R.string.open_lock_success);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.control_curtain_imv_back) {
            finish();
        } else if (id == R.id.bt_temp_pass) {
            // The extra key devices is the one IpcamLockOpenLogActivity reads back as a
            // LockStatus.
            if (lockStatus != null)
                startActivity(new Intent(IpcamLockActivity.this, IpcamSetLockTempPassActivity.class).putExtra("devices", lockStatus));
        } else if (id == R.id.bt_lock_open_log) {
            if (lockStatus != null)
                startActivity(new Intent(IpcamLockActivity.this, IpcamLockOpenLogActivity.class).putExtra("devices", lockStatus));
        } else if (id == R.id.imgswitch) {
            if (device != null) {
                // The waiting dialog stays up until the matching door_open success reply closes
                // it.
                showLoadingDialog(R.string.please_wait);
                IPCameraManager.getInstance().openLock(device.getDev_addr());
            }
        }
    }


}
