// Stand-in for the JD smart cloud SDK's GattConnection (vendor SDK, not served): 0 when not connected.
package sdk.smart.cloud.config.ble.gatt;

public class GattConnection implements BleConnection {
    public int connectState;
}
