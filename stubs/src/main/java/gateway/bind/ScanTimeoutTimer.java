// Stand-in for the JD smart cloud SDK's ScanTimeoutTimer (vendor SDK, not served): ends a gateway scan
// when its time is up.
package gateway.bind;

import android.os.CountDownTimer;

public class ScanTimeoutTimer extends CountDownTimer {
    private final ScanManager manager;

    public ScanTimeoutTimer(ScanManager manager, long millisInFuture, long interval, long timeout) {
        super(millisInFuture, interval);
        this.manager = manager;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        manager.stopScan(true);
    }
}
