/*
 * Shows and controls a thermostat-style device (power, mode, wind speed, humidification, hot
 * water) that arrives as a parcelable intent extra. Startup renders the cached state and then asks
 * the coordinator for a fresh state with getData. Replies come back through onDataCallback, which
 * filters them by account, room and device name, replaces the held device and re-renders with
 * updateUI. Button taps send control commands through controllDevices, and the screen changes only
 * when a report or reply comes back. Pull-to-refresh repeats the state request and arms a
 * 10-second timeout on the shared handler, which onDestroy clears.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Dev_state;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.ThermosterSystemDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlThermosterSystemActivity extends BaseControlActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced wholesale by each matching state report, so updateUI always reads from the latest
     * parsed object rather than merging fields.
     */
    private SuperDevice devices;// 我的设备对象

    private ImageView btPower, ivBack, ivCool, ivAeration, ivHot, ivCosy, ivEfficient, ivAuto, ivwithoutHumidification, ivCxHumidification, ivAutoHumidification, ivHotWaterOff;
    private TextView tvPower, tvTitle, tvData, tvHotWaterOff;

    private ThermosterSystemDialog thermosterSystemDialog;
    /**
     * Read once when the activity object is constructed; every EquipmentUtils.isZB check in
     * onDataCallback uses this captured value to choose which bean class to parse replies into.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent because listeners are attached to the views it looks
        // up, and initDialog must run before initData because initData calls updateUI, which
        // passes the state to the dialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_thermoster_system);
        initView();
        initEvent();
        initDialog();
        initData();
    }

    @SuppressLint("NewApi")
    @Override
    protected void setStatusBarColor(Window window) {
        // The ARGB literal has alpha FF, so the bar is fully opaque; the lint suppression is
        // needed because Window.setStatusBarColor exists only from API 21.
        window.setStatusBarColor(Color.parseColor("#FF6696FB"));
    }

    private void initDialog() {
        thermosterSystemDialog = new ThermosterSystemDialog(this);
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        // The activity itself implements onRefresh, so a pull gesture re-queries the device state.
        swipeRefreshLayout.setOnRefreshListener(this);


        ivBack = (ImageView) findViewById(R.id.control_temp_imv_back);
        tvData = (TextView) findViewById(R.id.tv_data);
        ivCool = (ImageView) findViewById(R.id.iv_cool);
        ivAeration = (ImageView) findViewById(R.id.iv_aeration);
        ivHot = (ImageView) findViewById(R.id.iv_hot);
        ivCosy = (ImageView) findViewById(R.id.iv_cosy);
        ivEfficient = (ImageView) findViewById(R.id.iv_efficient);
        ivAuto = (ImageView) findViewById(R.id.iv_auto);
        ivwithoutHumidification = (ImageView) findViewById(R.id.iv_without_humidification);
        ivCxHumidification = (ImageView) findViewById(R.id.iv_cx_humidification);
        ivAutoHumidification = (ImageView) findViewById(R.id.iv_auto_humidification);
        ivHotWaterOff = (ImageView) findViewById(R.id.iv_hot_water_off);
        tvHotWaterOff = (TextView) findViewById(R.id.tv_hot_water_off);
        btPower = (ImageView) findViewById(R.id.iv_power);
        tvPower = (TextView) findViewById(R.id.tv_power);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    private void initEvent() {
        tvData.setOnClickListener(this);
        ivCool.setOnClickListener(this);
        ivAeration.setOnClickListener(this);
        ivHot.setOnClickListener(this);
        ivCosy.setOnClickListener(this);
        ivEfficient.setOnClickListener(this);
        ivAuto.setOnClickListener(this);
        ivwithoutHumidification.setOnClickListener(this);
        ivCxHumidification.setOnClickListener(this);
        ivAutoHumidification.setOnClickListener(this);
        ivHotWaterOff.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btPower.setOnClickListener(this);
    }

    /**
     * Requires an extras bundle on the launching intent; if the "devices" parcelable is missing
     * the screen closes and a data-error toast is shown instead of rendering.
     */
    private void initData() {
        devices = getIntent().getExtras().getParcelable("devices");
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            tvTitle.setText(devices.getDevicesName());
            updateUI();
            // The cached state from the intent is shown first, then a fresh query is sent and its
            // reply re-renders through onDataCallback.
            getData();
        }
    }

    /**
     * Every reply path ends here, so clearing the refresh spinner first is what stops the
     * onRefresh timeout from firing. If the device has no state object nothing else changes and
     * the dialog is not updated.
     */
    private void updateUI() {
        swipeRefreshLayout.setRefreshing(false);
        SuperState myState = devices.getMyState();
        if (myState != null) {
            // Any power value other than "on", including null, renders as closed, which also makes
            // the next power tap send "on".
            if ("off".equals(myState.getPower())) {//关闭
                tvPower.setText(R.string.closed);
                btPower.setImageResource(R.drawable.close_switch_button_selector);
            } else if ("on".equals(myState.getPower())) {//开启
                tvPower.setText(R.string.opend);
                btPower.setImageResource(R.drawable.open_switch_button_selector);
            } else {//默认关闭
                tvPower.setText(R.string.closed);
                btPower.setImageResource(R.drawable.close_switch_button_selector);
            }

            //模式
            if ("mode_cool".equals(myState.getMode())) {//制冷
                ivCool.setImageResource(R.drawable.thermostat1_cool_dark);
                ivAeration.setImageResource(R.drawable.thermostat1_aeration_light);
                ivHot.setImageResource(R.drawable.thermostat1_hot_light);
            } else if ("mode_wind".equals(myState.getMode())) {//通风
                ivCool.setImageResource(R.drawable.thermostat1_cool_light);
                ivAeration.setImageResource(R.drawable.thermostat1_aeration_dark);
                ivHot.setImageResource(R.drawable.thermostat1_hot_light);
            } else if ("mode_hot".equals(myState.getMode())) {//制暖
                ivCool.setImageResource(R.drawable.thermostat1_cool_light);
                ivAeration.setImageResource(R.drawable.thermostat1_aeration_light);
                ivHot.setImageResource(R.drawable.thermostat1_hot_dark);
            } else {
                ivCool.setImageResource(R.drawable.thermostat1_cool_light);
                ivAeration.setImageResource(R.drawable.thermostat1_aeration_light);
                ivHot.setImageResource(R.drawable.thermostat1_hot_light);
            }

            //风速
            if ("wind_speed_com".equals(myState.getWind_speed())) {//舒适
                ivCosy.setImageResource(R.drawable.thermostat1_cosy_dark);
                ivEfficient.setImageResource(R.drawable.thermostat1_efficient_light);
                ivAuto.setImageResource(R.drawable.thermostat1_wind_auto_light);
            } else if ("wind_speed_enc".equals(myState.getWind_speed())) {//高效
                ivCosy.setImageResource(R.drawable.thermostat1_cosy_light);
                ivEfficient.setImageResource(R.drawable.thermostat1_efficient_dark);
                ivAuto.setImageResource(R.drawable.thermostat1_wind_auto_light);
            } else if ("wind_speed_auto".equals(myState.getWind_speed())) {//智能
                ivCosy.setImageResource(R.drawable.thermostat1_cosy_light);
                ivEfficient.setImageResource(R.drawable.thermostat1_efficient_light);
                ivAuto.setImageResource(R.drawable.thermostat1_wind_auto_dark);
            } else {
                ivCosy.setImageResource(R.drawable.thermostat1_cosy_light);
                ivEfficient.setImageResource(R.drawable.thermostat1_efficient_light);
                ivAuto.setImageResource(R.drawable.thermostat1_wind_auto_light);
            }

            //加湿
            if ("humidif_off".equals(myState.getHumidif())) {//无加湿
                ivwithoutHumidification.setImageResource(R.drawable.thermostat1_without_humidification_dark);
                ivCxHumidification.setImageResource(R.drawable.thermostat1_humidification_light);
                ivAutoHumidification.setImageResource(R.drawable.thermostat1_auto_humidification_light);
            } else if ("humidif_con".equals(myState.getHumidif())) {//常规
                ivwithoutHumidification.setImageResource(R.drawable.thermostat1_without_humidification_light);
                ivCxHumidification.setImageResource(R.drawable.thermostat1_humidification_dark);
                ivAutoHumidification.setImageResource(R.drawable.thermostat1_auto_humidification_light);
            } else if ("humidif_auto".equals(myState.getHumidif())) {//自动
                ivwithoutHumidification.setImageResource(R.drawable.thermostat1_without_humidification_light);
                ivCxHumidification.setImageResource(R.drawable.thermostat1_humidification_light);
                ivAutoHumidification.setImageResource(R.drawable.thermostat1_auto_humidification_dark);
            } else {
                ivwithoutHumidification.setImageResource(R.drawable.thermostat1_without_humidification_light);
                ivCxHumidification.setImageResource(R.drawable.thermostat1_humidification_light);
                ivAutoHumidification.setImageResource(R.drawable.thermostat1_auto_humidification_light);
            }

            //热水
            if ("hot_water_off".equals(myState.getHot_water())) {//停止
                ivHotWaterOff.setImageResource(R.drawable.thermostat1_hot_water_off);
                tvHotWaterOff.setText(R.string.stop);
            } else if ("hot_water_on".equals(myState.getHot_water())) {//启动
                ivHotWaterOff.setImageResource(R.drawable.thermostat1_hot_water_on);
                tvHotWaterOff.setText(R.string.start);
            } else {
                ivHotWaterOff.setImageResource(R.drawable.thermostat1_hot_water_off);
                tvHotWaterOff.setText(R.string.stop);
            }

            // Keeps the detail dialog opened from tv_data in step with the same state shown on the
            // main screen.
            thermosterSystemDialog.setData(myState);
        }
    }

    /**
     * 获取状态信息
     */
    private void getData() {
        // Sends a state query for the held device; the answer is not returned here but arrives
        // later in onDataCallback.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices));
    }

    /**
     * Handles every message pushed to this screen. A dev_report envelope is first checked against
     * the target account and device name, then its inner "data" object replaces backData so the
     * rest of the method sees the same shape as a direct reply. Messages without a cmd, or a
     * dev_report missing from_username or data, go straight to the type checks unchanged.
     */
    @Override
    public void onDataCallback(JSONObject backData) {
        super.onDataCallback(backData);
        try {
            // Defaults to empty so the equals test below is safe when the message has no cmd key.
            String cmd = "";
            if (backData.has("cmd")) {
                cmd = backData.getString("cmd");
            }
            if (cmd.equals("dev_report") && backData.has("from_username") && backData.has("data")) {
                String fromUsername = backData.getString("from_username");
                if (!fromUsername.equals(SocketServer.getTargetAccount())) {
                    return;
                }
                backData = backData.getJSONObject("data");
                if (!devices.getDevicesName().equals(backData.getString("device_name"))) {
                    return;
                }
            }

            // Only the message type, command and result are needed to choose a branch; the full
            // device is parsed again below with the class that fits the account.
            BackBase backBase = gson.fromJson(backData.toString(), BackBase.class);
            if ("device_state_info".equals(backBase.getMsg_type()) && ("up".equals(backBase.getCommand()) || "query".equals(backBase.getCommand()))) {
                // Accounts for which isZB is true report states in the Devices shape; others use
                // MyDevices. Both must match the current room and device name before the held
                // device is replaced.
                if (EquipmentUtils.isZB(friend)) {
                    Devices dev = gson.fromJson(backData.toString(), Devices.class);
                    if (!devices.getRoomName().equals(dev.getRoom_name())) {
                        return;
                    }
                    if (!devices.getDevicesName().equals(dev.getDevicesName())) {
                        return;
                    }
                    this.devices = dev;
                } else {
                    MyDevices myDevices = gson.fromJson(backData.toString(), MyDevices.class);
                    if (!devices.getRoomName().equals(myDevices.getRoom_name())) {
                        return;
                    }
                    if (!devices.getDevicesName().equals(myDevices.getDevicesName())) {
                        return;
                    }
                    this.devices = myDevices;
                }
                updateUI();
            } else if ("device_control".equals(backBase.getMsg_type()) && "control".equals(backBase.getCommand())) {
                if (EquipmentUtils.isZB(friend)) {
                    if (backData.has("dev_state")) {
                        String roomName = backData.optString("room_name", "");
                        String deviceName = backData.optString("device_name", "");
                        // Missing names default to empty strings, so an echo without them never
                        // matches and is ignored.
                        if (devices.getRoomName().equals(roomName) && devices.getDevicesName().equals(deviceName)) {
                            JSONObject dev_sate_back = backData.getJSONObject("dev_state");
                            // The cast below relies on the held device being a Devices instance,
                            // which is the class the isZB path stores after a state report.
                            Dev_state dev_state = gson.fromJson(dev_sate_back.toString(), Dev_state.class);
                            ((Devices) devices).setDev_state(dev_state);
                            updateUI();
                        }
                    }
                }
            } else if ("faild".equals(backBase.getResult())) {
                String reason = "";
                if (backData.has("reason")) {
                    reason = backData.getString("reason");
                }
                showToast(getString(R.string.control_faild) + "(" + reason + ")");
            }
        } catch (JSONException e) {
            // A malformed message is only logged; the screen keeps its previous state.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the data text opens the detail dialog, guarded so a second tap while it is open
        // does not show it again.
        if (id == R.id.tv_data) {
            if (!thermosterSystemDialog.isShowing()) {
                thermosterSystemDialog.show();
            }
        } else if (id == R.id.iv_cool) {//制冷
            controllDevices("mode_cool", 0);
        } else if (id == R.id.iv_aeration) {//通风
            controllDevices("mode_wind", 0);
        } else if (id == R.id.iv_hot) {//制暖
            controllDevices("mode_hot", 0);
        } else if (id == R.id.iv_cosy) {//舒适
            controllDevices("wind_speed_com", 0);
        } else if (id == R.id.iv_efficient) {//高效
            controllDevices("wind_speed_enc", 0);
        } else if (id == R.id.iv_auto) {//智能
            controllDevices("wind_speed_auto", 0);
        } else if (id == R.id.iv_without_humidification) {//无加湿
            controllDevices("humidif_off", 0);
        } else if (id == R.id.iv_cx_humidification) {//常规
            controllDevices("humidif_con", 0);
        } else if (id == R.id.iv_auto_humidification) {//自动
            controllDevices("humidif_auto", 0);
        } else if (id == R.id.iv_hot_water_off) {
            //热水启停切换
            if (tvHotWaterOff.getText().toString().equals(getResources().getString(R.string.start))) {
                controllDevices("hot_water_off", 0);
            } else {
                controllDevices("hot_water_on", 0);
            }
        } else if (id == R.id.iv_power) {
            // Same pattern for power: a closed label sends "on", any other label sends "off", and
            // the switch image updates only when a reply arrives.
            if (tvPower.getText().toString().equals(getResources().getString(R.string.closed))) {
                controllDevices("on", 0);
            } else {
                controllDevices("off", 0);
            }
        } else if (id == R.id.control_temp_imv_back) {
            finish();
        }
    }

    /**
     * Every call here passes 0 for param; the null check skips sending when no device is held.
     */
    private void controllDevices(String action, int param) {
        if (devices != null) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, param));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending refresh timeout along with any other queued work, so it cannot toast
        // or touch the layout after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A reply that reaches updateUI within 10000 ms (10 seconds) clears the spinner, so the
     * delayed check finds it stopped and stays silent; with no matching reply it shows a timeout
     * toast and stops the spinner itself.
     */
    @Override
    public void onRefresh() {
        getData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout.isRefreshing()) {
                    showToast(R.string.time_out);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 10000);
    }

}
