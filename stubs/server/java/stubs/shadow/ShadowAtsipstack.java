package stubs.shadow;

import android.sip.atsipstack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native SIP stack libatsipstack.so (Robolectric shadow): the library is not
 * loaded, and its native calls do nothing and return 0 or null (Robolectric's handling of native
 * methods), as a stack with no calls and no server would.
 */
@Implements(value = atsipstack.class, isInAndroidSdk = false)
public class ShadowAtsipstack {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
