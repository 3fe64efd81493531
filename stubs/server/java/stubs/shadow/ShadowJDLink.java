package stubs.shadow;

import com.jd.smart.jdlink.JDLink;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the joylink native library's LAN search (Robolectric shadow of JDLink's
 * joylink2_cmd_exec; the library is not loaded): the JD devices on this LAN (lan, which a test
 * fills: {mac, productuuid, devtype}) answer the app's scan (cmd 2, for one product or, with none
 * named, for all) as the library reports them, {"code":0,"device":[...]}. Other commands fail
 * (code -1), as they do with no device to talk to.
 */
@Implements(value = JDLink.class, isInAndroidSdk = false)
public class ShadowJDLink {
    public static final List<JSONObject> lan = new CopyOnWriteArrayList<>();

    @Implementation
    protected String joylink2_cmd_exec(String cmd) {
        try {
            JSONObject request = new JSONObject(cmd);
            if (request.optInt("cmd") == 2) {
                String product = request.optString("productuuid");
                JSONArray found = new JSONArray();
                for (JSONObject device : lan) {
                    if (product.isEmpty() || product.equals(device.optString("productuuid"))) {
                        found.put(device);
                    }
                }
                return new JSONObject().put("code", 0).put("device", found).toString();
            }
        } catch (JSONException ignored) {
        }
        return "{\"code\":-1}";
    }
}
