/*
 * Lets the user view and change the security device's alarm settings: entry delay, alarm duration
 * and alarm volume. On creation it sends a query to the Zigbee coordinator and shows the refresh
 * spinner. The reply arrives in onDataCallback, which fills a SecuritySettingBean and copies it
 * into the fields through refreshUI. The title bar's right button toggles canEdit: the first press
 * unlocks the inputs, and the second validates them and calls save, which sends a modify command
 * whose reply is handled the same way. Back leaves edit mode before it leaves the screen.
 */
package at.smarthome.shineiji.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.SecuritySettingBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  @文件名称: DefenceSettingActivity.java
 *  @功能描述: 防盗器设置界面
 */

public class DefenceSettingActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener {
    private EditText etDelay;
    private EditText etDuration;
    private SeekBar seekBar;
    private MyTitleBar titleBar;
    /**
     * True while the inputs are unlocked; the right title button flips it and onBackPressed clears
     * it.
     */
    private boolean canEdit;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SecuritySettingBean securitySettingBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defence_setting);
        initView();
        query();
        // Posting defers the call until the view has been laid out, so the spinner is shown for
        // the query just sent.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void initView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        etDelay = (EditText) findViewById(R.id.et_alarm_delay);
        etDuration = (EditText) findViewById(R.id.et_alarm_duration);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // The seek bar starts locked and is only enabled while canEdit is true.
        seekBar.setEnabled(false);
        initEvent();
    }

    private void initEvent() {
        titleBar.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                try {
                    // Each press flips the mode. Entering edit mode enables the inputs, and
                    // leaving it validates and sends the values.
                    canEdit = !canEdit;
                    if (canEdit) {
                        titleBar.setRightButtonText(getString(R.string.done));
                        titleBar.setCanceButtonVisiable(true);
                        etDelay.setEnabled(true);
                        etDuration.setEnabled(true);
                        seekBar.setEnabled(true);
                    } else {
                        titleBar.setRightButtonText(getString(R.string.edit1));
                        // The button is reset before validation. On a rejected value the method
                        // returns without sending anything and does not lock the inputs.
                        titleBar.setCanceButtonVisiable(false);
                        String delay = etDelay.getText().toString().trim();
                        String duration = etDuration.getText().toString().trim();
                        int volume = seekBar.getProgress();
                        // parseInt throws on empty or non-numeric text; the catch below turns that
                        // into the same wrong_number toast as a range failure.
                        int delays = Integer.parseInt(delay);
                        // The delay is accepted from 0 to 60 inclusive.
                        if (delays < 0 || delays > 60) {
                            showToast(R.string.wrong_number);
                            return;
                        }
                        int durations = Integer.parseInt(duration);
                        // The duration is typed in minutes and accepted from 5 to 60 inclusive.
                        if (durations < 5 || durations > 60) {
                            showToast(R.string.wrong_number);
                            return;
                        }
                        // The duration is sent in seconds: typing 10 sends 600, and refreshUI
                        // divides by 60 again when the reply comes back.
                        save(delays, durations * 60, volume);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.wrong_number);
                }
            }
        });
        titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and locks the inputs without saving. Typed
        // values stay on screen until the next query refreshes them.
        if (canEdit) {
            titleBar.setRightButtonText(getString(R.string.edit1));
            titleBar.setCanceButtonVisiable(false);
            canEdit = false;
            etDelay.setEnabled(false);
            etDuration.setEnabled(false);
            seekBar.setEnabled(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a wait dialog and locks the inputs; the dialog is dismissed by the modify reply in
     * onDataCallback. rm_security_delay and alarm_between are sent as 0 on every save.
     */
    private void save(int delay, int duration, int volume) {
        showLoadingDialog(R.string.please_wait);
        etDelay.setEnabled(false);
        etDuration.setEnabled(false);
        seekBar.setEnabled(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "security_manager");
            jsonObject.put("command", "modify");
            jsonObject.put("set_security_delay", delay);
            jsonObject.put("alarm_duration", duration);
            jsonObject.put("alarm_volume", volume);
            jsonObject.put("rm_security_delay", 0);
            jsonObject.put("alarm_between", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The send returns no result; success or failure is reported later through onDataCallback.
        DataSendToServer.sendToZigbeeCoordin(jsonObject);
    }

    /**
     * Sends the read request used both at start-up and on pull-to-refresh; the reply updates
     * securitySettingBean.
     */
    private void query() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "security_manager");
            jsonObject.put("command", "query");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(jsonObject);
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            String msg_type = "";
            if (jsonObject.has("msg_type")) {
                msg_type = jsonObject.getString("msg_type");
            }
            String result = "";
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }
            String command = "";
            if (jsonObject.has("command")) {
                command = jsonObject.getString("command");
            }
            if ("security_manager".equals(msg_type) && "query".equals(command)) {
                swipeRefreshLayout.setRefreshing(false);
                if ("success".equals(result)) {
                    securitySettingBean = gson.fromJson(jsonObject.toString(), SecuritySettingBean.class);
                    dismissDialogId(R.string.success);
                    refreshUI();
                } else {
                    dismissDialogId(R.string.faild);
                }
            } else if ("security_manager".equals(msg_type) && "modify".equals(command)) {
                swipeRefreshLayout.setRefreshing(false);
                if ("success".equals(result)) {
                    // The modify reply is parsed as a full settings object, so the fields show
                    // what the device returned rather than what was typed.
                    securitySettingBean = gson.fromJson(jsonObject.toString(), SecuritySettingBean.class);
                    dismissDialogId(R.string.success);
                    refreshUI();
                } else {
                    dismissDialogId(R.string.faild);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshUI() {
        if (securitySettingBean != null) {
            etDelay.setText(securitySettingBean.getSet_security_delay() + "");
            // Integer division drops partial minutes: 150 seconds shows as 2.
            etDuration.setText(securitySettingBean.getAlarm_duration() / 60 + "");
            seekBar.setProgress(securitySettingBean.getAlarm_volume());
        }
    }

    @Override
    public void onRefresh() {
        // A pull only resends the query; the spinner is stopped by the reply.
        query();
    }
}
