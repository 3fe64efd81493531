// Stand-in for the JD smart cloud SDK's Bluetooth LE link (vendor SDK, not served): scans through the
// Android stack and hands each advertisement to the set-up session, connects GATT on request, and
// writes characteristics.
package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.AsyncTask;

import com.jd.smartcloudmobilesdk.confignet.ble.core.BleRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BleManager implements BleSession {
    public final Context context;
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public BleConfigBase configSession;
    public ScanCallback scanCallback;
    public AsyncTask<Void, Void, Boolean> legacyScanTask;
    public long scanPeriod = 10000L;
    public final Map<String, BluetoothGatt> gattMap = new HashMap<>();
    public final RequestQueue requestQueue = new RequestQueue();
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }
    };

    public BleManager(Context context) {
        this.context = context;
    }

    public class ScanCallbackImpl extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (configSession != null && result.getScanRecord() != null) {
                configSession.onAdvertisement(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
            }
        }
    }

    /** GATT operations, run as they are queued. */
    public class RequestQueue {
        public void addRequest(BleRequest request) {
            if (request.type == BleRequest.RequestType.CONNECT_GATT && adapter != null) {
                gattMap.put(request.address, adapter.getRemoteDevice(request.address).connectGatt(context, false, gattCallback));
            }
        }
    }

    public void stopScan() {
        if (adapter != null && scanCallback != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        if (legacyScanTask != null) {
            legacyScanTask.cancel(true);
        }
    }

    public GattServiceWrapper getService(String address, UUID uuid) {
        BluetoothGatt gatt = gattMap.get(address);
        BluetoothGattService service = gatt == null ? null : gatt.getService(uuid);
        return service == null ? null : new GattServiceWrapper(service);
    }

    public void writeCharacteristic(String address, BleCharacteristic characteristic, String tag) {
        BluetoothGatt gatt = gattMap.get(address);
        if (gatt != null) {
            gatt.writeCharacteristic(characteristic.gattCharacteristic);
        }
    }

    public void disconnect(String address) {
        BluetoothGatt gatt = address == null ? null : gattMap.remove(address);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }
}
