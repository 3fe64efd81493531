/*
 * Shows and sets a disinfection cabinet. updateUI reflects power on the state text and switch and
 * marks the mode button that matches the state's mode; a missing state counts as off with no mode.
 * A click on the switch sends switchAction. Any other listened button is a mode button, and
 * sendOption gets its paired mode string.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.view.View;
import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.infraredcontrol.R;

/**
 * 消毒柜控制: on/off and the disinfection mode (upper, lower, automatic).
 */
public class ControlDisinfectionCabinetActivity extends StateControlActivity {
    private final int[] modeIds = {R.id.tv_mode_upper, R.id.tv_mode_lower, R.id.tv_mode_auto};
    private final String[] modes = {"mode_upper", "mode_lower", "mode_auto"};
    private TextView tvState;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_disinfection_cabinet;
    }

    @Override
    protected void initViews() {
        tvState = findViewById(R.id.tv_state);
        listen(modeIds);
        listen(R.id.iv_switch);
    }

    @Override
    protected void updateUI(SuperState state) {
        boolean on = state != null && "on".equals(state.getPower());
        tvState.setText(on ? R.string.opend : R.string.closed);
        findViewById(R.id.iv_switch).setSelected(on);
        select(state == null ? null : state.getMode(), modeIds, modes);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_switch) {
            control(switchAction(), 0);
        } else {
            sendOption(v.getId(), modeIds, modes);
        }
    }
}
