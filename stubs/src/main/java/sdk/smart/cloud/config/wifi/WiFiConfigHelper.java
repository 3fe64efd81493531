// Stand-in for the JD smart cloud SDK's WiFiConfigHelper (vendor SDK, not served): the in-tree
// app.wificonfig.WiFiConfigManager under the name ConfigNetManager uses.
package sdk.smart.cloud.config.wifi;

import app.wificonfig.WiFiConfigManager;

public class WiFiConfigHelper extends WiFiConfigManager {
}
