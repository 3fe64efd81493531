/*
 * Control screen for a fan device from the intent extras. It has an on/off button and two panels
 * that send the fanspeed and oscillation actions, each with value 0. Commands go as an infrared
 * command through the server for an InfraredDevice, and through the Zigbee coordinator otherwise.
 * A press changes nothing on screen; replies are only checked for a failure or unlearned keys,
 * which are shown as toasts.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import org.json.JSONObject;

/**
 * 风扇控制
 */
public class ControlFanActivity extends BaseControlActivity implements View.OnClickListener {

    private RelativeLayout rlDvd, rlTv;
    private TextView tvDvd, tvTv;
    private ImageView imgTv, imgDvd;
    private SuperDevice devices;
    private TextView titleTv;
    int type;
    private boolean sourceFlag = false;
    //设备的友元
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_fan);
        findViews();
        // findViews runs first so that titleTv exists before init writes the device name into it.
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#FF43D8C1"));
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no device, so the screen closes silently. A bundle without a
        // device closes with a toast instead.
        if (bundle == null) {
            finish();
            return;
        }
        type = bundle.getInt("type");
        devices = bundle.getParcelable("devices");
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            titleTv.setText(devices.getDevicesName());
            if (devices instanceof InfraredDevice) {
            }
        }
    }

    private void findViews() {
        findViewById(R.id.control_amplifier_imv_back).setOnClickListener(this);
        ibSwitch = findViewById(R.id.ib_switch);
        titleTv = findViewById(R.id.tv_title);
        rlDvd = findViewById(R.id.rl_dvd);
        rlTv = findViewById(R.id.rl_tv);
        tvDvd = findViewById(R.id.tv_dvd);
        tvTv = findViewById(R.id.tv_tv);
        imgTv = findViewById(R.id.img_tv);
        imgDvd = findViewById(R.id.img_dvd);
        ibSwitch.setOnClickListener(this);
        rlDvd.setOnClickListener(this);
        rlTv.setOnClickListener(this);
    }

    /**
     * 控制风扇
     */
    private void controllAmplifier(String action, int value) {
        // Routing matches the DVD screen: an InfraredDevice goes through InfraredCommand with its
        // device id and the value as text, and anything else goes to the Zigbee coordinator. A
        // null device sends nothing.
        if (devices != null)
            if (devices instanceof InfraredDevice) {
                DataSendToServer.sendToServer(InfraredCommand.getIrSendInfraredJson(((InfraredDevice) devices).getDevId(), action, value + ""));
            } else {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
            }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // On "faild" the toast shows the reason in brackets, with dev_not_study,
            // dev_not_studied and dev_not_ensure turned into the localized hint. The same three
            // codes in the result field give the hint alone.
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
            // Parse errors are logged and the reply is dropped.
            Logger.e(e, "异常", 0);
        }
    }

    /**
     * The on/off button, assigned in findViews.
     */
    private ImageButton ibSwitch;


    @Override
    public void onClick(View v) {
        // Clicks here go straight to the command without ATHelp.setClickDelay, unlike the curtain
        // and DVD screens.
        int id = v.getId();
        if (id == R.id.control_amplifier_imv_back) {
            finish();
        } else if (id == R.id.ib_switch) {
            controllAmplifier("on_off", 0);
        } else if (id == R.id.rl_dvd) {
            // rl_dvd sends fanspeed and rl_tv sends oscillation, both with value 0.
            controllAmplifier("fanspeed", 0);
        } else if (id == R.id.rl_tv) {
            controllAmplifier("oscillation", 0);
        }
    }

}
