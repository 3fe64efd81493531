/*
 * Single shared builder for JSON messages about Wi-Fi setup and friend management. The Wi-Fi and
 * friend_manager messages use msg_type and command keys. The unhandled-request query uses the cmd
 * key inherited from BaseJsonCommand. Every method builds a new JSONObject and returns it even if
 * a put failed, after printing the JSONException.
 */
package at.smarthome.infrared.utils;

import at.smarthome.base.utils.BaseJsonCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCommand extends BaseJsonCommand {
    /**
     * Created when the class loads; getInstance hands out this one instance.
     */
    private static JsonCommand jsonCommand = new JsonCommand();

    public static JsonCommand getInstance() {
        if (jsonCommand == null) {
            jsonCommand = new JsonCommand();
        }
        return jsonCommand;
    }

    /**
     * Private, so getInstance is the only way to obtain a builder.
     */
    private JsonCommand() {
    }

    /**
     * Wifi设置
     *
     * @return
     */
    public JSONObject getWifiConfigJson(String ssid, String pwd, String account) {
        JSONObject addShareDevices = new JSONObject();
        try {
            addShareDevices.put("msg_type", "wifi_config");
            addShareDevices.put("command", "config");
            addShareDevices.put("ssid", ssid);
            addShareDevices.put("pwd", pwd);
            // The account passed in is sent as from_account, and the password is placed in the
            // message as given.
            addShareDevices.put("from_account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addShareDevices;
    }

    /**
     * 获取未处理的好友请求
     */
    public JSONObject getUnHandleRequest() {
        JSONObject json = new JSONObject();
        try {
            // cmd is a key name inherited from BaseJsonCommand, not a literal.
            json.put(cmd, "get_unhandle_friend");
            // The offset goes out as the string "0", while total is the number Integer.MAX_VALUE
            // (2147483647), which asks for every pending request in one reply.
            json.put("offset", 0 + "");// 偏移量
            json.put("total", Integer.MAX_VALUE);// 一次获取条数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 删除好友
     */
    public JSONObject getFriendManagerDelete(String account) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "friend_manager");
            jsonObject.put("command", "delete");
            jsonObject.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Unlike delete, the query carries no account, so it concerns the friend list as a whole.
     */
    public JSONObject getFriendManagerQuery() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "friend_manager");
            jsonObject.put("command", "query");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
