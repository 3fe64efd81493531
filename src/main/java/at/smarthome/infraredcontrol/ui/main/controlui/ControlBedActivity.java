/*
 * Drives a smart bed's position buttons. modeIds and modes are parallel arrays: index i pairs a
 * button with its mode string. initViews listens on every button, updateUI marks the button whose
 * mode matches the state's mode, and a click sends the mode paired with the clicked button.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.view.View;

import at.smarthome.base.bean.SuperState;
import at.smarthome.infraredcontrol.R;

/**
 * 智能床控制: one button per position (TV, breastfeeding, anti-snore, reading, yoga, zero
 * gravity); the bed's current mode is marked.
 */
public class ControlBedActivity extends StateControlActivity {
    private final int[] modeIds = {R.id.tv_mode_tv, R.id.tv_mode_breastfeed, R.id.tv_mode_stopsnore,
            R.id.tv_mode_read, R.id.tv_mode_yoga, R.id.tv_mode_zg};
    private final String[] modes = {"mode_tv", "mode_breastfeed", "mode_stopsnore", "mode_read", "mode_yoga", "mode_zg"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_bed;
    }

    @Override
    protected void initViews() {
        listen(modeIds);
    }

    @Override
    protected void updateUI(SuperState state) {
        select(state == null ? null : state.getMode(), modeIds, modes);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        sendOption(v.getId(), modeIds, modes);
    }
}
