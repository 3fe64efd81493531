/*
 * Shows the reported temperature and humidity as text, each after its label; nothing is sent from
 * this screen.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.infraredcontrol.R;

/**
 * 温湿度传感器: temperature and humidity as the sensor reports them, in whole numbers.
 */
public class ControlTempWetSensorActivity extends StateControlActivity {
    private TextView tvTemperature, tvHumidity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_temp_wet_sensor;
    }

    @Override
    protected void initViews() {
        tvTemperature = findViewById(R.id.tv_temperature);
        tvHumidity = findViewById(R.id.tv_humidity);
    }

    @Override
    protected void updateUI(SuperState state) {
        // The int casts drop the fraction, e.g. 23.7 shows as 23℃. A null state shows 0 for both
        // values.
        tvTemperature.setText(getString(R.string.temperature) + " " + (state == null ? 0 : (int) state.getTemperature()) + "℃");
        tvHumidity.setText(getString(R.string.humidity) + " " + (state == null ? 0 : (int) state.getHumidity()) + "%");
    }
}
