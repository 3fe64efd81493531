// Stand-in for the JD smart cloud SDK's GattServiceWrapper (vendor SDK, not served).
package app.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class GattServiceWrapper {
    private final BluetoothGattService service;

    public GattServiceWrapper(BluetoothGattService service) {
        this.service = service;
    }

    public BleCharacteristic getCharacteristic(UUID uuid) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        return characteristic == null ? null : new BleCharacteristic(characteristic);
    }
}
