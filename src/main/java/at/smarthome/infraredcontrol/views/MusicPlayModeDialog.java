/*
 * Shows four play-mode buttons. A tap passes one fixed mode string to the PlayModeResult callback,
 * if one is set, and then closes the dialog.
 */
package at.smarthome.infraredcontrol.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import at.smarthome.infraredcontrol.R;

public class MusicPlayModeDialog extends Dialog implements View.OnClickListener {

    private Button btOrder;
    private Button btRandom;
    private Button btCycle;
    private Button btSingle;

    /**
     * Optional; when it is unset, taps still close the dialog but report nothing.
     */
    private PlayModeResult modeResult;

    public MusicPlayModeDialog(Context context) {
        super(context, R.style.wifiDialog);

        init(context);
    }

    private void init(Context context) {
        View view = getLayoutInflater().inflate(R.layout.music_play_mode_layout, null, false);

        btOrder = (Button) view.findViewById(R.id.bt_order_mode);
        btRandom = (Button) view.findViewById(R.id.bt_random_mode);
        btCycle = (Button) view.findViewById(R.id.bt_cycle_mode);
        btSingle = (Button) view.findViewById(R.id.bt_single_mode);

        // All four buttons share this dialog as their listener, and onClick tells them apart by
        // view id.
        btOrder.setOnClickListener(this);
        btRandom.setOnClickListener(this);
        btCycle.setOnClickListener(this);
        btSingle.setOnClickListener(this);

        setContentView(view);
    }

    public void setPlayModeResult(PlayModeResult modeResult) {
        this.modeResult = modeResult;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_order_mode) {
            if (modeResult != null) {
                modeResult.result("sort_play");
            }
        } else if (i == R.id.bt_random_mode) {
            if (modeResult != null) {
                modeResult.result("random");
            }
        } else if (i == R.id.bt_cycle_mode) {
            if (modeResult != null) {
                modeResult.result("sort_loop");
            }
        } else if (i == R.id.bt_single_mode) {
            if (modeResult != null) {
                modeResult.result("single_loop");
            }
        }
        // Runs for every click, including ids that match no branch, so any tap closes the dialog.
        dismiss();
    }

    /**
     * Receives exactly one of "sort_play", "random", "sort_loop" or "single_loop" per tap.
     */
    public interface PlayModeResult {
        void result(String mode);
    }
}
