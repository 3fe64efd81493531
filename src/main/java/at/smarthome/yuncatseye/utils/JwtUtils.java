/*
 * Builds a three-part token, header.payload.signature, with each part in unpadded, single-line
 * URL-safe Base64. The signature is HMAC-SHA256 over the first two encoded parts joined by a dot,
 * keyed with SECRET as UTF-8 bytes.
 */
package at.smarthome.yuncatseye.utils;

import android.util.Base64;

import at.smarthome.base.BaseApplication;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON Web Token the cat's-eye cloud signs the app in with: HS256 over the signed-in account (sub),
 * issued now and valid for a day.
 */
public class JwtUtils {
    private static final String SECRET = "YOUR_JWT_SECRET";

    public static String generateToken() {
        try {
            // Times are whole seconds. For example, now = 1000 gives iat 1000 and exp 87400, which
            // is 24 × 3600 = 86400 s later.
            long now = System.currentTimeMillis() / 1000;
            String header = encode(new JSONObject().put("alg", "HS256").put("typ", "JWT").toString().getBytes(StandardCharsets.UTF_8));
            String payload = encode(new JSONObject().put("sub", BaseApplication.getInstance().getUserAccount())
                    .put("iat", now).put("exp", now + 24 * 3600).toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String signature = encode(mac.doFinal((header + "." + payload).getBytes(StandardCharsets.UTF_8)));
            return header + "." + payload + "." + signature;
        } catch (JSONException | java.security.GeneralSecurityException e) {
            // JSON and crypto failures come out as an unchecked IllegalStateException, so callers
            // get either a token or an exception, never null.
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
