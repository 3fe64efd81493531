// Stand-in for the JD smart cloud SDK's WifiPacketHelper (vendor SDK, not served): the SDK's shared
// helpers -- byte packing for the Bluetooth set-up frames, preferences and cache files, and the
// requests of app.net.http (signed, sent off the main thread, answered on it).
package app.authorize;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.authorize.AuthToken;
import com.jd.smartcloudmobilesdk.authorize.AuthTokenCallback;
import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.http.ApiPaths;
import app.net.http.ApiRequest;
import app.net.http.HttpTask;
import app.net.http.RequestDispatcher;
import app.net.http.SignedRequest;

public class WifiPacketHelper {
    public static byte[] reverseBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = bytes[bytes.length - 1 - i];
        }
        return out;
    }

    public static byte[] concatBytes(byte[] first, byte[] second) {
        byte[] out = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    /** The low length bytes of value, in the given order. */
    public static byte[] intToBytes(int value, int length, ByteOrder order) {
        byte[] all = ByteBuffer.allocate(4).order(order).putInt(value).array();
        return order == ByteOrder.LITTLE_ENDIAN ? Arrays.copyOf(all, length) : Arrays.copyOfRange(all, 4 - length, 4);
    }

    public static List<byte[]> splitIntoChunks(int size, byte[] data) {
        List<byte[]> chunks = new ArrayList<>();
        for (int i = 0; i < data.length; i += size) {
            chunks.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
        return chunks;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static SharedPreferences preferences(Context context, String name) {
        return context.getSharedPreferences(name == null ? "jd_smart_sdk" : name, Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String name, String key, String defaultValue) {
        return preferences(context, name).getString(key, defaultValue);
    }

    public static void putPreference(Context context, String name, String key, String value) {
        preferences(context, name).edit().putString(key, value).apply();
    }

    public static void saveCachedFile(String content, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The file's text, or "" when there is none. */
    public static String loadCachedFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static void postForm(String method, String url, String body, String secret, ResponseCallback callback) {
        RequestDispatcher.execute(new HttpTask(new ApiRequest(method, url, body), callback));
    }

    public static void requestWithParams(String method, String url, Map params, String body, ResponseCallback callback) {
        postForm(method, url, params == null ? body : new JSONObject(params).toString(), null, callback);
    }

    /** A download ("DOWN"): the file named secret goes into the folder body. */
    public static void postRaw(String method, String url, String body, String secret, ResponseCallback callback) {
        RequestDispatcher.execute(new HttpTask(new ApiRequest(method, url, secret, body), callback));
    }

    /** Trades the code of the JD sign-in page for an access token. */
    public static void exchangeAuthCode(String appId, String code, String state, AuthTokenCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("code", code);
        params.put("state", state);
        String body = new JSONObject(params).toString();
        RequestDispatcher.execute(new HttpTask(new SignedRequest("POST", ApiPaths.AUTH_TOKEN_URL,
                "jingdong.smart.api.auth.codeExchangeToken", body), new TokenExchangeCallback(callback)));
    }

    /** Signs the SDK in with the token of a code exchange. */
    public static void sendAuthToken(String result) {
        AuthToken token = new Gson().fromJson(result, AuthToken.class);
        if (token != null) {
            AppManager.getInstance().setAccessToken(token.accessToken);
        }
    }
}
