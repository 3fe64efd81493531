package stubs.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the indoor unit (device type gateway, its account a SIP number): the Zigbee
 * coordinator of the home that it also is (HomeDevices and ZigbeeCoordinator answer that part),
 * plus what only the unit does: the doors of the building it can open or hand a visitor password
 * for, its alarm records and their pictures, its system and disarm passwords (each kept apart),
 * and its own settings (system, defence, HomeKit, wake-up words), kept as the app sets them; and what the building's management centre does for
 * it (repairs, complaints, face recognition at the doors). stubs/server/indoor_unit.json gives the
 * unit, the accounts it is bound to, and what the building and its sensors made. Its status linkages,
 * multi-controls and the keys of its own door lock are kept as the app sets them. It names the kinds
 * of device it can join (classes) and finds the devices of a kind that wait to join it (found).
 * The home's voice gateway (type gateway_voice) answers as the unit does, under its own account;
 * it waits on its own access point (HomeDevices) until an account binds it.
 */
public class IndoorUnit {
    /** The settings a message reads or changes, by msg_type: system_set changes what system_info reports. */
    static final Map<String, String> SETTINGS = Map.of("system_info", "system", "system_set", "system",
            "security_manager", "security", "homekit_control", "homekit", "wake_up_words", "wake_up");
    static final Random RANDOM = new Random();
    /** The unit's account. */
    static String sip;

    /** Puts the unit among the coordinators of the home devices and among the devices of its accounts. */
    static void seed(JSONObject data) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/indoor_unit.json")), StandardCharsets.UTF_8));
        JSONObject unit = seed.getJSONObject("unit").put("indoor_unit", true);
        sip = seed.getString("sip");
        data.getJSONObject("coordinators").put(sip, unit);
        // the home's voice gateway: its own account, with the home and the settings that the unit has,
        // its own serial and no Wi-Fi yet; new, on its own access point, until an account binds it
        JSONObject voice = new JSONObject(unit.toString());
        voice.getJSONObject("module").put("mac", seed.getString("voice_gateway"));
        voice.getJSONObject("system").put("sn", seed.getString("voice_gateway")).put("wifi_ssid", "").put("wifi_ip", "").put("wifi_state", "disable");
        data.getJSONObject("coordinators").put(seed.getString("voice_gateway"), voice);
        data.put("new_voice_gateway", seed.getString("voice_gateway"));
        JSONObject friends = data.getJSONObject("friends");
        JSONArray accounts = seed.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (!friends.has(accounts.getString(i))) {
                friends.put(accounts.getString(i), new JSONArray());
            }
            friends.getJSONArray(accounts.getString(i)).put(seed.getJSONObject("friend"));
            // units of the building that asked this account to pair with it
            data.getJSONObject("friend_requests").put(accounts.getString(i), seed.getJSONArray("requests"));
        }
    }

    /** The unit's answers to a message only it understands; null for the rest (a coordinator's). */
    static JSONObject[] handle(JSONObject unit, JSONObject m, JSONObject reply) throws JSONException {
        if (!unit.optBoolean("indoor_unit")) {
            return null;
        }
        String type = m.optString("msg_type"), command = m.optString("command");
        if (m.has("dev_name")) {
            // the unit's own screens name a device dev_name, where a coordinator's say device_name
            m.put("device_name", m.get("dev_name"));
        }
        JSONObject door = find(unit.getJSONArray("doors"), "sip", m.optString("sip"));
        switch (type) {
            case "get_door_list":
                reply.put("data", unit.getJSONArray("doors"));
                break;
            case "get_temp_pwd":
            case "open_door":
                if (door == null) {
                    reply.put("result", "faild");
                } else if (type.equals("get_temp_pwd")) {
                    reply.put("temp_pwd", String.format("%06d", RANDOM.nextInt(1000000))).put("valid_time", 24 * 3600);
                }
                break;
            case "alarm_logs_info":
                JSONArray logs = unit.getJSONArray("alarm_logs");
                if ("delete".equals(command)) {
                    JSONArray ids = m.getJSONArray("log_ids");
                    for (int i = logs.length() - 1; i >= 0; i--) {
                        for (int j = 0; j < ids.length(); j++) {
                            if (logs.getJSONObject(i).optInt("log_id") == ids.getInt(j)) {
                                logs.remove(i);
                                break;
                            }
                        }
                    }
                    break;
                }
                // a page of the records, newest first, of one device when it is named
                JSONArray page = new JSONArray();
                int skip = m.optInt("offset");
                for (int i = logs.length() - 1; i >= 0 && page.length() < m.optInt("count", 15); i--) {
                    JSONObject l = logs.getJSONObject(i);
                    if ((!m.has("dev_name") || m.optString("dev_name").equals(l.optString("dev_name"))) && skip-- <= 0) {
                        page.put(l);
                    }
                }
                reply.put("logs", page);
                break;
            case "alarm_pics_info":
                JSONObject log = find(unit.getJSONArray("alarm_logs"), "log_id", String.valueOf(m.optInt("log_id")));
                reply.put("pic_file", log == null ? new JSONArray() : log.optJSONArray("pic_file"));
                break;
            case "state_control_manager":
                // status linkages: kept as the coordinator keeps its timer linkages
                ZigbeeCoordinator.linkages(unit, type, command, m, reply);
                break;
            case "more_control_device":
                moreControls(unit, command, m, reply);
                break;
            case "panel_device_key_bind":
                if (m.optInt("dev_id") != -1) {
                    return null; // a panel's keys, as a coordinator keeps them
                }
                lockKeys(unit, command, m, reply);
                break;
            case "system_password_manager":
                if (!"modify".equals(command)) {
                    return null; // a check of the password, as a coordinator answers it
                }
                // the unit keeps each type's password (system, security) apart, and answers a wrong old one in the form its screen reads
                String password = m.optString("password_type", "system") + "_password";
                if (!m.optString("password").equals(unit.optString(password))) {
                    reply.put("result", "password_error");
                } else {
                    unit.put(password, m.getString("new_password"));
                }
                break;
            case "device_class_base":
                // the kinds of device the unit can join, by category
                reply.put("devices", unit.getJSONArray("classes"));
                break;
            case "dev_search_by_class":
                waiting(unit, command, m, reply);
                break;
            case "wifi_manager":
                if ("query".equals(command)) {
                    reply.put("data", unit.getJSONArray("wifi"));
                } else if ("connect".equals(command)) {
                    unit.getJSONObject("system").put("wifi_ssid", m.optString("ssid")).put("wifi_state", "enable");
                }
                break;
            default:
                if (!SETTINGS.containsKey(type)) {
                    return null;
                }
                JSONObject settings = unit.getJSONObject(SETTINGS.get(type));
                if (!"query".equals(command)) {
                    for (Iterator<String> it = m.keys(); it.hasNext(); ) {
                        String key = it.next();
                        if (!key.equals("msg_type") && !key.equals("command") && !key.startsWith("from_")) {
                            settings.put(key, m.get(key));
                        }
                    }
                }
                ZigbeeCoordinator.copyInto(settings, reply);
        }
        return new JSONObject[]{reply};
    }

    /**
     * The unit's multi-controls: groups of its devices switched together (m_c_id numbers them, from_id
     * is the device that leads); a query lists the groups, or with m_c_id the devices of one.
     */
    static void moreControls(JSONObject unit, String command, JSONObject m, JSONObject reply) throws JSONException {
        JSONArray groups = unit.getJSONArray("more_controls");
        int at = ZigbeeCoordinator.indexOf(groups, "m_c_id", String.valueOf(m.optInt("m_c_id", -1)));
        if ("query".equals(command) && !m.has("m_c_id")) {
            JSONArray list = new JSONArray();
            for (JSONObject g : ZigbeeCoordinator.each(groups)) {
                list.put(new JSONObject().put("m_c_id", g.getInt("m_c_id")).put("m_c_name", g.getString("m_c_name")).put("from_id", g.getInt("from_id")));
            }
            reply.put("devices", list);
        } else if ("query".equals(command) || "delete".equals(command)) {
            if (at < 0) {
                reply.put("result", "failure");
            } else if ("delete".equals(command)) {
                groups.remove(at);
            } else {
                JSONArray keys = new JSONArray();
                for (JSONObject k : ZigbeeCoordinator.each(groups.getJSONObject(at).getJSONArray("keys"))) {
                    JSONObject d = find(unit.getJSONArray("devices"), "dev_id", k.optString("dev_id"));
                    keys.put(d == null ? k : d);
                }
                reply.put("keys", keys);
            }
        } else if ("add".equals(command)) {
            JSONArray keys = m.getJSONArray("keys");
            if (ZigbeeCoordinator.indexOf(groups, "m_c_name", m.optString("m_c_name")) >= 0) {
                reply.put("result", "same");
            } else {
                int id = ZigbeeCoordinator.nextId(unit);
                groups.put(new JSONObject().put("m_c_id", id).put("m_c_name", m.optString("m_c_name"))
                        .put("from_id", keys.getJSONObject(0).getInt("dev_id")).put("keys", keys));
                reply.put("m_c_id", id);
            }
        }
    }

    /**
     * The devices waiting to join the unit (found; a device_manager add joins one): a query lists those
     * of the kind asked for, control switches one (its light flashes), delete leaves it out.
     */
    static void waiting(JSONObject unit, String command, JSONObject m, JSONObject reply) throws JSONException {
        JSONArray found = unit.getJSONArray("found");
        if ("query".equals(command)) {
            JSONArray kind = new JSONArray();
            for (JSONObject d : ZigbeeCoordinator.each(found)) {
                if (d.optString("dev_class_type").equals(m.optString("dev_class_b_type"))) {
                    kind.put(d);
                }
            }
            reply.put("devices", kind);
            return;
        }
        JSONObject d = "delete".equals(command) ? ZigbeeCoordinator.take(found, m) : ZigbeeCoordinator.device(new JSONObject().put("devices", found), m);
        if (d == null) {
            reply.put("result", "faild").put("reason", "dev_not_found");
        } else if ("control".equals(command)) {
            HomeDevices.apply(d.getJSONObject("dev_state"), m.optString("func_command"), m.opt("func_value"));
        }
    }

    /**
     * The keys of the unit's own door lock (dev_id -1): each user number of the lock (key_addr)
     * starts a scene when it opens the lock, within its hours and defence modes; key_id numbers them.
     */
    static void lockKeys(JSONObject unit, String command, JSONObject m, JSONObject reply) throws JSONException {
        JSONObject lock = unit.getJSONObject("lock");
        JSONArray keys = lock.getJSONArray("keys");
        if ("query".equals(command)) {
            reply.put("devices", new JSONArray().put(lock));
            return;
        }
        JSONArray given = m.getJSONArray("keys");
        for (int i = 0; i < given.length(); i++) {
            JSONObject k = given.optJSONObject(i);
            String id = k == null ? given.getString(i) : k.optString("key_id");
            int at = ZigbeeCoordinator.indexOf(keys, "key_id", id);
            if ("add".equals(command)) {
                keys.put(k.put("key_id", ZigbeeCoordinator.nextId(unit)));
            } else if (at < 0) {
                reply.put("result", "failure");
            } else if ("modify".equals(command)) {
                keys.put(at, k);
            } else {
                keys.remove(at);
            }
        }
        reply.put("keys", given);
    }

    /**
     * A sensor of the unit goes off (as a door opening would make it): the unit keeps the alarm in
     * its records and reports it to the account through the cloud. The unit's clock keeps local
     * time (the home's, this machine's), counted in seconds as if it were UTC.
     */
    public static void alarm(String account, String devMac) throws Exception {
        JSONObject unit = HomeDevices.data().getJSONObject("coordinators").getJSONObject(sip);
        JSONObject sensor = ZigbeeCoordinator.device(unit, new JSONObject().put("dev_mac_addr", devMac));
        long now = (System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 1000;
        JSONArray logs = unit.getJSONArray("alarm_logs");
        logs.put(new JSONObject().put("log_id", logs.length() + 100).put("dev_name", sensor.getString("device_name"))
                .put("room_name", sensor.getString("room_name")).put("alarm_start_time", now).put("logs_state", 0).put("have_pic", 0));
        JSONObject alarm = new JSONObject().put("dev_name", sensor.getString("device_name")).put("room_name", sensor.getString("room_name"))
                .put("dev_mac_addr", devMac).put("voice_type", "alarm").put("create_time", now);
        CloudServer.push(account, new JSONObject().put("cmd", "dev_report").put("from_username", sip)
                .put("data", new JSONObject().put("msg_type", "sensor_alarm").put("command", "up").put("sensors", new JSONArray().put(alarm))));
    }

    /**
     * The building's management centre (the village account of indoor_unit.json) takes a resident's
     * repair or complaint (send_msg, subject community) and keeps it; null for other accounts.
     */
    static JSONObject service(JSONObject q, JSONObject reply) throws Exception {
        JSONObject unit = HomeDevices.data().getJSONObject("coordinators").getJSONObject(sip);
        if (!"community".equals(q.optString("subject")) || !q.getString("to_username").equals(unit.getString("village"))) {
            return null;
        }
        unit.getJSONArray("services").put(new JSONObject(q.get("msg").toString()));
        return reply.put("subject", "community").put("to_username", unit.getString("village"));
    }

    /**
     * Whether a monitor call to this account opens (SIP stand-in): a unit, or the voice gateway,
     * opens it only with its own gesture password (lower-case MD5), other devices with any.
     */
    public static boolean monitorOpens(String account, String password) throws Exception {
        JSONObject unit = HomeDevices.data().getJSONObject("coordinators").optJSONObject(account);
        return unit == null || !unit.optBoolean("indoor_unit") || unit.getString("system_password").equals(password);
    }

    /**
     * The building's face recognition at its doors (api_facerecognize_*, to the village account of
     * indoor_unit.json): keeps one face a resident, recorded, queried and deleted.
     */
    static JSONObject face(JSONObject q, String account, JSONObject reply) throws Exception {
        JSONObject unit = HomeDevices.data().getJSONObject("coordinators").getJSONObject(sip);
        if (!q.optString("to_username").equals(unit.getString("village"))) {
            return reply.put("result", "other_error");
        }
        JSONObject faces = unit.getJSONObject("faces");
        switch (q.getString("cmd")) {
            case "api_facerecognize_record":
                if (q.optString("pic").isEmpty()) {
                    return reply.put("result", "can not detect face");
                }
                faces.put(account, q.getString("pic"));
                break;
            case "api_facerecognize_delete":
                faces.remove(account);
                break;
            default:
                reply.put("result", faces.has(account) ? "recorded" : "no record").put("pic", faces.optString(account));
        }
        return reply;
    }

    static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }
}
