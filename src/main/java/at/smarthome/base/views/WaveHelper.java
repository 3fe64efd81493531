package at.smarthome.base.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Runs a WaveView while something loads: the waves move and the water rises; playNext fills it
 * when the loading is over.
 */
public class WaveHelper {
    private final WaveView waveView;
    private ObjectAnimator shift;
    private ObjectAnimator level;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        cancel();
        shift = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        shift.start();
        level = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0.1f, 0.6f);
        level.setDuration(10000);
        level.start();
    }

    /** The next stage: the water rises to the top. */
    public void playNext() {
        if (level != null) {
            level.cancel();
        }
        level = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", waveView.getWaterLevelRatio(), 1f);
        level.setDuration(1000);
        level.start();
    }

    public void cancel() {
        if (shift != null) {
            shift.cancel();
        }
        if (level != null) {
            level.cancel();
        }
    }
}
