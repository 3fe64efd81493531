// Stand-in for the JD smart cloud SDK's ScanSession (vendor SDK, not served): one polling LAN scan for
// a gateway's sub-devices.
package gateway.bind;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;

public class ScanSession {
    public final String productUuid;
    public final int status;
    public final boolean filterByProduct = false;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Timer timer;
    public boolean stopped;

    public ScanSession(String productUuid, int status) {
        this.productUuid = productUuid;
        this.status = status;
    }
}
