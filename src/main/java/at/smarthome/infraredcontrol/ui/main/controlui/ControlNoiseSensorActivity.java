/*
 * Writes the reported noise value followed by dB into one text view on each state; nothing is sent
 * from this screen.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.infraredcontrol.R;

/**
 * 噪音传感器: the noise level the sensor reports, in dB.
 */
public class ControlNoiseSensorActivity extends StateControlActivity {
    private TextView tvNoise;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_noise_sensor;
    }

    @Override
    protected void initViews() {
        tvNoise = findViewById(R.id.tv_noise);
    }

    @Override
    protected void updateUI(SuperState state) {
        // A null state shows 0dB.
        tvNoise.setText((state == null ? 0 : state.getNoise()) + "dB");
    }
}
