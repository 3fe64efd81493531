// Stand-in for the JD smart cloud SDK's LegacyScanTask (vendor SDK, not served): a Bluetooth LE scan
// of scanPeriod ms through the pre-Lollipop API.
package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

public class LegacyScanTask extends AsyncTask<Void, Void, Boolean> {
    private final BleManager manager;
    private final BluetoothAdapter.LeScanCallback callback;

    public LegacyScanTask(BleManager manager) {
        this.manager = manager;
        this.callback = (device, rssi, scanRecord) -> {
            if (manager.configSession != null) {
                manager.configSession.onAdvertisement(device, rssi, scanRecord);
            }
        };
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean started = manager.adapter.startLeScan(callback);
        try {
            Thread.sleep(manager.scanPeriod);
        } catch (InterruptedException ignored) {
        }
        manager.adapter.stopLeScan(callback);
        return started;
    }
}
