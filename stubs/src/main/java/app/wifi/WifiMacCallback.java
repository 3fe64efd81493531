// Stand-in for the JD smart cloud SDK's WifiMacCallback (vendor SDK, not served): takes the Wi-Fi MAC
// that DeviceIdentity waits for and wakes it.
package app.wifi;

public class WifiMacCallback implements DeviceIdentity.MacListener {
    public void onMacAddress(String address) {
        synchronized (this) {
            DeviceIdentity.macCache = address;
            DeviceIdentity.macReady = true;
            notifyAll();
        }
    }
}
