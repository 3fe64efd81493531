// Stand-in for the JD smart cloud SDK's smart-config Wi-Fi set-up, type 1113 (vendor SDK, not served):
// the sending is the joylink native library's (not here); the LAN is scanned for the device.
package app.wificonfig;

public class ConfigType1113 extends ConfigType1903 {
}
