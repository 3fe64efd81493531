// Stand-in for the JD smart cloud, a sign-in and device service that can't be had (a test source,
// started by the tests): answers the SDK's signed requests (app.net.http) at ApiPaths.BASE_URL on
// this machine. Nothing is signed in: each call is refused until a test signs an account in (signIn)
// and the app registers that token. Then the answers come from what the app sent: the devices it
// bound, the scenes it saved, ran and switched. The product catalogue is empty unless a test adds a
// product; its categories and brands are those of its products, the popular categories those with
// a device bound, and a scene's conditions may use only the devices whose product has
// trigger_enable. A code exchange is always refused.
package stubs.jdcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import app.net.http.ApiPaths;

public class JdCloud {
    /** The catalogue: product_uuid to {name, img_url, version, stream, sub_device_types, trigger_enable, cid, cname, brand}. */
    public static final Map<String, JSONObject> products = new LinkedHashMap<>();
    static final Set<String> tokens = new HashSet<>();
    static final Map<String, JSONObject> devices = new LinkedHashMap<>();
    static final Map<String, JSONObject> scenes = new LinkedHashMap<>();
    static final List<JSONObject> records = new ArrayList<>();
    static int nextId = 1000;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            URI uri = URI.create(ApiPaths.BASE_URL);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()), 0);
            server.createContext("/", JdCloud::handle);
            server.start();
        }
    }

    /** A test's own sign-in: a new access token that the cloud accepts. */
    public static synchronized String signIn() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String body = read(exchange.getRequestBody());
            JSONObject params = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            synchronized (JdCloud.class) {
                if (path.equals("auth/codeExchangeToken")) {
                    answer = "{\"jingdong_smart_api_auth_codeExchangeToken_response\":{\"code\":1,\"msg\":\"invalid code\"}}";
                } else if (!tokens.contains(exchange.getRequestHeaders().getFirst("access_token"))) {
                    answer = error("not signed in");
                } else {
                    Object result = answer(path, params);
                    answer = result == null ? error("refused: " + path) : new JSONObject().put("status", 0).put("result", result).toString();
                }
            }
        } catch (JSONException e) {
            answer = error(e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static String error(String info) {
        return "{\"status\":-1,\"error\":{\"errorCode\":-1,\"errorInfo\":" + JSONObject.quote(info) + "}}";
    }

    /** The result of one call, or null for a call the cloud refuses. */
    static Object answer(String path, JSONObject p) throws JSONException {
        JSONObject device = devices.get(p.optString("feed_id"));
        JSONObject scene = scenes.get(p.optString("script_id"));
        switch (path) {
            case "device/list":
                return new JSONArray().put(new JSONObject().put("list", new JSONArray(devices.values())));
            case "ifttt/devices":
                JSONArray usable = new JSONArray();
                for (JSONObject each : devices.values()) {
                    if (p.optInt("type") != 1 || each.optBoolean("trigger_enable")) {
                        usable.put(each);
                    }
                }
                return new JSONObject().put("list", usable);
            case "device/activateBind":
                return bind(p);
            case "device/rename":
                if (device == null) {
                    return null;
                }
                device.put("device_name", p.getString("device_name"));
                return true;
            case "device/unbind":
                return devices.remove(p.optString("feed_id")) != null ? true : null;
            case "device/property":
                if (device == null) {
                    return null;
                }
                JSONObject product = new JSONObject().put("product_uuid", device.optString("product_uuid")).put("product_id", device.optString("product_uuid"));
                return new JSONObject().put("device", device).put("product", product);
            case "device/subDevices":
                if (device == null) {
                    return null;
                }
                JSONObject gateway = products.getOrDefault(device.optString("product_uuid"), new JSONObject());
                return new JSONObject().put("sub_device_types", gateway.optJSONArray("sub_device_types") == null ? new JSONArray() : gateway.getJSONArray("sub_device_types"));
            case "product/byPuid":
                return products.get(p.optString("puid"));
            case "product/brands":
                Map<String, JSONObject> brands = new LinkedHashMap<>();
                for (JSONObject each : products.values()) {
                    if (each.has("brand") && each.optString("cid").equals(p.optString("cid"))) {
                        brands.put(each.getString("brand"), new JSONObject().put("name", each.getString("brand")));
                    }
                }
                return new JSONObject().put("brand_list", new JSONArray(brands.values()));
            case "product/popularCategories":
                return categories();
            case "ifttt/sceneList":
                return new JSONObject().put("scripts", new JSONArray(scenes.values())).put("count", scenes.size());
            case "ifttt/checkSceneName":
                return new JSONObject().put("result", sceneNamed(p.optString("scene_name")) != null);
            case "ifttt/saveScene":
                return saveScene(p);
            case "ifttt/deleteScene":
                return scenes.remove(p.optString("script_id")) != null ? true : null;
            case "ifttt/enableScene":
            case "ifttt/disableScene":
                return scene == null ? null : enable(scene, p.optString("logic_id"), path.endsWith("enableScene") ? 1 : 0);
            case "ifttt/executeScene":
                return execute(p.optString("scenario_id"));
            case "ifttt/records":
                return new JSONObject().put("count", records.size()).put("records", page(p.optInt("page", 1), p.optInt("page_size", 20)));
            case "ifttt/recordDetails":
                for (JSONObject record : records) {
                    if (record.getString("record_id").equals(p.optString("record_id"))) {
                        return record;
                    }
                }
                return null;
            default:
                return null;
        }
    }

    /** Each category of the catalogue's products; the popular ones are those with a device bound. */
    static JSONObject categories() throws JSONException {
        Map<String, JSONObject> all = new LinkedHashMap<>();
        Map<String, JSONObject> popular = new LinkedHashMap<>();
        for (JSONObject each : products.values()) {
            if (each.has("cid")) {
                JSONObject category = new JSONObject().put("cid", each.getString("cid")).put("cname", each.optString("cname")).put("img_url", each.optString("img_url"));
                all.put(each.getString("cid"), category);
                for (JSONObject device : devices.values()) {
                    if (device.optString("product_uuid").equals(each.optString("product_uuid"))) {
                        popular.put(each.getString("cid"), category);
                    }
                }
            }
        }
        return new JSONObject().put("cate_list", new JSONArray(all.values())).put("pop_cate_list", new JSONArray(popular.values()));
    }

    /** Binds the device with that mac; one bound already is taken over only with force. */
    static JSONObject bind(JSONObject p) throws JSONException {
        if (p.isNull("device_mac")) {
            return null;
        }
        JSONObject product = products.getOrDefault(p.optString("product_uuid"), new JSONObject());
        String mac = p.getString("device_mac");
        for (JSONObject device : devices.values()) {
            if (mac.equals(device.getString("device_id"))) {
                if (p.optInt("force") != 1) {
                    return new JSONObject().put("bindStatus", 2).put("feedId", device.getString("feed_id")).put("deviceMac", mac);
                }
                devices.remove(device.getString("feed_id"));
                break;
            }
        }
        String feedId = String.valueOf(nextId++);
        JSONObject device = new JSONObject().put("feed_id", feedId).put("device_id", mac)
                .put("device_name", product.optString("name", mac)).put("product_uuid", p.optString("product_uuid"))
                .put("c_img_url", product.optString("img_url")).put("status", "1")
                .put("version", product.optString("version", "2.0")).put("stream", product.optJSONArray("stream"))
                .put("trigger_enable", product.optBoolean("trigger_enable"));
        devices.put(feedId, device);
        return new JSONObject().put("bindStatus", 1).put("feedId", feedId).put("deviceMac", mac).put("deviceName", device.getString("device_name"));
    }

    static String sceneName(JSONObject scene) throws JSONException {
        JSONArray logic = scene.optJSONObject("script").optJSONArray("logic");
        return logic == null || logic.length() == 0 ? "" : logic.getJSONObject(0).optString("notation");
    }

    static JSONObject sceneNamed(String name) throws JSONException {
        for (JSONObject scene : scenes.values()) {
            if (sceneName(scene).equals(name)) {
                return scene;
            }
        }
        return null;
    }

    static JSONObject saveScene(JSONObject p) throws JSONException {
        JSONObject script = new JSONObject(p.getString("script"));
        String id = script.optString("id");
        if (id.isEmpty() || !scenes.containsKey(id)) {
            id = String.valueOf(nextId++);
        }
        script.put("id", id);
        JSONArray actions = script.optJSONArray("actions");
        scenes.put(id, new JSONObject().put("script", script).put("script_status", 1)
                .put("script_type", p.optInt("script_type")).put("device_count", actions == null ? 0 : actions.length()));
        return new JSONObject().put("script_id", id);
    }

    /** Switches the scene's logic with that id; null (refused) when the scene has none. */
    static Object enable(JSONObject scene, String logicId, int en) throws JSONException {
        JSONArray logic = scene.getJSONObject("script").optJSONArray("logic");
        Object switched = null;
        for (int i = 0; logic != null && i < logic.length(); i++) {
            if (logic.getJSONObject(i).optString("id").equals(logicId)) {
                logic.getJSONObject(i).put("en", en);
                switched = true;
            }
        }
        return switched;
    }

    /** Runs the scene whose manual event carries scenarioId; each of its actions goes to its device. */
    static Object execute(String scenarioId) throws JSONException {
        for (JSONObject scene : scenes.values()) {
            JSONObject script = scene.getJSONObject("script");
            JSONObject event = script.optJSONArray("events") == null ? null : script.getJSONArray("events").optJSONObject(0);
            JSONArray condition = event == null ? null : event.optJSONArray("condition");
            if (condition == null || !scenarioId.equals(condition.getJSONObject(0).optString("value"))) {
                continue;
            }
            long now = System.currentTimeMillis();
            JSONArray details = new JSONArray();
            JSONArray actions = script.optJSONArray("actions");
            for (int i = 0; actions != null && i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                JSONObject device = devices.get(action.optString("GUID"));
                JSONObject param = action.getJSONArray("param").getJSONObject(0);
                details.put(new JSONObject().put("device_name", device == null ? "" : device.getString("device_name"))
                        .put("params", new JSONArray().put(new JSONObject().put("param", param.optString("name")).put("value", param.optString("value"))))
                        .put("status", device == null ? 1 : 0).put("start_time", now));
            }
            records.add(0, new JSONObject().put("record_id", String.valueOf(nextId++)).put("logic_name", sceneName(scene))
                    .put("script_type", scene.optInt("script_type")).put("trigger_type", 1).put("start_time", now)
                    .put("count", details.length()).put("records", details));
            return true;
        }
        return null;
    }

    static JSONArray page(int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < records.size() && i < page * size; i++) {
            out.put(records.get(i));
        }
        return out;
    }
}
