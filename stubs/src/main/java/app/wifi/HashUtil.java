// Stand-in for the JD smart cloud SDK's HashUtil (vendor SDK, not served): MD5 as lower-case hex.
package app.wifi;

import java.security.MessageDigest;

public class HashUtil {
    public static String md5(String text) {
        return digest("MD5", text);
    }

    public static String hash(String text) {
        return md5(text);
    }

    static String digest(String algorithm, String text) {
        try {
            return new HexUtil().encode(MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
