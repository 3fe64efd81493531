// Stand-in for the JD smart cloud SDK's one-step Wi-Fi set-up, types 11XX (vendor SDK, not served):
// the sending is the joylink native library's (not here); the LAN is scanned for the device.
package app.wificonfig;

public class ConfigType11XX extends ConfigType1903 {
}
