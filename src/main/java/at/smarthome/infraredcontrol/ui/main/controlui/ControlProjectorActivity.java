/*
 * Remote-control screen that turns taps on a fixed set of buttons into named action strings and
 * sends them for the device passed in the launching intent. onCreate binds the views first, then
 * init reads the "devices" extra and shows its name. Every button except back goes through
 * controllAmplifier, which picks the send path by the device's runtime type: an InfraredDevice
 * goes to the server as an infrared JSON command, and any other device goes to the Zigbee
 * coordinator. onDataCallback reads the replies and shows a toast when the result reports a
 * failure or a key that has not been learned.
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

public class ControlProjectorActivity extends BaseControlActivity implements View.OnClickListener {
    int type;
    private TextView titleTv;
    private ImageButton ibPlayOrPause, ibUp, ibLeft, ibDown, ibRight;
    private ImageButton ibSwitch;
    private TextView tvUnlock, tvLock, tvRotate, tvTimer, tvDisinfection;
    private SuperDevice devices;
    private boolean sourceFlag = false;
    /**
     * Read from the application singleton when the activity object is constructed, which is before
     * onCreate runs.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_projector);
        // findViews must run before init, because init writes the device name into titleTv, which
        // would still be null otherwise.
        findViews();
        init();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarColor(Window window) {
        // Window.setStatusBarColor exists only from API 21, hence the RequiresApi on this
        // override.
        window.setStatusBarColor(Color.parseColor("#FF657FE8"));
    }


    private void init() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no device to control, so the screen closes; the return stops the
        // null bundle from being read below.
        if (null == bundle) {
            finish();
            return;
        }
        // getInt gives 0 when the "type" key is absent.
        type = bundle.getInt("type");
        devices = bundle.getParcelable("devices");
        // finish only schedules closing, so the toast still appears; the else branch keeps titleTv
        // from reading a null device.
        if (null == devices) {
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
        tvLock = findViewById(R.id.tv_lock);
        tvUnlock = findViewById(R.id.tv_unlock);
        tvRotate = findViewById(R.id.tv_rotate);
        tvTimer = findViewById(R.id.tv_timer);
        tvDisinfection = findViewById(R.id.tv_disinfection);
        ibUp = findViewById(R.id.ib_up);
        ibLeft = findViewById(R.id.ib_left);
        ibDown = findViewById(R.id.ib_down);
        ibRight = findViewById(R.id.ib_right);
        ibPlayOrPause = findViewById(R.id.ib_play_or_pause);
        ibSwitch.setOnClickListener(this);
        tvLock.setOnClickListener(this);
        tvUnlock.setOnClickListener(this);
        tvRotate.setOnClickListener(this);
        tvTimer.setOnClickListener(this);
        tvDisinfection.setOnClickListener(this);
        ibPlayOrPause.setOnClickListener(this);
        ibUp.setOnClickListener(this);
        ibLeft.setOnClickListener(this);
        ibDown.setOnClickListener(this);
        ibRight.setOnClickListener(this);

    }


    /**
     * A null device is ignored without feedback. The infrared path sends data as a decimal string
     * (0 becomes "0"), while the other path passes the int to JsonCommand; every caller in onClick
     * passes 0.
     */
    private void controllAmplifier(String action, int data) {
        if (null != devices) {
            if (devices instanceof InfraredDevice) {
                DataSendToServer.sendToServer(InfraredCommand.getIrSendInfraredJson(((InfraredDevice) devices).getDevId(), action, data + ""));
            } else {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, data));
            }
        }
    }


    @Override
    public void onDataCallback(JSONObject json) {
        super.onDataCallback(json);
        try {
            BackBase bases = gson.fromJson(json.toString(), BackBase.class);
            // Example: result "faild" with reason "dev_not_studied" shows the control_faild text
            // followed by "(" + dev_not_study_key text + ")"; an unrecognised reason "x" shows
            // "(x)", and a missing reason shows "()".
            if ("faild".equals(bases.getResult())) {
                String reason = "";
                if (json.has("reason")) {
                    reason = json.getString("reason");
                }
                String code = reason;
                if ("dev_not_study".equals(reason) ||
                        "dev_not_studied".equals(reason) ||
                        "dev_not_ensure".equals(reason)) {
                    code = getString(R.string.dev_not_study_key);
                }
                showToast(getString(R.string.control_faild) + "(" + code + ")");
            } else if ("dev_not_study".equals(bases.getResult()) ||
                    "dev_not_studied".equals(bases.getResult()) ||
                    "dev_not_ensure".equals(bases.getResult())) {
                // Reached when the result field itself, not the reason, carries one of the three
                // not-learned codes; only the key message is shown.
                showToast(getString(R.string.dev_not_study_key));
            }
        } catch (Exception e) {
            // Any parse error, including a gson failure, is logged and swallowed so a malformed
            // reply cannot crash the callback.
            Logger.e(e, "异常", 0);
        }
    }

    @Override
    public void onClick(View view) {
        // library module: R.id values are not constant, so no switch
        int id = view.getId();
        // The mapping goes by view id, not by label: tv_lock sends "volume-", tv_unlock "volume+",
        // tv_rotate "mute", tv_timer "pic-", tv_disinfection "pic+" and ib_play_or_pause "ok"; the
        // back arrow closes the screen instead of sending.
        if (id == R.id.control_amplifier_imv_back) {
            finish();
        } else if (id == R.id.ib_switch) {
            controllAmplifier("on_off", 0);
        } else if (id == R.id.tv_lock) {
            controllAmplifier("volume-", 0);
        } else if (id == R.id.tv_unlock) {
            controllAmplifier("volume+", 0);
        } else if (id == R.id.tv_rotate) {
            controllAmplifier("mute", 0);
        } else if (id == R.id.tv_timer) {
            controllAmplifier("pic-", 0);
        } else if (id == R.id.tv_disinfection) {
            controllAmplifier("pic+", 0);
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
