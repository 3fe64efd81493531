/*
 * Shows and controls one thermostat device passed in through the intent extra "devices". Taps, a
 * release of the temperature ring and a pull-to-refresh each send a JSON command through
 * DataSendToServer. Replies arrive in onDataCallback, which drops anything meant for another
 * account or device, replaces the held device or its dev_state, and redraws through updateUI. The
 * devices field is the state shared by all of these paths. The friend field decides whether
 * replies are parsed as Devices or MyDevices.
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

import at.smarthome.ATHelp;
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
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.CircularSeekBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and refresh listener, so every button and the pull
 * gesture are handled by onClick and onRefresh below.
 */
public class ControlThermosterActivity extends BaseControlActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CircularSeekBar tempSeek;
    private CircularSeekBar humiditySeek;
    private ImageView ivPower;
    private TextView tvTitle;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read once when the activity is built; EquipmentUtils.isZB on it picks the reply format in
     * onDataCallback.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    /**
     * Starts as the parcelled device from the intent and is swapped for a freshly parsed object
     * when a matching state report arrives.
     */
    private SuperDevice devices;
    private TextView tvPower;
    private TextView tvHumidity;
    private TextView tvTemperature;
    private TextView tvMode;
    private ImageView ivModeHot;
    private ImageView ivModeCool;
    private TextView tvModeHot;
    private TextView tvModeCool;

    /**
     * Shows the target temperature, which is the ring progress plus 17.
     */
    private TextView tvSetTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before setListner attaches listeners to them, and init needs both so
        // that updateUI can fill the views.
        setContentView(R.layout.activity_control_thermoster);
        findViews();
        setListner();
        init();
    }

    @Override
    @SuppressLint("NewApi")
    protected void setStatusBarColor(Window window) {
        // Window.setStatusBarColor needs API 21, which is why NewApi lint is suppressed.
        window.setStatusBarColor(Color.parseColor("#FF6696FB"));
    }

    private void init() {
        // Needs a Bundle with the "devices" parcelable. Without one the screen closes, because
        // every command depends on this object.
        devices = getIntent().getExtras().getParcelable("devices");
        if (devices == null) {
            // finish() does not return early, so the toast after it is still shown.
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            // Draws the parcelled state at once, then asks the coordinator for the current state,
            // whose reply redraws the screen.
            updateUI();
            getData();
        }
    }

    private void findViews() {
        tempSeek = (CircularSeekBar) findViewById(R.id.control_temp_tempseek);
        humiditySeek = (CircularSeekBar) findViewById(R.id.control_humidity_tempseek);
        ivPower = (ImageView) findViewById(R.id.bt_power);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        // Pulling down calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);

        tvHumidity = (TextView) findViewById(R.id.tv_humidity);
        tvTemperature = (TextView) findViewById(R.id.tv_temprature);
        tvMode = (TextView) findViewById(R.id.tv_mode);
        tvPower = (TextView) findViewById(R.id.tv_power);

        // img_hot, tv_dvd and rl_dvd make up the heating option; img_tv, tv_tv and rl_tv make up
        // the cooling option.
        ivModeHot = (ImageView) findViewById(R.id.img_hot);
        ivModeCool = (ImageView) findViewById(R.id.img_tv);
        tvModeHot = (TextView) findViewById(R.id.tv_dvd);
        tvModeCool = (TextView) findViewById(R.id.tv_tv);
        tvSetTemp = (TextView) findViewById(R.id.tv_temprature_set);

    }

    private void setListner() {
        findViewById(R.id.control_temp_imv_back).setOnClickListener(this);
        findViewById(R.id.control_temp_imv_reduce).setOnClickListener(this);
        findViewById(R.id.control_temp_imv_add).setOnClickListener(this);
        findViewById(R.id.control_humidity_imv_add).setOnClickListener(this);
        findViewById(R.id.control_humidity_imv_reduce).setOnClickListener(this);
        findViewById(R.id.rl_dvd).setOnClickListener(this);
        findViewById(R.id.rl_tv).setOnClickListener(this);

        ivPower.setOnClickListener(this);
        // The command is sent only when the finger lifts, so a drag sends one temperature instead
        // of one per step.
        tempSeek.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                // Seek bar progress 0 corresponds to 17 degrees
                int nowProgress = seekBar.getProgress() + 17;
                tvSetTemp.setText(nowProgress + "");
                controllDevices("temperature", nowProgress);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
            }
        });
        humiditySeek.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                int nowProgress = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
            }
        });

        // Progress 8 maps to 25 degrees. Because init runs after this, updateUI overwrites it with
        // the device's set temperature when a state is present.
        tempSeek.setProgress(8);
    }

    @Override
    public void onClick(View v) {
        // Runs before any branch, for every clicked view.
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.control_temp_imv_back) {
            finish();
        } else if (id == R.id.control_temp_imv_reduce) {
            // Progress 0 is the floor, so the minus button never sends less than 17. From progress
            // 1 it moves to 0 and sends 17.
            if (tempSeek.getProgress() > 0) {
                tempSeek.setProgress(tempSeek.getProgress() - 1);
                tvSetTemp.setText(String.valueOf(tempSeek.getProgress() + 17));
                controllDevices("temperature", tempSeek.getProgress() + 17);
            }
        } else if (id == R.id.control_temp_imv_add) {
            // Progress 14 is the ceiling, so the buttons stop at 31. From progress 13 it moves to
            // 14 and sends 31.
            if (tempSeek.getProgress() < 14) {
                tempSeek.setProgress(tempSeek.getProgress() + 1);
                tvSetTemp.setText(String.valueOf(tempSeek.getProgress() + 17));
                controllDevices("temperature", tempSeek.getProgress() + 17);
            }
        } else if (id == R.id.control_humidity_imv_add) {
            // The humidity buttons move the ring one step within 0 to 100 and send nothing.
            if (humiditySeek.getProgress() < 100) {
                humiditySeek.setProgress(humiditySeek.getProgress() + 1);
            }
        } else if (id == R.id.control_humidity_imv_reduce) {
            if (humiditySeek.getProgress() > 0) {
                humiditySeek.setProgress(humiditySeek.getProgress() - 1);
            }
        } else if (id == R.id.rl_dvd) {
            // The heating option is highlighted before any reply arrives. A later state report can
            // change it back through updateUI.
            tvMode.setText(R.string.makehot);
            ivModeCool.setImageResource(R.drawable.thermostat_cool_light);
            tvModeCool.setTextColor(getResources().getColor(R.color.text_grey_hint));
            ivModeHot.setImageResource(R.drawable.thermostat_hot_dark);
            tvModeHot.setTextColor(getResources().getColor(R.color.titleColor));
            controllDevices("mode_hot", 0);
        } else if (id == R.id.rl_tv) {

            tvMode.setText(R.string.refrigeration);
            ivModeCool.setImageResource(R.drawable.thermostat_cool_dark);
            tvModeCool.setTextColor(getResources().getColor(R.color.titleColor));
            ivModeHot.setImageResource(R.drawable.thermostat_hot_light);
            tvModeHot.setTextColor(getResources().getColor(R.color.text_grey_hint));
            controllDevices("mode_cool", 0);

        } else if (id == R.id.bt_power) {

            // DevicesUtils picks the switch action from the device held now, and the value
            // argument is 0. The new power state shows only after a reply reaches updateUI.
            DataSendToServer.sendToZigbeeCoordin
                    (JsonCommand.getInstance().controlShiNeiJiDevices
                            (devices, DevicesUtils.getSwitchAction(devices),0));

        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);

        try {
            // A message without "cmd" keeps the empty string and skips the dev_report filter
            // below.
            String cmd="";
            if(jsonObject.has("cmd")){
                cmd= jsonObject.getString("cmd");
            }
            // A dev_report must come from the current target account and name this device.
            // Otherwise it is ignored.
            if (cmd.equals("dev_report")&&jsonObject.has("from_username")&&jsonObject.has("data")) {
                if(!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())){
                    return;
                }
                // From here on jsonObject is the inner "data" object, so BackBase and the device
                // classes are parsed from it and not from the wrapper.
                jsonObject = jsonObject.getJSONObject("data");
                if(!devices.getDevicesName().equals(jsonObject.getString("device_name"))){
                    return;
                }
            }

            // gson is not declared in this class. BackBase gives the message type, command and
            // result used to pick a branch.
            BackBase backBase = gson.fromJson(jsonObject.toString(),BackBase.class);
            if("device_state_info".equals(backBase.getMsg_type())
                    &&("up".equals(backBase.getCommand())||"query".equals(backBase.getCommand()))){
                // Zigbee friends report in the Devices shape and others in the MyDevices shape. In
                // both cases the stored device is replaced only when the room name and device name
                // both match.
                if(EquipmentUtils.isZB(friend)){
                    Devices dev = gson.fromJson(jsonObject.toString(), Devices.class);
                    if(devices.getRoomName().equals(dev.getRoom_name())&&devices.getDevicesName().equals(dev.getDevicesName())){
                        this.devices=dev;
                    }else{
                        return;
                    }
                }else{
                    MyDevices myDev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                    if(devices.getRoomName().equals(myDev.getRoom_name())&&devices.getDevicesName().equals(myDev.getDevicesName()))
                    {
                        this.devices=myDev;
                    }else{
                        return;
                    }
                }
                // Reached only when the replacement happened, because a mismatch returns first.
                updateUI();
            }else if("device_control".equals(backBase.getMsg_type())&&"control".equals(backBase.getCommand())){
                // Control acknowledgements are handled only for Zigbee friends and only when they
                // carry a dev_state. The new state is written into the held Devices object instead
                // of replacing it.
                if (EquipmentUtils.isZB(friend)) {
                    if(jsonObject.has("dev_state")){
                        // A missing room or device name becomes "", which will not match a real
                        // name and so returns.
                        String  roomName= jsonObject.optString("room_name", "");
                        String deviceName = jsonObject.optString("device_name", "");
                        if (devices.getRoomName().equals(roomName) && devices.getDevicesName().equals(deviceName)){
                            JSONObject json = jsonObject.getJSONObject("dev_state");
                            Dev_state dev_state = gson.fromJson(json.toString(),Dev_state.class);
                            (( Devices) devices).setDev_state(dev_state);
                        }else{
                            return;
                        }
                        // Reached only after a match. A control reply without dev_state redraws
                        // nothing.
                        updateUI();
                    }
                }
            }else if("faild".equals(backBase.getResult())){
                // Any other message whose result is "faild" shows a toast. Without a "reason" the
                // toast ends in empty parentheses.
                String reason="";
                if(jsonObject.has("reason")){
                    reason = jsonObject.getString("reason");
                }
                showToast(getString(R.string.control_faild)+"("+reason+")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateUI() {
        // Stopping the spinner here means a state reply that lands within the 10-second window
        // keeps the timeout toast from showing.
        swipeRefreshLayout.setRefreshing(false);
        // With no state, only the spinner is stopped and the views keep their old contents.
        SuperState ss = devices.getMyState();
        if (ss != null) {
            tvTitle.setText(devices.getDevicesName());
            if ("on".equals(ss.getPower())) {
                tvPower.setText(R.string.opend);
                ivPower.setImageResource(R.drawable.open_switch_button_selector);
            } else {
                tvPower.setText(R.string.closed);
                ivPower.setImageResource(R.drawable.close_switch_button_selector);
            }
            tvHumidity.setText(ss.getCurr_humidity() + "%");
            if ("mode_cool".equals(ss.getMode())) {
                tvMode.setText(R.string.refrigeration);
                ivModeCool.setImageResource(R.drawable.thermostat_cool_dark);
                tvModeCool.setTextColor(getResources().getColor(R.color.titleColor));
                ivModeHot.setImageResource(R.drawable.thermostat_hot_light);
                tvModeHot.setTextColor(getResources().getColor(R.color.text_grey_hint));
            } else if ("mode_hot".equals(ss.getMode())) {
                tvMode.setText(R.string.makehot);
                ivModeCool.setImageResource(R.drawable.thermostat_cool_light);
                tvModeCool.setTextColor(getResources().getColor(R.color.text_grey_hint));
                ivModeHot.setImageResource(R.drawable.thermostat_hot_dark);
                tvModeHot.setTextColor(getResources().getColor(R.color.titleColor));
            } else {
                tvMode.setText(R.string.unknow);
            }
            tvTemperature.setText(ss.getCurr_temperature() + "℃");
            tvSetTemp.setText(ss.getSet_temperature() + "℃");
            // Set temperature to progress: 26.5 is cast to 26 and gives progress 9, while 15 would
            // give -2 and is raised to 0. There is no upper clamp here.
            double progress = ss.getSet_temperature();
            int value = (int) progress - 17;
            if (value <= 0) {
                value = 0;
            }
            tempSeek.setProgress(value);
        }
    }

    private void controllDevices(String action, int value) {
        // Commands go out only while a device is held. The action string and value are passed to
        // JsonCommand as given, and the mode actions use value 0.
        if (devices != null) {
            DataSendToServer.sendToZigbeeCoordin
                    (JsonCommand.getInstance().controlShiNeiJiDevices
                            (devices, action, value));
        }
    }

    private void getData() {

        // A state query whose answer comes back through onDataCallback as device_state_info.
        DataSendToServer.sendToZigbeeCoordin
                (JsonCommand.getInstance().getDeviceStateInfo
                        (devices));
    }

    @Override
    public void onRefresh() {
        getData();
        // handler is not declared in this class. If no reply has stopped the spinner after 10,000
        // ms, the timeout toast shows and the spinner is stopped here.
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
