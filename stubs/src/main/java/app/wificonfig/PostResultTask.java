// Stand-in for the JD smart cloud SDK's PostResultTask (vendor SDK, not served): hands a scan's devices
// to the caller on the main thread, unless the scan was stopped meanwhile.
package app.wificonfig;

import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanCallback;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;

import java.util.List;

public class PostResultTask implements Runnable {
    private final WiFiScanner scanner;
    private final WiFiScanCallback callback;
    private final List<WiFiScanDevice> devices;

    public PostResultTask(WiFiScanner scanner, WiFiScanCallback callback, List<WiFiScanDevice> devices) {
        this.scanner = scanner;
        this.callback = callback;
        this.devices = devices;
    }

    @Override
    public void run() {
        if (!scanner.stopped && callback != null) {
            callback.onScan(devices);
        }
    }
}
