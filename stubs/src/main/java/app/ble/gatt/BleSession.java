// Stand-in for the JD smart cloud SDK's Bluetooth LE link type (vendor SDK, not served): what a BLE
// set-up session talks through. The link itself is BleManager.
package app.ble.gatt;

public interface BleSession {
}
