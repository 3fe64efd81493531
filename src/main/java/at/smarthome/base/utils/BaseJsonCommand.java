/*
 * Collects JSON field names and fixed values for command messages, a shared Gson instance, and one
 * static builder, addFriend, that returns an org.json JSONObject. Most key constants are protected
 * static but not final, so reassigning one changes every message built from it afterwards.
 */
package at.smarthome.base.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class BaseJsonCommand {

    /**
     * One Gson instance is shared by all users of this class; Gson is thread-safe once built.
     */
    protected static Gson gson = new Gson();

    /**
     * 状态开关：开
     */
    public static final String ENABLE = "enable";

    /**
     * 状态开关：关
     */
    public static final String DISABLE = "disable";

    /**
     * These id pairs are instance fields, unlike the static keys below, so each object starts with
     * its own copy of these values.
     */
    protected String spid ="0002";
    protected String svid ="0000";

    protected String wpid ="0003";
    protected String wvid ="0000";

    protected String kpid ="0004";
    protected String kvid ="0000";

    /**
     * 主命令，区分是设备命令还是系统命令
     */
    protected static String cmd = "cmd";

    /**
     * 主命令其中一个msg_type
     */
    protected static String msgType = "msg_type";

    /**
     * 主命令其中一个command
     */
    protected static String command = "command";
    /**
     * 设备管理 和两个query
     */
    protected static String deviceManager = "device_manager";
    protected static String query = "query";
    protected static String add = "add";
    protected static String modify = "modify";
    protected static String delete = "delete";

    protected static String request = "request";

    /**
     * 房间管理
     */
    protected static String roomManger = "room_manager";
    protected static String roomType = "room_class_type";
    protected static String roomName = "room_name";

    //添加设备
    protected static String deviceName = "device_name";
    protected static String devMacAdd = "dev_mac_addr";
    protected static String devKey = "dev_key";

    //设备上报
    protected static String deviceStateInfo = "device_state_info";

    protected static String up = "up";

    protected static String devUpType = "dev_uptype";

    protected static String devNetAddr = "dev_net_addr";

    protected static String devState = "dev_state";

    protected static String power = "power";

    protected static String value = "value";

    //Device_control
    protected static String roomClassType = "room_class_type";
    protected static String oldRoomName = "old_room_name";
    protected static String deviceControl = "device_control";

    protected static String control = "control";
    protected static String devClassType = "dev_class_type";

    //zigbee的模块参数
    protected static String moduleStateInfo = "module_state_info";




    // 加好友
    public static JSONObject addFriend(String username, String friendname, String type, String addtype) {
        // Returns an empty object, not null, when username or friendname is null, so callers must
        // check for the cmd key rather than for null.
        JSONObject Json = new JSONObject();
        if (username == null || friendname == null) return Json;
        try {
            Json.put("cmd", "add_friend");
            Json.put("to_username", username);
            Json.put("friend_name", friendname);
            // JSONObject.put with a null value removes the key, so a null type or addtype is left
            // out instead of causing a failure.
            Json.put("type", type);
            Json.put("msg", "");
            Json.put("addtype", addtype);
        } catch (Exception e) {
            // If a put fails, the object built so far is returned, so the result can be a partial
            // message holding only the keys already added.
            return Json;
        }
        return Json;
    }


}
