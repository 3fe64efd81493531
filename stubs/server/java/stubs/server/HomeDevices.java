package stubs.server;

import at.smarthome.AT_Aes;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the home devices that the cloud relays to, and for the IR code library they use: a
 * Zigbee coordinator with its devices (control, state, TV channel favourites, lock passwords and
 * logs, IR button learning and code matching), an IR hub (the cloud's hwjl_* commands), an air box
 * (readings, the day's history, firmware pulled over a socket), and the device friends of each
 * account. What the app sends is kept in memory; what only the devices or the library hold comes
 * from stubs/server/home_devices.json, the firmware versions from data.json. Commands reach the
 * devices as the cloud's send_msg; each answer goes back to the sender as a push, as a device's
 * would.
 */
public class HomeDevices {
    static JSONObject data;
    static int nextId = 100;
    /** A new air box on its own access point, answering Wi-Fi settings broadcast to UDP port 9100. */
    static DatagramSocket accessPoint;
    /** The new voice gateway's own access point: its address (the phone's DHCP gateway on it), UDP port 9100. */
    public static final String VOICE_GATEWAY_AP = "127.0.0.2";
    static DatagramSocket voiceGateway;
    /** A new IR hub, listening for smart-config (Esptouch) broadcasts on UDP port 7001. */
    static DatagramSocket smartConfig;
    /** Whether the new IR hub has joined the home Wi-Fi and takes the next Wi-Fi settings on port 9100. */
    static volatile boolean irHubJoined;

    /** Starts the new air box's and the new voice gateway's access points, and the new IR hub. */
    public static synchronized void start() throws Exception {
        if (accessPoint != null) {
            return;
        }
        accessPoint = new DatagramSocket(null);
        accessPoint.setReuseAddress(true);
        accessPoint.bind(new InetSocketAddress(9100));
        voiceGateway = new DatagramSocket(null);
        voiceGateway.setReuseAddress(true);
        voiceGateway.bind(new InetSocketAddress(VOICE_GATEWAY_AP, 9100));
        smartConfig = new DatagramSocket(null);
        smartConfig.setReuseAddress(true);
        smartConfig.bind(new InetSocketAddress(7001));
        for (Runnable device : new Runnable[] {() -> accessPoint(accessPoint), () -> accessPoint(voiceGateway), HomeDevices::smartConfig}) {
            Thread t = new Thread(device, "new device");
            t.setDaemon(true);
            t.start();
        }
    }

    /** Joins the Wi-Fi a smart-config broadcast names and answers with its BSSID and address (this machine). */
    static void smartConfig() {
        byte[] buf = new byte[512];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                smartConfig.receive(packet);
                String mac = data().getString("new_ir_hub");
                byte[] out = new byte[11];
                out[0] = 11;
                for (int i = 0; i < 6; i++) {
                    out[1 + i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
                }
                System.arraycopy(InetAddress.getLoopbackAddress().getAddress(), 0, out, 7, 4);
                irHubJoined = true;
                smartConfig.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
            } catch (Exception e) {
                if (smartConfig.isClosed()) {
                    return;
                }
            }
        }
    }

    /**
     * Takes the Wi-Fi settings (AES wifi_config/config from an account; the voice gateway keeps them),
     * answers with its own account,
     * then, on the home network, asks that account to bind it (a pending friend request and a push).
     * On the voice gateway's access point the new voice gateway answers; on the other, the air box
     * or, once it took the smart-config broadcast, the IR hub.
     */
    static void accessPoint(DatagramSocket ap) {
        byte[] buf = new byte[2048];
        boolean voice = ap == voiceGateway;
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                ap.receive(packet);
                String plain = AT_Aes.getDecode(new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8));
                JSONObject m = plain == null || !plain.startsWith("{") ? new JSONObject() : new JSONObject(plain);
                if ("wifi_config".equals(m.optString("msg_type")) && "config".equals(m.optString("command"))) {
                    String box, account = m.getString("from_account"), type = voice ? "gateway_voice" : irHubJoined ? "ir_dev" : "aqms";
                    synchronized (HomeDevices.class) {
                        box = data().getString(voice ? "new_voice_gateway" : irHubJoined ? "new_ir_hub" : "new_air_box");
                        data().getJSONObject("friend_requests").put(account, new JSONArray().put(new JSONObject()
                                .put("friend", box).put("type", type).put("state", "SendFriendReq")));
                        if (voice) {
                            // the voice gateway keeps the Wi-Fi it was sent and joins it
                            JSONObject gateway = data().getJSONObject("coordinators").getJSONObject(box).put("wifi_password", m.optString("pwd"));
                            gateway.getJSONObject("system").put("wifi_ssid", m.optString("ssid")).put("wifi_state", "enable");
                        }
                    }
                    if (!voice) {
                        irHubJoined = false;
                    }
                    byte[] out = AT_Aes.setEncode(new JSONObject().put("msg_type", "wifi_config").put("command", "config")
                            .put("result", "success").put("from_account", box).put("dev_id", box).toString()).getBytes(StandardCharsets.UTF_8);
                    ap.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                    Thread.sleep(1000);
                    CloudServer.push(account, new JSONObject().put("cmd", "add_friend").put("state", "SendFriendReq")
                            .put("from_username", box).put("type", type));
                }
            } catch (Exception e) {
                if (ap.isClosed()) {
                    return;
                }
            }
        }
    }

    /** Friend requests of devices to the account, not answered yet (get_unhandle_friend). */
    public static synchronized JSONArray friendRequests(String account) throws Exception {
        JSONArray list = data().getJSONObject("friend_requests").optJSONArray(account);
        return list == null ? new JSONArray() : list;
    }

    public static synchronized JSONObject data() throws Exception {
        if (data == null) {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/home_devices.json")), StandardCharsets.UTF_8));
            IndoorUnit.seed(data);
        }
        return data;
    }

    public static synchronized void reset() {
        data = null;
    }

    /** The devices bound to an account, as get_allfriend lists them. */
    public static synchronized JSONArray friends(String account) throws Exception {
        JSONObject all = data().getJSONObject("friends");
        if (!all.has(account)) {
            all.put(account, new JSONArray());
        }
        return all.getJSONArray(account);
    }

    /** A device's report (dev_report), handed by the cloud to each account the device is bound to. */
    public static synchronized void report(String mac, JSONObject msg) throws Exception {
        JSONObject all = data().getJSONObject("friends");
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            String account = it.next();
            if (ZigbeeCoordinator.indexOf(all.getJSONArray(account), "friend", mac) >= 0) {
                CloudServer.push(account, msg);
            }
        }
    }

    /** A cloud command for the home devices, or null when it is not one. */
    public static synchronized JSONObject cloud(JSONObject q, String account) throws Exception {
        String cmd = q.getString("cmd");
        JSONObject r = new JSONObject().put("cmd", cmd).put("result", "success");
        if ("send_msg".equals(cmd)) {
            String to = q.optString("to_username");
            if (!isDevice(to)) {
                return IndoorUnit.service(q, r);
            }
            Object msg = q.get("msg");
            JSONObject m = msg instanceof JSONObject ? (JSONObject) msg : new JSONObject(msg.toString());
            for (JSONObject answer : device(to, q.optString("subject"), m, account)) {
                String kind = answer.has("cmd") ? answer.getString("cmd") : "send_msg";
                JSONObject push = "dev_report".equals(kind) ? answer
                        : new JSONObject().put("cmd", "send_msg").put("from_username", to).put("subject", "control").put("msg", answer.toString());
                CloudServer.push(account, push.put("from_username", to));
            }
            return r.put("to_username", to);
        }
        if (cmd.startsWith("hwjl_")) {
            return irHub(q, r);
        }
        if (cmd.startsWith("api_facerecognize_")) {
            return IndoorUnit.face(q, account, r);
        }
        if ("voice_recognize".equals(cmd)) {
            return voice(q, r.put("to_username", q.optString("to_username")), account);
        }
        if ("get_dev_status".equals(cmd) && "0004".equals(q.optString("pid"))) {
            JSONArray list = new JSONArray();
            JSONArray wanted = q.getJSONArray("devlist");
            for (int i = 0; i < wanted.length(); i++) {
                JSONObject box = data().getJSONObject("air_boxes").optJSONObject(wanted.getString(i));
                if (box != null) {
                    list.put(new JSONObject().put("gw_username", wanted.getString(i))
                            .put("onlinestate", box.getString("onlinestate")).put("data", airReport(box).toString()));
                }
            }
            return r.put("pid", "0004").put("devlist", list);
        }
        return null;
    }

    /**
     * A command that a coordinator gets on the LAN (stubs.device.LanCoordinator): its answers as
     * through the cloud; null when mac is no coordinator here (a null cmd only asks that).
     */
    public static synchronized JSONObject[] lan(String mac, JSONObject cmd) throws Exception {
        if (!data().getJSONObject("coordinators").has(mac)) {
            return null;
        }
        return cmd == null ? new JSONObject[0] : device(mac, "control", cmd, cmd.optString("from_account"));
    }

    static boolean isDevice(String mac) throws Exception {
        return data().getJSONObject("coordinators").has(mac) || data().getJSONObject("ir_hubs").has(mac)
                || data().getJSONObject("air_boxes").has(mac);
    }

    /** What a device answers to one message; each is pushed to the sender. */
    static JSONObject[] device(String mac, String subject, JSONObject m, String account) throws Exception {
        JSONObject reply = new JSONObject(m.toString()).put("result", "success");
        String type = m.optString("msg_type"), command = m.optString("command");
        JSONObject coordinator = data().getJSONObject("coordinators").optJSONObject(mac);
        JSONObject hub = data().getJSONObject("ir_hubs").optJSONObject(mac);
        JSONObject box = data().getJSONObject("air_boxes").optJSONObject(mac);
        JSONObject holder = coordinator != null ? coordinator : hub != null ? hub : box;
        if ("friend_manager".equals(type)) {
            JSONArray friends = holder.getJSONArray("friends");
            if ("delete".equals(command)) {
                for (int i = 0; i < friends.length(); i++) {
                    if (friends.getJSONObject(i).getString("account").equals(m.getString("account"))) {
                        friends.remove(i);
                    }
                }
            }
            return new JSONObject[]{reply.put("list", friends)};
        }
        if (box != null && "OTA".equals(m.optString("cmd"))) {
            return airOta(mac, box, m, account);
        }
        if (hub != null) {
            if ("req_report".equals(m.optString("cmd"))) {
                return new JSONObject[]{report(mac, "000a", new JSONObject().put("version", hub.getString("version")).put("OTA", ""))};
            }
            if ("webota".equals(m.optString("cmd"))) {
                boolean ok = m.getString("versionurl").equals(firmware("ir_dev_a").getString("versionurl"));
                if (ok) {
                    hub.put("version", m.getString("version"));
                }
                return new JSONObject[]{report(mac, "000a", new JSONObject().put("version", hub.getString("version")).put("OTA", ok ? "success" : "fail"))};
            }
            return new JSONObject[]{reply};
        }
        if (coordinator == null) {
            return new JSONObject[]{reply};
        }
        JSONObject[] unit = IndoorUnit.handle(coordinator, m, reply);
        if (unit != null) {
            return unit;
        }
        if (ZigbeeCoordinator.TYPES.contains(type)) {
            return ZigbeeCoordinator.handle(coordinator, m, reply).toArray(new JSONObject[0]);
        }
        JSONObject dev = find(coordinator, m);
        switch (type) {
            case "device_state_info":
                if (dev == null) {
                    return new JSONObject[]{notFound(m)};
                }
                return new JSONObject[]{state(dev, "query")};
            case "device_control":
                if (dev == null) {
                    return new JSONObject[]{notFound(m)};
                }
                if ("open_lock".equals(m.optString("func_command"))) {
                    if (!coordinator.getString("system_password").equals(m.optString("password"))) {
                        return new JSONObject[]{reply.put("result", "password_error")};
                    }
                    dev.getJSONObject("dev_state").put("lock_status", "unlock").put("open_type", "remote_open");
                    logs(coordinator, dev).put(new JSONObject().put("open_time", System.currentTimeMillis() / 1000)
                            .put("open_type", "remote_open").put("uuid", account));
                } else {
                    apply(dev.getJSONObject("dev_state"), m.optString("func_command"), m.opt("func_value"));
                }
                reply.put("dev_state", dev.getJSONObject("dev_state"));
                return new JSONObject[]{reply, state(dev, "up")};
            case "tv_channel_collect":
                return new JSONObject[]{channels(coordinator, m, reply)};
            case "lock_password_manager":
                if (!"delete".equals(command) && !coordinator.getString("system_password").equals(m.optString("perm_check"))) {
                    return new JSONObject[]{reply.put("result", "faild").put("reason", "password_error")};
                }
                JSONObject passwords = coordinator.getJSONObject("lock_passwords");
                String key = m.optString("room_name") + "/" + m.optString("device_name");
                if ("add".equals(command)) {
                    passwords.put(key, new JSONObject().put("password", m.getString("password"))
                            .put("count_times", m.getInt("count_times")).put("count_number", m.getInt("count_number")));
                } else if ("delete".equals(command)) {
                    passwords.remove(key);
                } else if (passwords.has(key)) {
                    JSONObject p = passwords.getJSONObject(key);
                    reply.put("password", p.getString("password")).put("count_times", p.getInt("count_times"))
                            .put("count_number", p.getInt("count_number"));
                }
                return new JSONObject[]{reply};
            case "lock_open_logs":
                return new JSONObject[]{reply.put("logs", dev == null ? new JSONArray() : logs(coordinator, dev))};
            case "infrared_code_control":
                return new JSONObject[]{irCodes(coordinator, m, reply)};
            case "music_manager":
                return new JSONObject[]{reply.put("data", coordinator.optJSONArray("music") == null ? new JSONArray() : coordinator.getJSONArray("music"))};
            default:
                return new JSONObject[]{reply.put("result", "faild").put("reason", "unknown_msg_type")};
        }
    }

    /**
     * The cloud's understanding of a spoken command for a coordinator: "on" or "off" with the name
     * of one of its devices switches that device, which then reports its state; other words are
     * not understood.
     */
    static JSONObject voice(JSONObject q, JSONObject r, String account) throws Exception {
        String to = q.optString("to_username"), text = " " + q.optString("text").toLowerCase() + " ";
        JSONObject coordinator = data().getJSONObject("coordinators").optJSONObject(to);
        String action = text.contains(" on ") ? "on" : text.contains(" off ") ? "off" : null;
        for (int i = 0; coordinator != null && action != null && i < coordinator.getJSONArray("devices").length(); i++) {
            JSONObject d = coordinator.getJSONArray("devices").getJSONObject(i);
            if (!d.optString("device_name").isEmpty() && text.contains(d.getString("device_name").toLowerCase())) {
                apply(d.getJSONObject("dev_state"), action, null);
                CloudServer.push(account, new JSONObject().put("cmd", "dev_report").put("from_username", to).put("data", state(d, "up")));
                return r.put("recognize_result", "success");
            }
        }
        return r.put("result", "other_error").put("recognize_result", "Not understood: " + q.optString("text"));
    }

    /** A visitor rings at the coordinator's device: it reports device_doorbell to the account. */
    public static synchronized void ring(String account, String coordinator, String deviceName) throws Exception {
        JSONArray devices = data().getJSONObject("coordinators").getJSONObject(coordinator).getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("device_name").equals(deviceName)) {
                JSONObject bell = new JSONObject(devices.getJSONObject(i).toString()).put("msg_type", "device_doorbell").put("command", "up");
                CloudServer.push(account, new JSONObject().put("cmd", "dev_report").put("from_username", coordinator).put("data", bell));
            }
        }
    }

    /** The device a message names, by room and name, else by MAC and key. */
    static JSONObject find(JSONObject coordinator, JSONObject m) throws JSONException {
        JSONArray devices = coordinator.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject d = devices.getJSONObject(i);
            if (m.has("device_name") ? d.getString("device_name").equals(m.optString("device_name")) && d.getString("room_name").equals(m.optString("room_name"))
                    : d.getString("dev_mac_addr").equals(m.optString("dev_mac_addr")) && d.optInt("dev_key") == m.optInt("dev_key")) {
                return d;
            }
        }
        return null;
    }

    static JSONObject notFound(JSONObject m) throws JSONException {
        return new JSONObject().put("msg_type", m.getString("msg_type")).put("command", m.optString("command"))
                .put("device_name", m.optString("device_name")).put("room_name", m.optString("room_name"))
                .put("result", "faild").put("reason", "dev_not_found");
    }

    static JSONObject state(JSONObject dev, String command) throws JSONException {
        return new JSONObject(dev.toString()).put("msg_type", "device_state_info").put("command", command).put("result", "success")
                .put("time", System.currentTimeMillis());
    }

    /**
     * How a command changes a device's state: each command sets the state field it names, and its
     * func_value the fields named there besides value (an LED's colour, brightness, mode and speed,
     * a drying rack's times).
     */
    static void apply(JSONObject s, String c, Object funcValue) throws JSONException {
        JSONObject fields = funcValue instanceof JSONObject ? (JSONObject) funcValue : new JSONObject();
        int value = fields.optInt("value");
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String field = it.next();
            if (!field.equals("value")) {
                s.put(field, fields.get(field));
            }
        }
        if (c.equals("rise") || c.equals("fall") || c.equals("stop") && s.has("motor")) { // a drying rack's motor
            s.put("motor", c);
        } else if (c.equals("on") || c.equals("off") || c.equals("open") || c.equals("close") || c.equals("stop")) {
            s.put("power", c);
        } else if (c.equals("start") || c.equals("pause")) {
            s.put("work_state", c);
        } else if (c.startsWith("mode_menu")) {
            s.put("mode", "mode_menu").put("mode_menu", value);
        } else if (c.startsWith("mode_")) {
            s.put("mode", c);
        } else if (c.startsWith("wind_speed_")) {
            s.put("wind_speed", c).put("power", "on");
        } else if (c.startsWith("strength_")) {
            s.put("strength", c);
        } else if (c.startsWith("water_level_")) {
            s.put("water_level", c);
        } else if (c.startsWith("ultrasonic_")) {
            s.put("ultrasonic", c);
        } else if (c.startsWith("light_")) {
            s.put("light", c);
        } else if (c.startsWith("microwave_")) {
            s.put("microwave", c);
        } else if (c.startsWith("stove_off_")) {
            String side = c.substring("stove_off_".length());
            s.put("stove_" + side, c).put("stove_gear_" + side, 0);
        } else if (c.startsWith("stove_timer_")) {
            s.put(c, value);
        } else if (c.equals("child_lock")) {
            s.put("child_lock", String.valueOf(value));
        } else if (c.equals("on_off") || c.equals("humidify") || c.equals("atomize") || c.equals("sterilize")) {
            String field = c.equals("on_off") ? "power" : c;
            s.put(field, "on".equals(s.optString(field)) ? "off" : "on");
        } else if (c.equals("volume+") || c.equals("volume-")) {
            s.put("volume", s.optInt("volume") + (c.endsWith("+") ? 1 : -1));
        } else if (c.startsWith("winddry_") || c.startsWith("bakedry_") || c.startsWith("dis_") || c.startsWith("anion_")
                || c.startsWith("humidif_") || c.startsWith("hot_water_") || c.startsWith("audioch_") || c.startsWith("source_")) {
            s.put(c.substring(0, c.lastIndexOf('_')), c);
        } else if (c.endsWith("temperature")) { // temperature, summer_temperature, winter_temperature
            s.put("set_" + c, value);
        } else if (c.equals("bathtub_water")) {
            s.put("set_bathtub_water", value);
        } else if (c.equals("brightness") && s.has("value")) { // a dimmer keeps its brightness as value
            s.put("value", value);
        } else if (c.equals("brightness") || c.equals("color_brightness") || c.equals("work_time_gear")
                || c.equals("work_temp_gear") || c.equals("volume") || c.equals("speed")) {
            s.put(c, fields.optInt(c, value));
        }
    }

    static JSONObject channels(JSONObject coordinator, JSONObject m, JSONObject reply) throws JSONException {
        JSONObject all = coordinator.getJSONObject("tv_channels");
        String key = m.optString("room_name") + "/" + m.optString("device_name");
        JSONArray list = all.optJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            all.put(key, list);
        }
        String command = m.getString("command");
        int wanted = "modify".equals(command) ? m.getInt("channel_num_old") : m.optInt("channel_num");
        int at = -1;
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("channel_num") == wanted) {
                at = i;
            }
        }
        JSONObject channel = new JSONObject().put("channel_name", m.optString("channel_name"))
                .put("channel_num", m.optInt("channel_num")).put("channel_image", m.optString("channel_image"));
        if ("add".equals(command)) {
            if (at >= 0) {
                return reply.put("result", "faild").put("reason", "channel_exist");
            }
            list.put(channel);
        } else if ("modify".equals(command) && at >= 0) {
            list.put(at, channel);
        } else if ("delete".equals(command) && at >= 0) {
            list.remove(at);
        } else if ("query".equals(command)) {
            reply.put("channels", list.toString());
        } else {
            return reply.put("result", "faild").put("reason", "channel_not_found");
        }
        return reply;
    }

    static JSONArray logs(JSONObject coordinator, JSONObject dev) throws JSONException {
        JSONObject all = coordinator.getJSONObject("lock_logs");
        String key = dev.getString("room_name") + "/" + dev.getString("device_name");
        if (!all.has(key)) {
            all.put(key, new JSONArray());
        }
        return all.getJSONArray(key);
    }

    /**
     * Button learning (learned as soon as asked, as if the remote's button were pressed; the learned
     * code is reported as infrared_code_study), code tests and matches.
     */
    static JSONObject irCodes(JSONObject coordinator, JSONObject m, JSONObject reply) throws JSONException {
        JSONObject studied = coordinator.getJSONObject("studied");
        String key = m.optString("dev_mac_addr") + "/" + m.optInt("dev_key");
        JSONArray buttons = studied.optJSONArray(key);
        if (buttons == null) {
            buttons = new JSONArray();
            studied.put(key, buttons);
        }
        switch (m.getString("command")) {
            case "query":
                JSONArray devices = new JSONArray();
                for (Iterator<String> it = studied.keys(); it.hasNext(); ) {
                    String k = it.next();
                    devices.put(new JSONObject().put("dev_mac_addr", k.substring(0, k.lastIndexOf('/')))
                            .put("dev_key", Integer.parseInt(k.substring(k.lastIndexOf('/') + 1))).put("study_state", studied.getJSONArray(k)));
                }
                return reply.put("devices", devices);
            case "study":
                if (buttons.length() >= coordinator.getInt("max_study_codes")) {
                    return reply.put("result", "faild").put("reason", "code_overflow");
                }
                int code = nextId++;
                buttons.put(new JSONObject().put("func_command", m.getString("func_command"))
                        .put("func_value", m.getJSONObject("func_value")).put("study_code", code));
                return reply.put("msg_type", "infrared_code_study").put("study_code", code);
            case "delete":
                for (int i = 0; i < buttons.length(); i++) {
                    if (buttons.getJSONObject(i).getInt("study_code") == m.getInt("study_code")) {
                        buttons.remove(i);
                    }
                }
                return reply;
            case "ensure":
                coordinator.getJSONObject("matched").put(key, m.opt("dev_code"));
                return reply;
            default:
                return reply;
        }
    }

    /** The cloud's IR hub appliances: list, add (with the library remote it was matched to), modify, delete, test and send. */
    static JSONObject irHub(JSONObject q, JSONObject r) throws Exception {
        String cmd = q.getString("cmd");
        JSONArray all = data().getJSONArray("ir_appliances");
        if ("hwjl_list".equals(cmd)) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("hwjl").equals(q.getString("hwjl"))) {
                    list.put(all.getJSONObject(i));
                }
            }
            return r.put("hwjl", q.getString("hwjl")).put("dev_list", list);
        }
        if ("hwjl_add".equals(cmd)) {
            JSONObject remote = remote(q.getString("dev_class_type"), q.getInt("bid"), q.getString("rmodel"));
            if (remote == null) {
                return r.put("result", "faild").put("reason", "rmodel_not_found");
            }
            JSONObject dev = new JSONObject(q.toString()).put("dev_id", String.valueOf(nextId++)).put("rid", remote.getString("rid"))
                    .put("zip", remote.getInt("zip")).put("rc_command", remote.getString("rc_command"));
            dev.remove("cmd");
            dev.remove("token");
            dev.remove("create_time");
            all.put(dev);
            return r.put("dev_id", dev.getString("dev_id")).put("hwjl", q.getString("hwjl"));
        }
        if ("hwjl_test".equals(cmd)) {
            // the hub sends the power code of the library remote named (its on code where it has no power key), if it has both
            JSONObject remote = remote(q.optInt("t"), q.optInt("bid"), q.optString("rmodel"));
            if (!data().getJSONObject("ir_hubs").has(q.optString("hwjl"))) {
                return r.put("result", "faild").put("reason", "dev_not_found");
            }
            if (remote == null) {
                return r.put("result", "faild").put("reason", "rmodel_not_found");
            }
            JSONObject codes = new JSONObject(remote.getString("rc_command"));
            data().getJSONObject("ir_hubs").getJSONObject(q.getString("hwjl")).put("sent", codes.get(codes.has("power") ? "power" : "on"));
            return r.put("hwjl", q.getString("hwjl"));
        }
        for (int i = 0; i < all.length(); i++) {
            JSONObject dev = all.getJSONObject(i);
            if (dev.getString("dev_id").equals(q.optString("dev_id"))) {
                r.put("dev_id", dev.getString("dev_id"));
                if ("hwjl_del".equals(cmd)) {
                    all.remove(i);
                } else if ("hwjl_modify".equals(cmd)) {
                    dev.put("name", q.getString("name")).put("room", q.getString("room"));
                } else if ("hwjl_ir_send".equals(cmd)) {
                    // the hub sends the appliance's code for the command, the last one kept
                    JSONObject codes = new JSONObject(dev.getString("rc_command"));
                    if (!codes.has(key(q.getString("func_command")))) {
                        r.put("result", "faild").put("reason", "dev_not_study");
                    } else {
                        data().getJSONObject("ir_hubs").getJSONObject(dev.getString("hwjl")).put("sent", codes.get(key(q.getString("func_command"))));
                    }
                }
                return r;
            }
        }
        return r.put("result", "faild").put("reason", "dev_not_found");
    }

    /** The key name of a command in a library remote's rc_command ("on_off" is its "power"). */
    static String key(String funcCommand) {
        return "on_off".equals(funcCommand) ? "power" : funcCommand;
    }

    static JSONObject remote(String devClassType, int bid, String rmodel) throws Exception {
        JSONArray types = data().getJSONObject("code_library").getJSONArray("device_types");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getString("dev_class_type").equals(devClassType)) {
                return remote(types.getJSONObject(i).getInt("t"), bid, rmodel);
            }
        }
        return null;
    }

    /** A library remote by its device type number t, brand and model. */
    static JSONObject remote(int t, int bid, String rmodel) throws Exception {
        JSONArray remotes = data().getJSONObject("code_library").getJSONObject("remotes").optJSONArray(t + "_" + bid);
        for (int j = 0; remotes != null && j < remotes.length(); j++) {
            if (remotes.getJSONObject(j).getString("rmodel").equals(rmodel)) {
                return remotes.getJSONObject(j);
            }
        }
        return null;
    }

    static JSONObject report(String mac, String pid, JSONObject reportData) throws JSONException {
        return new JSONObject().put("cmd", "dev_report").put("from_username", mac).put("pid", pid).put("data", reportData);
    }

    static JSONObject airReport(JSONObject box) throws JSONException {
        return new JSONObject(box.getJSONObject("report").toString()).put("devicetype", box.getString("devicetype"))
                .put("devicemodel", box.getString("devicemodel")).put("version", box.getString("version"));
    }

    /** The newest firmware of a device type, as the update server lists it (data.json "versions"). */
    static JSONObject firmware(String devicetype) throws Exception {
        return CloudServer.data.getJSONObject("versions").getJSONObject(devicetype);
    }

    /** The air box pulls the new firmware from the phone (ip, port of the OTA message) and checks its header. */
    static JSONObject[] airOta(final String mac, final JSONObject box, final JSONObject m, final String account) throws Exception {
        final JSONObject fw = firmware(box.getString("devicetype"));
        Thread pull = new Thread(() -> {
            String result = "fail";
            try (Socket socket = new Socket(phone(m.getString("ip")), m.getInt("port"));
                 DataInputStream in = new DataInputStream(socket.getInputStream())) {
                int checkNum = in.readInt(), length = in.readInt(), sum = 0;
                byte[] file = new byte[length];
                in.readFully(file);
                for (byte b : file) {
                    sum += b & 0xFF;
                }
                if (sum == checkNum && length == fw.getInt("filesize")) {
                    synchronized (HomeDevices.class) {
                        box.put("version", fw.getString("version"));
                    }
                    result = "success";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                CloudServer.push(account, report(mac, "0004", new JSONObject().put("version", box.getString("version")).put("OTA", result)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, "air box OTA");
        pull.setDaemon(true);
        pull.start();
        return new JSONObject[]{report(mac, "0004", new JSONObject().put("version", box.getString("version")).put("OTA", "start"))};
    }

    /** The phone's address as it gave it; one it does not know (0.0.0.0) means this machine. */
    static InetAddress phone(String ip) throws Exception {
        InetAddress address = InetAddress.getByName(ip);
        return address.isAnyLocalAddress() ? InetAddress.getLoopbackAddress() : address;
    }

    /** HTTP requests of the IR code library, the air box history and the firmware files; null when not one. */
    public static synchronized byte[] http(String path, String query, String body) throws Exception {
        JSONObject library = data().getJSONObject("code_library");
        switch (path) {
            case "/maku_update_devicetype":
                return bytes(library.getJSONArray("device_types"));
            case "/maku_update_pingpai":
                return bytes(library.getJSONObject("brands").optJSONArray(param(query, "t")));
            case "/maku_query_yaokong":
                return bytes(library.getJSONObject("remotes").optJSONArray(param(query, "t") + "_" + param(query, "bid")));
            case "/maku_device_manager":
                JSONObject q = new JSONObject(body);
                return "maku_query".equals(q.optString("cmd")) ? library.getJSONObject("codes").optString(q.optString("rid")).getBytes(StandardCharsets.UTF_8) : null;
            case "/getairboxsameday":
                JSONObject box = data().getJSONObject("air_boxes").optJSONObject(new JSONObject(body).optString("usr"));
                return bytes(box == null ? new JSONArray() : box.getJSONArray("history"));
            default:
                if (path.startsWith("/firmware/")) {
                    JSONObject versions = CloudServer.data.getJSONObject("versions");
                    for (Iterator<String> it = versions.keys(); it.hasNext(); ) {
                        JSONObject f = versions.getJSONObject(it.next());
                        if (f.getString("versionurl").endsWith(path)) {
                            return firmwareFile(f);
                        }
                    }
                }
                return null;
        }
    }

    /** A firmware image: filesize bytes counting up from 0, the same for every request. */
    static byte[] firmwareFile(JSONObject fw) throws JSONException {
        byte[] file = new byte[fw.getInt("filesize")];
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) i;
        }
        return file;
    }

    static String param(String query, String name) {
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith(name + "=")) {
                return part.substring(name.length() + 1);
            }
        }
        return "";
    }

    static byte[] bytes(Object json) {
        return (json == null ? "[]" : json.toString()).getBytes(StandardCharsets.UTF_8);
    }
}
