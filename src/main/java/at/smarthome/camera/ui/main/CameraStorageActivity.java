/*
 * Shows TF card usage and the recording switch for the camera, and lets the user format the card
 * after a confirmation dialog. Every action sends a request through IPCameraManager, and the
 * replies return through onDataCallback, keyed by the "monitor" field with "result" telling
 * success. The recording switch follows the same pattern as the network switch on the camera
 * settings screen: isCheck keeps the state before the tap, and a 4-second Timer reports failure
 * unless a set_record reply sets isSettingRight first.
 */
package at.smarthome.camera.ui.main;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.CamSettingsItem;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.camera.R;
import at.smarthome.camera.utils.manager.IPCameraManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CameraStorageActivity extends ATActivityBase {
    private static final float GB = 1000000F;
    private SettingsItem settingsItem;
    private DelConfirmDialog delConfirmDialog;
    private ProgressBar progressBar;
    private TextView tvUsed;
    private TextView tvTotal;
    private CamSettingsItem camSettingsItem;
    private Timer timer;
    private boolean isSettingRight = false;
    /**
     * Recording state before the latest tap, or as last reported by the camera; restored on
     * failure or timeout.
     */
    private boolean isCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_storage);
        findView();
        initData();
    }

    private void findView() {
        camSettingsItem = (CamSettingsItem) findViewById(R.id.cam_setting_alarm_switch);
        settingsItem = (SettingsItem) findViewById(R.id.rl_airbox_settings_area);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvUsed = (TextView) findViewById(R.id.tv_used);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        settingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delConfirmDialog.show();
            }
        });
        // Returning false lets the Switch toggle itself after this listener runs, so isChecked()
        // gives the pre-tap state and a checked switch sends enableRecord(false).
        camSettingsItem.setSwitchOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Switch checkBox = (Switch) v;
                    isCheck = checkBox.isChecked();
                    isSettingRight = false;
                    // Cancels the previous timeout so only the latest tap has a running 4-second
                    // window.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the timer thread, so UI changes are posted to the main
                            // thread; without a set_record reply within 4000 ms the switch is
                            // restored and failure shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isSettingRight) {
                                        dismissDialogId(R.string.faild);
                                        camSettingsItem.setSwitchEnable(isCheck);
                                        showToast(R.string.faild);
                                    }
                                }
                            });
                        }
                    }, 4000);
                    if (checkBox.isChecked()) {
                        IPCameraManager.getInstance().enableRecord(false);
                    } else {
                        IPCameraManager.getInstance().enableRecord(true);
                    }
                    showLoadingDialog(R.string.please_wait);
                }
                return false;
            }
        });
        // Built here so that delConfirmDialog exists before the area row's click listener can run.
        initDialog();
    }

    private void initData() {
        // Two requests go out; the storage reply closes the loading dialog, while the record reply
        // only sets the switch.
        showLoadingDialog(R.string.please_wait);
        IPCameraManager.getInstance().getTfStorageStatus();
        IPCameraManager.getInstance().getRecordStatus();
    }

    private void initDialog() {
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(this);
        }
        delConfirmDialog.setText(getString(R.string.format_confirm));
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                // Keeps a loading dialog that does not close on its own while the card is
                // formatted; the tf_storage_format reply closes it.
                showLoadingDialogNotDismiss(R.string.please_wait);
                IPCameraManager.getInstance().formatTfStorage();
                delConfirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        // Missing keys default to empty strings, so absent fields fail the equals checks instead
        // of throwing; a non-numeric disk size still throws in parseInt and is caught below.
        try {
            String msgType = "";
            if (jsonObject.has("msg_type")) {
                msgType = jsonObject.getString("msg_type");
            }
            String result = "";
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }
            String monitor = "";
            if (jsonObject.has("monitor")) {
                monitor = jsonObject.getString("monitor");
            }
            if ("get_tf_storage".equals(monitor) && "success".equals(result)) {
                String availableDisk = jsonObject.getString("available_disk");
                String totalDisk = jsonObject.getString("total_disk");
                // Sizes are whole numbers shown divided by 1,000,000 as GB with three decimals:
                // total 32000000 and available 8000000 give a bar maximum of 32000000, progress
                // 24000000, and labels 32.000GB total and 24.000GB used.
                int mAvailableDisk = Integer.parseInt(availableDisk);
                int mTotalDisk = Integer.parseInt(totalDisk);
                progressBar.setMax(mTotalDisk);
                progressBar.setProgress(mTotalDisk - mAvailableDisk);
                tvTotal.setText(String.format("%.3f", mTotalDisk / 1000000F) + "GB");
                // The label named tvUsed is given the used amount, matching the bar.
                tvUsed.setText(String.format("%.3f", (mTotalDisk - mAvailableDisk) / 1000000F) + "GB");
                dismissDialogId(R.string.success);
            } else if ("get_record_alarm".equals(monitor) && "success".equals(result)) {
                String record = jsonObject.getString("record");
                if ("on".equals(record)) {
                    isCheck = true;
                    camSettingsItem.setSwitchEnable(true);
                } else {
                    isCheck = false;
                    camSettingsItem.setSwitchEnable(false);
                }
            } else if ("set_record_on".equals(monitor)) {
                // Any set_record_on reply silences the timeout; success turns the switch on and
                // updates isCheck, failure restores the switch from isCheck.
                isSettingRight = true;
                if ("success".equals(result)) {
                    dismissDialogId(R.string.success);
                    isCheck = true;
                    camSettingsItem.setSwitchEnable(true);
                } else {
                    dismissDialogId(R.string.faild);
                    camSettingsItem.setSwitchEnable(isCheck);
                }
            } else if ("set_record_off".equals(monitor)) {
                isSettingRight = true;
                if ("success".equals(result)) {
                    dismissDialogId(R.string.success);
                    camSettingsItem.setSwitchEnable(false);
                } else {
                    dismissDialogId(R.string.faild);
                    camSettingsItem.setSwitchEnable(isCheck);
                }
            } else if ("tf_storage_format".equals(monitor) && "success".equals(result)) {
                dismissDialogId(R.string.send_success);
                showToast(R.string.wait_format);
                IPCameraManager.getInstance().getTfStorageStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
