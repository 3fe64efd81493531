// Stand-in for the JD smart cloud SDK's BleCharacteristic (vendor SDK, not served): a GATT
// characteristic of the Android stack.
package app.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import com.jd.smartcloudmobilesdk.confignet.ble.core.BleService;

public class BleCharacteristic {
    public final BleService.BleSDK sdk = BleService.BleSDK.ANDROID;
    public final BluetoothGattCharacteristic gattCharacteristic;

    public BleCharacteristic(BluetoothGattCharacteristic gattCharacteristic) {
        this.gattCharacteristic = gattCharacteristic;
    }
}
