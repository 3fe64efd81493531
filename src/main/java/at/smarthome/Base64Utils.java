package at.smarthome;

import java.util.Base64;

/** Base64 text of the cloud's keys. */
public class Base64Utils {

    public static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
