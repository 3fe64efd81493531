/*
 * Turns the device's latest state into a status line, a red or blue dot and a battery level. The
 * base class calls updateUI with each new state, and nothing is sent from this screen.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.views.BatteryView;

/**
 * 安防传感器: what the sensor reports now (door open or closed, somebody there or not, alarm or
 * normal for the others) and its battery.
 */
public class ControlDoorSensorActivity extends StateControlActivity {
    private TextView tvState;
    private ImageView ivState;
    private BatteryView batteryView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_door_sensor;
    }

    @Override
    protected void initViews() {
        tvState = findViewById(R.id.tv_state);
        ivState = findViewById(R.id.iv_state);
        batteryView = findViewById(R.id.battery_view);
    }

    @Override
    protected void updateUI(SuperState state) {
        // A null state or a missing power value reads as an empty string, so it falls through to
        // the non-alarm texts instead of failing.
        String power = state == null || state.getPower() == null ? "" : state.getPower();
        String type = superDevice.getDevClassType();
        // Only the exact value "open" counts as alarm. The device class type then picks the pair
        // of texts, e.g. sensor_hw with "open" shows the person text.
        boolean alarm = "open".equals(power);
        int text;
        if ("sensor_mc".equals(type) || "sensor_builtin".equals(type) || "sensor_builtout".equals(type)) {
            text = alarm ? R.string.sensor_open : R.string.sensor_close;
        } else if ("sensor_hw".equals(type)) {
            text = alarm ? R.string.sensor_person : R.string.sensor_no_person;
        } else {
            text = alarm ? R.string.sensor_exception : R.string.normal;
        }
        tvState.setText(text);
        ivState.setImageResource(alarm ? R.drawable.shape_red_circle : R.drawable.shape_blue_circle);
        // The battery view keeps its last level when a report carries no battery.
        if (state != null && state.getBattery() != null) {
            batteryView.setCurrentPower(state.getBattery());
        }
    }
}
