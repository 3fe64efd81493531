package stubs.shadow;

import com.vs98.vscore.NetUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the P2P camera maker's native LAN library libvs98core.so (Robolectric shadow): the
 * library is not loaded; a LAN search finds no camera and no camera takes Wi-Fi settings.
 */
@Implements(value = NetUtils.class, isInAndroidSdk = false)
public class ShadowNetUtils {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int lanSearchStart(int timeout, NetUtils.CBScanEvent lsn) {
        return 0;
    }

    @Implementation
    protected static int lanSetWifiParam(int type, String ssid, String pass) {
        return -1;
    }
}
