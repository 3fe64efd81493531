/*
 * Acts as a remote for a speaker: each button maps to a fixed action name, sent with value 0.
 * Commands for an InfraredDevice go to the server as an infrared send message built from its
 * device id. Any other device gets a Zigbee coordinator command from JsonCommand. Replies are used
 * only to report failures, and not-studied results are turned into a localized hint.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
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
 * 音箱控制
 */
public class ControlLoudsSpeakerActivity extends BaseControlActivity implements View.OnClickListener {

    int type;
    private TextView tvMinusVolume;
    private TextView tvPlusVolume;
    private TextView tvBack;
    private ImageButton ibUp;
    private ImageButton ibLeft;
    private ImageButton ibDown;
    private ImageButton ibRight;
    private ImageButton ibPlayOrPause;
    private TextView titleTv;
    /**
     * Device from the intent extras. It is null until init runs, and while it is null no command
     * is sent.
     */
    private SuperDevice devices;
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_loudspeaker);
        // findViews must run before init, because init writes the device name into titleTv.
        findViews();
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#FF8299F8"));
    }

    private void init() {
        Bundle bundle = this.getIntent().getExtras();
        // Without extras there is no device, so the screen closes before reading the type.
        if (bundle == null) {
            finish();
            return;
        }
        type = bundle.getInt("type");

        devices = bundle.getParcelable("devices");
        // A missing device parcel closes the screen with a data error toast.
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            titleTv.setText(devices.getDevicesName());
            if(devices instanceof InfraredDevice) {
            }
        }
    }

    private void findViews() {
        findViewById(R.id.control_amplifier_imv_back).setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.tv_title);
        tvMinusVolume = (TextView) findViewById(R.id.tv_minus_volume);
        tvPlusVolume = (TextView) findViewById(R.id.tv_plus_volume);
        tvBack = (TextView) findViewById(R.id.tv_back);
        ibUp = (ImageButton) findViewById(R.id.ib_up);
        ibLeft = (ImageButton) findViewById(R.id.ib_left);
        ibDown = (ImageButton) findViewById(R.id.ib_down);
        ibRight = (ImageButton) findViewById(R.id.ib_right);
        ibPlayOrPause = (ImageButton) findViewById(R.id.ib_play_or_pause);
        tvMinusVolume.setOnClickListener(this);
        tvPlusVolume.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        ibPlayOrPause.setOnClickListener(this);
        ibUp.setOnClickListener(this);
        ibLeft.setOnClickListener(this);
        ibDown.setOnClickListener(this);
        ibRight.setOnClickListener(this);
    }

    /**
     * Infrared devices take the value as a string in a server message keyed by their device id.
     * Other devices go through the Zigbee coordinator instead.
     */
    private void controllAmplifier(String action, int value) {
        if (devices != null) {
            if (devices instanceof InfraredDevice)
                DataSendToServer.sendToServer(InfraredCommand.getIrSendInfraredJson(((InfraredDevice) devices).getDevId(), action, value + ""));
            else
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
        }
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            // Only the result field is read, so state reports never change this screen.
            BackBase base = gson.fromJson(data.toString(), BackBase.class);
            if ("faild".equals(base.getResult())) {
                String reason = "";
                if (data.has("reason"))
                    reason = data.getString("reason");
                // Each of the three not-studied reasons is replaced with one localized hint before
                // the failure toast is built.
                if ("dev_not_study".equals(reason) || "dev_not_studied".equals(reason) || "dev_not_ensure".equals(reason))
                    reason = getString(R.string.dev_not_study_key);
                showToast(getString(R.string.control_faild) + "(" + reason + ")");
            } else if ("dev_not_study".equals(base.getResult()) || "dev_not_studied".equals(base.getResult()) || "dev_not_ensure".equals(base.getResult())) {
                showToast(getString(R.string.dev_not_study_key));
            }
        } catch (Exception e) {
            // Errors are logged, and the message is skipped without a toast.
            Logger.e(e, "异常", 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one action name, and the value passed is 0 for every button here.
        int id = v.getId();
        if (id == R.id.control_amplifier_imv_back) {
            finish();
        } else if (id == R.id.ib_switch) {
            controllAmplifier("on_off", 0);
        } else if (id == R.id.tv_minus_volume) {
            controllAmplifier("volume-", 0);
        } else if (id == R.id.tv_plus_volume) {
            controllAmplifier("volume+", 0);
        } else if (id == R.id.tv_back) {
            controllAmplifier("back", 0);
        } else if (id == R.id.ib_up) {
            controllAmplifier("up", 0);
        } else if (id == R.id.ib_left) {
            controllAmplifier("left", 0);
        } else if (id == R.id.ib_down) {
            controllAmplifier("down", 0);
        } else if (id == R.id.ib_right) {
            controllAmplifier("right", 0);
        } else if (id == R.id.ib_play_or_pause) {
            controllAmplifier("ok", 0);
        }
    }
}
