// Stand-in for the JD smart cloud SDK's BleManager of the set-up helper (vendor SDK, not served): the
// Bluetooth LE link (app.ble.gatt.BleManager) with the write queue and the device being set up.
package sdk.smart.cloud.config.ble.manager;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jd.smartcloudmobilesdk.confignet.ble.base.BleConfigCallback;
import com.jd.smartcloudmobilesdk.confignet.ble.base.BleDevice;

import java.util.LinkedList;
import java.util.Queue;

import sdk.smart.cloud.config.ble.gatt.BleConnection;
import sdk.smart.cloud.config.ble.gatt.GattConnection;

public class BleManager extends app.ble.gatt.BleManager {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BleConnection connection = new GattConnection();
    public BluetoothGatt gatt;
    public final Queue<byte[]> writeQueue = new LinkedList<>();
    public BleConfigCallback currentCallback;
    public BleDevice currentDevice;

    public BleManager(Context context) {
        super(context);
    }

    public int getWriteQueueSize() {
        return writeQueue.size();
    }

    public void closeGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        this.gatt = null;
    }
}
