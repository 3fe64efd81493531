/*
 * Mirrors the heater's power, temperatures, bathtub water and mode, and sends one command per tap.
 * setTemp is kept between reports so the add and reduce buttons step from the last known set
 * temperature. The two mode views use the base class helpers. select marks the view whose command
 * matches the reported mode, and sendOption sends the command paired with a tapped view.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.view.View;
import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.views.KeyboardDialog;

/**
 * 燃气热水器控制: on/off, the set temperature from 30 to 65 ℃, shower or bathtub mode, and the
 * amount of bathtub water (50-500 L) typed on the key pad.
 */
public class GasWaterHeaterActivity extends StateControlActivity {
    private static final int MIN_TEMP = 30, MAX_TEMP = 65;
    /**
     * Parallel to modes: the view at index i sends and shows modes[i].
     */
    private final int[] modeIds = {R.id.tv_mode_shower, R.id.tv_mode_bathtub};
    private final String[] modes = {"mode_shower", "mode_bathtub"};
    private TextView tvState, tvSetTemp, tvCurrentTemp, tvBathtub;
    private int setTemp = MIN_TEMP;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gas_water_heater;
    }

    @Override
    protected void initViews() {
        tvState = findViewById(R.id.tv_state);
        tvSetTemp = findViewById(R.id.tv_set_temp);
        tvCurrentTemp = findViewById(R.id.tv_current_temp);
        tvBathtub = findViewById(R.id.tv_bathtub);
        // Entries 0 and 5 of this array name the two mode views, so it needs at least six entries.
        String[] modeNames = getResources().getStringArray(R.array.gas_water_heater);
        ((TextView) findViewById(R.id.tv_mode_shower)).setText(modeNames[0]);
        ((TextView) findViewById(R.id.tv_mode_bathtub)).setText(modeNames[5]);
        listen(modeIds);
        listen(R.id.iv_switch, R.id.iv_reduce, R.id.iv_add, R.id.tv_bathtub);
    }

    @Override
    protected void updateUI(SuperState state) {
        boolean on = state != null && "on".equals(state.getPower());
        tvState.setText(on ? R.string.opend : R.string.closed);
        findViewById(R.id.iv_switch).setSelected(on);
        // Reports under 30 keep the previous setTemp, which starts at 30.
        if (state != null && state.getSet_temperature() >= MIN_TEMP) {
            setTemp = (int) state.getSet_temperature();
        }
        tvSetTemp.setText(setTemp + "℃");
        tvCurrentTemp.setText(getString(R.string.gas_current_temperature, (state == null ? 0 : (int) state.getCurr_temperature()) + "℃"));
        // Shows current over set bathtub water, e.g. 120 and 200 give "120/200L". A null state
        // shows 0/0L.
        tvBathtub.setText(getString(R.string.gas_wate_bathtub, (state == null ? 0 : state.getCurr_bathtub_water())
                + "/" + (state == null ? 0 : state.getSet_bathtub_water()) + "L"));
        select(state == null ? null : state.getMode(), modeIds, modes);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_switch) {
            control(switchAction(), 0);
        } else if (id == R.id.iv_reduce || id == R.id.iv_add) {
            // Clamps to 30..65: at 30 a tap on reduce gives max(30, 29) = 30, which equals
            // setTemp, so nothing is sent.
            int temp = Math.max(MIN_TEMP, Math.min(MAX_TEMP, setTemp + (id == R.id.iv_add ? 1 : -1)));
            if (temp != setTemp) {
                setTemp = temp;
                tvSetTemp.setText(setTemp + "℃");
                control("temperature", setTemp);
            }
        } else if (id == R.id.tv_bathtub) {
            final KeyboardDialog dialog = new KeyboardDialog(this);
            dialog.setOnDoneListener(new KeyboardDialog.OnDoneListener() {
                @Override
                public void done(String number) {
                    // The typed text is parsed to an int and sent as is; the dialog closes only
                    // after the command is sent.
                    control("bathtub_water", Integer.parseInt(number));
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Any other tap lands here, including back after the base class has handled it.
            // sendOption sends only when the id is one of the mode views.
            sendOption(id, modeIds, modes);
        }
    }
}
