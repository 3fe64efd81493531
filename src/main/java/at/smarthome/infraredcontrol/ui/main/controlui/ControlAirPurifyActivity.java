/*
 * Shows and drives an air purifier control screen for the device passed in the launching intent's
 * "devices" extra. On creation it shows the refresh spinner and asks the Zigbee coordinator for
 * the device state. Incoming replies arrive through onDataCallback, which turns error results into
 * toasts and copies matching state reports into the shared devices field. changeState then redraws
 * the power icon, the mode button and the temperature, humidity and PM2.5 readings from that
 * field. Taps on the buttons and on the wind speed dialog become action strings sent through
 * controllAmplifier.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.InfraredCode;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.InfraredCommand;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import org.json.JSONObject;

/**
 * 空气净化器操作界面
 */
public class ControlAirPurifyActivity extends BaseControlActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageButton ibSwitch;

    private TextView titleTv;

    private TextView tvLock;
    private TextView tvUnlock;
    private TextView tvRotate;
    private TextView tvTimer;
    private TextView tvDisinfection;

    private TextView tvTempValue;
    private TextView tvHumidityValue;
    private TextView tvPM25Value;
    int type;
    /**
     * Current device state. onDataCallback may replace this reference with the entry from the
     * global device list or with a freshly parsed report, so always read it through this field.
     */
    private SuperDevice devices;
    private InfraredCode infraredCode;
    private SwipeRefreshLayout swipeRefreshLayout;

    private boolean sourceFlag = false;

    /**
     * Rebuilt on every showFengSuDialog call, so it refers to the most recently shown dialog,
     * which the wind speed button handlers dismiss.
     */
    private Dialog fengSuDialog;//风速Dialog



    /**
     * Read once when the activity object is constructed. onDataCallback uses it to pick between
     * the Zigbee report format and the plain report format.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_air_purify);
        findViews();
        init();
    }

    /**
     * Window.setStatusBarColor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#FF30D2DC"));
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no device to control, so the screen closes at once.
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
            // Posting the call defers it until the layout has been attached. The refresh is
            // started by code here, because setRefreshing does not invoke onRefresh, so onRefresh
            // is called explicitly right after.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            onRefresh();
        }
    }

    private void findViews() {
        findViewById(R.id.control_amplifier_imv_back).setOnClickListener(this);
        ibSwitch = (ImageButton) findViewById(R.id.ib_switch);
        titleTv = (TextView) findViewById(R.id.tv_title);
        tvLock = (TextView) findViewById(R.id.tv_lock);
        tvUnlock = (TextView) findViewById(R.id.tv_unlock);
        tvRotate = (TextView) findViewById(R.id.tv_rotate);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        tvDisinfection = (TextView) findViewById(R.id.tv_disinfection);
        tvTempValue = (TextView) findViewById(R.id.tv_temp);
        tvHumidityValue = (TextView) findViewById(R.id.tv_humidity);
        tvPM25Value = (TextView) findViewById(R.id.tv_pm25);


        ibSwitch.setOnClickListener(this);
        tvLock.setOnClickListener(this);
        tvUnlock.setOnClickListener(this);
        tvRotate.setOnClickListener(this);
        tvTimer.setOnClickListener(this);
        tvDisinfection.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);


    }


    /**
     * 初始化风速
     */
    private void initFengDialog() {
        fengSuDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.center_ac_fengsu_dialog2, null);
        fengSuDialog.setContentView(view);

        view.findViewById(R.id.bt_xiaofeng).setOnClickListener(this);
        view.findViewById(R.id.bt_zhongfeng).setOnClickListener(this);
        view.findViewById(R.id.bt_dafeng).setOnClickListener(this);
    }


    private void showFengSuDialog() {
        initFengDialog();
        fengSuDialog.show();

    }


    /**
     * Infrared devices get an IR send packet with the value turned into a string (0 becomes "0").
     * All other devices get a coordinator control command. Nothing is sent when no device is
     * loaded.
     */
    private void controllAmplifier(String action, int value) {
        if (devices != null) {
            if (devices instanceof InfraredDevice) {
                DataSendToServer.sendToServer(InfraredCommand.getIrSendInfraredJson(((InfraredDevice) devices).getDevId(), action, value + ""));
            } else {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        // Any reply, including errors and reports for other devices, ends the pull-to-refresh
        // spinner.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        try {
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            // A forwarded report is unwrapped to its "data" object. Reports from any account other
            // than SocketServer.getTargetAccount() are dropped before parsing.
            if (cmd.equals("dev_report") && jsonObject.has("from_username") && jsonObject.has("data")) {
                if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) return;
                jsonObject = jsonObject.getJSONObject("data");
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // The failure reason is read from the unwrapped object. The three not-learned codes
            // are replaced with the localized hint, and any other reason is shown raw in
            // parentheses.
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
            } else {
                if ("device_state_info".equals(base.getMsg_type())) {
                    try {
                        if (EquipmentUtils.isZB(friend)) {
                            Devices device = gson.fromJson(jsonObject.toString(), Devices.class);
                            // This cast assumes the loaded device is a Devices instance. Any
                            // exception in this block is swallowed, so a non-matching report
                            // simply leaves the screen unchanged.
                            Devices lightDevices = (Devices) devices;
                            if (lightDevices.equals(device)) {
                                lightDevices.setDev_state(device.getDev_state());
                                changeState();
                                // Keeps the global device list in step with the new state, and
                                // rebinds the devices field to that list entry so later edits hit
                                // the shared object.
                                for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                                    Devices d = BaseApplication.getDeviceList().get(i);
                                    if (lightDevices.equals(d)) {
                                        d.setDev_state(lightDevices.getDev_state());
                                        devices = d;
                                    }
                                }
                            }
                        } else {
                            // In the other format the parsed report replaces the device object
                            // whole, but only if it equals the loaded one.
                            MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                            if (devices.equals(dev)) {
                                devices = dev;
                                changeState();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e, "异常", 0);
        }
    }

    /**
     * Does nothing until a device with a state is present. The spinner is stopped here as well as
     * in onDataCallback.
     */
    private void changeState() {
        if (devices != null && devices.getDev_state() != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            SuperState devState = devices.getDev_state();

            if ("on".equals(devices.getPower())) {
                ibSwitch.setImageResource(R.drawable.open_switch_button_selector);
            } else {
                ibSwitch.setImageResource(R.drawable.close_switch_button_selector);
            }
            String mode = devState.getMode();
            // The tvTimer view serves as the mode button. Only "mode_auto" shows the auto label
            // and icon, and any other value, including null, shows the custom mode.
            if ("mode_auto".equals(mode)) {

                tvTimer.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.air_purifie_mode_auto),null,null);
                tvTimer.setText(R.string.automode);

            } else {
                tvTimer.setText(R.string.custommode);
                tvTimer.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.air_purifie_mode_manual),null,null);
            }
            // Concatenating with an empty string turns numbers into text, so a temperature of 25
            // displays "25".
            tvTempValue.setText("" + devState.getTemperature());
            tvHumidityValue.setText("" + devState.getHumidity());
            tvPM25Value.setText("" + devState.getPm2_5());
        }
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.control_amplifier_imv_back) {
            finish();

        } else if (i == R.id.ib_switch) {
            controllAmplifier(DevicesUtils.getSwitchAction(devices), 0);

        } else if (i == R.id.tv_lock) {
            controllAmplifier("humidify", 0);


        } else if (i == R.id.tv_unlock) {
            controllAmplifier("atomize", 0);


        } else if (i == R.id.tv_rotate) {
            showFengSuDialog();

        } else if (i == R.id.tv_timer) {
            // The mode button toggles against the last known state. "mode_auto" sends "mode_hand",
            // and any other mode sends "mode_auto". No command goes out before a state report has
            // arrived.
            if (devices != null && devices.getDev_state() != null) {
                String state = devices.getDev_state().getMode();
                if ("mode_auto".equals(state)) {
                    controllAmplifier("mode_hand", 0);
                } else {
                    controllAmplifier("mode_auto", 0);
                }

            }
        } else if (i == R.id.tv_disinfection) {
            controllAmplifier("sterilize", 0);

        } else if (i == R.id.bt_xiaofeng) {
            controllAmplifier("wind_speed_low", 0);
            fengSuDialog.dismiss();

        } else if (i == R.id.bt_zhongfeng) {
            controllAmplifier("wind_speed_middle", 0);
            fengSuDialog.dismiss();

        } else if (i == R.id.bt_dafeng) {
            controllAmplifier("wind_speed_height", 0);
            fengSuDialog.dismiss();

        }
    }

    @Override
    public void onRefresh() {
        // Only non-infrared devices are asked for their state. For infrared devices this method
        // sends nothing.
        if (devices != null) {
            if (!(devices instanceof InfraredDevice)) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices));
            }
        }
    }
}
