/*
 * Shows power and three lines of readings from each state report. The only command sent is the
 * power toggle chosen by switchAction.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.view.View;
import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.infraredcontrol.R;

/**
 * 净水器控制: on/off, and the purifier's readings: water quality (TDS) of tap and pure water, the
 * water made in all and flowing now, and the days left of each filter.
 */
public class ControlWaterPurifierActivity extends StateControlActivity {
    private TextView tvState, tvTds, tvWater, tvFilter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_water_purifier;
    }

    @Override
    protected void initViews() {
        tvState = findViewById(R.id.tv_state);
        tvTds = findViewById(R.id.tv_tds);
        tvWater = findViewById(R.id.tv_water);
        tvFilter = findViewById(R.id.tv_filter);
        listen(R.id.iv_switch);
    }

    @Override
    protected void updateUI(SuperState state) {
        boolean on = state != null && "on".equals(state.getPower());
        tvState.setText(on ? R.string.opend : R.string.closed);
        findViewById(R.id.iv_switch).setSelected(on);
        // Without a state the three reading lines keep their layout text.
        if (state != null) {
            // Puts the reported values into a fixed format, e.g. TDS 12 with tap 150 and pure 12
            // reads "TDS 12  (150 → 12)".
            tvTds.setText("TDS " + state.getTds() + "  (" + state.getTap_water() + " → " + state.getPure_water() + ")");
            // Total water made comes first, then the current flow, each followed by L.
            tvWater.setText(state.getTotal_water() + " L  /  " + state.getCurr_flow_water() + " L");
            tvFilter.setText("PP " + state.getPc_time() + "  RO " + state.getRo_time() + "  C " + state.getC_time());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_switch) {
            control(switchAction(), 0);
        }
    }
}
