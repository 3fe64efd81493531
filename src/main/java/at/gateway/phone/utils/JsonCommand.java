/*
 * Builds JSON request objects for device control, password confirmation, friend and equipment
 * listing, friend deletion and adding airboxes or gateways. It uses a single shared instance and
 * key names inherited from BaseJsonCommand. Each builder fills a new JSONObject. On JSONException
 * it prints the stack trace and returns whatever fields were already put. The caller sends the
 * result, and its account fields come from the application's current user.
 */
package at.gateway.phone.utils;

import at.gateway.phone.ATApplication;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.utils.BaseJsonCommand;
import at.smarthome.base.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCommand extends BaseJsonCommand {
	
	private JsonCommand(){}
	/**
	 * Created when the class loads, so getInstance hands every caller this same object.
	 */
	private static JsonCommand jsonCommand = new JsonCommand();
	public static JsonCommand getInstance() {
		if(jsonCommand == null) {
			jsonCommand = new JsonCommand();
		}
		return jsonCommand;
	}

    /**
     * Sends a bare control command from the phone role, tagged with the account held by
     * ATApplication.
     */
    public JSONObject testVoiceGetWay() {
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "device_control");
            json.put("command", "control");
			json.put("from_role","phone");
            json.put("from_account", ATApplication.getAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

	/**
	 * The password goes out only as its MD5Util.MD5 hash, never as typed.
	 */
	public JSONObject sendConfirmPass(String password)  {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "system_password_manager");
			json.put(command, request);
			json.put("password", MD5Util.MD5(password));
		} catch (JSONException e) {
		e.printStackTrace();
		}
		return json;
	}

    /**
     * info must be non-null: its MAC, network address and uptype are read directly, and a
     * NullPointerException is not caught by the JSONException handler. func_value is a nested
     * object holding the value "100".
     */
    public JSONObject testCoordin(FriendInfo info)  {
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "device_control");
            json.put("command", "control");
            json.put("dev_class_type", "zigbee_coordin");
            json.put("dev_mac_addr", info.getFriend());
            json.put("dev_net_addr", info.getIpAddress());
            json.put("func_command", "on");
            json.put("dev_uptype", info.getDev_uptype());
            json.put("dev_key", "0");

            JSONObject jsonState =new JSONObject();
            jsonState.put(value,"100");
            json.put("func_value", jsonState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;

    }


	/**
	 * Requests up to 2000 friends from offset 0, with both numbers sent as strings.
	 */
	public JSONObject getAllEquipment() {
		JSONObject json = new JSONObject();
		try {
			json.put(cmd, "get_allfriend");
			json.put("offset", "0");
			json.put("total", "2000");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	
	
	
	/** ===================== 分享相关 ============================**/
	public JSONObject getUnHandleRequest() {
		// Unlike getAllEquipment, total is sent as the number Integer.MAX_VALUE, not as a string.
		JSONObject json = new JSONObject();
		try {
			json.put(cmd, "get_unhandle_friend");
			json.put("offset", "0");
			json.put("total", Integer.MAX_VALUE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	
	public JSONObject delFriend(String to_username) {
		JSONObject jsonO = new JSONObject();
		try {
			// A null username gives an empty object. Any exception here is swallowed without
			// logging.
			if(to_username != null) {
				jsonO.put("cmd", "del_friend");
				jsonO.put("to_username", to_username);
			}
		} catch (Exception e) {}
		return jsonO;
	}

	public JSONObject getAddAirboxJson() {
		JSONObject mAirbox = new JSONObject();
		try {
			mAirbox.put("msg_type", "friend_manager");
			mAirbox.put("from_role", "phone");
			mAirbox.put("command", "add");
			// time_flag is the current time in milliseconds, sent as a string.
			mAirbox.put("time_flag",""+System.currentTimeMillis());
			mAirbox.put("from_account", BaseApplication.getInstance().getUserAccount());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mAirbox;
	}

	public JSONObject getAddGatewayFriendJson(String account, String pwd) {
		JSONObject mAirbox = new JSONObject();
		try {
			mAirbox.put("msg_type", "friend_manager");
			mAirbox.put("from_role", "phone");
			mAirbox.put("command", "add");
			// Here time_flag is sent as a long number rather than a string as in getAddAirboxJson.
			mAirbox.put("time_flag",System.currentTimeMillis());
			mAirbox.put("from_account", BaseApplication.getInstance().getUserAccount());
			mAirbox.put("account", account);
			mAirbox.put("pwd", pwd);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mAirbox;
	}

}
