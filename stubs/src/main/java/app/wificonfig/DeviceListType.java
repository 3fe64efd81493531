// Stand-in for the JD smart cloud SDK's DeviceListType (vendor SDK, not served): the Gson type of a
// scan's device list.
package app.wificonfig;

import com.google.gson.reflect.TypeToken;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;

import java.util.List;

public class DeviceListType extends TypeToken<List<WiFiScanDevice>> {
    public DeviceListType(WiFiScanner scanner) {
    }
}
