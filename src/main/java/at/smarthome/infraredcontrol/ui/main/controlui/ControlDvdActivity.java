/*
 * Remote-control screen for a DVD device taken from the intent. Each button sends one named action
 * with value 0: as an infrared command through the server for an InfraredDevice, or through the
 * Zigbee coordinator otherwise. The switch and play/pause buttons flip their icons from local
 * flags on each press, not from device state. Server replies are only checked for a failure or for
 * keys the device has not learned, and both are shown as toasts.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.InfraredCommand;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * DVD控制界面
 */
public class ControlDvdActivity extends BaseControlActivity implements View.OnClickListener {

    private ImageButton ibUp, ibLeft, ibDown, ibRight, ibSwitch, ibPlayOrPause;
    private RelativeLayout ibInOut, rlStop;

    private SuperDevice devices;
    private TextView titleTv;
    private int type;
    /**
     * True means the next press sends play. It starts true, so the first press plays and shows the
     * pause icon.
     */
    private boolean playFlag = true;
    //设备的友元
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    private Gson gson = new Gson();

    /**
     * Alternates the switch icon on each press; the first press shows the open selector.
     */
    private boolean switchFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_dvd);
        // findViews must come first because init writes the device name into titleTv.
        findViews();
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#334D5E"));
    }

    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        type = bundle.getInt("type");
        devices = bundle.getParcelable("devices");
        // A missing device closes the screen after a toast. Any click before it closes is dropped
        // by the null check in controllDvd.
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            titleTv.setText(devices.getDevicesName());
        }
    }

    private void findViews() {
        ibUp = findViewById(R.id.ib_up);
        ibLeft = findViewById(R.id.ib_left);
        ibDown = findViewById(R.id.ib_down);
        ibRight = findViewById(R.id.ib_right);
        ibInOut = findViewById(R.id.rl_inout);
        ibSwitch = findViewById(R.id.ib_switch);
        ibPlayOrPause = findViewById(R.id.ib_play_or_pause);
        rlStop = findViewById(R.id.rl_stop);
        titleTv = findViewById(R.id.tv_title);
        findViewById(R.id.control_dvd_imv_back).setOnClickListener(this);
        ibPlayOrPause.setOnClickListener(this);
        ibUp.setOnClickListener(this);
        ibLeft.setOnClickListener(this);
        ibDown.setOnClickListener(this);
        ibRight.setOnClickListener(this);
        ibInOut.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);
        rlStop.setOnClickListener(this);
    }

    /**
     * 控制DVD
     */
    private void controllDvd(String action, int value) {
        if (devices != null)
            if (devices instanceof InfraredDevice) {
                // Infrared devices are addressed by device id, and the value is sent as text, so 0
                // becomes "0".
                DataSendToServer.sendToServer(InfraredCommand.getIrSendInfraredJson(((InfraredDevice) devices).getDevId(), action, value + ""));
            } else {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
            }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // The reply is read as BackBase only to check its result field.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // On "faild" the toast shows the reason in brackets, with the three not-learned codes
            // replaced by the localized hint. Example: reason dev_not_ensure gives the
            // control_faild text followed by the dev_not_study_key text in brackets. A reply with
            // no reason gives empty brackets.
            if ("faild".equals(base.getResult())) {
                String reason = "";
                if (jsonObject.has("reason")) {
                    reason = jsonObject.getString("reason");
                }
                if ("dev_not_study".equals(reason) || "dev_not_studied".equals(reason) || "dev_not_ensure".equals(reason)) {
                    reason = getString(R.string.dev_not_study_key);
                }
                showToast(getString(R.string.control_faild) + "(" + reason + ")");
            } else if ("dev_not_study".equals(base.getResult()) || "dev_not_studied".equals(base.getResult()) || "dev_not_ensure".equals(base.getResult())) {
                showToast(getString(R.string.dev_not_study_key));
            }
        } catch (Exception e) {
            // Parse errors are logged and the reply is otherwise ignored.
            Logger.e(e, "异常", 0);
        }
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.ib_up) {//音量加
            controllDvd("volume+", 0);
        } else if (id == R.id.ib_left) {//上首
            controllDvd("play_previous", 0);
        } else if (id == R.id.ib_down) {//音量减
            controllDvd("volume-", 0);
        } else if (id == R.id.ib_right) {//下首
            controllDvd("play_next", 0);
        } else if (id == R.id.rl_inout) {
            controllDvd("warehouse_in_out", 0);
        } else if (id == R.id.rl_stop) {
            controllDvd("stop", 0);
        } else if (id == R.id.ib_switch) {
            controllDvd("on_off", 0);
            // The icon is chosen from switchFlag alone; no reply changes it.
            if (switchFlag) {
                ibSwitch.setImageResource(R.drawable.open_switch_button_selector);
            } else {
                ibSwitch.setImageResource(R.drawable.close_switch_button_selector);
            }
            switchFlag = !switchFlag;
        } else if (id == R.id.control_dvd_imv_back) {
            finish();
        } else if (id == R.id.ib_play_or_pause) {
            // Play and pause alternate on each press, and the icon shows the action the next press
            // will not send.
            if (playFlag) {
                controllDvd("play", 0);
                ibPlayOrPause.setImageResource(R.drawable.dvd_pause_selector);
            } else {
                controllDvd("pause", 0);
                ibPlayOrPause.setImageResource(R.drawable.dvd_play_selector);
            }
            playFlag = !playFlag;
        }
    }


}
