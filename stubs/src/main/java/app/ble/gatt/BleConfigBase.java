// Stand-in for the JD smart cloud SDK's base of a Bluetooth set-up session (vendor SDK, not served):
// what the product query gave, and the start of the set-up of one device.
package app.ble.gatt;

import android.bluetooth.BluetoothDevice;

import com.jd.smartcloudmobilesdk.confignet.ble.base.BleDevice;

import app.ble.config.BleConfigSession;

public abstract class BleConfigBase {
    public String productId;
    public String qrString;
    public String token;
    public String serverUrl;
    public int configState;

    public abstract void onAdvertisement(BluetoothDevice device, int rssi, byte[] scanRecord);

    public abstract void onNoAdapter();

    public abstract void onBleNotSupported();

    /** Queues the device; the session connects the queued devices one at a time. */
    public void startConfig(BleDevice device) {
        BleConfigSession session = (BleConfigSession) this;
        session.pendingDevices.add(device);
        session.processNextDevice();
    }
}
