package stubs.server;

import at.smarthome.AT_Aes;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a LAN camera (the "ipcam" device, uuid ATIPC0001): listens on UDP port 9600 of every
 * address for the app's AES-encoded ipcam_monitor commands, also as broadcasts, and for the ONVIF
 * search and stream queries of the onvif stand-in (plain JSON). It keeps its settings, sensors, lock
 * and card recordings in memory: a command with the right password (default 12345678) merges what it
 * sets into them and is answered with the command, the result and the settings (getconfig gives them
 * as its ipcam_config); the lock's temporary password is kept per lock and answered as the lock's
 * own messages (door_temp_passwd_success, door_temppasswd_query, door_temppasswd_cancel); the lock
 * last opened (door_open) is kept as opened_lock; arming
 * (zigbee_alarm_set) and disarming (zigbee_alarm_cls) are kept as the settings' yjbf, bf or cf. Its users
 * are the accounts the cloud stand-in binds it to (get_friends_state); delete_friend unbinds one. No
 * video is sent.
 * It also answers, on the village server, the monitor requests for the village's cameras.
 */
public class CameraDevice {
    public static final int PORT = 9600;
    public static final String UUID = "ATIPC0001";
    static DatagramSocket socket;
    static JSONObject state;
    static String password;

    public static synchronized void start() throws Exception {
        if (socket != null) {
            return;
        }
        reset();
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(PORT));
        Thread thread = new Thread(CameraDevice::serve, "camera-device");
        thread.setDaemon(true);
        thread.start();
    }

    /** Back to the factory settings. */
    public static synchronized void reset() throws JSONException {
        password = "12345678";
        state = new JSONObject("{version:'1.0.0', firmware_version:'1.0.0', record_en:'on', record:'on', wifi_en:'on',"
                + " alarm_status:'on', alarm_start:'00:00', alarm_end:'23:59', alarm_area:[1,1,1,1,1,1,1,1,1], babyalarm:'off',"
                + " timer_en:'off', timer_start:'22:00', timer_end:'07:00', mirror:0, flip:0, available_disk:'12000', total_disk:'16000',"
                + " net_status:'eth0', eth0_ip:'', eth0_netmask:'255.255.255.0', eth0_gateway:'', eth0_dhcp:'on', dns:'',"
                + " wlan0_ip:'', wlan0_ssid:'', join:'off', dev_list:[{dev_addr:'LOCK01', dev_name:'Front door lock', dev_type:180, disarm:'off', normalopen:'off'}], total:0, offset:0, sum:2, blocktime:[],"
                + " dev_addr:'LOCK01', power:86, fingerprint_left:95, card_left:48, passwd_left:9, records:[], temp_passwds:{}}");
        state.put("blocktime", new JSONArray().put(1700000000).put(1700000600).put(1700003600).put(1700004200));
        state.put("records", new JSONArray().put(new JSONObject().put("id", 1).put("time", 1700000000L).put("type", 1)));
    }

    static void serve() {
        byte[] buffer = new byte[65535];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                boolean plain = text.startsWith("{");
                String request = plain ? text : AT_Aes.getDecode(text);
                if (request == null) {
                    continue;
                }
                JSONObject reply = answer(new JSONObject(request), packet.getAddress().getHostAddress());
                if (reply != null) {
                    String out = plain ? reply.toString() : AT_Aes.setEncode(reply.toString());
                    byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                }
            } catch (SocketException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static synchronized JSONObject answer(JSONObject q, String myIp) throws Exception {
        String monitor = q.optString("monitor");
        if ("onvif".equals(q.optString("msg_type"))) {
            if ("search".equals(monitor)) {
                return new JSONObject().put("uuid", UUID).put("ipaddr", myIp + ":80").put("atipcam", 1)
                        .put("service_url", "http://" + myIp + ":80/onvif/device_service");
            }
            return password.equals(q.optString("passwd")) ? new JSONObject().put("rtsp", "rtsp://" + myIp + ":554/Profile_1") : new JSONObject();
        }
        JSONObject reply = new JSONObject(state.toString());
        reply.put("msg_type", "ipcam_monitor").put("monitor", monitor).put("uuid", UUID);
        if (!password.equals(q.optString("passwd"))) {
            return reply.put("result", "password_wrong");
        }
        reply.put("result", "success");
        switch (monitor) {
            case "getconfig":
                reply.put("passwd", password).put("ipcam_config", new JSONObject(state.toString()).put("uuid", UUID).put("ipaddr", myIp));
                break;
            case "get_friends_state":
                reply.put("friends", users(null));
                break;
            case "delete_friend":
                reply.put("friends", users(q.optString("friend_account")));
                break;
            case "door_open":
                state.put("opened_lock", q.optString("dev_addr"));
                reply.put("msg_type", "door_open").put("dev_addr", q.optString("dev_addr"));
                break;
            case "modify_video_passwd":
                password = q.getString("new_passwd");
                break;
            case "zigbee_add":
                state.getJSONArray("dev_list").put(sensor(q));
                break;
            case "zigbee_del":
            case "zigbee_modify":
                JSONArray list = state.getJSONArray("dev_list");
                for (int i = list.length() - 1; i >= 0; i--) {
                    if (list.getJSONObject(i).optString("dev_addr").equals(q.optString("dev_addr"))) {
                        list.remove(i);
                        if (monitor.equals("zigbee_modify")) {
                            list.put(sensor(q));
                        }
                    }
                }
                break;
            case "door_temp_passwd":
                state.getJSONObject("temp_passwds").put(q.optString("dev_addr"), new JSONObject().put("passwd", q.optString("door_passwd"))
                        .put("time", q.optInt("time")).put("count", q.optInt("count")));
                reply.put("msg_type", "door_temp_passwd_success").put("dev_addr", q.optString("dev_addr"));
                break;
            case "door_temppasswd_query":
                JSONObject temp = state.getJSONObject("temp_passwds").optJSONObject(q.optString("dev_addr"));
                reply.put("msg_type", monitor).put("dev_addr", q.optString("dev_addr")).put("count", temp == null ? 0 : temp.getInt("count"))
                        .put("time", temp == null ? 0 : temp.getInt("time")).put("passwd", temp == null ? "" : temp.getString("passwd"));
                break;
            case "door_temppasswd_cancel":
                state.getJSONObject("temp_passwds").remove(q.optString("dev_addr"));
                reply.put("msg_type", monitor).put("dev_addr", q.optString("dev_addr"));
                break;
            case "zigbee_alarm_set":
            case "zigbee_alarm_cls":
                state.put("yjbf", monitor.equals("zigbee_alarm_set") ? "bf" : "cf");
                break;
            case "net_state":
                // wired on the LAN it is reached on, and on the Wi-Fi it joined (wifi_config) while its Wi-Fi is on
                boolean joined = "on".equals(state.optString("wifi_en")) && !state.optString("wifi_ssid").isEmpty();
                reply.put("eth0_ip", myIp).put("wlan0_ip", joined ? "192.168.43.20" : "").put("wlan0_ssid", state.optString("wifi_ssid"));
                break;
            case "get_record_blocktime":
                JSONArray all = state.getJSONArray("blocktime");
                JSONArray page = new JSONArray();
                for (int i = q.optInt("startpos") * 2; i < all.length(); i++) {
                    page.put(all.get(i));
                }
                reply.put("blocktime", page).put("startpos", q.optInt("startpos"));
                break;
            default:
                for (Iterator<String> it = q.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (!key.equals("msg_type") && !key.equals("account") && !key.equals("passwd") && !key.equals("monitor")
                            && !key.equals("timezone") && !key.equals("dev_addr")) {
                        state.put(key, q.get(key));
                        reply.put(key, q.get(key));
                    }
                }
        }
        reply.put("total", state.getJSONArray("dev_list").length());
        return reply;
    }

    /**
     * The camera's users, the accounts bound to it as the cloud stand-in keeps them (HomeDevices'
     * friends); the one named is unbound first.
     */
    static JSONArray users(String unbind) throws Exception {
        JSONArray users = new JSONArray();
        synchronized (HomeDevices.class) {
            JSONObject all = HomeDevices.data().getJSONObject("friends");
            for (Iterator<String> it = all.keys(); it.hasNext(); ) {
                String account = it.next();
                JSONArray devices = all.getJSONArray(account);
                int at = ZigbeeCoordinator.indexOf(devices, "friend", UUID);
                if (at >= 0 && account.equals(unbind)) {
                    devices.remove(at);
                } else if (at >= 0) {
                    users.put(account);
                }
            }
        }
        return users;
    }

    /** What the camera keeps under the setting's name (flip, babyalarm, alarm_area, temp_passwds …), or null. */
    public static synchronized Object setting(String name) {
        return state.opt(name);
    }

    /** The firmware address the app last asked the camera to update from. */
    public static synchronized String firmwareUrl() {
        return state.has("version_url") ? state.optString("version_url") : null;
    }

    static JSONObject sensor(JSONObject q) throws JSONException {
        return new JSONObject().put("dev_addr", q.optString("dev_addr")).put("dev_name", q.optString("dev_name"))
                .put("dev_type", q.optInt("dev_type")).put("disarm", q.optString("disarm")).put("normalopen", q.optString("normalopen"));
    }

    /**
     * The village server's side of a village camera (village_send_msg to the village account): a
     * monitor request is answered with the stream it relays out, here the inner stream itself.
     */
    static boolean village(JSONObject q, JSONObject r) throws JSONException {
        JSONObject msg = q.optJSONObject("msg");
        if (!"village_send_msg".equals(q.optString("cmd")) || msg == null || !"village_camera_monitor_manager".equals(msg.optString("msg_type"))) {
            return false;
        }
        if ("monitor".equals(msg.optString("command"))) {
            r.put("msg", new JSONObject(msg.toString()).put("outrtsp", msg.getString("inrtsp")));
        }
        return true;
    }
}
