/*
 * Dialog offering four play-mode buttons; each press reports a fixed mode string to the
 * PlayModeResult registered with setPlayModeResult and then closes the dialog.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import at.gateway.aiyunjiayuan.R;

public class MusicPlayModeDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; when null, a button press still closes the dialog but reports no mode.
     */
    private PlayModeResult modeResult;
    private Button btOrder;
    private Button btRandom;
    private Button btCycle;
    private Button btSingle;

    public MusicPlayModeDialog(Context context) {
        super(context, R.style.wifiDialog);
        init(context);
    }

    private void init(Context context) {
        View v = getLayoutInflater().inflate(R.layout.music_play_mode_layout, null, false);
        btOrder = (Button) v.findViewById(R.id.bt_order_mode);
        btRandom = (Button) v.findViewById(R.id.bt_random_mode);
        btCycle = (Button) v.findViewById(R.id.bt_cycle_mode);
        btSingle = (Button) v.findViewById(R.id.bt_single_mode);

        btOrder.setOnClickListener(this);
        btRandom.setOnClickListener(this);
        btCycle.setOnClickListener(this);
        btSingle.setOnClickListener(this);
        setContentView(v);
    }

    public void setPlayModeResult(PlayModeResult modeResult) {
        this.modeResult = modeResult;
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one string: order to sort_play, random to random, cycle to
        // sort_loop, and single to single_loop.
        switch (v.getId()) {
            case R.id.bt_order_mode:
                if (modeResult != null) {
                    modeResult.result("sort_play");
                }
                break;
            case R.id.bt_random_mode:
                if (modeResult != null) {
                    modeResult.result("random");
                }
                break;
            case R.id.bt_cycle_mode:
                if (modeResult != null) {
                    modeResult.result("sort_loop");
                }
                break;
            case R.id.bt_single_mode:
                if (modeResult != null) {
                    modeResult.result("single_loop");
                }
                break;
        }
        // Dismissal runs after every click, whether or not a callback is registered.
        dismiss();
    }

    /**
     * Receives the chosen mode as one of the four strings listed beside result.
     */
    public interface PlayModeResult {
        void result(String type);// sort_play：顺序播放 random：随机播放 sort_loop：列表循环 single_loop：单曲循环
    }
}
