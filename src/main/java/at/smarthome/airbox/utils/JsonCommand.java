package at.smarthome.airbox.utils;

import at.smarthome.base.utils.BaseJsonCommand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages of the air box module: its readings from the cloud, its Wi-Fi set-up, and the users
 * who share it.
 */
public class JsonCommand extends BaseJsonCommand {
    private static JsonCommand jsonCommand = new JsonCommand();

    public static JsonCommand getInstance() {
        return jsonCommand;
    }

    private JsonCommand() {
    }

    /**
     * The latest report and online state of an air box (pid 0004).
     */
    public JSONObject getAirBoxData(String friend) {
        JSONObject json = new JSONObject();
        try {
            json.put(cmd, "get_dev_status");
            json.put("pid", "0004");
            json.put("vid", "0000");
            json.put("devlist", new JSONArray().put(friend));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Wi-Fi settings for an air box on its own access point.
     */
    public JSONObject getAirboxWifiConfigJson(String ssid, String pwd, String account) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "wifi_config");
            json.put("command", "config");
            json.put("ssid", ssid);
            json.put("pwd", pwd);
            json.put("from_account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Friend requests not answered yet, all in one page.
     */
    public JSONObject getUnHandleRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put(cmd, "get_unhandle_friend");
            json.put("offset", 0 + "");
            json.put("total", Integer.MAX_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject getFriendManagerDelete(String account) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "friend_manager");
            json.put("command", "delete");
            json.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject getFriendManagerQuery() {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "friend_manager");
            json.put("command", "query");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
