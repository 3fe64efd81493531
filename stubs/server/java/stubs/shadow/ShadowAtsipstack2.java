package stubs.shadow;

import android.sip.atsipstack2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native SIP stack libatsipstack2.so (the second SIP stack) (Robolectric shadow): the library is not
 * loaded, and its native calls do nothing and return 0 or null (Robolectric's handling of native
 * methods), as a stack with no calls and no server would.
 */
@Implements(value = atsipstack2.class, isInAndroidSdk = false)
public class ShadowAtsipstack2 {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Calls and messages to the camera stand-in are answered by it (stubs.server.CameraSip). */
    @Implementation
    protected static int IpcamCall(String username, String peerusername, String dns) {
        return stubs.server.CameraSip.call(peerusername, dns);
    }

    @Implementation
    protected static int DeviceMsgSend(int ptc, String buf, String value, String id) {
        return stubs.server.CameraSip.message(value, id);
    }

    @Implementation
    protected static void HangUpAll() {
        stubs.server.CameraSip.hangUp();
    }
}
