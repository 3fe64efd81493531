/*
 * Shows and sets a colour-temperature light. updateUI copies power, brightness and
 * color_brightness from the device state into the switch, the two sliders and their labels. The
 * switch sends switchAction with the current brightness. Each slider sends its value under its own
 * key only once the finger is lifted, so dragging just changes the labels.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.infraredcontrol.R;

/**
 * 色温灯控制: on/off, and brightness and colour temperature from 1 to 100, each sent when its
 * slider is let go.
 */
public class ControlColorTempLightActivity extends StateControlActivity implements SeekBar.OnSeekBarChangeListener {
    private TextView tvState, tvBrightness, tvColorTemp;
    private SeekBar sbBrightness, sbColorTemp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_color_temp_light;
    }

    @Override
    protected void initViews() {
        tvState = findViewById(R.id.tv_state);
        tvBrightness = findViewById(R.id.tv_brightness);
        tvColorTemp = findViewById(R.id.tv_color_temp);
        sbBrightness = findViewById(R.id.sb_brightness);
        sbColorTemp = findViewById(R.id.sb_color_temp);
        sbBrightness.setOnSeekBarChangeListener(this);
        sbColorTemp.setOnSeekBarChangeListener(this);
        listen(R.id.iv_switch);
    }

    @Override
    protected void updateUI(SuperState state) {
        // A missing state counts as off, and the sliders then keep their last positions.
        boolean on = state != null && "on".equals(state.getPower());
        tvState.setText(on ? R.string.opend : R.string.closed);
        findViewById(R.id.iv_switch).setSelected(on);
        if (state != null) {
            sbBrightness.setProgress(state.getBrightness());
            sbColorTemp.setProgress(state.getColor_brightness());
        }
        showValues();
    }

    private void showValues() {
        tvBrightness.setText(getString(R.string.brightness) + " " + sbBrightness.getProgress());
        tvColorTemp.setText(getString(R.string.color_temp_light, sbColorTemp.getProgress()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_switch) {
            control(switchAction(), sbBrightness.getProgress());
        }
    }

    /**
     * Clamps the low end to 1, so a drag to 0 snaps back. setProgress calls this method again with
     * 1, which passes the check. No fromUser check is made, so this also runs when updateUI sets
     * the progress.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress < 1) {
            seekBar.setProgress(1);
        }
        showValues();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only two sliders exist, so any seek bar other than brightness is the colour temperature
        // one, sent as color_brightness.
        control(seekBar == sbBrightness ? "brightness" : "color_brightness", seekBar.getProgress());
    }
}
