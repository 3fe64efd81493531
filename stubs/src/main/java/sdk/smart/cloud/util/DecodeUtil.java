// Stand-in for the JD smart cloud SDK's DecodeUtil (vendor SDK, not served): reads the Base64 payload
// of a device's QR code.
package sdk.smart.cloud.util;

import android.util.Base64;

public class DecodeUtil {
    public static byte[] decode(String payload) {
        return Base64.decode(payload, Base64.DEFAULT);
    }
}
