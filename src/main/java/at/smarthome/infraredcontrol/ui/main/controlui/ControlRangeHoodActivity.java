/*
 * Maps the four sectors of a custom control to the speed commands in speeds and its centre to the
 * power toggle, and marks the reported speed on it. The sector callbacks and updateUI share the
 * index order of speeds. Reordering the array therefore changes both which command a sector sends
 * and which sector lights up.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.view.View;
import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.views.CustomRangeHoodControlImageView;

/**
 * 抽油烟机控制: the four sectors of the control pick the fan speed (top middle, right high,
 * bottom very high, left low), its centre turns the hood on or off; the light has its own switch.
 */
public class ControlRangeHoodActivity extends StateControlActivity implements CustomRangeHoodControlImageView.FourStateClickCallBack {
    /**
     * Index 0 up, 1 right, 2 down, 3 left; setCurrentSelect receives the same index.
     */
    private final String[] speeds = {"wind_speed_middle", "wind_speed_height", "wind_speed_height_h", "wind_speed_low"};
    private CustomRangeHoodControlImageView control;
    private TextView tvState, tvLight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_range_hood;
    }

    @Override
    protected void initViews() {
        control = findViewById(R.id.iv_range_hood);
        control.setFourStateClickCallBack(this);
        tvState = findViewById(R.id.tv_state);
        tvLight = findViewById(R.id.tv_light);
        listen(R.id.tv_light);
    }

    @Override
    protected void updateUI(SuperState state) {
        boolean on = state != null && "on".equals(state.getPower());
        tvState.setText(on ? R.string.opend : R.string.closed);
        // -1 marks no sector. It is used when the hood is off or reports a speed not in the list.
        int select = -1;
        // The on check comes first, so state is non-null whenever getWind_speed is read.
        for (int i = 0; on && i < speeds.length; i++) {
            if (speeds[i].equals(state.getWind_speed())) {
                select = i;
            }
        }
        control.setCurrentSelect(select);
        boolean light = state != null && "light_open".equals(state.getLight());
        tvLight.setSelected(light);
        tvLight.setText(light ? R.string.light_open : R.string.light_close);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_light) {
            // Chooses the command from the selected state set by the last report, so a tap before
            // any report sends light_open.
            control(v.isSelected() ? "light_close" : "light_open", 0);
        }
    }

    @Override
    public void upClick() {
        control(speeds[0], 0);
    }

    @Override
    public void rightClick() {
        control(speeds[1], 0);
    }

    @Override
    public void downClick() {
        control(speeds[2], 0);
    }

    @Override
    public void leftClick() {
        control(speeds[3], 0);
    }

    @Override
    public void centerClick() {
        control(switchAction(), 0);
    }
}
