package stubs.shadow;

import com.vs98.PlaySDK.AVPlaySDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the P2P camera maker's native player libvsplaysdk.so (Robolectric shadow): the library
 * is not loaded and its calls do nothing (Robolectric's handling of native methods); no video is decoded.
 */
@Implements(value = AVPlaySDK.class, isInAndroidSdk = false)
public class ShadowAVPlaySDK {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
