package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for what the Zigbee coordinator (coordin_zigbee) manages, beside the device control of
 * HomeDevices: rooms, the room and name given to each device that joined it, scenes, timer,
 * defence and environment linkages, multi-controls, panel and lock keys, the defence mode, its
 * gesture password and its own settings (PAN id, channel, joining, time). HomeDevices hands it
 * the coordinator's messages of these kinds; it answers each as the coordinator would (the request
 * with its result, plus what was asked) and keeps what the app creates in the coordinator's entry
 * of stubs/server/home_devices.json, in memory.
 */
public class ZigbeeCoordinator {
    static final Set<String> TYPES = new HashSet<>(Arrays.asList("room_manager", "device_manager", "aircondition_manager",
            "device_new_manager", "combination_control_manager", "timer_control_manager", "security_control_manager",
            "environment_control_manager", "more_control_device", "panel_device_key_bind", "security_mode_change",
            "system_password_manager", "module_state_info", "zigbee_panid_info", "device_allow_network", "gateway_manager",
            "search", "get_protocol_version", "device_up_again", "device_exception_handing", "device_bind_code",
            "device_password_manager", "upgrade_firmware", "wireless_manager"));
    /** The linkage managers (status linkages: an indoor unit's): each keeps records by control_name and numbers them under its id key. */
    static final Map<String, String> LINKAGE_IDS = Map.of("timer_control_manager", "timer_control_id",
            "security_control_manager", "security_control_id", "environment_control_manager", "envir_control_id",
            "state_control_manager", "state_control_id");

    /** The coordinator's answer to one message, followed by the reports ("up") that it causes. */
    static List<JSONObject> handle(JSONObject c, JSONObject q, JSONObject r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        out.add(r);
        r.remove("from_role");
        String type = q.optString("msg_type");
        String command = q.optString("command");
        JSONObject module = c.getJSONObject("module");
        switch (type) {
            case "room_manager":
                rooms(c, command, q, r);
                break;
            case "device_manager":
            case "aircondition_manager":
                devices(c, command, q, r);
                break;
            case "device_new_manager":
                JSONArray devices = c.getJSONArray("devices");
                for (int i = devices.length() - 1; i >= 0; i--) {
                    if (devices.getJSONObject(i).optString("dev_mac_addr").equals(q.optString("dev_mac_addr"))) {
                        devices.remove(i);
                    }
                }
                break;
            case "combination_control_manager":
                scenes(c, command, q, r, out);
                break;
            case "timer_control_manager":
            case "security_control_manager":
            case "environment_control_manager":
                linkages(c, type, command, q, r);
                break;
            case "more_control_device":
                moreControls(c, command, q, r);
                break;
            case "panel_device_key_bind":
                panelKeys(c, command, q, r);
                break;
            case "security_mode_change":
                if ("modify".equals(command)) {
                    String mode = q.optString("security_mode");
                    // home, out and sleep are set at once; disarming needs the gesture password
                    if ("disarm".equals(mode) && !q.optString("password").equals(c.getString("system_password"))) {
                        r.put("result", "faild").put("reason", "password_error");
                        break;
                    }
                    c.put("security_mode", mode);
                    out.add(new JSONObject().put("msg_type", type).put("command", "up").put("security_mode", mode));
                }
                r.put("security_mode", c.optString("security_mode", "disarm"));
                break;
            case "system_password_manager":
                if (!q.optString("password").equals(c.getString("system_password"))) {
                    r.put("result", "faild").put("reason", "modify".equals(command) ? "password_error" : "pswd_error");
                } else if ("modify".equals(command)) {
                    c.put("system_password", q.getString("new_password"));
                }
                break;
            case "module_state_info":
                r.put("dev_state", new JSONObject(module.toString()).put("localtime", System.currentTimeMillis() / 1000));
                break;
            case "zigbee_panid_info":
                module.put("pan_id", q.optString("pan_id")).put("channel", q.optString("channel"));
                break;
            case "device_allow_network":
                module.put("allow_network", q.optString("allow_network"));
                break;
            case "gateway_manager":
                // synctime: the coordinator takes the phone's time and answers with it
                r.put("localtime", q.optLong("localtime"));
                break;
            case "search":
                r.put("devices", c.optJSONArray("found") == null ? new JSONArray() : c.getJSONArray("found"));
                break;
            case "get_protocol_version":
                r.put("version", module.optInt("protocol_version", 2));
                break;
            case "device_up_again":
                // each device that joined reports its state again
                for (JSONObject d : each(c.getJSONArray("devices"))) {
                    out.add(HomeDevices.state(d, "up"));
                }
                break;
            case "device_exception_handing":
                // arms in the mode asked, leaving out the faulty sensors named
                JSONArray ignored = q.optJSONArray("dev_mac_addr");
                for (int i = 0; ignored != null && i < ignored.length(); i++) {
                    if (device(c, new JSONObject().put("dev_mac_addr", ignored.getString(i))) == null) {
                        r.put("result", "faild").put("reason", "dev_not_found");
                        return out;
                    }
                }
                c.put("ignored_sensors", ignored == null ? new JSONArray() : ignored).put("security_mode", q.optString("security_mode"));
                out.add(new JSONObject().put("msg_type", "security_mode_change").put("command", "up").put("security_mode", q.optString("security_mode")));
                break;
            case "device_bind_code":
            case "device_password_manager":
                JSONObject d = device(c, q);
                if (d == null) {
                    r.put("result", "faild").put("reason", "dev_not_found");
                } else if (type.equals("device_bind_code")) {
                    // the lock is paired with the coordinator
                    d.put("bind_code", true);
                } else if (!q.optString("system_password").equals(c.getString("system_password"))) {
                    r.put("result", "faild").put("reason", "password_error");
                } else {
                    d.put("device_password", q.optString("device_password"));
                }
                break;
            case "upgrade_firmware":
                upgrade(module, q, r);
                break;
            case "wireless_manager":
                if (q.optString("ssid").isEmpty()) {
                    r.put("result", "faild").put("reason", "ssid_error");
                } else {
                    module.put("ssid", q.getString("ssid")).put("wifi_password", q.optString("password"));
                }
                break;
            default:
                break;
        }
        return out;
    }

    /**
     * A firmware upgrade: the coordinator fetches the image at https_path from the update server,
     * checks its length and MD5 against what it was told, then runs it and answers with its MAC.
     */
    static void upgrade(JSONObject module, JSONObject q, JSONObject r) throws JSONException {
        try {
            JSONObject versions = CloudServer.data.getJSONObject("versions");
            for (Iterator<String> it = versions.keys(); it.hasNext(); ) {
                JSONObject fw = versions.getJSONObject(it.next());
                byte[] file = fw.getString("versionurl").equals(q.optString("https_path")) ? HomeDevices.firmwareFile(fw) : null;
                if (file != null && file.length == q.optInt("file_length") && String.format("%032x", new java.math.BigInteger(1,
                        java.security.MessageDigest.getInstance("MD5").digest(file))).equals(q.optString("check"))) {
                    module.put("version", q.getString("version")).put("soft_version", q.getString("version"));
                    r.put("mac", module.getString("mac"));
                    return;
                }
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        r.put("result", "faild").put("reason", "check_error");
    }

    static void rooms(JSONObject c, String command, JSONObject q, JSONObject r) throws JSONException {
        JSONArray rooms = c.getJSONArray("rooms");
        String name = q.optString("room_name");
        int at = indexOf(rooms, "room_name", "modify".equals(command) ? q.optString("old_room_name") : name);
        if ("query".equals(command)) {
            r.put("rooms", rooms);
        } else if ("add".equals(command)) {
            if (at >= 0) {
                r.put("result", "faild").put("reason", "room_exist");
            } else {
                int id = nextId(c);
                rooms.put(new JSONObject().put("room_name", name).put("room_class_type", q.optString("room_class_type"))
                        .put("room_id", id));
                r.put("room_id", id);
            }
        } else if (at < 0) {
            r.put("result", "faild").put("reason", "room_not_exist");
        } else {
            String old = rooms.getJSONObject(at).getString("room_name");
            if ("modify".equals(command)) {
                rooms.getJSONObject(at).put("room_name", name).put("room_class_type", q.optString("room_class_type"));
            } else {
                rooms.remove(at);
            }
            // a renamed room keeps its devices; a deleted one's devices go back to "not edited"
            for (JSONObject d : each(c.getJSONArray("devices"))) {
                if (old.equals(d.optString("room_name"))) {
                    d.put("room_name", "modify".equals(command) ? name : "");
                    if (!"modify".equals(command)) {
                        unnamed(d);
                    }
                }
            }
        }
    }

    /**
     * The devices that joined: a query lists them, modify names and places one (an ONVIF camera
     * joins so), delete takes it out of its room.
     */
    static void devices(JSONObject c, String command, JSONObject q, JSONObject r) throws JSONException {
        if ("query".equals(command)) {
            r.put("devices", c.getJSONArray("devices"));
            return;
        }
        JSONObject d = device(c, q);
        // an ONVIF camera of the LAN joins the coordinator when it is first placed in a room; a device
        // that was waiting to join (found) joins when it is added; each joins under the next dev_id
        if (d == null && ("add".equals(command) || "camera_onvif".equals(q.optString("dev_class_type")))) {
            JSONObject waiting = take(c.optJSONArray("found"), q);
            d = waiting != null ? waiting : new JSONObject().put("dev_state", new JSONObject());
            int id = 0;
            for (JSONObject joined : each(c.getJSONArray("devices"))) {
                id = Math.max(id, joined.optInt("dev_id"));
            }
            c.getJSONArray("devices").put(d.put("dev_id", id + 1));
        }
        if (d == null) {
            r.put("result", "faild").put("reason", "dev_not_found");
            return;
        }
        if ("delete".equals(command)) {
            unnamed(d.put("room_name", ""));
        } else {
            for (Iterator<String> it = q.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!key.equals("msg_type") && !key.equals("command") && !key.startsWith("from_") && !key.endsWith("_old") && !key.startsWith("old_")) {
                    d.put(key, q.get(key));
                }
            }
            // a device goes to the room of the id it is given
            int room = q.has("room_id") ? indexOf(c.getJSONArray("rooms"), "room_id", q.optString("room_id")) : -1;
            if (room >= 0) {
                d.put("room_name", c.getJSONArray("rooms").getJSONObject(room).getString("room_name"));
            }
        }
        for (Iterator<String> it = d.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!r.has(key)) {
                r.put(key, d.get(key));
            }
        }
    }

    /** A device back to "not edited": no name, under either key that it is named by (an indoor unit's devices carry dev_name too). */
    static void unnamed(JSONObject d) throws JSONException {
        d.put("device_name", "");
        if (d.has("dev_name")) {
            d.put("dev_name", "");
        }
    }

    static void scenes(JSONObject c, String command, JSONObject q, JSONObject r, List<JSONObject> out) throws JSONException {
        JSONArray combs = c.getJSONArray("combs");
        String name = q.optString("control_name");
        // the unit names a scene by its id, the coordinator's own list by its name
        int at = q.has("comb_control_id") ? indexOf(combs, "comb_control_id", String.valueOf(q.optInt("comb_control_id")))
                : indexOf(combs, "control_name", "modify".equals(command) ? q.optString("control_name_old") : name);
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
                int same = indexOf(combs, "control_name", name);
                if ("add".equals(command) ? same >= 0 : at < 0 || (same >= 0 && same != at)) {
                    r.put("result", "faild").put("reason", "add".equals(command) ? "control_exist" : "control_not_exist");
                    break;
                }
                JSONObject scene = record(q).put("comb_control_id", at >= 0 ? combs.getJSONObject(at).getInt("comb_control_id") : nextId(c))
                        .put("create_time", System.currentTimeMillis() / 1000);
                combs.put(at >= 0 ? at : combs.length(), scene);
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
                        .put("room_name", q.optString("room_name")).put("comb_control_id", nextId(c));
                combs.put(copy);
                break;
            case "start":
                if (at < 0) {
                    r.put("result", "faild").put("reason", "control_not_exist");
                    break;
                }
                // each device of the scene does its action and reports its new state
                for (JSONObject action : each(combs.getJSONObject(at).optJSONArray("singles"))) {
                    JSONObject d = device(c, action);
                    if (d != null) {
                        HomeDevices.apply(d.getJSONObject("dev_state"), action.optString("func_command"), action.opt("func_value"));
                        out.add(HomeDevices.state(d, "up"));
                    }
                }
                break;
            default:
                break;
        }
    }

    /** Timer, defence and environment linkages, kept alike by control_name (a new one starts enabled). */
    static void linkages(JSONObject c, String type, String command, JSONObject q, JSONObject r) throws JSONException {
        JSONObject all = c.getJSONObject("linkages");
        if (!all.has(type)) {
            all.put(type, new JSONArray());
        }
        JSONArray list = all.getJSONArray(type);
        String idKey = LINKAGE_IDS.get(type);
        String name = q.optString("control_name");
        int at = q.has(idKey) ? indexOf(list, idKey, String.valueOf(q.optInt(idKey)))
                : indexOf(list, "control_name", "modify".equals(command) ? q.optString("control_name_old", name) : name);
        switch (command) {
            case "query":
                if (name.isEmpty() && q.optInt(idKey, -1) < 0) {
                    JSONArray summaries = new JSONArray();
                    for (JSONObject l : each(list)) {
                        summaries.put(new JSONObject().put("control_name", l.getString("control_name"))
                                .put(idKey, l.getInt(idKey)).put("state", l.getInt("state")));
                    }
                    r.put("controls", summaries);
                } else if (at >= 0) {
                    copyInto(new JSONObject(list.getJSONObject(at).toString()), r);
                    // the trigger device (defence, environment and status linkages) by its name and room
                    int trigger = r.has("dev_id") ? indexOf(c.getJSONArray("devices"), "dev_id", r.optString("dev_id")) : -1;
                    if (trigger >= 0) {
                        JSONObject d = c.getJSONArray("devices").getJSONObject(trigger);
                        r.put("device_name", d.optString("device_name")).put("room_name", d.optString("room_name"));
                    }
                    // each action names what it runs: a device by its dev_id, or a scene (named dev_name
                    // for the status and defence linkages' screens, device_name for the others')
                    for (JSONObject action : each(r.optJSONArray("actions"))) {
                        boolean single = "single".equals(action.optString("control_type"));
                        JSONArray objects = c.getJSONArray(single ? "devices" : "combs");
                        int of = indexOf(objects, single ? "dev_id" : "comb_control_id", action.optString("object_id"));
                        if (of >= 0) {
                            JSONObject o = objects.getJSONObject(of);
                            boolean devName = !single && (type.startsWith("state") || type.startsWith("security"));
                            action.put(devName ? "dev_name" : "device_name", o.optString(single ? "device_name" : "control_name"))
                                    .put("room_name", o.optString("room_name")).put("dev_class_type", o.optString("dev_class_type"));
                        }
                    }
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
                JSONObject linkage = record(q).put(idKey, at >= 0 ? list.getJSONObject(at).getInt(idKey) : nextId(c))
                        .put("state", at >= 0 ? list.getJSONObject(at).getInt("state") : 1);
                list.put(at >= 0 ? at : list.length(), linkage);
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
                JSONObject l = list.getJSONObject(at).put("state", "enable".equals(command) ? 1 : 0);
                r.put("control_name", l.getString("control_name")).put(idKey, l.getInt(idKey));
                break;
            default:
                break;
        }
    }

    /** Multi-controls: one switch with the lights it also switches (m_c_id numbers them). */
    static void moreControls(JSONObject c, String command, JSONObject q, JSONObject r) throws JSONException {
        JSONArray list = c.getJSONArray("more_controls");
        int at = indexOf(list, "m_c_id", String.valueOf(q.optInt("m_c_id")));
        if ("query".equals(command)) {
            r.put("devices", list);
        } else if ("add".equals(command)) {
            JSONObject mc = new JSONObject().put("m_c_id", at >= 0 ? q.getInt("m_c_id") : nextId(c))
                    .put("m_c_name", q.optString("m_c_name")).put("keys", q.optJSONArray("keys"));
            list.put(at >= 0 ? at : list.length(), mc);
            r.put("m_c_id", mc.getInt("m_c_id"));
        } else if ("delete".equals(command) && at >= 0) {
            list.remove(at);
        }
    }

    /** The keys of a scene panel or lock (by panel_key): what each starts or opens. */
    static void panelKeys(JSONObject c, String command, JSONObject q, JSONObject r) throws JSONException {
        JSONObject panel = device(c, q);
        String id = panel == null ? q.optString("dev_mac_addr", q.optString("room_name") + "/" + q.optString("device_name"))
                : panel.optString("dev_mac_addr") + "/" + panel.optInt("dev_key");
        JSONObject all = c.getJSONObject("panel_keys");
        if (!all.has(id)) {
            all.put(id, new JSONArray());
        }
        JSONArray keys = all.getJSONArray(id);
        if (!"query".equals(command)) {
            JSONArray given = q.optJSONArray("keys");
            if (given == null) {
                given = new JSONArray().put(record(q));
            }
            for (JSONObject k : each(given)) {
                int at = indexOf(keys, "panel_key", String.valueOf(k.has("panel_key_old") ? k.optInt("panel_key_old") : k.optInt("panel_key")));
                if (at >= 0) {
                    keys.remove(at);
                }
                if (!"delete".equals(command)) {
                    keys.put(k);
                }
            }
        }
        r.put("keys", keys);
    }

    /** A coordinator's entry of the home devices, as the app has changed it. */
    public static JSONObject state(String mac) throws Exception {
        return HomeDevices.data().getJSONObject("coordinators").getJSONObject(mac);
    }

    /**
     * A sensor of a coordinator goes off (as a door opening would make it): the coordinator reports
     * its state, with the sensor's alarm sound, to the cloud, which hands it to the accounts the
     * coordinator is bound to.
     */
    public static void trigger(String mac, String devMac) throws Exception {
        JSONObject c = state(mac);
        for (JSONObject d : each(c.getJSONArray("devices"))) {
            if (d.optString("dev_mac_addr").equals(devMac)) {
                JSONObject data = HomeDevices.state(d, "up").put("voice_type", d.optString("voice_type", "alarm"));
                data.remove("result");
                HomeDevices.report(mac, new JSONObject().put("cmd", "dev_report").put("from_username", mac).put("data", data));
            }
        }
    }

    /** The device a message names: by its MAC (and key and uptype when given), else by room and name. */
    static JSONObject device(JSONObject c, JSONObject q) throws JSONException {
        String devMac = q.optString("dev_mac_addr");
        for (JSONObject d : each(c.getJSONArray("devices"))) {
            if (!devMac.isEmpty() ? devMac.equals(d.optString("dev_mac_addr"))
                    && (!q.has("dev_key") || q.optInt("dev_key") == d.optInt("dev_key"))
                    && (!q.has("dev_uptype") || q.optInt("dev_uptype") == d.optInt("dev_uptype"))
                    : !q.optString("device_name").isEmpty() && q.optString("device_name").equals(d.optString("device_name"))
                    && q.optString("room_name").equals(d.optString("room_name"))) {
                return d;
            }
        }
        return null;
    }

    /** The device of this list that a message names (as device finds it), taken out of the list; null if none. */
    static JSONObject take(JSONArray list, JSONObject q) throws JSONException {
        JSONObject d = list == null ? null : device(new JSONObject().put("devices", list), q);
        for (int i = d == null ? -1 : list.length() - 1; i >= 0; i--) {
            if (list.get(i) == d) {
                list.remove(i);
            }
        }
        return d;
    }

    static int nextId(JSONObject c) throws JSONException {
        int id = c.optInt("next_id", 1);
        c.put("next_id", id + 1);
        return id;
    }

    /** What a message carries without its routing fields: the record the coordinator keeps. */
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
        for (int i = 0; list != null && i < list.length(); i++) {
            out.add(list.getJSONObject(i));
        }
        return out;
    }
}
