/*
 * Builds the JSON request objects this app sends: device, room, scene, panel binding, infrared,
 * lock, linkage, friend, host-mode and related messages, with one method per request kind. Most
 * methods create a fresh JSONObject and fill the key constants inherited from BaseJsonCommand,
 * such as msgType and command. They add fields read from bean objects or arguments, print, log or
 * swallow any exception, and return the object for the caller to send. Several modify builders
 * call the matching add builder, then overwrite command and add an id. The send_msg builders nest
 * a finished inner command inside an envelope addressed to a user name. Every static method, and a
 * few instance methods, send through DataSendToServer.sendToZigbeeCoordin instead of, or as well
 * as, returning the object.
 */
package at.smarthome.shineiji.utils;

import android.text.TextUtils;

import at.smarthome.AT_DeviceNumber;
import at.smarthome.AT_GetLanguage;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.DevRemarks;
import at.smarthome.base.bean.Dev_state;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.HijackBean;
import at.smarthome.base.bean.MyDevState;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SensorMode;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.BaseJsonCommand;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.bean.ActionParamBean;
import at.smarthome.infraredcontrol.bean.TvChannelBean;
import at.smarthome.infraredcontrol.utils.DryingRackUtils;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.shineiji.bean.DefendAction;
import at.smarthome.shineiji.bean.DefendLinkageBean;
import at.smarthome.shineiji.bean.EnvironmentBean;
import at.smarthome.shineiji.bean.EnvironmentConditionBean;
import at.smarthome.shineiji.bean.LockLinkIngredient;
import at.smarthome.shineiji.bean.MatchScenePanel;
import at.smarthome.shineiji.bean.RemoteAccessBean;
import at.smarthome.shineiji.bean.ShiNeiJiMCControl;
import at.smarthome.shineiji.bean.StatusLinkageBean;
import at.smarthome.shineiji.bean.SuperMC;
import at.smarthome.shineiji.bean.TimeLinkAgeBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holder of request builders. Message keys mostly come from constants inherited from
 * BaseJsonCommand (msgType, command, devMacAdd, devKey and so on), so changing one of those
 * constants changes the key in every request built here that uses it.
 */
public class JsonCommand extends BaseJsonCommand {

	/**
	 * Assigned when the class loads, so getInstance normally returns this same object. The private
	 * constructor keeps callers from creating other instances.
	 */
	private static JsonCommand jsonCommand = new JsonCommand();

	private JsonCommand() {

	}

	/**
	 * Creates an instance only if the field is null. The shown code never sets the field to null,
	 * so every call returns the instance made at class load.
	 */
	public static JsonCommand getInstance() {
		if (jsonCommand == null) {
			jsonCommand = new JsonCommand();
		}
		return jsonCommand;
	}

	/***
	 * 命令查询，查询当前用户的所有的房间信息和每个房间获取设备的信息 - device_manager
	 * 
	 */

	public JSONObject deviceManagerQuery() {
		// Asks for every room together with the devices in each by sending query_all as yes. The
		// dev_id overload further down sends query_all empty and names one device instead.
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "device_manager");
			json.put("query_all", "yes");
			json.put(command, query);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	

	/**
	 * Base builder for the Rooms/Devices modify request. Room name and type are added only when
	 * rooms is not null, and the device fields always. A null device makes the first getter throw
	 * NullPointerException, which escapes because only JSONException is caught. The three-,
	 * five-argument and air-conditioner builders below start from this object and then add or
	 * overwrite keys.
	 */
	public JSONObject modifyDevice(Rooms rooms,Devices device){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, deviceManager);
			json.put(command, modify);
			if(rooms!=null){
				json.put(roomName, rooms.getRoom_name());
				json.put(roomType, rooms.getRoom_class_type());
			}
			json.put(deviceName, device.getDevice_name());
			json.put("dev_net_addr", device.getDev_net_addr());
			json.put("dev_uptype", device.getDev_uptype());
			json.put(devClassType, device.getDevClassType());
			json.put(devMacAdd,device.getDev_mac_addr());
			json.put(devKey, device.getDev_key());
			json.put("dev_lock", device.getDev_lock());
			
			//dev_state
			if("camera_onvif".equals(device.getDevClassType())){
				JSONObject jsonState = new JSONObject();
				Dev_state ds = device.getDev_state();
				if(ds !=null){
					jsonState.put("service_url", ds.getService_url());
					jsonState.put("user_name", ds.getUser_name());
					jsonState.put("password", ds.getPassword());
					jsonState.put("rtsp_url", ds.getRtsp_url());
					jsonState.put("width", ds.getWidth());
					jsonState.put("height", ds.getHeight());
					json.put("dev_state", jsonState);
				}
			}else if("coordin_at_speaker".equals(device.getDevClassType())){
				JSONObject jsonState = new JSONObject();
				Dev_state ds = device.getDev_state();
				if(ds !=null){
					jsonState.put("audio_src", ds.getAudio_src());
					jsonState.put("current", ds.getCurrent());
					jsonState.put("volume", ds.getVolume());
					jsonState.put("totaltime", ds.getTotaltime());
					jsonState.put("playstatus", ds.getPlaystatus());
					jsonState.put("play_mode", ds.getPlay_mode());
					jsonState.put("cur_play_song", ds.getCur_play_song());
					// Mute is always sent as mute_off, whatever the stored state holds.
					jsonState.put("mute", "mute_off");
					json.put("dev_state", jsonState);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Same request with the previous room and device names added, so the record being renamed or
	 * moved can be told apart from the new names in roomName and deviceName.
	 */
	public JSONObject modifyDevice(Rooms rooms,Devices device ,String oldRoomName,String oldDevicename){
		JSONObject jsonObject =modifyDevice(rooms,device);
		try {
			jsonObject.put("room_name_old", oldRoomName);
			jsonObject.put("device_name_old", oldDevicename);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * Adds a sensor object keyed by the state string. For example, state open, voiceType v and
	 * mode 2 give sensor {open: {voice_type: v, security_mode: 2}}.
	 */
	public JSONObject modifyDevice(Rooms rooms,Devices device,String voiceType,int mode,String state){
		JSONObject json=modifyDevice(rooms,device); 
		try{
			JSONObject stateJson=new JSONObject();
			stateJson.put("voice_type", voiceType);
			stateJson.put("security_mode", mode);
			JSONObject openOrCloseJson=new JSONObject();
			openOrCloseJson.put(state, stateJson);
			json.put("sensor", openOrCloseJson);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	
	
	/**
	 * Reuses the modify payload, then overwrites msgType and command so the object becomes an add
	 * for aircondition_manager. The later put of devKey replaces the device's own key with a fixed
	 * 1, and dev_uptype is written again under the devUpType constant.
	 */
	public JSONObject addAirconditions(Rooms rooms,Devices devices ){
		JSONObject json=modifyDevice(rooms,devices);
		try{
			json.put(msgType, "aircondition_manager");
			json.put(command, add);
			json.put("dev_base_type", devices.getDev_base_type());
			json.put("inside_addr", devices.getInside_addr());
			json.put(devKey, 1);
			json.put(devUpType, devices.getDev_uptype());
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Same as addAirconditions, but command stays modify and the old room and device names are
	 * added. dev_key is again forced to 1.
	 */
	public JSONObject modifyAirconditions(Rooms rooms,Devices devices ,String oldRoomName,String oldDeviceName){
		JSONObject json=modifyDevice(rooms,devices);
		try{
			json.put(msgType, "aircondition_manager");
			json.put(command, modify);
			json.put("dev_base_type", devices.getDev_base_type());
			json.put("inside_addr", devices.getInside_addr());
			json.put("room_name_old", oldRoomName);
			json.put("device_name_old", oldDeviceName);
			json.put(devKey, 1);
			json.put(devUpType, devices.getDev_uptype());
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	
	/**删除设备
	 * 
	 * @param devices
	 * @return
	 */
	public JSONObject deleteDevices(Devices devices){
		JSONObject json = new JSONObject();
		try{
			json.put(command, delete);
			// TextUtils.isEmpty treats null and "" alike. A device with no room name is deleted
			// through device_new_manager, addressed only by MAC, key, net address and uptype. A
			// device in a room goes through device_manager with the room and device names plus the
			// class type.
			if(TextUtils.isEmpty(devices.getRoom_name())){
				json.put(msgType, "device_new_manager");
				json.put(devMacAdd, devices.getDev_mac_addr());
				json.put(devKey, devices.getDev_key());
				json.put(devNetAddr, devices.getDev_net_addr());
				json.put(devUpType, devices.getDev_uptype());
			}else{
				json.put(msgType, deviceManager);
				json.put(roomName, devices.getRoom_name());
				json.put(deviceName,devices.getDevice_name());
				json.put(devMacAdd, devices.getDev_mac_addr());
				json.put(devKey, devices.getDev_key());
				json.put(devUpType, devices.getDev_uptype());
				json.put(devClassType, devices.getDevClassType());
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Queries one device by id. query_all is sent as an empty string rather than yes, which
	 * separates this request from the query-everything form above.
	 */
	public JSONObject deviceManagerQuery(int dev_id){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "device_manager");
			json.put(command, query);
			json.put("dev_id", dev_id);
			json.put("query_all", "");
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Add request for the MyDevices model, which refers to the room and the catalog entry by id
	 * rather than by name. A null host MAC is sent as an empty string. The current system language
	 * is attached. appendState then adds any class-specific dev_state, dev_remarks or sensor
	 * block.
	 */
	public JSONObject addDevices(MyDevices device){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, deviceManager);
			json.put(command, add);
			json.put("room_id", device.getRoom_id());
			json.put("dev_name", device.getDevicesName());
			json.put("dev_base_id", device.getDev_base_id());
			json.put("host_mac", device.getHost_mac() != null ? device.getHost_mac(): "");
			json.put("dev_uptype", device.getDev_uptype());
			json.put("dev_key", device.getDev_key());
			json.put("dev_net_addr", device.getDev_net_addr());
			json.put("dev_lock", device.getDev_lock());
			json.put(devClassType, device.getDevClassType());
			json.put("language", AT_GetLanguage.getCurrSystemLanguage());
			json.put("dev_class_b_type", device.getDev_class_b_type());
			json.put(devMacAdd, device.getDev_mac_addr());
			appendState(device, json);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Sets the PAN id, channel and password for the zigbee network of the device with this id. All
	 * three are sent as the strings given, with no hashing of the password.
	 */
	public JSONObject modifyPiand(MyDevices device,String pan_id,String channel_id,String password){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "zigbee_panid_info");
			json.put(command, modify);
			json.put("dev_id", device.getDev_id());
			json.put("pan_id", pan_id);
			json.put("channel", channel_id);
			json.put("password", password);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Modify request for the id-based model. Unlike addDevices it carries dev_id and omits
	 * dev_base_id, host_mac, uptype, key, language and dev_class_b_type. It then appends the same
	 * class-specific blocks through appendState.
	 */
	public JSONObject modifyDevice(MyDevices device){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, deviceManager);
			json.put(command, modify);
			json.put("room_id", device.getRoom_id());
			json.put("dev_name", device.getDevicesName());
			json.put("dev_id", device.getDev_id());
			json.put("dev_net_addr", device.getDev_net_addr());
			json.put("dev_lock", device.getDev_lock());
			json.put(devClassType, device.getDevClassType());
			json.put(devMacAdd, device.getDev_mac_addr());
			appendState(device, json);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}

	/**添加设备或者是修改设备的state
	 * @param device
	 * @param json
	 * @throws JSONException
	 */
	private void appendState(MyDevices device, JSONObject json)
			throws JSONException {
		// The tests run in order and the first matching branch wins, so a class type that would
		// satisfy two tests only gets the earlier block. Each branch adds its block only when the
		// source object (state, remarks or sensor) is present. A type that matches no branch adds
		// nothing. Camera and ipcam types send stream settings, and the speaker sends playback
		// state with mute forced off.
		if("camera_onvif".equals(device.getDevClassType())||"ipcam".equals(device.getDevClassType())){
				JSONObject jsonState = new JSONObject();
				MyDevState  dsd = device.getDev_state();
				if(dsd !=null){
					jsonState.put("service_url", dsd.getService_url());
					jsonState.put("user_name", dsd.getUser_name());
					jsonState.put("password", dsd.getPassword());
					jsonState.put("rtsp_url", dsd.getRtsp_url());
					jsonState.put("width", dsd.getWidth());
					jsonState.put("height", dsd.getHeight());
					json.put("dev_state", jsonState);
				}
			}else if("coordin_at_speaker".equals(device.getDevClassType())){
				JSONObject jsonState = new JSONObject();
				MyDevState ds = device.getDev_state();
				if(ds !=null){
					jsonState.put("audio_src", ds.getAudio_src());
					jsonState.put("current", ds.getCurrent());
					jsonState.put("volume", ds.getVolume());
					jsonState.put("totaltime", ds.getTotaltime());
					jsonState.put("playstatus", ds.getPlaystatus());
					jsonState.put("play_mode", ds.getPlay_mode());
					jsonState.put("cur_play_song", ds.getCur_play_song());
					jsonState.put("mute", "mute_off");
					json.put("dev_state", jsonState);
				}
		
			}else if("coordin_zigbee".equals(device.getDev_class_type())||"zigbee_builtin".equals(device.getDev_class_type())){
					JSONObject jsonState = new JSONObject();
					MyDevState ds = device.getDev_state();
					if(ds !=null){
						jsonState.put("channel", ds.getChannel());
						jsonState.put("allow_network", ds.getAllow_network());
						jsonState.put("pan_id", ds.getPan_id());
						json.put("dev_state", jsonState);
					}
			}else if("safe_builtin".equals(device.getDev_class_type())){
				if(device.getDev_remarks() != null){
					JSONObject jsonState = new JSONObject();
					jsonState.put("type", device.getDev_remarks().getType());
					json.put("dev_remarks", jsonState);
				}
			}else if(DevicesUtils.isDefendDevices(device)){
				if(device.getSensor() != null){
					JSONObject jsonState = new JSONObject();
					SensorMode sensor = device.getSensor();
					jsonState.put("alarm_delay", sensor.getAlarm_delay());
					jsonState.put("defined_file", "");
					jsonState.put("camera_addr", sensor.getCamera_addr());
					jsonState.put("up_community", sensor.getUp_community());
					JSONObject sence = new JSONObject();;
					sence.put("sensor_type", sensor.getSensor_type());
					sence.put("voice_type", sensor.getVoice_type());
					sence.put("security_mode", sensor.getSecurity_mode());
					jsonState.put("open", sence);
					json.put("sensor", jsonState);
				}
			}else if("coordin_konnex".equals(device.getDev_class_type())
					||"coordin_bsp_speaker".equals(device.getDev_class_type())
					||"coordin_dsp_speaker".equals(device.getDev_class_type())
					||device.getDev_class_type().startsWith("central_air_")
					||"noise_jhm".equals(device.getDev_class_type())
					||"curtain_keco_k".equals(device.getDev_class_type())
					||"floor_warm_longer".equals(device.getDev_class_type())
					||"fresh_air_nt1".equals(device.getDev_class_type())
					||"fresh_air_nt6".equals(device.getDev_class_type())
					||"smartlock_late".equals(device.getDev_class_type())
					||"thermostat_jg_bs".equals(device.getDev_class_type())
					||"thermostat_jg_1_bs".equals(device.getDev_class_type())
					||"thermostat_okonoff_bs".equals(device.getDev_class_type())
					||"thermostat_jg".equals(device.getDev_class_type())
					||"thermostat_jg_1".equals(device.getDev_class_type())
					||"thermostat".equals(device.getDev_class_type())
					||"curtain_aok_m".equals(device.getDev_class_type())
					||"central_airwater_longer".equals(device.getDev_class_type())){
				if(device.getDev_remarks() != null){
					JSONObject jsonState = new JSONObject();
					DevRemarks devRemarks = device.getDev_remarks();
					if(devRemarks != null){
						jsonState.put("port", devRemarks.getPort());
						json.put("dev_remarks", jsonState);
					}
				}
			}else if(DevicesUtils.isLock(device)){
				if(device.getDev_remarks() != null){
					JSONObject jsonState = new JSONObject();
					DevRemarks devRemarks = device.getDev_remarks();
					jsonState.put("up_community", devRemarks.getUp_community());
					if("smartlock_at".equals(device.getDev_class_type())
							||"smartlock_at_face".equals(device.getDevClassType())){
						List<HijackBean> list = devRemarks.getHijack();
						if(list != null && list.size()>0){
							JSONArray hijackArray = new JSONArray();
							for(HijackBean hb:list){
								JSONObject jh = new JSONObject();
								jh.put("uuid", hb.getUuid());
								hijackArray.put(jh);
							}
							jsonState.put("hijack", hijackArray);
						}
					}
					json.put("dev_remarks", jsonState);
				}
			}
	}

	
	/*############################################################################################################
	 #############################################################################################################
	 ################################               房间管理             ####################################
	 #############################################################################################################
	 ############################################################################################################*/
	
	
	public JSONObject queryRoomInfo(int room_id){
		// Queries one room by id. The overload without arguments queries every room.
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, roomManger);
			json.put(command, query);
			json.put("room_id", room_id);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Deletes a room by id. The password is passed through as given, not MD5-hashed as in the
	 * system-password requests below.
	 */
	public JSONObject deleteRoom(int room_id,String password){
		JSONObject json = new JSONObject();
		try{
			json.put("msg_type", roomManger);
			json.put("command", delete);
			json.put("room_id", room_id);
			json.put("password", password);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Adds a room with class type rt, a custom name and a background value. The two-argument
	 * overload further down sends the same request without the background.
	 */
	public JSONObject addRoom(String rt,String customName,String room_backgroup){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, roomManger);
			json.put(command, add);
			json.put(roomClassType, rt);
			json.put(roomName, customName);
			json.put("room_backgroup", room_backgroup);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Identifies the room by id and sends its new type, name and background. The three-argument
	 * overload identifies the room by its current name instead.
	 */
	public JSONObject modifyRoom(Rooms room,String newType,String newName,String room_backgroup){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, roomManger);
			json.put(command, modify);
			json.put(roomClassType, newType);
			json.put(roomName, newName);
			json.put("room_id", room.getRoom_id());
			json.put("room_backgroup", room_backgroup);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**房间管理_查询所有房间
	 * 
	 * @return
	 */
	public JSONObject queryRoomInfo(){
		// With no room id or name, this query covers all rooms.
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, roomManger);
			json.put(command, query);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**房间管理_删除房间
	 * 
	 * @param roomName
	 * @return
	 */
	public JSONObject deleteRoom(String roomName){
		// Deletes by room name alone, with no password, unlike the id-based overload above.
		JSONObject json = new JSONObject();
		try{
			json.put("msg_type", roomManger);
			json.put("command", delete);
			json.put("room_name", roomName);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	public JSONObject addRoom(String rt,String customName){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, roomManger);
			json.put(command, add);
			json.put(roomClassType, rt);
			json.put(roomName, customName);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Name-based rename. The current room name goes under oldRoomName and the new one under
	 * roomName, so both must be right for the target room to be found.
	 */
	public JSONObject modifyRoom(Rooms room,String newType,String newName){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, roomManger);
			json.put(command, modify);
			json.put(roomClassType, newType);
			json.put(oldRoomName, room.getRoom_name());
			json.put(roomName, newName);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	
	/**系统密码管理
	 * 
	 * @param pass
	 * @return
	 */
	public JSONObject sendConfirmPass(String pass){
		// The password is sent only as its MD5 digest, so the plain text never enters this
		// message.
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "system_password_manager");
			json.put(command, request);
			json.put("password",MD5Util.MD5(pass));
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	} 
	
	
	public JSONObject getModuleStateInfo(){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, moduleStateInfo);
			json.put(command, query);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * action is passed straight through as the allow_network value. setNetWorkToServer wraps this
	 * same request in a send_msg envelope.
	 */
	public JSONObject accessNet(String action){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "device_allow_network");
			json.put(command, modify);
			json.put("allow_network", action);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Asks devices to report themselves again. The request carries no parameters beyond type and
	 * command.
	 */
	public JSONObject deviceUpAgain(){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "device_up_again");
			json.put(command, request);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Both the old and the new password are sent as MD5 digests, never in plain text.
	 */
	public JSONObject modifyCoordinPass(String oldPass,String newPass){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "system_password_manager");
			json.put(command, modify);
			json.put("password", MD5Util.MD5(oldPass));
			json.put("new_password", MD5Util.MD5(newPass));
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	
	/***
	 * 设备控制
	 * 
	 * */
	public JSONObject controllDevice(Devices deivce, String action,
			int value) {

		// Address-based control. Class type, MAC, uptype, net address and key identify the device.
		// The int is wrapped in an object under the inherited value key: action on with 50 gives
		// func_value holding 50 under that key.
		JSONObject json = new JSONObject();

		try {
			json.put(msgType, deviceControl);
			json.put(command, control);
			json.put(devClassType, deivce.getDevClassType());
			json.put(devMacAdd, deivce.getDev_mac_addr());
			json.put(devUpType, deivce.getDev_uptype());
			json.put(devNetAddr, deivce.getDev_net_addr());
			json.put(devKey, deivce.getDev_key());

			json.put("func_command", action);
			JSONObject jsonState = new JSONObject();
			jsonState.put(JsonCommand.value, value);
			json.put("func_value", jsonState);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;

	}
	
	/***
	 * 设备控制
	 * 
	 * */
	public JSONObject controllDevice(Devices deivce, String action,JSONObject value) {
		// Same addressing as the int overload, but the caller's JSONObject becomes func_value as
		// it is. Commands that need several fields can pass them together this way.
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, deviceControl);
			json.put(command, control);
			json.put(devClassType, deivce.getDevClassType());
			json.put(devMacAdd, deivce.getDev_mac_addr());
			json.put(devUpType, deivce.getDev_uptype());
			json.put(devNetAddr, deivce.getDev_net_addr());
			json.put(devKey, deivce.getDev_key());
			json.put("func_command", action);
			json.put("func_value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;

	}
	/****网关管理  **/
	public JSONObject testCoordin(FriendInfo friend){
		// Sends an on command to a coordinator described by a friend record. The friend name is
		// used as the MAC and the IP address as the net address, while dev_key 0 and value 100 are
		// fixed strings.
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "device_control");
			json.put("command", "control");
			json.put("dev_class_type", "zigbee_coordin");
			json.put("dev_mac_addr",friend.getFriend());
			json.put("dev_net_addr", friend.getIpAddress());
			json.put("func_command", "on");
			
			json.put("dev_uptype", friend.getDev_uptype());
			json.put("dev_key", "0");
			JSONObject jsonState = new JSONObject();
			jsonState.put(value, "100");
			json.put("func_value", jsonState);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Network-wide PAN setting with no device id or password. modifyPiand is the per-device form.
	 */
	public JSONObject setPanId(String panId,String channel){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "zigbee_panid_info");
			json.put(command, modify);
			json.put("pan_id", panId);
			json.put("channel", channel);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/****网关管理 end **/
	public JSONObject setPanIdToServer(String toUserName,String panId,String channel){
		// Wraps the PAN request in a send_msg envelope for toUserName. The inner command is first
		// marked with the sender role and account, then stored in msg as a string. Any exception
		// is swallowed and returns the envelope as filled so far.
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "send_msg");
			json.put("to_username", toUserName);
			json.put("msg", getRoleAndAccount(setPanId(panId, channel)).toString());
			json.put("subject", "control");
		} catch (Exception e) {

		}
			return json;
	}
	/**
	 * Mutates and returns the object passed in, marking it as sent by a phone from the logged-in
	 * account. Callers get back the same instance, not a copy.
	 */
	public JSONObject getRoleAndAccount(JSONObject json){
		try {
			json.put("from_role", "phone");
			json.put("from_account", BaseApplication.getInstance().getUserAccount());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Same envelope as setPanIdToServer, around the allow-network request, with msg again stored
	 * as a string.
	 */
	public JSONObject setNetWorkToServer(String toUserName,String action){
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "send_msg");
			json.put("to_username", toUserName);
			json.put("msg", getRoleAndAccount(accessNet(action)).toString());
			json.put("subject", "control");
		} catch (Exception e) {

		}
			return json;
	}
	/**
	 * Same envelope around the module state query, but msg holds the JSONObject itself rather than
	 * its toString form.
	 */
	public JSONObject getModuleStateInfoFromServer(String toUserName){
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "send_msg");
			json.put("to_username", toUserName);
			json.put("msg",getRoleAndAccount(getModuleStateInfo()));
			json.put("subject", "control");
		} catch (Exception e) {

		}
			return json;
	}

	
	/**
	 * Scene add for the older Devices model. Each SuperDevice is cast to Devices, so another
	 * subtype throws ClassCastException, which escapes because only JSONException is caught. Each
	 * device becomes one singles entry addressed by MAC, uptype and key, with func_command taken
	 * from its power state and its interval and sequence carried along.
	 */
	@Deprecated
	public JSONObject upScene(SuperScene sce) {
		JSONObject json = new JSONObject();
		Scene scene = (Scene)sce;
		try {
			json.put(msgType, "combination_control_manager");
			json.put(command, add);
			json.put("control_name", scene.getName());
			// A local image name loses .png and the scene object itself is updated, so the caller
			// sees the changed value. Names starting with http are kept. replace removes every
			// .png occurrence, not only the suffix.
			if (scene.getResId().endsWith(".png")&&!scene.getResId().startsWith("http")) {
				scene.setResId(scene.getResId().replace(".png", ""));
			}
			json.put("scene_image",  scene.getResId());
			// duration is the rounded-up scene length in seconds from getSceneExecuteTime.
			json.put("duration", getSceneExecuteTime(scene));
			JSONArray array = new JSONArray();
			JSONObject temp;
			for (SuperDevice d : scene.getListDevices()) {
				Devices dev = (Devices) d;
				temp = new JSONObject();
				temp.put("dev_class_type", dev.getDevClassType());
				temp.put("dev_mac_addr", dev.getDev_mac_addr());
				temp.put("func_command", dev.getDev_state().getPower());
				temp.put("dev_uptype", dev.getDev_uptype());
				temp.put("dev_key", dev.getDev_key());
				temp.put("inter_time", dev.getInter_time());
				temp.put("dev_seq", dev.getDev_seq());
				// Drying racks get a value built by DryingRackUtils, RGB lights a brightness
				// object, and every other type a plain value object.
				if("dryingracks".equals(dev.getDevClassType())){
					temp.put("func_value", DryingRackUtils.getFuncValue(dev));
				}else if("rgb_light".equals(dev.getDevClassType())){
					JSONObject tempJson = new JSONObject();
					tempJson.put("brightness", dev.getFunValueBrightness());
					temp.put("func_value", tempJson);
				}else{
				JSONObject tempJson = new JSONObject();
				tempJson.put("value", dev.getStateValue());
				temp.put("func_value", tempJson);
				}
					array.put(temp);
			}
			json.put("singles", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Scene add for the MyDevices model. Each device is named by device and room name rather than
	 * by address, and the scene's security mode, volume and room id go at the top level. One
	 * catch-all wraps the body, so any failure stops building and returns what was filled so far,
	 * for example a device with no state or a non-MyDevices entry.
	 */
	public JSONObject upMyScene(MyScene scene,String security_mode, int security_volume, int roomId) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "combination_control_manager");
			json.put(command, add);
			json.put("control_name", scene.getControl_name());
			// Same .png stripping as upScene, applied to the MyScene image source and written back
			// into the scene.
			if (scene.getImageSrc().endsWith(".png")&&!scene.getImageSrc().startsWith("http")) {
				scene.setImageSrc(scene.getImageSrc().replace(".png", ""));
			}
			json.put("scene_image",  scene.getImageSrc());
			json.put("duration", getSceneExecuteTime(scene));
			json.put("security_mode", security_mode);
			json.put("security_volume", security_volume);
			json.put("room_id", roomId);
			JSONArray array = new JSONArray();
			JSONObject temp;
			for (SuperDevice d : scene.getListDevices()) {
				MyDevices dev = (MyDevices) d;
				temp = new JSONObject();
				temp.put("device_name", dev.getDevicesName());
				temp.put("room_name", dev.getRoom_name());
				temp.put("dev_class_type", dev.getDev_class_type());
				temp.put("func_command", dev.getDev_state().getPower());
				temp.put("inter_time", dev.getInter_time());
				temp.put("dev_seq", dev.getDev_seq());
			
				if("dryingracks".equals(dev.getDevClassType())){
					temp.put("func_value", DryingRackUtils.getFuncValue(dev));
				}else if("rgb_light".equals(dev.getDevClassType())){
				    // In rgb_mode the stored music_play_value is read by the inherited gson as an
				    // ActionParamBean. Its cmd becomes rgb_mode and the device's state value
				    // becomes speed. If the string is empty or cannot be parsed, the entry is
				    // still added, but without any func_value.
				    if("rgb_mode".equals(dev.getDev_state().getPower())){
				    	if(!TextUtils.isEmpty(dev.getMusic_play_value())){
							try {
								 ActionParamBean  bean= gson.fromJson(dev.getMusic_play_value(), ActionParamBean.class);
								JSONObject tempJson = new JSONObject();
								tempJson.put("rgb_mode",bean.getCmd());
								tempJson.put("speed",dev.getStateValue());
								temp.put("func_value", tempJson);
							} catch (Exception e) {
					              e.printStackTrace();
							}

				    	}
				    }else{
						JSONObject tempJson = new JSONObject();
						tempJson.put("brightness", dev.getFunValueBrightness());
						temp.put("func_value", tempJson);
				    }
				}else if(DevicesUtils.isBGM(dev.getDevClassType())){
					// Background-music play reuses the stored music_play_value JSON with its cmd
					// key removed. An empty string gives an empty object, and a parse failure
					// leaves func_value out. Any other BGM command sends only the state value as
					// volume.
					if("play".equals(dev.getDev_state().getPower())
									) {
						if(!TextUtils.isEmpty(dev.getMusic_play_value())){
							try {
								JSONObject tempJson=new JSONObject(dev.getMusic_play_value());
								tempJson.remove("cmd");
								Logger.e("tempJson=>"+tempJson.toString());
								temp.put("func_value", tempJson);
							} catch (Exception e) {
							}
						
						}else{
							temp.put("func_value", new JSONObject());
						}
					}else{
						JSONObject tempJson = new JSONObject();
						tempJson.put("volume", dev.getStateValue());
						temp.put("func_value", tempJson);
					}
					
				
				
				}else{
				JSONObject tempJson = new JSONObject();
				tempJson.put("value", dev.getStateValue());
				temp.put("func_value", tempJson);
				}
					array.put(temp);
			}
			json.put("singles", array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Builds the add form first, then replaces command with modify and adds the scene id. This
	 * order matters because put overwrites the command upMyScene set; reversing the calls would
	 * send an add.
	 */
	public JSONObject modifyMyScene(MyScene sce, String security_mode, int security_volume, int roomId) {
		JSONObject json = upMyScene(sce, security_mode, security_volume, roomId);
		try {
			json.put("comb_control_id", sce.getComb_control_id());
			json.put(command, modify);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Adds 250 ms for each device with no interval and inter_time seconds for the others, then
	 * rounds up to whole seconds. For intervals 0, 2 and 0 the total is 250 + 2000 + 250 = 2500
	 * ms, reported as 3. An empty device list gives 0.
	 */
	private int getSceneExecuteTime(SuperScene scene) {
		int time=0;
		for(SuperDevice de:scene.getListDevices()){
			if(de.getInter_time()==0){
				time+=250;
			}else{
			 time+=de.getInter_time()*1000;
			}
		}
		return (int)Math.ceil(time / 1000.0f);
	}
	/**
	 * Older-model scene modify. It builds the same singles entries as upScene, adds the previous
	 * name under control_name_old, and also strips .png from the scene's own image field.
	 */
	@Deprecated
	public JSONObject modifyScene(SuperScene scene, String oldName) {
		JSONObject json = new JSONObject();
		Scene sce=(Scene)scene;
		try {
			json.put(msgType, "combination_control_manager");
			json.put(command, modify);
			json.put("control_name", sce.getName());
			json.put("control_name_old", oldName);
			if (sce.getResId().endsWith(".png")&&!sce.getResId().startsWith("http")) {
				sce.setResId(sce.getResId().replace(".png", ""));
			}
			json.put("scene_image", sce.getResId());
			json.put("duration", getSceneExecuteTime(scene));
			JSONArray array = new JSONArray();
			JSONObject temp;
			for (SuperDevice d : scene.getListDevices()) {
				Devices dev = (Devices) d;
				temp = new JSONObject();
				temp.put("dev_class_type", dev.getDevClassType());
				temp.put("dev_mac_addr", dev.getDev_mac_addr());
				temp.put("func_command", dev.getDev_state().getPower());
				temp.put("dev_uptype", dev.getDev_uptype());
				temp.put("dev_key", dev.getDev_key());
				temp.put("inter_time", dev.getInter_time());
				temp.put("dev_seq", dev.getDev_seq());
				if("dryingracks".equals(dev.getDevClassType())){
					temp.put("func_value", DryingRackUtils.getFuncValue(dev));
				}else if("rgb_light".equals(dev.getDevClassType())){
					JSONObject tempJson = new JSONObject();
					tempJson.put("brightness", dev.getFunValueBrightness());
					temp.put("func_value", tempJson);
				}else{
					JSONObject tempJson = new JSONObject();
					tempJson.put("value", dev.getStateValue());
					temp.put("func_value", tempJson);
				}
				array.put(temp);
			}
			json.put("singles", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * An empty control_name asks for every scene, while queryScene passes one name or one id.
	 */
	public JSONObject queryAllScene() {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "combination_control_manager");
			json.put(command, query);
			json.put("control_name", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject queryScene(String sceneName) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "combination_control_manager");
			json.put(command, query);
			json.put("control_name", sceneName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public JSONObject queryScene(int comb_control_id) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "combination_control_manager");
			json.put(command, query);
			json.put("comb_control_id", comb_control_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Deletes a scene by name only. The overloads below delete by id, or by id and name together.
	 */
	public JSONObject delScene(String sceneName) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "combination_control_manager");
			json.put(command, delete);
			json.put("control_name", sceneName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public JSONObject delScene(int comb_control_id) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "combination_control_manager");
			json.put(command, delete);
			json.put("comb_control_id", comb_control_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Copies the scene with this id into room_id under control_name, using the literal command
	 * copy.
	 */
	public JSONObject copyScene(int comb_control_id,int room_id,String control_name) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "combination_control_manager");
			json.put(command, "copy");
			json.put("control_name", control_name);
			json.put("comb_control_id", comb_control_id);
			json.put("room_id", room_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public JSONObject delScene(int comb_control_id,String sceneName) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "combination_control_manager");
			json.put(command, delete);
			json.put("comb_control_id", comb_control_id);
			json.put("control_name", sceneName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Starts a scene by name. A null room name is sent as an empty string, and the password is
	 * sent as given.
	 */
	public JSONObject startScene(String sceneName, String pass,String room_name) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "combination_control_manager");
			json.put(command, "start");
			json.put("control_name", sceneName);
			json.put("room_name", room_name==null?"":room_name);
			json.put("password", pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Starts a scene by id with the password as given, and no room.
	 */
	public JSONObject startScene(int comb_control_id,  String pass) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "combination_control_manager");
			json.put(command, "start");
			json.put("comb_control_id", comb_control_id);
			json.put("password", pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Binds panel keys to scenes by scene name. Entries whose MatchScenePanel has no scene are
	 * skipped, so the keys array can be shorter than the list, or empty.
	 */
	public JSONObject bindPanel(Devices devices, List<MatchScenePanel> listMsp) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "panel_device_key_bind");
			json.put(command, modify);
			json.put(devMacAdd, devices.getDev_mac_addr());
			json.put(devUpType, devices.getDev_uptype());
			JSONArray array = new JSONArray();
			JSONObject tempJson;
			for (MatchScenePanel msp : listMsp) {
				if(msp.getScene() != null){
					tempJson = new JSONObject();
					tempJson.put("panel_key", msp.getPanel_key());
					tempJson.put("control_name", msp.getScene().getControl_name());
					array.put(tempJson);
				}
			}
			json.put("keys", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Id-based binding. Only entries with a scene whose id is above zero become keys, each a comb
	 * control pointing at that scene id. func_value is the two-character string {} rather than a
	 * nested object, and a null button name is sent as empty.
	 */
	public JSONObject bindPanel(MyDevices devices, List<MatchScenePanel> listMsp) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "panel_device_key_bind");
			json.put(command, modify);
			json.put("dev_id", devices.getDev_id());
			json.put("language", AT_GetLanguage.getCurrSystemLanguage());
			JSONArray array = new JSONArray();
			JSONObject tempJson;
			for (MatchScenePanel msp : listMsp) {
				if(msp.getScene() != null && msp.getScene().getComb_control_id()>0){
					tempJson = new JSONObject();
					tempJson.put("key_addr", msp.getPanel_key());
					tempJson.put("key_name", msp.getBtName() != null ? msp.getBtName():"");
					tempJson.put("func_command", "");
					tempJson.put("func_value", "{}");
					tempJson.put("control_type", "comb");
					tempJson.put("object_id", msp.getScene().getComb_control_id());
					array.put(tempJson);
				}
			}
			json.put("keys", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Binds key 1 of the panel to the open_lock command of the given lock as a single control.
	 * Start and stop times are -1 and the security mode is a fixed 15. Both catch blocks only
	 * print.
	 */
	public JSONObject bindUnLockPanel(MyDevices devices, MyDevices mLockDevice) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(msgType, "panel_device_key_bind");
			jsonObject.put(command, modify);
			jsonObject.put("dev_id", devices.getDev_id());
			JSONArray jsonArray = new JSONArray();
			JSONObject keyJson=new JSONObject();
			keyJson.put("object_id", mLockDevice.getDev_id());
			keyJson.put("key_addr", 1);
			keyJson.put("key_name", "");
			keyJson.put("control_type", "single");
			keyJson.put("func_command", "open_lock");
			keyJson.put("func_value", new JSONObject());
			keyJson.put("start_time", -1);
			keyJson.put("stop_time", -1);
			keyJson.put("security_mode", 15);
			jsonArray.put(keyJson);
			jsonObject.put("keys", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Builds the normal panel binding, then stamps start and stop times on the first key only.
	 * With two bound scenes, keys[0] gets the times and keys[1] none; with no bound scenes no
	 * times are added at all.
	 */
	public JSONObject bindLock(Devices devices, List<MatchScenePanel> listMsp,int startTime, int endTime) {
		JSONObject json = bindPanel(devices, listMsp);
		try {
			JSONArray array = json.getJSONArray("keys");
			for(int i=0;i<array.length();i++){
				if(i==0){
				JSONObject jobj = array.getJSONObject(i);
				jobj.put("start_time", startTime);
				jobj.put("stop_time", endTime);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Same first-key time stamping, applied to the id-based binding built by bindPanel(MyDevices).
	 */
	public JSONObject bindLock(MyDevices devices, List<MatchScenePanel> listMsp,int startTime, int endTime) {
		JSONObject json = bindPanel(devices, listMsp);
		try {
			JSONArray array = json.getJSONArray("keys");
			for(int i=0;i<array.length();i++){
				if(i==0){
				JSONObject jobj =array.getJSONObject(i);
				jobj.put("start_time", startTime);
				jobj.put("stop_time", endTime);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Queries the bindings of a panel addressed by MAC and uptype. The MyDevices overload below
	 * uses dev_id instead.
	 */
	public JSONObject queryPanel(Devices devices) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "panel_device_key_bind");
			json.put(command, query);
			json.put(devMacAdd, devices.getDev_mac_addr());
			json.put(devUpType, devices.getDev_uptype());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject queryPanel(MyDevices devices) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "panel_device_key_bind");
			json.put(command, query);
			json.put("dev_id", devices.getDev_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Multi-control group for the older model, with m_c_id always sent as 0. Each member is cast
	 * to Devices and addressed by MAC, uptype, net address and key.
	 */
	@Deprecated
	public JSONObject bindManyCantroll(List<SuperDevice> list, String name,
			int id) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "more_control_device");
			json.put(command, add);
			json.put("m_c_name", name);
			json.put("m_c_id", 0);
			JSONArray array = new JSONArray();
			JSONObject temp;
			for (SuperDevice d : list) {
				Devices dev=(Devices)d;
				temp = new JSONObject();
				temp.put(devMacAdd, dev.getDev_mac_addr());
				temp.put(devUpType, dev.getDev_uptype());
				temp.put(devNetAddr, dev.getDev_net_addr());
				temp.put(devKey, dev.getDev_key());
				array.put(temp);
			}
			json.put("keys", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Id-based multi-control group. Each member carries its id, catalog id, name and room. A
	 * member that is not MyDevices throws ClassCastException, which escapes because only
	 * JSONException is caught.
	 */
	public JSONObject bindManyCantrollShiNeiJi(List<SuperDevice> list, String name) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "more_control_device");
			json.put(command, add);
			json.put("m_c_name", name);
			JSONArray array = new JSONArray();
			JSONObject temp;
			for (SuperDevice dev : list) {
				MyDevices md=(MyDevices)dev;
				temp = new JSONObject();
				temp.put("dev_id", md.getDev_id());
				temp.put("dev_base_id", md.getDev_base_id());
				temp.put("dev_name", md.getDev_name());
				temp.put("room_name", md.getRoom_name());
				array.put(temp);
			}
			json.put("keys", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * An empty m_c_name asks for every multi-control group.
	 */
	public JSONObject queryManyCantroll( ) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "more_control_device");
			json.put(command, query);
			json.put("m_c_name", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Removes a binding identified by the group id and its from_id, both taken from the SuperMC.
	 */
	public JSONObject releaseBind(SuperMC smc) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "more_control_device");
			json.put(command, delete);
			json.put("m_c_id", smc.getM_c_id());
			json.put("from_id", smc.getFrom_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 红外操作
	 * 
	 * @param studyCode
	 *            红外按键码
	 * @param devices
	 *            设备
	 * @param funcCommand
	 *            设备命令
	 * @param funcValue
	 *            设备默认值
	 * @return
	 */
	public JSONObject buttonStudy(int studyCode, SuperDevice devices,
			String funcCommand, int funcValue) {
		// Starts infrared learning for one function. The device is addressed both by its address
		// fields and by dev_id. The local JSONObject named value hides the inherited value key
		// constant in this method, which is why the literal key value is written here.
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "infrared_code_control");
			json.put(command, "study");
			json.put(devMacAdd, devices.getDev_mac_addr());
			json.put(devUpType, devices.getDev_uptype());
			json.put(devKey, devices.getDev_key());
			json.put(devClassType, devices.getDevClassType());
			json.put(devNetAddr, devices.getDev_net_addr());
			json.put("func_command", funcCommand);
			JSONObject value = new JSONObject();
			value.put("value", funcValue);
			json.put("func_value", value);
			json.put("dev_id", devices.getDev_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 按键删除
	 * 
	 * @param studyCode
	 *            红外按键码
	 * @param devices
	 *            设备
	 * @return
	 */
	public JSONObject delButton(int studyCode, SuperDevice devices) {
		// Deletes the learned entry identified by study_code on the device, which is addressed by
		// MAC, uptype, key, class type and id.
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "infrared_code_control");
			json.put(command, delete);
			json.put("study_code", studyCode);
			json.put(devMacAdd, devices.getDev_mac_addr());
			json.put(devUpType, devices.getDev_uptype());
			json.put(devKey, devices.getDev_key());
			json.put(devClassType, devices.getDevClassType());
			json.put("dev_id", devices.getDev_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 配码确认
	 * 
	 * @param country
	 *            //用于判断中英文
	 * @param devices
	 * @param dev_code
	 *            //按键代码
	 * @return
	 */
	public JSONObject codeMatchEnsure(String country, SuperDevice devices,
			int dev_code) {
		// Confirms a code library match. dev_number is looked up through AT_DeviceNumber from the
		// country string and the class type, and the device is addressed by both its address
		// fields and its id.
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "infrared_code_control");
			json.put(command, "ensure");
			json.put("dev_code", dev_code);
			json.put("dev_number", AT_DeviceNumber
					.getDeviceNumberByCountryAndDevClaType(country,
							devices.getDevClassType()));
			json.put(devMacAdd, devices.getDev_mac_addr());
			json.put(devUpType, devices.getDev_uptype());
			json.put(devKey, devices.getDev_key());
			json.put(devClassType, devices.getDevClassType());
			json.put(devNetAddr, devices.getDev_net_addr());
			json.put("dev_id", devices.getDev_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 配码 控制
	 * 
	 * @param dev_code
	 *            设备控制码
	 * @param devices
	 * @param country
	 *            //用于判断中英文
	 * @param funcValue
	 *            红外控制值
	 * @return
	 */
	public JSONObject codeMatchTest(int dev_code, SuperDevice devices,
			String country, int funcValue, String func_command) {
		// Trial control with a code library entry. dev_number is looked up the same way as in
		// codeMatchEnsure, and the command's int value is wrapped as func_value.
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "infrared_code_control");
			json.put(command, "control");
			json.put("dev_code", dev_code);
			json.put("dev_number", AT_DeviceNumber
					.getDeviceNumberByCountryAndDevClaType(country,
							devices.getDevClassType()));
			json.put(devMacAdd, devices.getDev_mac_addr());
			json.put(devUpType, devices.getDev_uptype());
			json.put(devKey, devices.getDev_key());
			json.put(devClassType, devices.getDevClassType());
			json.put(devNetAddr, devices.getDev_net_addr());
			json.put("func_command", func_command);
			JSONObject value = new JSONObject();
			value.put("value", funcValue);
			json.put("func_value", value);
			json.put("dev_id", devices.getDev_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * String-code form of the trial control. dev_number is fixed at -1 and zip is passed through
	 * next to the string code.
	 */
	public JSONObject codeMatchTest(String dev_code, SuperDevice devices,
			 int funcValue, String func_command, int zip) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "infrared_code_control");
			json.put(command, "control");
			json.put("dev_code", dev_code);
			json.put("dev_number", -1);
			json.put("zip", zip);
			json.put(devMacAdd, devices.getDev_mac_addr());
			json.put(devUpType, devices.getDev_uptype());
			json.put(devKey, devices.getDev_key());
			json.put(devClassType, devices.getDevClassType());
			json.put(devNetAddr, devices.getDev_net_addr());
			json.put("func_command", func_command);
			JSONObject value = new JSONObject();
			value.put("value", funcValue);
			json.put("func_value", value);
			json.put("func_value", value);
			json.put("dev_id", devices.getDev_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Confirms a string code. zip, bid and v are passed through, and the device name and room name
	 * are sent in addition to the address fields and id.
	 */
	public JSONObject codeMatchEnsure(SuperDevice devices, String dev_code,int zip,int bid,int v) {
		JSONObject json = new JSONObject();

		try {
			json.put(msgType, "infrared_code_control");
			json.put(command, "ensure");
			json.put("dev_code", dev_code);
			json.put("dev_number", -1);
			json.put("zip", zip);
			json.put("bid", bid);
			json.put("v", v);
			json.put(devMacAdd, devices.getDev_mac_addr());
			json.put(deviceName, devices.getDevicesName());
			json.put(roomName, devices.getRoomName());
			json.put(devUpType, devices.getDev_uptype());
			json.put(devKey, devices.getDev_key());
			json.put(devClassType, devices.getDevClassType());
			json.put(devNetAddr, devices.getDev_net_addr());
			json.put("dev_id", devices.getDev_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 匹配按键，红外学习清除
	 * 
	 * @param devices
	 */
	public JSONObject buttonStudyDelete(SuperDevice devices) {
		// Sends the clean command for the device, addressed by MAC, uptype, key and id.
		JSONObject json = new JSONObject();

		try {
			json.put(msgType, "infrared_code_control");
			json.put(command, "clean");
			json.put(devMacAdd, devices.getDev_mac_addr());
			json.put(devUpType, devices.getDev_uptype());
			json.put(devKey, devices.getDev_key());
			json.put("dev_id", devices.getDev_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 匹配按键，红外按键匹配情况查询
	 * 
	 * @param devices
	 */
	public JSONObject buttonStudyQuery(SuperDevice devices) {
		// Asks for the learning state of the device's buttons, using the same addressing as
		// buttonStudyDelete.
		JSONObject json = new JSONObject();

		try {
			json.put(msgType, "infrared_code_control");
			json.put(command, "query");
			json.put(devMacAdd, devices.getDev_mac_addr());
			json.put(devKey, devices.getDev_key());
			json.put(devUpType, devices.getDev_uptype());
			json.put("dev_id", devices.getDev_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 连接成功后查询自动发给服务器，
	 * 
	 * @return
	 */
	public JSONObject getAllEquipment() {
		// Friend-list request. offset and total are sent as the strings 0 and 2000, asking for up
		// to 2000 entries from the start.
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

	/**
	 * 连接成功后查询自动发给服务器
	 * 
	 * @return
	 */
	public JSONObject getUnHandleRequest() {
		// total is Integer.MAX_VALUE, sent as a number rather than a string, so the request asks
		// for every pending friend request in one page.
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
 

	/**
	 * 向服务器查询所有按键的即时状态
	 * 
	 * @return
	 */
	public JSONObject getShiNeiJiAllData(String toUserName) {
		// Status request for toUserName. pid comes from SocketServer.getPid and vid from the
		// inherited svid, and the list is requested with the same offset and total as
		// getUnHandleRequest.
		JSONObject json = new JSONObject();
		try {
			json.put(cmd,"get_dev_status");
			json.put("offset", "0");
			json.put("total", Integer.MAX_VALUE);
			json.put("pid", SocketServer.getPid());
			json.put("vid", svid);
			json.put("to_username", toUserName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;

	}

	/**
	 * 按键控制
	 * 
	 * @param devices
	 * @param funCommand
	 * @param value
	 * @return
	 */
	public JSONObject controlShiNeiJiDevices(SuperDevice devices,
			String funCommand, int value) {
		// Name-based control that also sends the MAC. The class type is sent for every device
		// except coordin_at_speaker, and the int is wrapped under the inherited value key.
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "device_control");
			json.put(command, "control");
			json.put("device_name", devices.getDevicesName());
			json.put("room_name", devices.getRoomName());
			json.put("func_command", funCommand);
			json.put(devMacAdd, devices.getDev_mac_addr());
			if(!"coordin_at_speaker".equals(devices.getDevClassType())){
				json.put(devClassType, devices.getDevClassType());
			}else{
				if("curtain_sf".equals(devices.getDevClassType())){
					json.put("fixbug", "");
				}
			}
			JSONObject jsonState = new JSONObject();
			jsonState.put(JsonCommand.value, value);
			json.put("func_value", jsonState);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	/**
	 * Same as the int overload but without the MAC. The caller's object is used as func_value, and
	 * the finished request is logged as JSON before it is returned.
	 */
	public JSONObject controlShiNeiJiDevices(SuperDevice devices,
			String funCommand, JSONObject value) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "device_control");
			json.put(command, "control");
			json.put("device_name", devices.getDevicesName());
			json.put("room_name", devices.getRoomName());
			json.put("func_command", funCommand);
			if(!"coordin_at_speaker".equals(devices.getDevClassType())){
				json.put(devClassType, devices.getDevClassType());
			}
			json.put("func_value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.json(json.toString());
		return json;
	}
	/**
	 * Identifies the device only by device name and room name. No MAC, address or class type is
	 * sent.
	 */
	public JSONObject controlDevice(SuperDevice devices,
			String funCommand, int value) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "device_control");
			json.put(command, "control");
			json.put("device_name", devices.getDevicesName());
			json.put("room_name", devices.getRoomName());
			json.put("func_command", funCommand);
			JSONObject func_value = new JSONObject();
			func_value.put(JsonCommand.value, value);
			json.put("func_value", func_value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Same name-and-room addressing, with the caller's object as func_value.
	 */
	public JSONObject controlDevice(SuperDevice devices,
			String funCommand, JSONObject value) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "device_control");
			json.put(command, "control");
			json.put("device_name", devices.getDevicesName());
			json.put("room_name", devices.getRoomName());
			json.put("func_command", funCommand);
			json.put("func_value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Starts from a name-based control with value 0 and adds the password as given. controlDevice
	 * always returns an object, so json is set before put is called.
	 */
	public JSONObject openLock(SuperDevice devices, 
			String funCommand, String pass) {
		JSONObject json = null;
		try {
			json =  controlDevice(devices, funCommand, 0);
			json.put("password", pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/*######################################################################################
	 ###############################   守  家   ##########################################
	 ######################################################################################*/
	
	
	public JSONObject getDefendMode() {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "security_mode_change");
			json.put(command, "query");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Mode and password are sent as the strings given, with no hashing.
	 */
	public JSONObject changeDefendMode(String mode, String pass) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "security_mode_change");
			json.put(command, "modify");
			json.put("security_mode", mode);
			json.put("password", pass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
/*######################################################################################
 ###############################   配  网   ##########################################
 ######################################################################################*/
	
	
	
	
	public JSONObject sendWifiInfo(String ssid,String pass){
		// Carries no command key, only the message type and the network name and password. A
		// failure is swallowed silently.
		JSONObject json=new JSONObject();
		try {
			json.put(msgType, "wireless_manager");
			json.put("ssid", ssid);
			json.put("password", pass);
		} catch (Exception e) {
		}
		return json;
	}
	
	
	
	
	
	
	/**
	 * Sends voice text to toUserName, tagged with a pid/vid pair chosen by target type. The
	 * EquipmentUtils.isZB check picks wpid/wvid, mirror and gateway_voice get fixed literal pairs,
	 * and any other type falls back to spid/svid. The checks run in that order, so a type that
	 * passes isZB never reaches the literal cases.
	 */
	public JSONObject sendVoiceToServer(String text, String toUserName,String type) {
		JSONObject json = new JSONObject();
		try {
			json.put(cmd, "voice_recognize");
			json.put("text", text);
			json.put("to_username", toUserName);
			if(EquipmentUtils.isZB(type)){
				json.put("pid", wpid);
				json.put("vid", wvid);
			}else if("mirror".equals(type)){
				json.put("pid", "0008");
				json.put("vid", "0000");
			}else if("gateway_voice".equals(type)){
				json.put("pid", "0009");
				json.put("vid", "0000");
			}else{
				json.put("pid", spid);
				json.put("vid", svid);
			}
		} catch (Exception e) {

		}
		return json;
	}
	
	/**
	 * 删除单条或者多条报警信息
	 * @param log_ids
	 * @return
	 */
	public JSONObject deleteAlarmData(int log_ids){
		// Wraps the single id in a one-element log_ids array.
		JSONObject json=new JSONObject();
		try{
			json.put(msgType, "alarm_logs_info");
			json.put(command, delete);
			JSONArray jsonArray=new JSONArray();
			jsonArray.put(log_ids);
			json.put("log_ids", jsonArray);
		}catch(Exception e){
			
		}
		return json;
	}
	
	/**
	 * Pages through alarm logs: offset is the start position and total is sent under the key
	 * count.
	 */
	public JSONObject loadingAlarmData(int offset,int total){
		JSONObject json=new JSONObject();
		try{
			json.put(msgType, "alarm_logs_info");
			json.put(command, query);
			json.put("offset", offset);
			json.put("count", total);
		}catch(Exception e){
			
		}
		return json;
	}
	/**
	 * Same paging, limited to alarms of one device in one room by name.
	 */
	public JSONObject loadingAlarmData(int offset,int total,String dev_name,String room_name){
		JSONObject json=new JSONObject();
		try{
			json.put(msgType, "alarm_logs_info");
			json.put(command, query);
			json.put(deviceName, dev_name);
			json.put(roomName, room_name);
			json.put("offset", offset);
			json.put("count", total);
		}catch(Exception e){
			
		}
		return json;
	}
	/**
	 * 查询本地的报警图片
	 * @param log_id
	 * @return
	 */
	public JSONObject loadPicPath(int log_id){
		// Asks for the stored pictures of one alarm log entry by its id.
		JSONObject json=new JSONObject();
		try{
			json.put(msgType, "alarm_pics_info");
			json.put(command, query);
			json.put("log_id", log_id);
		}catch(Exception e){
			
		}
		return json;
	}
	/**
	 * 向zigbee发升级请求
	 * @param friend
	 * @param version
	 * @param downloadUrl
	 * @param fileSize
	 * @param check
	 * @return
	 */
	public JSONObject sendDownloadUrlToZigBee(String friend,String version,String downloadUrl,String fileSize,String check){
		// Wraps an upgrade_firmware request in a send_msg envelope addressed to friend. msg is the
		// nested JSONObject, not a string, and the version, path, file length and check value are
		// passed through as given.
		JSONObject json=new JSONObject();
		try {
			json.put("cmd", "send_msg");
			json.put("to_username", friend);
			JSONObject msg=new JSONObject();
			msg.put(msgType, "upgrade_firmware");
			msg.put("command", "request");
			msg.put("version", version);//版本号
			msg.put("https_path", downloadUrl);//升级包下载路径
			msg.put("file_length",fileSize);//升级包大小
			msg.put("check", check);
			json.put("msg", msg);
			json.put("subject", "control");
		} catch (Exception e) {
			
		}
		return json;
	}

	/**
	 * 获取锁的门的锁位状态 
	 * 
	 * */
	public JSONObject getLockDoorState(String dev_name, String room_name,
			String dev_net_addr, String dev_mac_addr, String dev_key,
			String dev_class_type, String dev_uptype) {
		// Device state query built from separate field values. getDeviceStateInfo builds the same
		// keys from a SuperDevice.
		JSONObject json=new JSONObject();
		try{
			json.put(msgType, "device_state_info");
			json.put(command, query);
			json.put(deviceName, dev_name);
			json.put(roomName, room_name);
			json.put(devNetAddr, dev_net_addr);
			json.put(devMacAdd, dev_mac_addr);
			json.put(devKey, dev_key);
			json.put(devUpType, dev_uptype);
			json.put(devClassType, dev_class_type);
		}catch(Exception e){
			
		}
		return json;
	}

	public JSONObject getDeviceStateInfo(SuperDevice sd) {
		JSONObject json=new JSONObject();
		try{
			json.put(msgType, "device_state_info");
			json.put(command, query);
			json.put(deviceName, sd.getDevicesName());
			json.put(roomName, sd.getRoomName());
			json.put(devNetAddr, sd.getDev_net_addr());
			json.put(devMacAdd, sd.getDev_mac_addr());
			json.put(devKey, sd.getDev_key());
			json.put(devUpType, sd.getDev_uptype());
			json.put(devClassType, sd.getDevClassType());
		}catch(Exception e){
			
		}
		return json;
	}
	/**
	 * 设置锁的密码
	 * 
	 * */
	public JSONObject setLockDoorPass(int count_number, int count_times,
			String password, String room_name, String dev_name,
			String dev_net_addr, String dev_mac_addr, String dev_key,
			String dev_class_type, String dev_uptype, String perm_check) {
	// pwd_length counts the trimmed password while password is sent untrimmed: "1234 " gives
	// pwd_length 4 and the five-character string. A null password makes trim throw inside the
	// catch-all, so the result holds only type, command, count_number and count_times.
	JSONObject json=new JSONObject();
		
		try{
			json.put(msgType,  "lock_password_manager");
			json.put(command,  add);
			json.put("count_number",  count_number);
			json.put( "count_times",  count_times);
			json.put("pwd_length",  password.trim().length());
			json.put("password",  password);
			json.put( "perm_check",    perm_check);
			json.put(deviceName,  dev_name);
			json.put(roomName,  room_name);
			json.put(devNetAddr,  dev_net_addr);
			json.put(devMacAdd,  dev_mac_addr);
			json.put(devKey,  dev_key);
			json.put(devUpType,  dev_uptype);
			json.put(devClassType,  dev_class_type);
		}catch(Exception e){
			
		}
		return json;
	}

	/**
	 * 清除锁的密码
	 * 
	 * */
	public JSONObject clearLockDoorPass(String dev_name, String room_name,
			String dev_net_addr, String dev_mac_addr, String dev_key,
			String dev_class_type, String dev_uptype) {
		// Clears the lock passwords of the addressed device. It carries no password or perm_check.
		JSONObject json=new JSONObject();
		try{
			json.put(msgType, "lock_password_manager");
			json.put(command, delete);
			json.put(deviceName, dev_name);
			json.put(roomName, room_name);
			json.put(devNetAddr, dev_net_addr);
			json.put(devMacAdd, dev_mac_addr);
			json.put(devKey, dev_key);
			json.put(devUpType, dev_uptype);
			json.put(devClassType, dev_class_type);
		}catch(Exception e){
			
		}
		return json;
	}

	/**
	 * 查询锁的密码
	 * 
	 * */

	public JSONObject queryLockDoorPass(String dev_name, String room_name,
			String dev_net_addr, String dev_mac_addr, String dev_key,
			String dev_class_type, String dev_uptype, String perm_check) {
		// Queries lock passwords for the addressed device, passing perm_check as given.
		JSONObject json=new JSONObject();
		try{
			json.put(msgType, "lock_password_manager");
			json.put(command, query);
			json.put(deviceName, dev_name);
			json.put(roomName, room_name);
			json.put(devNetAddr, dev_net_addr);
			json.put(devMacAdd, dev_mac_addr);
			json.put(devKey, dev_key);
			json.put(devUpType, dev_uptype);
			json.put(devClassType, dev_class_type);
			json.put("perm_check", perm_check);
		}catch(Exception e){
			
		}
		return json;
	}

	/*###########################################################################################################################
	 *###########################################################################################################################
	 *###############################                               ##			Led          ##			           #############################
	 *###########################################################################################################################
	 ###########################################################################################################################*/


	public JSONObject changeLedBrightess(int brightess) {
		// Builds only a func_value body, with no message type, command or address. value is fixed
		// at 0 beside the brightness.
		JSONObject json = new JSONObject();
		try {
			json.put("brightness", brightess);
			json.put("value", 0);
		} catch (Exception e) {

		}
		return json;
	}
	/**
	 * Colour body for an RGB light. The channels and brightness are put as given, with no range
	 * checks, and value is again fixed at 0.
	 */
	public JSONObject changeLedRGB(int r,int g,int b,int brightness) {
		JSONObject json = new JSONObject();
		try {
			json.put("r", r);
			json.put("g", g);
			json.put("b", b);
			json.put("brightness", brightness);
			json.put("value", 0);
		} catch (Exception e) {
		}
		return json;
	}
	/**
	 * Effect body holding the mode name and speed, with no value key.
	 */
	public JSONObject changeLedRGBMode(String	mode,int speed) {
		JSONObject json = new JSONObject();
		try {
 			json.put("rgb_mode", mode);
			json.put("speed", speed);
 		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 删除好友
	 * @param wifiMac
	 * @return
	 */
	public JSONObject delFriend(String wifiMac){
		// A null MAC returns an empty object rather than a del_friend command, so the caller must
		// check the result before sending.
		JSONObject jsonO = new JSONObject();
		if(wifiMac !=null){
			try{
				jsonO.put("cmd", "del_friend");
				jsonO.put("to_username", wifiMac);
			}catch(Exception e){
				
			}
		}
		return jsonO;
	}
	
	/**
	 * Renames the friend identified by its MAC, sent under to_username.
	 */
	public JSONObject modifyFriendName(String name,String mac){
		JSONObject jsonO = new JSONObject();
		try{
			jsonO.put("cmd", "modify_friend");
			jsonO.put("to_username", mac);
			jsonO.put("friend_name", name);
		}catch(Exception e){
			
		}
		return jsonO;
	}
	/**
	 * Starts code binding for a lock addressed by net address, MAC, uptype and key. The MyDevices
	 * overload below uses only dev_id.
	 */
	public JSONObject lockMatchCode(Devices dev){
		JSONObject jsonO = new JSONObject();
		try{
			jsonO.put(msgType, "device_bind_code");
			jsonO.put(command, add);
			jsonO.put("dev_net_addr", dev.getDev_net_addr());
			jsonO.put("dev_mac_addr", dev.getDev_mac_addr());
			jsonO.put("dev_uptype", dev.getDev_uptype());
			jsonO.put("dev_key", dev.getDev_key());
		}catch(Exception e){
			
		}
		return jsonO;
	}
	public JSONObject lockMatchCode(MyDevices dev){
		JSONObject jsonO = new JSONObject();
		try{
			jsonO.put(msgType, "device_bind_code");
			jsonO.put(command, add);
			jsonO.put("dev_id", dev.getDev_id()); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsonO;
	}
	
	/**
	 * localtime is the difference of the two millisecond times in whole seconds, truncated by long
	 * division. time 125500 and judgeTime 5000 give 120.
	 */
	public JSONObject synctime(long time,long judgeTime){
		JSONObject jsonO = new JSONObject();
		try{
			jsonO.put(msgType, "gateway_manager");
			jsonO.put(command, "synctime");
			jsonO.put("localtime", (time-judgeTime)/1000);
		}catch(Exception e){
			
		}
		return jsonO;
	}

	/**
	 * 添加电视台
	 * @param tvBean
	 * @return
	 */
	public JSONObject addTvCollection(SuperDevice dev,TvChannelBean tvBean){
	// Stores a favourite TV channel (name, number, image) for the device identified by device name
	// and room name.
	JSONObject jsonO = new JSONObject();
	try{
		jsonO.put(msgType, "tv_channel_collect");
		jsonO.put(command, add);
		jsonO.put(deviceName, dev.getDevicesName());
		jsonO.put(roomName, dev.getRoomName());
		jsonO.put("channel_name", tvBean.getChannel_name());
		jsonO.put("channel_num", tvBean.getChannel_num());
		jsonO.put("channel_image", tvBean.getChannel_image());
	}catch(Exception e){
		
	}
	return jsonO;
}
	/**
	 * 查询收藏的电视台
	 * @param dev
	 * @return
	 */
	public JSONObject queryTvCollection(SuperDevice dev){
		JSONObject jsonO = new JSONObject();
		try{
			jsonO.put(msgType, "tv_channel_collect");
			jsonO.put(command, query);
			jsonO.put(deviceName, dev.getDevicesName());
			jsonO.put(roomName, dev.getRoomName());
		}catch(Exception e){
			
		}
		return jsonO;
	}
	/**
	 * 删除
	 * @param dev
	 * @return
	 */
	public JSONObject delTvCollection(SuperDevice dev,int channel_num){
		// Removes the favourite whose channel number matches, for the named device.
		JSONObject jsonO = new JSONObject();
		try{
			jsonO.put(msgType, "tv_channel_collect");
			jsonO.put(command, delete);
			jsonO.put(deviceName, dev.getDevicesName());
			jsonO.put(roomName, dev.getRoomName());
			jsonO.put("channel_num", channel_num);
		}catch(Exception e){
			
		}
		return jsonO;
	}
	
	/**
	 * 修改
	 * @param tvBean
	 * @return
	 */
	public JSONObject modifyTvCollection(SuperDevice dev,TvChannelBean tvBean,int channel_num_old){
		// channel_num_old identifies the stored favourite, and the new name, number and image
		// replace it.
		JSONObject jsonO = new JSONObject();
		try{
			jsonO.put(msgType, "tv_channel_collect");
			jsonO.put(command, modify);
			jsonO.put(deviceName, dev.getDevicesName());
			jsonO.put(roomName, dev.getRoomName());
			jsonO.put("channel_name", tvBean.getChannel_name());
			jsonO.put("channel_num", tvBean.getChannel_num());
			jsonO.put("channel_image", tvBean.getChannel_image());
			jsonO.put("channel_num_old", channel_num_old);
		}catch(Exception e){
			
		}
		return jsonO;
	}
	/**
	 * 切换台
	 * @param dev
	 * @return
	 */
	public JSONObject controllTv(SuperDevice dev,int channel){
		// Wraps the channel number and sends it as a channel command through
		// controlShiNeiJiDevices. The request therefore gets that method's addressing and
		// class-type rule.
		JSONObject jsonValue = new JSONObject();
		try {
			jsonValue.put("channel_num", channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return controlShiNeiJiDevices(dev, "channel", jsonValue);
	}
	
	/**
	 * 传感器报警异常处理
	 * @param list
	 * @param mode
	 * @return
	 */
	public JSONObject ingoreSensors(List<String> list,String mode){
		// Lists the MAC strings in order under dev_mac_addr, together with the security mode. A
		// null list throws inside the catch-all and leaves only the type and command keys.
		JSONObject jsonValue=new JSONObject();
		try {
			jsonValue.put(msgType, "device_exception_handing");
			jsonValue.put(command, "ignore");
			JSONArray array=new JSONArray();
			for(int i=0;i<list.size();i++){
				array.put(list.get(i));
			}
			jsonValue.put("dev_mac_addr", array);
			jsonValue.put("security_mode", mode);
		} catch (Exception e) {
		}
		return jsonValue;
	}
	
	
	
	/**获取楼宇对讲足以上的门列表
	 * 
	 * @return
	 */
	public  JSONObject getDoorList() {
		// Addressed by to_device_role gateway instead of a command key. getDoorTempPass and
		// userRemoteOpen use the same routing with a sip value.
		JSONObject json= new JSONObject();
		try {
			json.put(msgType, "get_door_list");
			json.put("to_device_role", "gateway");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public JSONObject getDoorTempPass(RemoteAccessBean rab){
		JSONObject json = new JSONObject();
		try {
		json.put(msgType, "get_temp_pwd");
		json.put("to_device_role", "gateway");
		json.put("sip", rab.getSip());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public JSONObject userRemoteOpen(RemoteAccessBean rab){
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "open_door");
			json.put("to_device_role", "gateway");
			json.put("sip", rab.getSip());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public JSONObject userRemoteOpen(String sip){
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "open_door");
			json.put("to_device_role", "gateway");
			json.put("sip", sip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public JSONObject getDefend(int security_control_id){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "security_control_manager");
			json.put(command, "query");
			json.put("security_control_id", security_control_id);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * The command value is the enable string itself, so the caller picks the verb sent for this
	 * linkage id.
	 */
	public JSONObject enableDefend(String enable, int security_control_id){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "security_control_manager");
			json.put(command, enable);
			json.put("security_control_id", security_control_id);
		}catch(Exception e){
			
		}
		return json;
	}
	public JSONObject delDefendLinkage(int security_control_id){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "security_control_manager");
			json.put(command , delete);
			json.put("security_control_id", security_control_id);
		}catch(Exception e){
			
		}
		return json;
	}
	/**
	 * Builds the add form with saveDefendLinkage, then overwrites command with modify and adds the
	 * id. Anything that makes saveDefendLinkage throw makes this method throw as well.
	 */
	public JSONObject modifyDenfendLinkage(DefendLinkageBean dlb,int security_control_id){
		JSONObject json = saveDefendLinkage(dlb);
		try {
			json.put(command, modify);
			json.put("security_control_id", security_control_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	/**
	 * Security linkage: trigger device id, time window and the security mode to switch to, then
	 * one action per DefendAction with dev_seq set to its list index. A null trigger device or
	 * action list throws NullPointerException, which escapes because only JSONException is caught.
	 */
	public JSONObject saveDefendLinkage(DefendLinkageBean dlb){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "security_control_manager");
			json.put(command, "add");
			json.put("control_name", dlb.getControlName());
			json.put("start_time", dlb.getStartTime());
			json.put("stop_time", dlb.getStopTime());
			json.put("security_mode", dlb.getModeResult());//触发后的安防模式
			json.put("dev_id", dlb.getDevTriggerSrc().getDev_id());
 			
			JSONArray array = new JSONArray();
			for(int i=0;i<dlb.getActions().size();i++){
				JSONObject action = new JSONObject();
				DefendAction da = dlb.getActions().get(i);
				action.put("control_type", da.getChoiseType());
				// A missing action gives an empty func_command rather than leaving the key out.
				action.put("func_command", da.getAction() != null ? da.getAction().getCommnad():"");
				action.put("object_id", da.getObject_id());
				if(da.getFuncValue() != null){
					// func_value is stored as the gson JSON string of the value, not as a nested
					// object. A null value gives an empty object.
					action.put("func_value", gson.toJson(da.getFuncValue()));
				}else{
					action.put("func_value", new JSONObject());
				}
				action.put("inter_time", da.getInter_time());
				action.put("dev_seq", i);
				array.put(action);
			}
			json.put("actions", array);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	/**获取状态联动 ******/
	public JSONObject getStatusLinkage(int state_control_id){
		JSONObject json = new JSONObject();
		try {
		json.put(msgType, "state_control_manager");
		json.put(command, "query");
		json.put("state_control_id",state_control_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * The id argument is sent under state_control_id, and the enable string is used as the
	 * command.
	 */
	public JSONObject enableStatusLinkage(String enable,int envir_control_id){
		JSONObject json =new JSONObject();
		try{
			json.put(msgType, "state_control_manager");
			json.put(command, enable);
			json.put("state_control_id",envir_control_id);
			
		}catch(Exception e){
			
		}
		return json;
	}
	public JSONObject delStatusLinkage(int envir_control_id){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "state_control_manager");
			json.put(command , delete);
			json.put("state_control_id", envir_control_id);
		}catch(Exception e){
			
		}
		return json;
	}
	/**
	 * Add form from saveStatusLinkage, with command replaced by modify and the state linkage id
	 * added.
	 */
	public JSONObject modifyStatusLinkage(StatusLinkageBean eb,int state_control_id){
		JSONObject json = saveStatusLinkage(eb);
		try {
			json.put(command, modify);
			json.put("state_control_id", state_control_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	/**
	 * State linkage triggered by a device's command and state inside a time window. Each action
	 * also carries a room id (0 when there is no room) and a scene name (empty when there is
	 * none). func_value is parsed back into a nested JSONObject here. Any failure is logged and
	 * the partly filled object is returned.
	 */
	public JSONObject saveStatusLinkage(StatusLinkageBean eb){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "state_control_manager");
			json.put(command, "add");
			json.put("control_name", eb.getControl_name());
			json.put("security_mode", eb.getSecurity_mode());
 			json.put("dev_id", eb.getDev_id());
 			json.put("func_command", eb.getFunc_command());
 			json.put("start_time", eb.getStart_time());
 			json.put("stop_time", eb.getStop_time());
 			json.put("state", eb.getState());
 			json.put("device_name", eb.getDevice_name());
 			json.put("room_name", eb.getRoom_name());
			JSONArray array = new JSONArray();
			for(int i=0;i<eb.getActions().size();i++){
				JSONObject action = new JSONObject();
				DefendAction da = eb.getActions().get(i);
				action.put("control_type", da.getChoiseType());
				action.put("func_command", da.getAction() != null ? da.getAction().getCommnad():"");
				action.put("object_id", da.getObject_id());
				action.put("inter_time", da.getInter_time());
				action.put("room_id", da.getRooms()==null?0:da.getRooms().getRoom_id());
				action.put("dev_seq", i);
				if(da.getFuncValue() != null){
					action.put("func_value", new JSONObject(gson.toJson(da.getFuncValue())));
				}else{
					action.put("func_value", new JSONObject());
				}
				action.put("control_name", da.getScene()!=null? da.getScene().getControl_name():"");
				array.put(action);
			}
			json.put("actions", array);
		}catch(Exception e){
			Logger.e(e, " saveEnvironment ");
		}
		return json;
	}

	/****环境****/
	public JSONObject getEnvironment(int envir_control_id){
		JSONObject json =new JSONObject();
		try {
			json.put(msgType, "environment_control_manager");
			json.put(command,"query");
			json.put("envir_control_id", envir_control_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Environment linkage with overall conditions, actions built as in saveDefendLinkage plus a
	 * scene name, and one device_condition entry per EnvironmentConditionBean holding its type,
	 * conditions and value. func_value is again the gson string. Any failure is logged and the
	 * partial object returned.
	 */
	public JSONObject saveEnvironment(EnvironmentBean eb){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "environment_control_manager");
			json.put(command, "add");
			json.put("control_name", eb.getControlName());
			json.put("security_mode", eb.getModeResult());//触发后的安防模式
			json.put("dev_id", eb.getDevTriggerSrc().getDev_id());
			json.put("conditions", eb.getConditions());
			JSONArray array = new JSONArray();
			for(int i=0;i<eb.getActions().size();i++){
				JSONObject action = new JSONObject();
				DefendAction da = eb.getActions().get(i);
				action.put("control_type", da.getChoiseType());
				action.put("func_command", da.getAction() != null ? da.getAction().getCommnad():"");
				action.put("object_id", da.getObject_id());
				action.put("inter_time", da.getInter_time());
				action.put("dev_seq", i);
				if(da.getFuncValue() != null){
					action.put("func_value", gson.toJson(da.getFuncValue()));
				}else{
					action.put("func_value", new JSONObject());
				}
				action.put("control_name", da.getScene()!=null? da.getScene().getControl_name():"");
				array.put(action);
			}
			json.put("actions", array);
			// 添加设备类型
			JSONArray conditionArray = new JSONArray();
			for(int i=0;i<eb.getDevice_condition().size();i++){
				JSONObject condition = new JSONObject();
				EnvironmentConditionBean ecb = eb.getDevice_condition().get(i);
				condition.put("envir_type", ecb.getEnvir_type());
				condition.put("conditions", ecb.getConditions());
				condition.put("value", ecb.getValue());
				conditionArray.put(condition);
			}
			json.put("device_condition", conditionArray);
		}catch(Exception e){
			Logger.e(e, " saveEnvironment ");
		}
		return json;
	}

	/**
	 * Deletes an environment linkage by id. The static overload further down deletes by name and
	 * sends at once.
	 */
	public JSONObject delEnvirmentLinkage(int envir_control_id){
		JSONObject json =new JSONObject();
		try{
			json.put(msgType, "environment_control_manager");
			json.put(command, delete);
			json.put("envir_control_id", envir_control_id);
		}catch(Exception e){
			
		}
		return json;
	}
	public JSONObject enableEnvirment(String enable,int envir_control_id){
		JSONObject json =new JSONObject();
		try{
			json.put(msgType, "environment_control_manager");
			json.put(command, enable);
			json.put("envir_control_id", envir_control_id);
		}catch(Exception e){
			
		}
		return json;
	}
	/**
	 * Add form from saveEnvironment, with command replaced by modify and envir_control_id added.
	 */
	public JSONObject modifyEnvirment(EnvironmentBean eb,int envir_control_id){
		JSONObject json = saveEnvironment(eb);
		try {
			json.put(command, modify);
			json.put("envir_control_id", envir_control_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	/**
	 * Timer linkage with execution time, week and state, and actions built the same way as the
	 * defend actions. json is created as the first step in the try, so with the catch-all a
	 * failure returns the partly filled object, never null.
	 */
	public JSONObject addTimeLinkage(TimeLinkAgeBean timeBean ){
		JSONObject json = null;
		try{
			json = new JSONObject();
			json.put(msgType, "timer_control_manager");
			json.put(command, "add");
			json.put("control_name", timeBean.getControl_name());
			json.put("exe_time", timeBean.getExe_time());
			json.put("week", timeBean.getWeek());
			json.put("state", timeBean.getState());
			
			JSONArray array = new JSONArray();
			for(int i=0;i<timeBean.getActions().size();i++){
				JSONObject action = new JSONObject();
				DefendAction da = timeBean.getActions().get(i);
				action.put("control_type", da.getChoiseType());
				action.put("func_command", da.getAction() != null ? da.getAction().getCommnad():"");
				action.put("object_id", da.getObject_id());
				if(da.getFuncValue() != null){
					action.put("func_value", gson.toJson(da.getFuncValue()));
				}else{
					action.put("func_value", new JSONObject());
				}
				action.put("inter_time", da.getInter_time());
				action.put("dev_seq", i);
				array.put(action);
			}
			json.put("actions", array);
		}catch(Exception e){
			
		}
		return json;
	}
	/**
	 * Reuses the add form and takes the timer id from the bean itself, not from an argument.
	 */
	public JSONObject modifyTimeLinkage(TimeLinkAgeBean timeBean){
		JSONObject json = addTimeLinkage(timeBean);
		try{
			json.put(command, "modify");
			json.put("timer_control_id", timeBean.getTimer_control_id());
		}catch(Exception e){
			
		}
		return json;
	}
	/**
	 * Deletes a timer linkage by id. The String overload below deletes by control_name.
	 */
	public JSONObject delTimeLinkage(int timer_control_id){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "timer_control_manager");
			json.put(command, delete);
			json.put("timer_control_id", timer_control_id);
		}catch(Exception e){
			
		}
		return json;
	}
	public JSONObject queryTimeLinkage(int timer_control_id){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "timer_control_manager");
			json.put(command, query);
			json.put("timer_control_id", timer_control_id);
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * The enable string is used as the command for the timer linkage with this id. The String
	 * overload matches by name.
	 */
	public JSONObject enableLinkage(String enable,int timer_control_id){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "timer_control_manager");
			json.put(command, enable);
			json.put("timer_control_id", timer_control_id);
		}catch(Exception e){
			
		}
		return json;
	}
	public JSONObject delTimeLinkage(String name){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "timer_control_manager");
			json.put(command, delete);
			json.put("control_name", name);
		}catch(Exception e){
			
		}
		return json;
	}
	public JSONObject queryTimeLinkage(String name){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "timer_control_manager");
			json.put(command, query);
			json.put("control_name", name);
		}catch(Exception e){
			
		}
		return json;
	}
	public JSONObject enableLinkage(String enable,String name){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "timer_control_manager");
			json.put(command, enable);
			json.put("control_name", name);
		}catch(Exception e){
			
		}
		return json;
	}
	/***
	 * 
	 * "command" "query" "msg_type" "more_control_device" "m_c_id" 0
	 * "from_id" "" "m_c_name" ""
	 */
	public JSONObject getShiNeijiMCData(ShiNeiJiMCControl smc){

		// Queries one multi-control group using the id, from_id and name held by the
		// ShiNeiJiMCControl.
		JSONObject json = new JSONObject();
		try {
			json.put(command, query);
			json.put(msgType, "more_control_device");
			json.put("m_c_id", smc.getM_c_id());
			json.put("from_id", smc.getFrom_id());
			json.put("m_c_name", smc.getM_c_name());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;

	}
	public JSONObject getAirboxWifiConfigJson(String ssid, String pwd,
			String from_account) {
		// Wi-Fi setup request with the ssid, pwd and from_account passed through as given.
		JSONObject addShareDevices = new JSONObject();
		try {
			addShareDevices.put("msg_type", "wifi_config");
			addShareDevices.put("command", "config");
			addShareDevices.put("ssid", ssid);
			addShareDevices.put("pwd", pwd);
			addShareDevices.put("from_account", from_account);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return addShareDevices;

	}

	public JSONObject getAddAirboxJson() {
		// time_flag is the current time in milliseconds converted to a string.
		// getAddGatewayFriendJson sends it as a number instead.
		JSONObject addShareDevices = new JSONObject();
		try {
			addShareDevices.put("msg_type", "friend_manager");
			addShareDevices.put("from_role", "phone");
			addShareDevices.put("command", "add");
			addShareDevices.put("time_flag", System.currentTimeMillis() + "");
			addShareDevices.put("from_account", BaseApplication.getInstance()
					.getUserAccount());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return addShareDevices;

	}
	/**
	 * Friend add that also carries the target account and its pwd as given, next to the sender
	 * role and the logged-in account.
	 */
	public JSONObject getAddGatewayFriendJson(String accout,String pwd) {
		JSONObject addShareDevices = new JSONObject();
		try {
			addShareDevices.put("msg_type", "friend_manager");
			addShareDevices.put("from_role", "phone");
			addShareDevices.put("command", "add");
			addShareDevices.put("time_flag", System.currentTimeMillis());
			addShareDevices.put("from_account", BaseApplication.getInstance()
					.getUserAccount());
			addShareDevices.put("account", accout);
			addShareDevices.put("pwd", pwd);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return addShareDevices;

	}

	/**
	 * friend_manager query with no other fields.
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

	public JSONObject getFriendManagerAdd() {


		// Both from_account and account are the logged-in user's own account.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("msg_type", "friend_manager");
			jsonObject.put("from_role", "phone");
			jsonObject.put("command", "add");
			jsonObject.put("from_account", BaseApplication.getInstance()
					.getUserAccount());
			jsonObject.put("account", BaseApplication.getInstance()
					.getUserAccount());
		} catch (JSONException e) {
			e.printStackTrace();
		}

				return jsonObject;
	}



	/**
	 * Static: builds the request and sends it at once through DataSendToServer.sendToZigbeeCoordin
	 * instead of returning it. Any exception, including one from sending, is only printed.
	 */
	public static void zigBeeNetAllow(int dev_id, String enable) {
		try{
			JSONObject jsonO = new JSONObject();
			jsonO.put("msg_type", "device_allow_network");
			jsonO.put("command", "modify");
			jsonO.put("dev_id", dev_id);
			jsonO.put("allow_network", enable);
			DataSendToServer.sendToZigbeeCoordin(jsonO);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Static module-state query for one device id, sent at once like zigBeeNetAllow.
	 */
	public static void queryModuleState(int dev_id) {
		try{
			JSONObject jsonO = new JSONObject();
			jsonO.put("msg_type", "module_state_info");
			jsonO.put("command", "query");
			jsonO.put("dev_id",dev_id);
			DataSendToServer.sendToZigbeeCoordin(jsonO);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/****环境****/
	public static void getEnvironment(String controlName){
		// Static and sends at once. The send sits after the try, so a failed put still sends
		// whatever was filled.
		JSONObject json =new JSONObject();
		try {
			json.put(msgType, "environment_control_manager");
			json.put(command,"query");
			json.put("control_name", controlName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataSendToServer.sendToZigbeeCoordin(json);
	}
	/**
	 * Same send-after-try pattern, deleting the environment linkage with this name.
	 */
	public static void delEnvirmentLinkage(String controlName){
		JSONObject json =new JSONObject();
		try{
			json.put(msgType, "environment_control_manager");
			json.put(command, delete);
			json.put("control_name", controlName);
		}catch(Exception e){

		}
		DataSendToServer.sendToZigbeeCoordin(json);
	}

	/**
	 * Sends the enable string as the command for the named environment linkage.
	 */
	public static void enableEnvirment(String enable,String controlName){
		JSONObject json =new JSONObject();
		try{
			json.put(msgType, "environment_control_manager");
			json.put(command, enable);
			json.put("control_name", controlName);
		}catch(Exception e){

		}
		DataSendToServer.sendToZigbeeCoordin(json);
	}


	/**
	 * Static name-based security linkage query, sent at once after the try.
	 */
	public static void getDefend(String controlName){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "security_control_manager");
			json.put(command, "query");
			json.put("control_name", controlName);
		}catch(JSONException e){
			e.printStackTrace();
		}
		DataSendToServer.sendToZigbeeCoordin(json);
	}
	public static void delDefendLinkage(String controlName){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "security_control_manager");
			json.put(command , delete);
			json.put("control_name", controlName);
		}catch(Exception e){

		}
		DataSendToServer.sendToZigbeeCoordin(json);
	}
	/**
	 * Sends the enable string as the command for the named security linkage, at once.
	 */
	public static void enableDefend(String enable, String controlName){
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "security_control_manager");
			json.put(command, enable);
			json.put("control_name", controlName);
		}catch(Exception e){

		}
		DataSendToServer.sendToZigbeeCoordin(json);
	}
	/**
	 *获取用电量 状态
	 * @return
	 */
	public  JSONObject getSocketLogs(SuperDevice dev,String type){
		// Asks for electricity logs of the device by id. time_type is passed through as given.
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "electrical_logs");
			json.put(command, query);
			json.put("dev_id", dev.getDev_id());
			json.put("time_type", type);
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
    /**
    *   获取子类
    * @return
    */
	public JSONObject getChildClassByParent (String dev_class_b_type){
        // Queries the sub-classes under a parent class type, with the current system language
        // attached.
        JSONObject json = new JSONObject();
        try{
            json.put(msgType, "device_class_by_parent");
            json.put(command, query);
            json.put("dev_class_b_type", dev_class_b_type);
			json.put("language", AT_GetLanguage.getCurrSystemLanguage());
        }catch(Exception e){
            e.printStackTrace();
        }
        return json;
    }
	/**
	 * 查询全局模式
	 */
	public JSONObject queryHostHode() {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "host_mode_manager");
			json.put(command, query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 获取host的服务器地址
	 */
	public JSONObject searchHost() {
		// Same message type as queryHostHode, but with the command search instead of query.
		JSONObject json = new JSONObject();
		try {
 			json.put(msgType, "host_mode_manager");
			json.put(command, "search");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 设置全局模式    
	 */
	public JSONObject modifyHostMode(String server_mac,String sip_addr,String server_type,String mode) {
		// Sets the host mode. The server MAC, SIP address, server type and mode are all passed
		// through as strings.
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "host_mode_manager");
			json.put(command, modify);
			json.put("server_mac", server_mac);
			json.put("sip_addr", sip_addr);
			json.put("server_type", server_type);
			json.put("mode", mode);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 查询风扇模式
	 */
	public JSONObject queryFanHode() {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "fan_manager");
			json.put(command, query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 查询唤醒词
	 */
	public JSONObject queryWakeWord(){
		JSONObject json	=new JSONObject();
		try{
			json.put(msgType, "wake_up_words");
			json.put(command, query);
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 修改唤醒词
	 */
	public JSONObject modifyWakeWord(String str){
		// Sends the new wake-up words as given, under the key words.
		JSONObject json	=new JSONObject();
		try{
			json.put(msgType, "wake_up_words");
			json.put("words", str);
			json.put(command, modify);
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 重置唤醒词
	 */
	public JSONObject reSetWakeWord(){
		// Resetting is expressed as a delete command with no words.
		JSONObject json	=new JSONObject();
		try{
			json.put(msgType, "wake_up_words");
			json.put(command, delete);
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 设置风扇模式
	 */
	public JSONObject modifyFanHode(String mode) {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "fan_manager");
			json.put(command, modify);
			json.put("fan_mode", mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * Uses the message type and command strings upgradle_manager and upgradle exactly as written.
	 */
	public JSONObject notice_voice_gateway_upgrade() {
		JSONObject json = new JSONObject();
		try {
			json.put(msgType, "upgradle_manager");
			json.put(command, "upgradle");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/***************************************************************************************************************************************/
	/******************************************************共享门锁**************************************************************************/
	/***************************************************************************************************************************************/

	/**
	 * 请求查询门锁关联的虚拟门锁列表
	 */
	public void getLockLinkage(String devMacAddress,int devUpType){
		// Instance method that sends the query at once and returns nothing. It addresses the lock
		// by MAC and uptype.
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "panel_device_key_bind");
			json.put(command, query);
			json.put("dev_mac_addr", devMacAddress);
			json.put("dev_uptype",devUpType);
			DataSendToServer.sendToZigbeeCoordin(json);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 请求查询楼宇对讲一体机门锁关联的虚拟门锁列表
	 */
	public JSONObject getLockLinkage(){
		// Uses dev_id -1 in place of a real device id, and only returns the object.
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "panel_device_key_bind");
			json.put(command, query);
			json.put("dev_id", -1);
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 请求删除系统门锁的虚拟锁
	 */
	public JSONObject delLockLinkage(int dev_id,JSONArray jsonArray){
		// Only builds the request. The name-based overload below also sends it.
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "panel_device_key_bind");
			json.put(command, delete);
			json.put("dev_id", dev_id);
			json.put("keys", jsonArray);
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 请求删除网关门锁的虚拟锁
	 */
	public JSONObject delLockLinkage(String deviceName,String roomName,JSONArray jsonArray){
		// Sends the request itself and also returns it, so a caller that sends the result again
		// sends the deletion twice.
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "panel_device_key_bind");
			json.put(command, delete);
			json.put("device_name", deviceName);
			json.put("room_name", roomName);
			json.put("keys", jsonArray);
			DataSendToServer.sendToZigbeeCoordin(json);
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}

    /**
     * 请求为系统添加虚拟门锁
     */
    public JSONObject addLockLinkage(int dev_id,LockLinkIngredient ingredient){
        // The ingredient is serialized by gson and parsed back into a JSONObject, so it sits in
        // keys as a nested object. The array always has exactly one entry. This overload only
        // returns the object.
        JSONObject json = new JSONObject();
        try{
            json.put(msgType, "panel_device_key_bind");
            json.put(command, add);
            json.put("dev_id", dev_id);
            String key=gson.toJson(ingredient);
            JSONArray jsonArray=new JSONArray();
            JSONObject jsonObject=new JSONObject(key);
            jsonArray.put(jsonObject);
            json.put("keys",jsonArray);
        }catch(Exception e){
            e.printStackTrace();
        }
        return json;
    }
	/**
	 * 请求为网关添加虚拟门锁
	 */
	public JSONObject addLockLinkage(String deviceName,String roomName,LockLinkIngredient ingredient){
		// Same body as the id-based add, addressed by device and room name, and sent here as well
		// as returned.
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "panel_device_key_bind");
			json.put(command, add);
			json.put("device_name", deviceName);
			json.put("room_name", roomName);
			String key=gson.toJson(ingredient);
			JSONArray jsonArray=new JSONArray();
			JSONObject jsonObject=new JSONObject(key);
			jsonArray.put(jsonObject);
			json.put("keys",jsonArray);
			DataSendToServer.sendToZigbeeCoordin(json);
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 请求为系统修改虚拟门锁
	 */
	public JSONObject modifyLockLinkage(int dev_id,LockLinkIngredient ingredient){
		// Id-based modify with the same single-entry keys array. It only returns the object.
		JSONObject json = new JSONObject();
		try{
			json.put(msgType, "panel_device_key_bind");
			json.put(command, modify);
			json.put("dev_id", dev_id);
			String key=gson.toJson(ingredient);
			JSONArray jsonArray=new JSONArray();
			JSONObject jsonObject=new JSONObject(key);
			jsonArray.put(jsonObject);
			json.put("keys",jsonArray);
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
    /**
     * 请求为网关修改虚拟门锁
     */
    public JSONObject modifyLockLinkage(String deviceName,String roomName,LockLinkIngredient ingredient){
        // Name-based modify that sends the request here as well as returning it, like the
        // name-based add and delete.
        JSONObject json = new JSONObject();
        try{
            json.put(msgType, "panel_device_key_bind");
            json.put(command, modify);
            json.put("device_name", deviceName);
            json.put("room_name", roomName);
            String key=gson.toJson(ingredient);
            JSONArray jsonArray=new JSONArray();
            JSONObject jsonObject=new JSONObject(key);
            jsonArray.put(jsonObject);
            json.put("keys",jsonArray);
			DataSendToServer.sendToZigbeeCoordin(json);
        }catch(Exception e){
            e.printStackTrace();
        }
        return json;
    }

}
