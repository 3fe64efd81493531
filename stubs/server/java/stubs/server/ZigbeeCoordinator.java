package stubs.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Zigbee coordinator (device type coordin_zigbee) that the app commands through
 * the cloud's send_msg (CloudServer relays to it by the coordinator's account, its MAC). It answers
 * each command as the coordinator would ({msg_type, command} of the request with a result) and
 * keeps what the app creates: rooms, the room and name given to each device, scenes, timer,
 * defence and environment linkages, multi-controls, panel keys, the defence mode and the gesture
 * password. What only the coordinator and its devices create (the coordinator itself, the devices
 * that joined it, the users sharing it) comes from stubs/server/zigbee.json.
 */
public class ZigbeeCoordinator {
    static final Map<String, ZigbeeCoordinator> COORDINATORS = new ConcurrentHashMap<>();
    /** The linkage managers: each keeps records by control_name and numbers them under its id key. */
    static final Map<String, String> LINKAGE_IDS = Map.of("timer_control_manager", "timer_control_id",
            "security_control_manager", "security_control_id", "environment_control_manager", "envir_control_id");

    final String mac;
    final JSONObject info;
    final JSONArray devices;
    final JSONArray users;
    final JSONArray rooms = new JSONArray();
    final JSONArray combs = new JSONArray();
    final JSONArray moreControls = new JSONArray();
    final Map<String, JSONArray> linkages = new ConcurrentHashMap<>();
    /** Panel and lock key bindings, by the panel's "mac/uptype". */
    final Map<String, JSONArray> panelKeys = new ConcurrentHashMap<>();
    String securityMode = "disarm";
    int nextId = 1;

    ZigbeeCoordinator(JSONObject seed) throws JSONException {
        mac = seed.getString("mac");
        info = seed.getJSONObject("info");
        devices = seed.getJSONArray("devices");
        users = seed.getJSONArray("users");
    }

    /** Reads the coordinators of stubs/server/zigbee.json afresh (the state the app made is dropped). */
    public static synchronized void load() throws Exception {
        COORDINATORS.clear();
        JSONArray list = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/zigbee.json")),
                StandardCharsets.UTF_8)).getJSONArray("coordinators");
        for (int i = 0; i < list.length(); i++) {
            ZigbeeCoordinator c = new ZigbeeCoordinator(list.getJSONObject(i));
            COORDINATORS.put(c.mac, c);
        }
    }

    public static ZigbeeCoordinator get(String mac) {
        return COORDINATORS.get(mac);
    }

    /**
     * A command from the app (the msg of a send_msg); each answer and report goes back to the sender
     * as a send_msg from the coordinator.
     */
    synchronized void receive(String from, JSONObject q) throws JSONException {
        for (JSONObject answer : handle(q)) {
            CloudServer.push(from, new JSONObject().put("cmd", "send_msg").put("from_username", mac)
                    .put("subject", "control").put("msg", answer.toString()));
        }
    }

    /** The coordinator's answer to one command, followed by the reports the command causes. */
    synchronized List<JSONObject> handle(JSONObject q) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        String type = q.optString("msg_type");
        String command = q.optString("command");
        JSONObject r = new JSONObject(q.toString()).put("result", "success");
        r.remove("from_role");
        out.add(r);
        switch (type) {
            case "room_manager":
                rooms(command, q, r);
                break;
            case "device_manager":
            case "aircondition_manager":
                devices(command, q, r);
                break;
            case "device_new_manager":
                for (int i = devices.length() - 1; i >= 0; i--) {
                    if (devices.getJSONObject(i).optString("dev_mac_addr").equals(q.optString("dev_mac_addr"))) {
                        devices.remove(i);
                    }
                }
                break;
            case "device_control":
                control(q, r, out);
                break;
            case "combination_control_manager":
                scenes(command, q, r, out);
                break;
            case "timer_control_manager":
            case "security_control_manager":
            case "environment_control_manager":
                linkages(type, command, q, r);
                break;
            case "more_control_device":
                moreControls(command, q, r);
                break;
            case "panel_device_key_bind":
                panelKeys(command, q, r);
                break;
            case "security_mode_change":
                defence(command, q, r, out);
                break;
            case "system_password_manager":
                boolean right = q.optString("password").equals(info.optString("password"));
                if (!right) {
                    r.put("result", "faild").put("reason", "modify".equals(command) ? "password_error" : "pswd_error");
                } else if ("modify".equals(command)) {
                    info.put("password", q.getString("new_password"));
                }
                break;
            case "module_state_info":
                JSONObject state = new JSONObject(info.toString()).put("mac", mac)
                        .put("localtime", System.currentTimeMillis() / 1000);
                state.remove("password");
                r.put("dev_state", state);
                break;
            case "zigbee_panid_info":
                info.put("pan_id", q.optString("pan_id")).put("channel", q.optString("channel"));
                break;
            case "device_allow_network":
                info.put("allow_network", q.optString("allow_network"));
                break;
            case "gateway_manager":
                // synctime: the phone's clock minus the offset; the coordinator answers with its new time
                r.put("localtime", q.optLong("localtime"));
                break;
            case "friend_manager":
                if ("delete".equals(command)) {
                    for (int i = users.length() - 1; i >= 0; i--) {
                        if (users.getJSONObject(i).optString("account").equals(q.optString("account"))) {
                            users.remove(i);
                        }
                    }
                }
                r.put("users", users);
                break;
            case "search":
                r.put("devices", new JSONArray(info.optJSONArray("found") == null ? "[]" : info.getJSONArray("found").toString()));
                break;
            case "get_protocol_version":
                r.put("version", info.optInt("protocol_version", 2));
                break;
            default:
                // device_up_again, device_exception_handing, device_bind_code, device_password_manager,
                // upgrade_firmware, wireless_manager: acknowledged as done
                break;
        }
        return out;
    }

    void rooms(String command, JSONObject q, JSONObject r) throws JSONException {
        String name = q.optString("room_name");
        int at = indexOf(rooms, "room_name", "modify".equals(command) ? q.optString("room_name_old") : name);
        switch (command) {
            case "query":
                r.put("rooms", rooms);
                break;
            case "add":
                if (at >= 0) {
                    r.put("result", "faild").put("reason", "room_exist");
                } else {
                    rooms.put(new JSONObject().put("room_name", name).put("room_class_type", q.optString("room_class_type"))
                            .put("room_id", nextId++));
                }
                break;
            case "modify":
                if (at < 0) {
                    r.put("result", "faild").put("reason", "room_not_exist");
                    break;
                }
                String old = rooms.getJSONObject(at).getString("room_name");
                rooms.getJSONObject(at).put("room_name", name).put("room_class_type", q.optString("room_class_type"));
                for (JSONObject d : each(devices)) {
                    if (old.equals(d.optString("room_name"))) {
                        d.put("room_name", name);
                    }
                }
                break;
            case "delete":
                if (at >= 0) {
                    rooms.remove(at);
                }
                // the room's devices are no longer placed: they go back to "not edited"
                for (JSONObject d : each(devices)) {
                    if (name.equals(d.optString("room_name"))) {
                        d.put("room_name", "").put("device_name", "");
                    }
                }
                break;
            default:
                break;
        }
    }

    void devices(String command, JSONObject q, JSONObject r) throws JSONException {
        if ("query".equals(command)) {
            r.put("devices", devices);
            return;
        }
        JSONObject d = device(q);
        if (d == null && "add".equals(command)) {
            d = new JSONObject().put("dev_mac_addr", q.optString("dev_mac_addr")).put("dev_key", q.optInt("dev_key"))
                    .put("dev_uptype", q.optInt("dev_uptype")).put("dev_state", new JSONObject());
            devices.put(d);
        }
        if (d == null) {
            r.put("result", "faild").put("reason", "device_not_exist");
            return;
        }
        if ("delete".equals(command)) {
            d.put("room_name", "").put("device_name", "");
        } else {
            for (Iterator<String> it = q.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!key.equals("msg_type") && !key.equals("command") && !key.startsWith("from_") && !key.endsWith("_old")) {
                    d.put(key, q.get(key));
                }
            }
        }
        for (Iterator<String> it = d.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!r.has(key)) {
                r.put(key, d.get(key));
            }
        }
    }

    /** Switches a device as asked and reports its new state, as the coordinator does after a control. */
    void control(JSONObject q, JSONObject r, List<JSONObject> out) throws JSONException {
        JSONObject d = device(q);
        if (d == null) {
            r.put("result", "faild").put("reason", "device_not_exist");
            return;
        }
        if (d.has("password") && !d.getString("password").equals(q.optString("password"))) {
            r.put("result", "faild").put("reason", "password_error");
            return;
        }
        r.put("dev_class_type", d.optString("dev_class_type"));
        JSONObject state = d.optJSONObject("dev_state");
        if (state == null) {
            state = new JSONObject();
            d.put("dev_state", state);
        }
        String func = q.optString("func_command");
        JSONObject value = q.optJSONObject("func_value");
        if (func.equals("open_lock") || func.equals("unlock")) {
            state.put("lock_status", "unlocking").put("c_l_t", "unlock");
        } else if (func.equals("lock")) {
            state.put("lock_status", "locking").put("c_l_t", "lock");
        } else if (!func.isEmpty()) {
            state.put("power", func);
        }
        if (value != null && value.has("value") && value.optInt("value") != 0) {
            state.put("value", value.getInt("value"));
        }
        out.add(report(d));
    }

    /** A device_state_info report ("up") of a device, with the time it was made. */
    JSONObject report(JSONObject d) throws JSONException {
        return new JSONObject(d.toString()).put("msg_type", "device_state_info").put("command", "up")
                .put("time", System.currentTimeMillis());
    }

    void scenes(String command, JSONObject q, JSONObject r, List<JSONObject> out) throws JSONException {
        String name = q.optString("control_name");
        int at = indexOf(combs, "control_name", "modify".equals(command) ? q.optString("control_name_old") : name);
        switch (command) {
            case "query":
                if (name.isEmpty()) {
                    JSONArray list = new JSONArray();
                    for (JSONObject s : each(combs)) {
                        JSONObject summary = new JSONObject(s.toString());
                        summary.remove("singles");
                        list.put(summary);
                    }
                    r.put("combs", list);
                } else if (at >= 0) {
                    copyInto(combs.getJSONObject(at), r);
                } else {
                    r.put("result", "faild").put("reason", "control_not_exist");
                }
                break;
            case "add":
            case "modify":
                if ("add".equals(command) ? at >= 0 : at < 0 || (!name.equals(q.optString("control_name_old"))
                        && indexOf(combs, "control_name", name) >= 0)) {
                    r.put("result", "faild").put("reason", "add".equals(command) ? "control_exist" : "control_not_exist");
                    break;
                }
                JSONObject scene = record(q).put("comb_control_id", at >= 0 ? combs.getJSONObject(at).optInt("comb_control_id") : nextId++)
                        .put("create_time", System.currentTimeMillis() / 1000);
                if (at >= 0) {
                    combs.put(at, scene);
                } else {
                    combs.put(scene);
                }
                break;
            case "delete":
                if (at >= 0) {
                    combs.remove(at);
                }
                break;
            case "copy":
                int source = indexOf(combs, "comb_control_id", String.valueOf(q.optInt("comb_control_id")));
                if (source < 0) {
                    r.put("result", "faild").put("reason", "control_not_exist");
                    break;
                }
                JSONObject copy = new JSONObject(combs.getJSONObject(source).toString()).put("control_name", name)
                        .put("room_name", q.optString("room_name")).put("comb_control_id", nextId++);
                combs.put(copy);
                r.put("comb_control_id", copy.getInt("comb_control_id"));
                break;
            case "start":
                if (at < 0) {
                    r.put("result", "faild").put("reason", "control_not_exist");
                    break;
                }
                JSONArray singles = combs.getJSONObject(at).optJSONArray("singles");
                for (int i = 0; singles != null && i < singles.length(); i++) {
                    JSONObject action = singles.getJSONObject(i);
                    JSONObject d = device(action);
                    if (d != null && !action.optString("func_command").isEmpty()) {
                        d.getJSONObject("dev_state").put("power", action.getString("func_command"));
                        out.add(report(d));
                    }
                }
                break;
            default:
                break;
        }
    }

    /** Timer, defence and environment linkages, kept alike by control_name. */
    void linkages(String type, String command, JSONObject q, JSONObject r) throws JSONException {
        JSONArray list = linkages.computeIfAbsent(type, k -> new JSONArray());
        String idKey = LINKAGE_IDS.get(type);
        String name = q.optString("control_name");
        int at = q.has(idKey) ? indexOf(list, idKey, String.valueOf(q.optInt(idKey)))
                : indexOf(list, "control_name", "modify".equals(command) ? q.optString("control_name_old", name) : name);
        switch (command) {
            case "query":
                if (name.isEmpty()) {
                    JSONArray summaries = new JSONArray();
                    for (JSONObject l : each(list)) {
                        summaries.put(new JSONObject().put("control_name", l.getString("control_name"))
                                .put(idKey, l.getInt(idKey)).put("state", l.getInt("state")));
                    }
                    r.put("controls", summaries);
                } else if (at >= 0) {
                    copyInto(list.getJSONObject(at), r);
                } else {
                    r.put("result", "faild").put("reason", "control_not_exist");
                }
                break;
            case "add":
            case "modify":
                int same = indexOf(list, "control_name", name);
                if ("add".equals(command) ? same >= 0 : at < 0 || (same >= 0 && same != at)) {
                    r.put("result", "faild").put("reason", "add".equals(command) ? "control_exist" : "control_not_exist");
                    break;
                }
                JSONObject linkage = record(q).put(idKey, at >= 0 ? list.getJSONObject(at).getInt(idKey) : nextId++)
                        .put("state", at >= 0 ? list.getJSONObject(at).getInt("state") : 1);
                if (at >= 0) {
                    list.put(at, linkage);
                } else {
                    list.put(linkage);
                }
                break;
            case "delete":
                if (at >= 0) {
                    list.remove(at);
                }
                break;
            case "enable":
            case "disable":
                if (at < 0) {
                    r.put("result", "faild").put("reason", "control_not_exist");
                    break;
                }
                list.getJSONObject(at).put("state", "enable".equals(command) ? 1 : 0);
                r.put("control_name", list.getJSONObject(at).getString("control_name")).put(idKey, list.getJSONObject(at).getInt(idKey));
                break;
            default:
                break;
        }
    }

    void moreControls(String command, JSONObject q, JSONObject r) throws JSONException {
        if ("query".equals(command)) {
            r.put("devices", moreControls);
        } else if ("add".equals(command)) {
            int at = q.optInt("m_c_id") == 0 ? -1 : indexOf(moreControls, "m_c_id", String.valueOf(q.getInt("m_c_id")));
            JSONObject mc = new JSONObject().put("m_c_id", at >= 0 ? q.getInt("m_c_id") : nextId++)
                    .put("m_c_name", q.optString("m_c_name")).put("keys", q.optJSONArray("keys"));
            if (at >= 0) {
                moreControls.put(at, mc);
            } else {
                moreControls.put(mc);
            }
            r.put("m_c_id", mc.getInt("m_c_id"));
        } else if ("delete".equals(command)) {
            int at = indexOf(moreControls, "m_c_id", String.valueOf(q.optInt("m_c_id")));
            if (at >= 0) {
                moreControls.remove(at);
            }
        }
    }

    void panelKeys(String command, JSONObject q, JSONObject r) throws JSONException {
        JSONObject panel = device(q);
        String key = panel == null ? q.optString("dev_mac_addr") + "/" + q.optInt("dev_uptype")
                : panel.optString("dev_mac_addr") + "/" + panel.optInt("dev_uptype");
        JSONArray keys = panelKeys.computeIfAbsent(key, k -> new JSONArray());
        JSONArray given = q.optJSONArray("keys");
        if ("query".equals(command)) {
            r.put("keys", keys);
            return;
        }
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject k = given.getJSONObject(i);
            int at = indexOf(keys, "panel_key", String.valueOf(k.has("panel_key_old") ? k.optInt("panel_key_old") : k.optInt("panel_key")));
            if (at >= 0) {
                keys.remove(at);
            }
            if (!"delete".equals(command)) {
                keys.put(k);
            }
        }
        if ("modify".equals(command) && given == null && q.has("panel_key")) {
            int at = indexOf(keys, "panel_key", String.valueOf(q.getInt("panel_key")));
            if (at >= 0) {
                keys.remove(at);
            }
            keys.put(record(q));
        }
        r.put("keys", keys);
    }

    /**
     * The defence mode: home, out and sleep are set at once; disarm needs the gesture password
     * (lowercase MD5). A change is reported ("up") as the coordinator announces it.
     */
    void defence(String command, JSONObject q, JSONObject r, List<JSONObject> out) throws JSONException {
        if ("modify".equals(command)) {
            String mode = q.optString("security_mode");
            if ("disarm".equals(mode) && !q.optString("password").equals(info.optString("password"))) {
                r.put("result", "faild").put("reason", "password_error");
                return;
            }
            securityMode = mode;
            out.add(new JSONObject().put("msg_type", "security_mode_change").put("command", "up").put("security_mode", mode));
        }
        r.put("security_mode", securityMode);
    }

    /**
     * A sensor of this coordinator goes off (what a door opening or smoke would do): the
     * coordinator reports it to the account, with the alarm sound set for the sensor.
     */
    public synchronized void trigger(String account, String devMac) throws JSONException {
        for (JSONObject d : each(devices)) {
            if (d.optString("dev_mac_addr").equals(devMac)) {
                JSONObject data = report(d).put("voice_type", d.optString("voice_type", "alarm"));
                CloudServer.push(account, new JSONObject().put("cmd", "dev_report").put("from_username", mac).put("data", data));
            }
        }
    }

    /** The device a command names: by its MAC (with key and uptype when given), else by room and name. */
    JSONObject device(JSONObject q) throws JSONException {
        String devMac = q.optString("dev_mac_addr");
        for (JSONObject d : each(devices)) {
            if (!devMac.isEmpty()) {
                if (devMac.equals(d.optString("dev_mac_addr")) && (!q.has("dev_key") || q.optInt("dev_key") == d.optInt("dev_key"))
                        && (!q.has("dev_uptype") || q.optInt("dev_uptype") == d.optInt("dev_uptype"))) {
                    return d;
                }
            } else if (!q.optString("device_name").isEmpty() && q.optString("device_name").equals(d.optString("device_name"))
                    && q.optString("room_name").equals(d.optString("room_name"))) {
                return d;
            }
        }
        return null;
    }

    /** What a command carries, without its routing fields: the record the coordinator keeps. */
    static JSONObject record(JSONObject q) throws JSONException {
        JSONObject rec = new JSONObject(q.toString());
        for (String key : new String[]{"msg_type", "command", "from_role", "from_account", "control_name_old",
                "control_room_name_old", "result", "create_time"}) {
            rec.remove(key);
        }
        return rec;
    }

    static void copyInto(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            to.put(key, from.get(key));
        }
    }

    static int indexOf(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    static List<JSONObject> each(JSONArray list) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            out.add(list.getJSONObject(i));
        }
        return out;
    }
}
