/*
 * Mirrors the heater's reported power, temperatures, capacity mode and microwave setting, and
 * sends one control command per tap. setTemp is shared by two methods: updateUI copies the
 * reported set temperature into it, and onClick steps it and sends the new value at once. The
 * toggles pick their command from the selected state that updateUI last gave the view.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.view.View;
import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.infraredcontrol.R;

/**
 * 电热水器控制: on/off, the set temperature from 30 to 75 ℃, capacity mode and the microwave
 * switch; the water's current temperature is shown.
 */
public class ControlEWaterHeaterActivity extends StateControlActivity {
    /**
     * Bounds for both the shown and the sent set temperature.
     */
    private static final int MIN_TEMP = 30, MAX_TEMP = 75;
    private TextView tvState, tvSetTemp, tvCurrentTemp, tvCapacity, tvMicrowave;
    /**
     * Stays at the minimum until a report brings a usable set temperature.
     */
    private int setTemp = MIN_TEMP;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_e_water_heater;
    }

    @Override
    protected void initViews() {
        tvState = findViewById(R.id.tv_state);
        tvSetTemp = findViewById(R.id.tv_set_temp);
        tvCurrentTemp = findViewById(R.id.tv_current_temp);
        tvCapacity = findViewById(R.id.tv_capacity);
        tvMicrowave = findViewById(R.id.tv_microwave);
        listen(R.id.iv_switch, R.id.iv_reduce, R.id.iv_add, R.id.tv_capacity, R.id.tv_microwave);
    }

    @Override
    protected void updateUI(SuperState state) {
        boolean on = state != null && "on".equals(state.getPower());
        tvState.setText(on ? R.string.opend : R.string.closed);
        findViewById(R.id.iv_switch).setSelected(on);
        // Reports below 30, such as 0 from a state without the field, leave setTemp as it was.
        if (state != null && state.getSet_temperature() >= MIN_TEMP) {
            setTemp = (int) state.getSet_temperature();
        }
        tvSetTemp.setText(setTemp + "℃");
        tvCurrentTemp.setText(getString(R.string.gas_current_temperature, (state == null ? 0 : (int) state.getCurr_temperature()) + "℃"));
        boolean capacity = state != null && "mode_capacity".equals(state.getMode());
        tvCapacity.setSelected(capacity);
        tvCapacity.setText(capacity ? R.string.weibo_z_r_open : R.string.weibo_z_r_close);
        boolean microwave = state != null && "microwave_open".equals(state.getMicrowave());
        tvMicrowave.setSelected(microwave);
        tvMicrowave.setText(microwave ? R.string.weibo_switch_open : R.string.weibo_switch_close);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_switch) {
            control(switchAction(), 0);
        } else if (id == R.id.iv_reduce || id == R.id.iv_add) {
            // Steps by one and clamps to 30..75: at 75 a tap on add gives min(75, 76) = 75, which
            // equals setTemp, so nothing is sent.
            int temp = Math.max(MIN_TEMP, Math.min(MAX_TEMP, setTemp + (id == R.id.iv_add ? 1 : -1)));
            if (temp != setTemp) {
                setTemp = temp;
                // The new value is shown before the device confirms it; the next report overwrites
                // it.
                tvSetTemp.setText(setTemp + "℃");
                control("temperature", setTemp);
            }
        } else if (id == R.id.tv_capacity) {
            // Selected means the last report said mode_capacity, so a tap sends mode_none; before
            // any report it sends mode_capacity.
            control(v.isSelected() ? "mode_none" : "mode_capacity", 0);
        } else if (id == R.id.tv_microwave) {
            // Same rule as capacity: the view's selected flag from the last report decides between
            // close and open.
            control(v.isSelected() ? "microwave_close" : "microwave_open", 0);
        }
    }
}
