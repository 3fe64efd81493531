/*
 * Mirrors a dishwasher's state and sends its commands. Three pairs of parallel arrays tie each
 * programme, strength and water-level button to the string that is sent and matched for it.
 * updateUI sets the power switch, the start/pause text, the ultrasonic button and the work time,
 * then marks the chosen button in each group. onClick sends the power, start or pause, or
 * ultrasonic command, and otherwise tries the option groups in turn.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.view.View;
import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.infraredcontrol.R;

/**
 * 洗碗机控制: on/off, start or pause, the wash programme, wash strength, water level and the
 * ultrasonic cleaner; the chosen options and the working time are shown.
 */
public class ControlDishwasherActivity extends StateControlActivity {
    private final int[] modeIds = {R.id.tv_mode_fruits, R.id.tv_mode_bowl, R.id.tv_mode_clean};
    private final String[] modes = {"mode_fruits", "mode_bowl", "mode_clean"};
    private final int[] strengthIds = {R.id.tv_strength_low, R.id.tv_strength_middle, R.id.tv_strength_height};
    private final String[] strengths = {"strength_low", "strength_middle", "strength_height"};
    private final int[] levelIds = {R.id.tv_water_level_low, R.id.tv_water_level_middle, R.id.tv_water_level_height};
    private final String[] levels = {"water_level_low", "water_level_middle", "water_level_height"};
    private TextView tvState, tvStart, tvUltrasonic, tvWorkTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_dishwasher;
    }

    @Override
    protected void initViews() {
        tvState = findViewById(R.id.tv_state);
        tvStart = findViewById(R.id.tv_start);
        tvUltrasonic = findViewById(R.id.tv_ultrasonic);
        tvWorkTime = findViewById(R.id.tv_work_time);
        setOptionLabels();
        listen(modeIds);
        listen(strengthIds);
        listen(levelIds);
        listen(R.id.iv_switch, R.id.tv_start, R.id.tv_ultrasonic);
    }

    /**
     * The strength and level buttons get their text by filling format strings with the level names
     * at runtime. Index i of each name array must line up with index i of its id array, and the
     * loop bound 3 is the length of every one of these arrays.
     */
    private void setOptionLabels() {
        String[] strengthNames = {getString(R.string.dishwasher_q_l), getString(R.string.dishwasher_medium), getString(R.string.dishwasher_strong)};
        String[] levelNames = {getString(R.string.dishwasher_water_low), getString(R.string.dishwasher_water_medium), getString(R.string.dishwasher_water_high)};
        for (int i = 0; i < 3; i++) {
            ((TextView) findViewById(strengthIds[i])).setText(getString(R.string.dishwasher_water_strong_1, strengthNames[i]));
            ((TextView) findViewById(levelIds[i])).setText(getString(R.string.dishwasher_water_level_1, levelNames[i]));
        }
    }

    /**
     * Only the work_state "start" counts as working. Any other value, or no state at all, shows
     * Start and sends start.
     */
    private boolean isWorking(SuperState state) {
        return state != null && "start".equals(state.getWork_state());
    }

    @Override
    protected void updateUI(SuperState state) {
        boolean on = state != null && "on".equals(state.getPower());
        tvState.setText(on ? R.string.opend : R.string.closed);
        findViewById(R.id.iv_switch).setSelected(on);
        tvStart.setText(isWorking(state) ? R.string.pause : R.string.start);
        boolean ultrasonic = state != null && "ultrasonic_open".equals(state.getUltrasonic());
        tvUltrasonic.setText(ultrasonic ? R.string.dishwasher_ultrasonic_open : R.string.dishwasher_ultrasonic_close);
        tvUltrasonic.setSelected(ultrasonic);
        // With no state the work time shows 0 minutes.
        tvWorkTime.setText(getString(R.string.steam_oven_time) + " " + (state == null ? 0 : state.getWork_time()) + getString(R.string.min));
        select(state == null ? null : state.getMode(), modeIds, modes);
        select(state == null ? null : state.getStrength(), strengthIds, strengths);
        select(state == null ? null : state.getWater_level(), levelIds, levels);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The device state is read at click time, so start versus pause is decided from the latest
        // state, not from the button's text.
        SuperState state = superDevice.getDev_state();
        if (id == R.id.iv_switch) {
            control(switchAction(), 0);
        } else if (id == R.id.tv_start) {
            control(isWorking(state) ? "pause" : "start", 0);
        } else if (id == R.id.tv_ultrasonic) {
            // Sends the opposite of the button's selected flag, which updateUI sets from the
            // state's ultrasonic value.
            control(v.isSelected() ? "ultrasonic_close" : "ultrasonic_open", 0);
        } else if (!sendOption(id, modeIds, modes) && !sendOption(id, strengthIds, strengths)) {
            sendOption(id, levelIds, levels);
        }
    }
}
