/*
 * Shows and edits a camera's sleep timer. On create it asks IPCameraManager for the current timer,
 * and the reply arrives in onDataCallback. That callback fills camSleepBean, sets the switch and
 * the "start - end" description, and copies the values into the manager's CamConfig. Toggling the
 * switch sends a new on/off state with the stored start and end times, while clicking the item
 * opens a time dialog that sends new times with the stored on/off state. Both edits need a loaded
 * camSleepBean, so getSleepTime must have answered first. isSettingRight and isCheck are shared by
 * the touch handler, the 4-second timeout and the callback, so the switch rolls back when no
 * success reply comes.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.CamSettingsItem;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamConfig;
import at.smarthome.camera.bean.CamSleepBean;
import at.smarthome.camera.inter.TimeChoiseListener2;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.views.CamTimeChoiseDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class IpcamSecuritySettingActivity extends ATActivityBase implements View.OnClickListener {

    private CamSettingsItem alarmCamSettingsItem;
    private SettingsItem timeSettingsItem;
    /**
     * Set to false before each switch request and to true by any successful get_timer or set_timer
     * reply; the timeout reads it to decide whether to report failure.
     */
    private boolean isSettingRight = false;
    /**
     * Holds at most one pending timeout; a new switch touch cancels the previous one before
     * scheduling another.
     */
    private Timer timer;
    /**
     * Stays null until the first successful timer reply; both edit paths send nothing while it is
     * null.
     */
    private CamSleepBean camSleepBean;
    /**
     * Switch state to restore when a request fails or times out; successful replies overwrite it
     * with the confirmed state.
     */
    private boolean isCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipcam_security_setting);
        findView();
        initData();
    }

    private void findView() {

        alarmCamSettingsItem = findViewById(R.id.cam_setting_sleep_switch);
        timeSettingsItem = findViewById(R.id.rl_airbox_settings_password);
        timeSettingsItem.setOnClickListener(this);
        alarmCamSettingsItem.setOnClickListener(this);
        alarmCamSettingsItem.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        alarmCamSettingsItem.setSwitchOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // Reacts only when the finger lifts; returning false leaves the event to the
                // Switch, so it still toggles by itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // With no timer values loaded there is nothing to send, so after one second
                    // the dialog closes with a failure message and the switch is set to the
                    // opposite of its current checked state.
                    if (camSleepBean == null) {
                        showLoadingDialog(R.string.please_wait);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialogId(R.string.faild);
                                Switch switch1 = (Switch) v;
                                alarmCamSettingsItem.setSwitchEnable(!switch1.isChecked());
                            }
                        }, 1000);
                        return false;

                    }
                    // The listener runs before the Switch handles the lift, so a checked switch
                    // sends "off" and an unchecked one sends "on"; isCheck keeps this pre-touch
                    // state for rollback.
                    Switch s = (Switch) v;
                    isCheck = s.isChecked();
                    String sleepStatus = "";
                    if (s.isChecked()) {
                        sleepStatus = "off";
                    } else {
                        sleepStatus = "on";
                    }
                    showLoadingDialog(R.string.please_wait);
                    isSettingRight = false;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // TimerTask runs on a background thread, so view changes go through
                    // runOnUiThread; after 4000 ms without a success reply, the switch reverts to
                    // isCheck and a failure toast shows.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isSettingRight) {
                                        dismissDialogId(R.string.faild);
                                        alarmCamSettingsItem.setSwitchEnable(isCheck);
                                        showToast(R.string.faild);
                                    }
                                }
                            });
                        }
                    }, 4000);
                    // Start and end times are reused unchanged from the last reply; only the
                    // on/off state changes, and the reply comes back under monitor "set_timer".
                    IPCameraManager.getInstance().setSleepTime(sleepStatus,
                            camSleepBean.getTimer_start(), camSleepBean.getTimer_end());
                }
                return false;
            }
        });


    }

    private void initData() {
        IPCameraManager.getInstance().getSleepTime();
    }


    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String msg_type = "";
            if (jsonObject.has("msg_type")) {
                msg_type = jsonObject.getString("msg_type");
            }
            String result = "";
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }
            String monitor = "";
            if (jsonObject.has("monitor")) {
                monitor = jsonObject.getString("monitor");
            }
            Logger.e(jsonObject.toString());
            // Query and set replies both carry the full timer, so one path handles both.
            if ("get_timer".equals(monitor) || "set_timer".equals(monitor)) {
                if ("success".equals(result)) {
                    isSettingRight = true;
                    // Each successful reply replaces camSleepBean, so later edits build on the
                    // values the camera confirmed.
                    camSleepBean = gson.fromJson(jsonObject.toString(), CamSleepBean.class);
                    String isOn = camSleepBean.getTimer_en();
                    String startTime = camSleepBean.getTimer_start();
                    String endTime = camSleepBean.getTimer_end();
                    // Only the exact string "on" counts as enabled; any other value or null turns
                    // the switch off.
                    if ("on".equals(isOn)) {
                        isCheck = true;
                        alarmCamSettingsItem.setSwitchEnable(true);
                    } else {
                        isCheck = false;
                        alarmCamSettingsItem.setSwitchEnable(false);
                    }
                    alarmCamSettingsItem.setDesc(startTime + " - " + endTime);
                    dismissDialogId(R.string.success);
                    // Copies the timer into the manager's shared config so later readers of
                    // getCamConfig see it; when ipcam_config is null the method returns after the
                    // screen has already been updated.
                    CamConfig camConfig = IPCameraManager.getInstance().getCamConfig();
                    if (camConfig != null) {
                        if (camConfig.getIpcam_config() == null) {
                            return;
                        }
                        camConfig.getIpcam_config().setTimer_en(isOn);
                        camConfig.getIpcam_config().setTimer_start(startTime);
                        camConfig.getIpcam_config().setTimer_end(endTime);
                    }


                } else {
                    // A failed reply puts the switch back to the state saved before the request.
                    alarmCamSettingsItem.setSwitchEnable(isCheck);
                    dismissDialogId(R.string.faild);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click on the item itself, not a touch on its switch, opens the time picker.
        if (id == R.id.cam_setting_sleep_switch) {
            CamTimeChoiseDialog choiseDialog = new CamTimeChoiseDialog(this);
            choiseDialog.setTimeChoiseListener(new TimeChoiseListener2() {

                @Override
                public void choiseTime(String hourfrom, String minfrom, String hourto, String minto) {
                    if (camSleepBean != null) {
                        showLoadingDialog(R.string.please_wait);
                        // For example, picking 22, 30, 07, 00 sends "22:30" and "07:00" with the
                        // current timer_en; if camSleepBean is null, choosing a time sends
                        // nothing.
                        IPCameraManager.getInstance().setSleepTime(camSleepBean.getTimer_en(),
                                hourfrom+":"+minfrom, hourto+":"+minto);
                    }
                }
            });
            choiseDialog.show();
        } else if (id == R.id.rl_airbox_settings_password) {
            startActivity(new Intent(this, EditCameraPwdActivity.class));
        }
    }
}
