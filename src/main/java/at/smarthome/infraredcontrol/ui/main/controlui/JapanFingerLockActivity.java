/*
 * Shows the lock and door sensor state and their batteries from each report, and opens two other
 * screens. Unlocking goes through GestureLockActivity for a result. The password it returns is
 * hashed and sent to the coordinator as open_lock, and a wait dialog is shown. A later report with
 * the lock unlocked passes the success text to dismissDialogId.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.BatteryView;

import java.util.Locale;

/**
 * 指纹锁 (smartlock_miwa): whether the lock and its door sensor are locked or open, their
 * batteries, a remote unlock behind the gesture password (sent as its lowercase MD5), and the
 * open log.
 */
public class JapanFingerLockActivity extends StateControlActivity {
    /**
     * Request code that ties the gesture screen's result to the unlock in onActivityResult.
     */
    private static final int REQUEST_UNLOCK = 101;
    private ImageView ivLock;
    private TextView tvLockState, tvDoorState;
    private BatteryView lockBattery, doorBattery;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_japan_finger_lock;
    }

    @Override
    protected void initViews() {
        ivLock = findViewById(R.id.iv_lock);
        tvLockState = findViewById(R.id.tv_lock_state);
        tvDoorState = findViewById(R.id.tv_door_state);
        lockBattery = findViewById(R.id.battery_lock);
        doorBattery = findViewById(R.id.battery_door);
        listen(R.id.iv_lock, R.id.bt_lock_open_log);
    }

    @Override
    protected void updateUI(SuperState state) {
        // Only the exact status "unlock" shows as open; a null state or any other value shows
        // locked.
        boolean locked = state == null || !"unlock".equals(state.getLock_status());
        ivLock.setImageResource(locked ? R.drawable.lock_lock : R.drawable.lock_unlock);
        tvLockState.setText(locked ? R.string.lock_up : R.string.unlock);
        tvDoorState.setText(state != null && "open".equals(state.getDoor_sensor_status()) ? R.string.sensor_open : R.string.sensor_close);
        if (state != null) {
            if (!locked) {
                // Called on every report that shows the lock unlocked, not only after a request
                // from this screen.
                dismissDialogId(R.string.open_lock_success);
            }
            // The batteries keep their last level when there is no state.
            lockBattery.setCurrentPower(state.getLock_battery());
            doorBattery.setCurrentPower(state.getDoor_sensor_battery());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_lock) {
            Intent intent = new Intent(this, GestureLockActivity.class);
            // Passes flag 6 and the device to the gesture screen, which returns the password as
            // the "pass" extra.
            intent.putExtra("flag", 6);
            intent.putExtra("devices", superDevice);
            startActivityForResult(intent, REQUEST_UNLOCK);
        } else if (v.getId() == R.id.bt_lock_open_log) {
            startActivity(new Intent(this, LockOpenLogActivity.class).putExtra("devices", superDevice));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK sends nothing.
        if (requestCode == REQUEST_UNLOCK && resultCode == RESULT_OK) {
            // Lowercases the MD5 text with the default locale before it is sent as the open_lock
            // password.
            String pass = MD5Util.MD5(data.getStringExtra("pass")).toLowerCase(Locale.getDefault());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(superDevice, "open_lock", pass));
            showLoadingDialog(R.string.please_wait);
        }
    }
}
