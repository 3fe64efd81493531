// Stand-in for the JD smart cloud SDK's BleConnection (vendor SDK, not served): the state of a GATT
// link.
package sdk.smart.cloud.config.ble.gatt;

public interface BleConnection {
}
