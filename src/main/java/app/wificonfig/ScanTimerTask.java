/*
 * Timer task for one LAN scan. Each run executes the scan command with the scanner's current
 * appRand and posts any devices found to the main thread.
 */
package app.wificonfig;

import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanCallback;

import java.util.TimerTask;

public class ScanTimerTask extends TimerTask
{

    public final String command;
    public final WiFiScanCallback callback;
    public final WiFiScanner scanner;

    public ScanTimerTask(WiFiScanner scanner, String command, WiFiScanCallback callback)
    {
        super();
        this.scanner = scanner;
        this.command = command;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Skips the work once the scanner is stopped or its timer is cleared.
        if (!scanner.stopped && scanner.timer != null)
        {
            scanner.postResult(scanner.scanDevices(command, scanner.appRand), callback);
        }
    }
}
