package at.smarthome;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the app's links (cloud, village server, devices on the LAN): AES/ECB/PKCS5Padding with the
 * key's bytes cut or zero-padded to 16, carried as Base64 text. Each call gives null when it fails,
 * a wrong key included.
 */
public class AT_Aes {
    /** The key of the LAN links (device search, indoor units, cameras). */
    private static final String KEY = "YOUR_16BYTE_KEY_";

    public static String setEncode(String src) {
        return setEncodeByKey(src, KEY);
    }

    public static String getDecode(String src) {
        return getDecodeByKey(src, KEY);
    }

    public static String setEncodeByKey(String src, String key) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(src.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDecodeByKey(String src, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(src.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return cipher;
    }
}
