/*
 * Builds JSON request messages for device control, system password checks and friend management,
 * and each method returns a new JSONObject. One eagerly created instance is reached through
 * getInstance. It declares no instance fields and relies on key fields such as msgType and cmd
 * inherited from BaseJsonCommand. Each builder catches JSONException and prints it, so a failed
 * put leaves the caller with whatever keys were added before it.
 */
package at.gateway.aiyunjiayuan.utils;

import at.gateway.aiyunjiayuan.ATApplication;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.utils.BaseJsonCommand;
import at.smarthome.base.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用单例模式生成对象
 *
 */
public class JsonCommand extends BaseJsonCommand {
    /**
     * Created when the class loads, so every getInstance call returns this same object.
     */
    private static JsonCommand jsonCommand = new JsonCommand();

    private JsonCommand() {
    }

    public static JsonCommand getInstance() {
        if (jsonCommand == null) {
            jsonCommand = new JsonCommand();
        }
        return jsonCommand;
    }


    //测试语音网关
    public JSONObject testVoiceGetWay() {
        JSONObject json = new JSONObject();
        try {
            // Carries only the type, command, sender role and account, with no device address or
            // function fields, unlike testCoordin.
            json.put(msgType, "device_control");
            json.put("command", "control");
            json.put("from_role", "phone");
            json.put("from_account", ATApplication.getAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //确认系统密码
    public JSONObject sendConfirmPass(String pwd) {
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "system_password_manager");
            json.put(command, request);
            // The password goes into the message only after MD5Util.MD5 has transformed it.
            json.put("password", MD5Util.MD5(pwd));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * friend must not be null, because its fields are read directly; a null friend throws
     * NullPointerException, which the JSONException catch does not handle.
     */
    public JSONObject testCoordin(FriendInfo friend) {
        JSONObject object = new JSONObject();
        try {
            object.put(msgType, "device_control");
            object.put("command", "control");
            object.put("dev_class_type", "zigbee_coordin");
            object.put("dev_mac_addr", friend.getFriend());
            object.put("dev_net_addr", friend.getIpAddress());
            object.put("func_command", "on");
            object.put("dev_uptype", friend.getDev_uptype());
            object.put("dev_key", "0");
            JSONObject jsonState = new JSONObject();
            // func_value is a nested object holding "100" under the inherited value key, sent
            // along with func_command "on" and dev_key "0".
            jsonState.put(value, "100");
            object.put("func_value", jsonState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取所有的friend数据
     */
    public JSONObject getAllEquipment() {
        JSONObject json = new JSONObject();
        try {
            json.put(cmd, "get_allfriend");
            // Asks for at most 2000 friends starting at offset 0, with both numbers sent as
            // strings.
            json.put("offset", "0");
            json.put("total", "2000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取未处理的申请
     */
    public JSONObject getUnHandleRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put(cmd, "get_unhandle_friend");
            json.put("offset", "0");
            // Here total is the int Integer.MAX_VALUE rather than a string, so every unhandled
            // request is asked for in one reply.
            json.put("total", Integer.MAX_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject delFriend(String friend){
        JSONObject jsonO = new JSONObject();
        // A null friend yields an empty object with no command, and any exception is ignored
        // without output.
        if(friend != null){
            try {
                jsonO.put("cmd", "del_friend");
                jsonO.put("to_username", friend);
            }catch (Exception e){

            }
        }
        return jsonO;
    }

    /**
     * 获取添加Airbox的Json
     */
    public JSONObject getAddAirboxJson() {
        JSONObject addShareDevices = new JSONObject();
        try {
            addShareDevices.put("msg_type", "friend_manager");
            addShareDevices.put("from_role", "phone");
            addShareDevices.put("command", "add");
            // time_flag is stored as text here, the millisecond clock joined to an empty string,
            // while getAddGatewayFriendJson stores the raw long.
            addShareDevices.put("time_flag", "" + System.currentTimeMillis());
            addShareDevices.put("from_account", BaseApplication.getInstance().getUserAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addShareDevices;
    }
    /**
     * 获取添加 远程Gateway的Json
     */
    public JSONObject getAddGatewayFriendJson(String accout, String pwd) {
        JSONObject addShareDevices = new JSONObject();
        try {
            addShareDevices.put("msg_type", "friend_manager");
            addShareDevices.put("from_role", "phone");
            addShareDevices.put("command", "add");
            addShareDevices.put("time_flag", System.currentTimeMillis());
            addShareDevices.put("from_account", BaseApplication.getInstance().getUserAccount());
            // account and pwd are put exactly as passed in, and a null one leaves its key out of
            // the message.
            addShareDevices.put("account", accout);
            addShareDevices.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addShareDevices;
    }

}
