/*
 * Draws both burners' flame levels, their timers and the child lock from each report, and sends
 * the off, timer and child_lock commands. The timer buttons open a circle dialog preset with that
 * burner's current timer and send the chosen time. Each command that depends on the device takes
 * its value from the latest stored state or from a view's selected flag set by updateUI.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.view.View;
import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.views.GasStolvesProgressView;
import at.smarthome.infraredcontrol.views.TimeCircleDialog;

/**
 * 燃气灶控制: each burner shows its flame level and timer as the stove reports them. A burner can
 * only be lit at the stove itself; here it can be turned off, its timer set, and the child lock
 * switched.
 */
public class GasStolvesActivity extends StateControlActivity {
    private GasStolvesProgressView leftView, rightView;
    private TextView tvLeftTimer, tvRightTimer, tvChildLock;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gas_stolves;
    }

    @Override
    protected void initViews() {
        leftView = findViewById(R.id.progress_left);
        rightView = findViewById(R.id.progress_right);
        // The flame views get false here; their level is set only from reports in updateUI.
        leftView.isCanTouch(false);
        rightView.isCanTouch(false);
        tvLeftTimer = findViewById(R.id.tv_timer_left);
        tvRightTimer = findViewById(R.id.tv_timer_right);
        tvChildLock = findViewById(R.id.tv_child_lock);
        listen(R.id.tv_off_left, R.id.tv_off_right, R.id.tv_timer_left, R.id.tv_timer_right, R.id.tv_child_lock);
    }

    @Override
    protected void updateUI(SuperState state) {
        // A burner counts as lit only when its field equals stove_on_left or stove_on_right. An
        // unlit burner gets level 0 whatever gear is reported, and state is non-null whenever a
        // gear is read.
        boolean left = state != null && "stove_on_left".equals(state.getStove_left());
        boolean right = state != null && "stove_on_right".equals(state.getStove_right());
        leftView.setDangLevel(left ? state.getStove_gear_left() : 0);
        rightView.setDangLevel(right ? state.getStove_gear_right() : 0);
        // A null state shows 0 for both timers.
        tvLeftTimer.setText(getString(R.string.gas_stove_time, state == null ? 0 : state.getStove_timer_left()));
        tvRightTimer.setText(getString(R.string.gas_stove_time, state == null ? 0 : state.getStove_timer_right()));
        boolean locked = state != null && "1".equals(state.getChild_lock());
        tvChildLock.setSelected(locked);
    }

    /**
     * Preset with the current timer; onSuccess sends the chosen time with the given command.
     */
    private void setTimer(final String command, int current) {
        TimeCircleDialog dialog = new TimeCircleDialog(this);
        dialog.setCurrentTime(current);
        dialog.setCallBack(new TimeCircleDialog.CallBack() {
            @Override
            public void onSuccess(int time) {
                control(command, time);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Read at tap time, so the timer dialog opens at the timer from the last report.
        SuperState state = superDevice.getDev_state();
        if (id == R.id.tv_off_left) {
            control("stove_off_left", 0);
        } else if (id == R.id.tv_off_right) {
            control("stove_off_right", 0);
        } else if (id == R.id.tv_timer_left) {
            setTimer("stove_timer_left", state == null ? 0 : state.getStove_timer_left());
        } else if (id == R.id.tv_timer_right) {
            setTimer("stove_timer_right", state == null ? 0 : state.getStove_timer_right());
        } else if (id == R.id.tv_child_lock) {
            // Selected means child_lock "1" in the last report, so a tap sends 0; otherwise it
            // sends 1.
            control("child_lock", v.isSelected() ? 0 : 1);
        }
    }
}
