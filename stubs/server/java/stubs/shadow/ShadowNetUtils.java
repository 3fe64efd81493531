package stubs.shadow;

import com.vs98.vscore.NetUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the P2P camera maker's native LAN library libvs98core.so (Robolectric shadow): the
 * library is not loaded; a camera (VS98-000001-ABCDE) takes the Wi-Fi settings sent, joins that network
 * and then answers the LAN search; before that a search finds no camera.
 */
@Implements(value = NetUtils.class, isInAndroidSdk = false)
public class ShadowNetUtils {
    private static String joinedSsid;

    @Resetter
    public static void reset() {
        joinedSsid = null;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int lanSearchStart(int timeout, NetUtils.CBScanEvent lsn) {
        if (joinedSsid != null) {
            lsn.onEvent("00:1A:2B:3C:4D:5E", "VS98-000001-ABCDE", 80, "IPC", "1.0", 0, 0);
        }
        return 0;
    }

    @Implementation
    protected static int lanSetWifiParam(int type, String ssid, String pass) {
        joinedSsid = ssid;
        return 0;
    }
}
