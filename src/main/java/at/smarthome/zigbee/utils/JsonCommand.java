/*
 * Builds the JSON messages the phone sends to a Zigbee gateway and to the messaging server,
 * covering device control, rooms and devices, scenes, timer, environment and security linkages,
 * panel key bindings, passwords, friends and firmware upgrades. Each builder starts a fresh
 * org.json JSONObject and fills the routing keys (message type and command) plus the fields of the
 * operation. JSON errors are caught and printed or dropped, so a failed put leaves a partly filled
 * object instead of an exception. Most instance methods only return the message for the caller to
 * send, while the static linkage methods and the four lock-linkage methods pass it to
 * DataSendToServer.sendToZigbeeCoordin themselves. Several builders build on others: openLock
 * extends controlDevice, the air-conditioner and sensor variants extend modifyDevice, bindLock
 * extends bindPanel, and the ...ToServer methods wrap a gateway message from getRoleAndAccount
 * inside a send_msg envelope.
 */
package at.smarthome.zigbee.utils;

import android.text.TextUtils;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Dev_state;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.utils.BaseJsonCommand;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.bean.ActionParamBean;
import at.smarthome.zigbee.bean.DefendLinkageBean2;
import at.smarthome.zigbee.bean.EnvironmentBean2;
import at.smarthome.zigbee.bean.LockLinkIngredient;
import at.smarthome.zigbee.bean.MatchScenePanel;
import at.smarthome.zigbee.bean.SuperMC;
import at.smarthome.zigbee.bean.TimeLinkAgeBean2;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key names and command values such as msgType, command, query, modify, devMacAdd and the shared
 * gson are not declared here, so they come from the BaseJsonCommand supertype; changing them there
 * changes every message built below.
 */
public class JsonCommand extends BaseJsonCommand {

    /**
     * Created eagerly when the class loads, so getInstance normally hands out this object without
     * building another.
     */
    private static JsonCommand jsonCommand = new JsonCommand();

    /**
     * Private so that callers go through getInstance; the static builders need no instance at all.
     */
    private JsonCommand() {
    }

    /**
     * The null check creates an instance only if the field is found empty. The object holds no
     * per-call state, so one shared instance can serve every caller.
     */
    public static JsonCommand getInstance() {
        if (jsonCommand == null)
            jsonCommand = new JsonCommand();
        return jsonCommand;
    }

    /**
     * 更新SSID
     *
     * @param ssid
     * @param pass
     * @return
     */
    public JSONObject sendWifiInfo(String ssid, String pass) {
        // ssid and password are put exactly as given, with no hashing, under the wireless_manager
        // type.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "wireless_manager");
            json.put("ssid", ssid);
            json.put("password", pass);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 忽略传感器信息
     *
     * @param list
     * @param mode
     * @return
     */
    public JSONObject ingoreSensors(List<String> list, String mode) {
        // Copies each MAC string into a JSONArray in list order and sends it under dev_mac_addr,
        // followed by the security mode. A null list throws inside the try and is caught, so the
        // result then carries only the message type and command.
        JSONObject jsonValue = new JSONObject();
        try {
            jsonValue.put(msgType, "device_exception_handing");
            jsonValue.put(command, "ignore");
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                array.put(list.get(i));
            }
            jsonValue.put("dev_mac_addr", array);
            jsonValue.put("security_mode", mode);
        } catch (Exception e) {
        }
        return jsonValue;
    }


    /**
     * 开锁
     *
     * @param devices
     * @param fun_command
     * @param password
     * @return
     */
    public JSONObject openLock(SuperDevice devices, String fun_command, String password) {
        // Reuses the device_control message from controlDevice with a func_value of 0 and adds the
        // password last. Only JSONException is caught, so a null devices argument surfaces as an
        // exception thrown from controlDevice.
        JSONObject json = null;
        try {
            json = controlDevice(devices, fun_command, 0);
            // Logged before the password is added, so the log never holds it.
            Logger.json(json.toString());
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 控制设备
     *
     * @param devices
     * @param fun_command 按钮名字
     * @param function_value
     * @return
     */
    public JSONObject controlDevice(SuperDevice devices, String fun_command, int function_value) {
        // Addresses the device by its name and room rather than by MAC. The number is wrapped in a
        // nested func_value object under the inherited value key, so a function_value of 1 is sent
        // as a one-field object, not as a bare number.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "device_control");
            json.put(command, "control");
            json.put("device_name", devices.getDevicesName());
            json.put("room_name", devices.getRoomName());
            json.put("func_command", fun_command);
            JSONObject func_value = new JSONObject();
            func_value.put(value, function_value);
            json.put("func_value", func_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 直接控制网关
     *
     * @param friendInfo
     * @param fun_command 按钮名字
     * @param function_value
     * @return
     */
    public JSONObject controlDevice(FriendInfo friendInfo, String fun_command, int function_value) {
        // Targets the gateway itself: friendInfo.friend is used as the device MAC, the class type
        // is fixed to coordin_zigbee and the uptype to 0x11, which the JSON holds as the integer
        // 17. func_value is wrapped the same way as in the SuperDevice overload.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "device_control");
            json.put(command, "control");
            json.put(devClassType, "coordin_zigbee");
            json.put(devMacAdd, friendInfo.friend);
            json.put(devUpType, 0x11);
            json.put("func_command", fun_command);
            JSONObject func_value = new JSONObject();
            func_value.put(value, function_value);
            json.put("func_value", func_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 查询房间
     *
     * @return
     */
    public JSONObject queryRoomInfo() {
        // Carries only the room-manager type and the query command; no filter fields are sent.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, roomManger);
            json.put(command, query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 查询设备
     *
     * @return
     */
    public JSONObject deviceManagerQuery() {
        // query_all is sent as the string yes, not as a boolean.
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
     * 查询所有情景
     *
     * @return
     */
    public JSONObject queryAllScene() {
        // Shares the combination_control_manager type with startScene, queryScene, delScene and
        // copyScene; only the command and the fields differ.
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

    /**
     * 查询防撤状态
     *
     * @return
     */
    public JSONObject getDefendMode() {
        // Shares the security_mode_change type with changeDefendMode; only the command differs,
        // query here and modify there.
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
     * 查询组合
     *
     * @return
     */
    public JSONObject queryManyCantroll() {
        // Reads the more_control_device groups that bindManyCantroll adds and releaseBind deletes.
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
     * 修改网关的防撤状态
     *
     * @param mode
     * @return
     */
    public JSONObject changeDefendMode(String mode, String pass) {
        // Unlike modifyCoordinPass and sendConfirmPass, the password is put as given and is not
        // passed through MD5Util.MD5.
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

    /**
     * 启动情景模式
     *
     * @param sceneName
     * @param pass
     * @param roomName  房间如果为空的话，需传空字符串
     * @return
     */
    public JSONObject startScene(String sceneName, String pass, String roomName) {
        // A null roomName is replaced by an empty string so the room_name key is always present;
        // sceneName and pass are put as given.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "combination_control_manager");
            json.put(command, "start");
            json.put("control_name", sceneName);
            json.put("password", pass);
            json.put("room_name", roomName == null ? "" : roomName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 查询所有
     *
     * @return
     */
    public JSONObject getAllEquipment() {
        // Written under the inherited cmd key rather than msgType. offset and total are put as the
        // strings 0 and 2000, not as numbers.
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
     * 查询防撤联动
     */
    public static void getDefend(String control_name) {
        // Static: builds the security_control_manager query and sends it through
        // DataSendToServer.sendToZigbeeCoordin itself, so callers get no message back.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"security_control_manager");
            json.put(command,"query");
            json.put("control_name",control_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(json);
    }

    /**
     * 删除防撤联动
     */
    public static void delDefendLinkage(String control_name) {
        // The linkage is named only by control_name, and the send comes after the try, so it is
        // reached whether or not a put failed.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"security_control_manager");
            json.put(command,delete);
            json.put("control_name",control_name);
        } catch (Exception e) {
        }
        DataSendToServer.sendToZigbeeCoordin(json);
    }



    /**
     * 修改防撤联动
     */
    public static void  modifyDenfendLinkage(DefendLinkageBean2 dlb, String oldName) {
        // Serializes the bean with gson and parses the text back into a JSONObject, so the bean's
        // own fields form the body and the routing keys and control_name_old are added on top. The
        // send is inside the try, so a parse failure prints the error and nothing is sent.
        try {
            String value = gson.toJson(dlb);
            JSONObject json = new JSONObject(value);
            json.put(msgType, "security_control_manager");
            json.put(command, modify);
            json.put("control_name_old", oldName);
            DataSendToServer.sendToZigbeeCoordin(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存防撤联动
     */
    public static void saveDefendLinkage(DefendLinkageBean2 dlb) {
        // Same gson round trip as modifyDenfendLinkage, but with the add command and no old name.
        // Any exception here, not only JSONException, is dropped without a trace.
        String value = gson.toJson(dlb);
        JSONObject json = null;
        try {
            json = new JSONObject(value);
            json.put(msgType,"security_control_manager");
            json.put(command,"add");
        } catch (Exception e) {
        }
        DataSendToServer.sendToZigbeeCoordin(json);
    }

    /**
     * 查询环境联动
     */
    public static void getEnvironment(String control_name) {
        // Environment counterpart of getDefend: the same query shape under
        // environment_control_manager, sent immediately.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"environment_control_manager");
            json.put(command,"query");
            json.put("control_name",control_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(json);
    }

    /**
     * 删除环境联动
     */
    public static void delEnvirmentLinkage(String control_name) {
        // Environment counterpart of delDefendLinkage; the linkage is identified by control_name
        // alone.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"environment_control_manager");
            json.put(command,delete);
            json.put("control_name",control_name);
        } catch (Exception e) {
        }
        DataSendToServer.sendToZigbeeCoordin(json);
    }



    /**
     * 修改环境
     */
    public static void  modifyEnvirment(EnvironmentBean2 eb, String oldName) {
        // Mirrors modifyDenfendLinkage for EnvironmentBean2: the bean's gson output becomes the
        // body, then the type, the modify command and control_name_old are added, and the message
        // is sent only if parsing succeeded.
        try {
            String value = gson.toJson(eb);
            JSONObject json = new JSONObject(value);
            json.put(msgType, "environment_control_manager");
            json.put(command, modify);
            json.put("control_name_old", oldName);
            DataSendToServer.sendToZigbeeCoordin(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存环境
     */
    public static void saveEnvironment(EnvironmentBean2 dlb) {
        // Mirrors saveDefendLinkage for EnvironmentBean2, using the add command.
        String value = gson.toJson(dlb);
        JSONObject json = null;
        try {
            json = new JSONObject(value);
            json.put(msgType,"environment_control_manager");
            json.put(command,"add");
        } catch (Exception e) {
        }
        DataSendToServer.sendToZigbeeCoordin(json);
    }


    /**
     * 删除好友
     *
     * @param user
     * @return
     */
    public JSONObject delFriend(String user) {
        // A null user skips every put and returns an empty object; otherwise cmd is del_friend and
        // to_username is the user.
        JSONObject jsonO = new JSONObject();
        if (user != null) {
            try {
                jsonO.put("cmd", "del_friend");
                jsonO.put("to_username", user);
            } catch (Exception e) {
            }
        }
        return jsonO;
    }

    /**
     * 局域网查询网关的模块状态
     *
     * @return
     */
    public JSONObject getModuleStateInfo() {
        // Local-network form; getModuleStateInfoFromServer wraps this same message for the remote
        // route.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, moduleStateInfo);
            json.put(command, query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 外网查询设备信息
     *
     * @param to_username
     * @return
     */
    public JSONObject getModuleStateInfoFromServer(String to_username) {
        // Builds a send_msg envelope addressed to to_username whose msg is getModuleStateInfo
        // tagged by getRoleAndAccount. Here msg is nested as a JSONObject, whereas
        // setPanIdToServer and setNetWorkToServer put their inner message in as a string via
        // toString.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "send_msg");
            json.put("to_username", to_username);
            json.put("msg", getRoleAndAccount(getModuleStateInfo()));
            json.put("subject", "control");
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Changes and returns the very object it receives, adding from_role phone and the current
     * account from BaseApplication, so any other holder of that object sees the added keys too.
     */
    public JSONObject getRoleAndAccount(JSONObject json) {
        try {
            json.put("from_role", "phone");
            json.put("from_account", BaseApplication.getInstance().getUserAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 发送固件升级信息
     *
     * @param user
     * @param version
     * @param url
     * @param length
     * @param check
     * @return
     */
    public JSONObject sendDownloadUrlToZigBee(String user, String version, String url, String length, String check) {
        // Wraps an upgrade_firmware request in a send_msg envelope addressed to user. version,
        // path, length and check are passed through as strings, and unlike the other envelopes the
        // inner message is not tagged by getRoleAndAccount.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "send_msg");
            json.put("to_username", user);
            JSONObject msg = new JSONObject();
            msg.put(msgType, "upgrade_firmware");
            msg.put("command", "request");
            msg.put("version", version);
            msg.put("https_path", url);
            msg.put("file_length", length);
            msg.put("check", check);
            json.put("msg", msg);
            json.put("subject", "control");
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Writes the friend_manager query with literal key strings instead of the inherited key
     * fields.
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

    /**
     * Same friend_manager type with the delete command; account is put as given.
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
     * 修改网管密码
     *
     * @param old_pass
     * @param new_pass
     * @return
     */
    public JSONObject modifyCoordinPass(String old_pass, String new_pass) {
        // Both passwords are hashed with MD5Util.MD5 before being put, so only the hashes appear
        // in the message; sendConfirmPass uses the same type with the request command.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "system_password_manager");
            json.put(command, modify);
            json.put("password", MD5Util.MD5(old_pass));
            json.put("new_password", MD5Util.MD5(new_pass));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 发送认证密码
     *
     * @param old_pass
     * @return
     */
    public JSONObject sendConfirmPass(String old_pass) {
        // Carries only the MD5 hash of the given password, under the request command instead of
        // modify.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "system_password_manager");
            json.put(command, request);
            json.put("password", MD5Util.MD5(old_pass));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 单键与猫眼联动的 查询
     */
    public void getLockLinkage(String devMacAddress, int devUpType) {
        // Returns nothing: the query for the binding of the panel given by MAC and uptype is sent
        // straight to the coordinator, and any exception is printed.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "panel_device_key_bind");
            json.put(command, query);
            json.put("dev_mac_addr", devMacAddress);
            json.put("dev_uptype", devUpType);
            DataSendToServer.sendToZigbeeCoordin(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单键与猫眼联动的 删除
     */
    public JSONObject delLockLinkage(String device_name,String room_name,JSONArray param) {
        // Identifies the binding by device and room name and forwards param unchanged as keys. The
        // message is sent here and also returned, so sending the returned object again would issue
        // a second delete.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "panel_device_key_bind");
            json.put(command, delete);
            json.put("device_name", device_name);
            json.put("room_name", room_name);
            json.put("keys", param);
            DataSendToServer.sendToZigbeeCoordin(json);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return json;
    }

    /**
     * 控制内机设备
     *
     * @param devices
     * @param fun_command
     * @param function_value
     * @return
     */
    public JSONObject controlShiNeiJiDevices(SuperDevice devices, String fun_command, int function_value) {
        // Like controlDevice, but also carries the MAC, and the device class type for every class
        // except coordin_at_speaker, so the speaker class is addressed without a class type.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "device_control");
            json.put(command, "control");
            json.put("device_name", devices.getDevicesName());
            json.put("room_name", devices.getRoomName());
            json.put("func_command", fun_command);
            json.put(devMacAdd, devices.getDev_mac_addr());
            if (!"coordin_at_speaker".equals(devices.getDevClassType())) {
                json.put(devClassType, devices.getDevClassType());
            } else {
                if ("curtain_sf".equals(devices.getDevClassType())) {
                    json.put("fixbug", "");
                }
            }
            JSONObject func_value = new JSONObject();
            func_value.put(value, function_value);
            json.put("func_value", func_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 修改房间
     *
     * @param room
     * @param room_class_type
     * @param room_name
     * @return
     */
    public JSONObject modifyRoom(Rooms room, String room_class_type, String room_name) {
        // The current name from room goes in as the old room name and room_name as the new one,
        // together with the given class type.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, roomManger);
            json.put(command, modify);
            json.put(roomClassType, room_class_type);
            json.put(oldRoomName, room.getRoom_name());
            json.put(roomName, room_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 删除房间
     *
     * @param room_name
     * @return
     */
    public JSONObject deleteRoom(String room_name) {
        // The room is identified by name alone; the keys here are literal strings, while addRoom
        // and modifyRoom use the inherited key fields.
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", roomManger);
            json.put("command", delete);
            json.put("room_name", room_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 添加房间
     *
     * @param room_class_type
     * @param room_name
     * @return
     */
    public JSONObject addRoom(String room_class_type, String room_name) {
        // Creates a room from its class type and name; no identifier beyond the name is sent.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, roomManger);
            json.put(command, add);
            json.put(roomClassType, room_class_type);
            json.put(roomName, room_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 修改  或者添加 某个设备
     */
    public JSONObject modifyDevice(Rooms room, Devices device) {
        // Serves both adding and modifying a device. Identity fields are copied from device each
        // time, and a nested dev_state is added only for camera_onvif and coordin_at_speaker
        // devices that have one.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, deviceManager);
            json.put(command, modify);
            // A null room is allowed and leaves out both room keys; device itself must not be
            // null, since its getters are called outside any matching catch.
            if(room!=null) {
                json.put(roomName, room.getRoom_name());
                json.put(roomType, room.getRoom_class_type());
            }
            json.put(deviceName, device.getDevice_name());
            json.put("dev_net_addr", device.getDev_net_addr());
            json.put("dev_uptype", device.getDev_uptype());
            json.put(devClassType, device.getDevClassType());
            json.put(devMacAdd, device.getDev_mac_addr());
            json.put(devKey, device.getDev_key());
            json.put("dev_lock", device.getDev_lock());
            // A camera carries its connection settings, including user name and password, inside
            // dev_state; if the device has no dev_state the key is left out.
            if ("camera_onvif".equals(device.getDevClassType())) {
                JSONObject json1 = new JSONObject();
                Dev_state dev_state = device.getDev_state();
                if (dev_state != null) {
                    json1.put("service_url", dev_state.getService_url());
                    json1.put("user_name", dev_state.getUser_name());
                    json1.put("password", dev_state.getPassword());
                    json1.put("rtsp_url", dev_state.getRtsp_url());
                    json1.put("width", dev_state.getWidth());
                    json1.put("height", dev_state.getHeight());
                    json.put("dev_state", json1);
                }
            }else if ("coordin_at_speaker".equals(device.getDevClassType())) {
                // The speaker's playback fields are copied from dev_state, while mute is always
                // written as mute_off whatever the stored state holds.
                JSONObject json1 = new JSONObject();
                Dev_state dev_state = device.getDev_state();
                if (dev_state != null) {
                    json1.put("audio_src",dev_state.getAudio_src());
                    json1.put("current",dev_state.getCurrent());
                    json1.put("volume",dev_state.getVolume());
                    json1.put("totaltime",dev_state.getTotaltime());
                    json1.put("playstatus",dev_state.getPlaystatus());
                    json1.put("play_mode",dev_state.getPlay_mode());
                    json1.put("cur_play_song",dev_state.getCur_play_song());
                    json1.put("mute","mute_off");
                    json.put("dev_state", json1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 删除时间联动
     *
     * @param control_name 名称
     * @return
     */
    public JSONObject delTimeLinkage(String control_name) {
        // Deletes a timer linkage by control_name alone; errors are dropped.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "timer_control_manager");
            json.put(command, delete);
            json.put("control_name", control_name);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 添加时间联动
     *
     * @param tlb
     * @return
     */
    public JSONObject addTimeLinkage(TimeLinkAgeBean2 tlb) {
        // Serializes the bean with a local Gson, parses it back and adds the timer routing keys.
        // If the serialized text cannot be parsed, json stays null and null is returned.
        Gson gson = new Gson();
        String str = gson.toJson(tlb);
        JSONObject json = null;
        try {
            json = new JSONObject(str);
            json.put(msgType,"timer_control_manager");
            json.put(command,"add");
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 修改时间联动
     *
     * @param tlb
     * @return
     */
    public JSONObject modifyTimeLinkage(TimeLinkAgeBean2 tlb, String control_name_old) {
        // Same round trip as addTimeLinkage with the modify command and control_name_old added; a
        // parse failure likewise returns null.
        Gson gson = new Gson();
        String str = gson.toJson(tlb);
        JSONObject json = null;
        try {
            json = new JSONObject(str);
            json.put(msgType,"timer_control_manager");
            json.put(command,"modify");
            json.put("control_name_old", control_name_old);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 启用时间联动
     *
     * @param control_name 名称
     * @return
     */
    public JSONObject enableLinkage(String enable, String control_name) {
        // The enable argument is written as the command value itself, so the caller chooses the
        // verb; the timer linkage is picked by name.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "timer_control_manager");
            json.put(command, enable);
            json.put("control_name", control_name);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 启用联动
     *
     * @param enable
     * @param timer_control_id
     * @return
     */
    public JSONObject enableLinkage(String enable, int timer_control_id) {
        // Same as the name overload, but the linkage is picked by timer_control_id.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "timer_control_manager");
            json.put(command, enable);
            json.put("timer_control_id", timer_control_id);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 查询某一时间联动
     *
     * @param control_name 名称
     * @return
     */
    public JSONObject queryTimeLinkage(String control_name) {
        // Looks up one timer linkage by control_name.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "timer_control_manager");
            json.put(command, query);
            json.put("control_name", control_name);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 查询情景
     *
     * @param control_name
     * @param room_name
     * @return
     */
    public JSONObject queryScene(String control_name, String room_name) {
        // Unlike queryAllScene, control_name and room_name are filled from the arguments and put
        // as given.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "combination_control_manager");
            json.put(command, query);
            json.put("control_name", control_name);
            json.put("room_name", room_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 添加情景
     *
     * @param sce
     * @return
     */
    @Deprecated
    public JSONObject upScene(SuperScene sce) {
        // Turns a Scene into the combination_control_manager add message: name, room (null becomes
        // an empty string), image, duration from getSceneExecuteTime and one singles entry per
        // device. sce must be a Scene and each device a Devices with a dev_state, because the
        // casts and getPower calls are not covered by the JSONException catch.
        JSONObject json = new JSONObject();
        Scene scene = (Scene) sce;
        try {
            json.put(msgType, "combination_control_manager");
            json.put(command, add);
            json.put("control_name", scene.getName());
            json.put("room_name", sce.getRoom_name() == null ? "" : sce.getRoom_name());
            // A local name such as bed.png is sent as bed while http paths keep their suffix; the
            // stripped name is also written back into the scene, not only into the message.
            if (scene.getResId().endsWith(".png") && !scene.getResId().startsWith("http"))
                scene.setResId(scene.getResId().replace(".png", ""));
            json.put("scene_image", scene.getResId());
            // Whole seconds rounded up, as computed by getSceneExecuteTime.
            json.put("duration", getSceneExecuteTime(scene));
            JSONArray array = new JSONArray();
            // Each entry copies the device's identity and timing fields and uses its power state
            // as func_command; func_value is chosen below by class type.
            for (SuperDevice d : scene.getListDevices()) {
                Devices dev = (Devices) d;
                JSONObject temp = new JSONObject();
                temp.put("dev_class_type", dev.getDevClassType());
                temp.put("dev_mac_addr", dev.getDev_mac_addr());
                temp.put("func_command", dev.getDev_state().getPower());
                temp.put("dev_uptype", dev.getDev_uptype());
                temp.put("dev_key", dev.getDev_key());
                temp.put("inter_time", dev.getInter_time());
                temp.put("dev_seq", dev.getDev_seq());
                // Drying racks send the full multi-field state built by getFuncValue.
                if ("dryingracks".equals(dev.getDevClassType())) {
                    temp.put("func_value", getFuncValue(dev));
                } else if ("rgb_light".equals(dev.getDevClassType())) {
                    // In rgb_mode the mode comes from music_play_value parsed as ActionParamBean
                    // and the speed from the state value; if music_play_value is empty or cannot
                    // be parsed, the entry carries no func_value at all. Other power states send
                    // only the brightness.
                    if ("rgb_mode".equals(dev.getDev_state().getPower())) {
                        if (!TextUtils.isEmpty(dev.getMusic_play_value())) {
                            try {
                                ActionParamBean actionParamBean = gson.fromJson(dev.getMusic_play_value(), ActionParamBean.class);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("rgb_mode", actionParamBean.getCmd());
                                jsonObject.put("speed", dev.getStateValue());
                                temp.put("func_value", jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("brightness", dev.getFunValueBrightness());
                        temp.put("func_value", jsonObject);
                    }
                } else if (DevicesUtils.isBGM(dev.getDevClassType())) {
                    // For classes that DevicesUtils.isBGM accepts, play sends the stored
                    // music_play_value JSON without its cmd field, an empty object when nothing is
                    // stored, and no func_value if the stored text does not parse; any other power
                    // state sends only the volume.
                    if ("play".equals(dev.getDev_state().getPower())) {
                        if (!TextUtils.isEmpty(dev.getMusic_play_value())) {
                            try {
                                JSONObject jsonObject = new JSONObject(dev.getMusic_play_value());
                                jsonObject.remove("cmd");
                                Logger.e("tempJson=>" + jsonObject.toString());
                                temp.put("func_value", jsonObject);
                            } catch (Exception e) {
                            }
                        } else {
                            temp.put("func_value", new JSONObject());
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("volume", dev.getStateValue());
                        temp.put("func_value", jsonObject);
                    }
                } else {
                    // Every other class sends its state value under value, so a state value of 50
                    // becomes func_value {value: 50}.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("value", dev.getStateValue());
                    temp.put("func_value", jsonObject);
                }
                array.put(temp);
            }
            // singles keeps the entries in the scene's device-list order.
            json.put("singles", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 修改情景
     *
     * @param scene
     * @return
     */
    @Deprecated
    public JSONObject modifyScene(SuperScene scene, String sceneName, String old_room) {
        // Same payload as upScene with the modify command, plus control_name_old and
        // control_room_name_old from the arguments next to the new name and room taken from the
        // scene.
        JSONObject json = new JSONObject();
        Scene sce = (Scene) scene;
        try {
            json.put(msgType, "combination_control_manager");
            json.put(command, modify);
            json.put("control_name", sce.getName());
            json.put("room_name", sce.getRoom_name() == null ? "" : sce.getRoom_name());
            json.put("control_name_old", sceneName);
            json.put("control_room_name_old", old_room);
            // Same .png stripping as upScene, likewise written back into the scene.
            if (sce.getResId().endsWith(".png") && !sce.getResId().startsWith("http"))
                sce.setResId(sce.getResId().replace(".png", ""));
            json.put("scene_image", sce.getResId());
            json.put("duration", getSceneExecuteTime(scene));
            JSONArray array = new JSONArray();

            // The per-device rules below repeat upScene's; keeping the two loops in step keeps the
            // add and modify payloads alike.
            for (SuperDevice d : scene.getListDevices()) {
                Devices dev = (Devices) d;
                JSONObject temp = new JSONObject();
                temp.put("dev_class_type", dev.getDevClassType());
                temp.put("dev_mac_addr", dev.getDev_mac_addr());
                temp.put("func_command", dev.getDev_state().getPower());
                temp.put("dev_uptype", dev.getDev_uptype());
                temp.put("dev_key", dev.getDev_key());
                temp.put("inter_time", dev.getInter_time());
                temp.put("dev_seq", dev.getDev_seq());
                if ("dryingracks".equals(dev.getDevClassType())) {
                    temp.put("func_value", getFuncValue(dev));
                } else if ("rgb_light".equals(dev.getDevClassType())) {
                    if ("rgb_mode".equals(dev.getDev_state().getPower())) {
                        if (!TextUtils.isEmpty(dev.getMusic_play_value())) {
                            try {
                                ActionParamBean actionParamBean = gson.fromJson(dev.getMusic_play_value(), ActionParamBean.class);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("rgb_mode", actionParamBean.getCmd());
                                jsonObject.put("speed", dev.getStateValue());
                                temp.put("func_value", jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("brightness", dev.getFunValueBrightness());
                        temp.put("func_value", jsonObject);
                    }
                } else if (DevicesUtils.isBGM(dev.getDevClassType())) {
                    if ("play".equals(dev.getDev_state().getPower())) {
                        if (!TextUtils.isEmpty(dev.getMusic_play_value())) {
                            try {
                                JSONObject jsonObject = new JSONObject(dev.getMusic_play_value());
                                jsonObject.remove("cmd");
                                Logger.e("tempJson=>" + jsonObject.toString());
                                temp.put("func_value", jsonObject);
                            } catch (Exception e) {
                            }
                        } else {
                            temp.put("func_value", new JSONObject());
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("volume", dev.getStateValue());
                        temp.put("func_value", jsonObject);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("value", dev.getStateValue());
                    temp.put("func_value", jsonObject);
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
     * 计算情景的执行时间
     *
     * @param scene
     * @return
     */
    private int getSceneExecuteTime(SuperScene scene) {
        // Sums a per-device delay, 250 for a device whose inter_time is 0 and inter_time × 1000
        // otherwise, then divides by 1000 and rounds up. Example: intervals 0, 2 and 0 give 250 +
        // 2000 + 250 = 2500, and ceil(2.5) returns 3; an empty device list returns 0.
        int time = 0;
        for (SuperDevice de : scene.getListDevices()) {
            if (de.getInter_time() == 0) {
                time += 250;
            } else {
                time += de.getInter_time() * 1000;
            }
        }
        return (int) Math.ceil(time / 1000f);
    }

    /**
     * Writes all ten drying-rack fields, replacing a null or empty string with its default (motor
     * becomes rise, the others their off value), while numeric fields are copied as they are.
     * superDevice.getMyState() must not return null, since that exception is not caught.
     */
    public static JSONObject getFuncValue(SuperDevice superDevice) {
        JSONObject funValue = new JSONObject();
        SuperState state = superDevice.getMyState();
        try {
            funValue.put("motor", TextUtils.isEmpty(state.getMotor()) ? "rise" : state.getMotor());
            funValue.put("voice", TextUtils.isEmpty(state.getVoice()) ? "voice_off" : state.getVoice());
            funValue.put("light", TextUtils.isEmpty(state.getLight()) ? "light_off" : state.getLight());
            funValue.put("dis", TextUtils.isEmpty(state.getDis()) ? "dis_off" : state.getDis());
            funValue.put("dist", state.getDist() == 0 ? 0 : state.getDist());
            funValue.put("winddry", TextUtils.isEmpty(state.getWinddry()) ? "winddry_off" : state.getWinddry());
            funValue.put("winddryt", state.getWinddryt() == 0 ? 0 : state.getWinddryt());
            funValue.put("anion", TextUtils.isEmpty(state.getAnion()) ? "anion_off" : state.getAnion());
            funValue.put("bakedry", TextUtils.isEmpty(state.getBakedry()) ? "bakedry_off" : state.getBakedry());
            funValue.put("bakedryt", state.getBakedryt() == 0 ? 0 : state.getBakedryt());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return funValue;
    }

    /**
     * 删除情景
     *
     * @param control_name
     * @return
     */
    public JSONObject delScene(String control_name) {
        // Deletes by control_name alone; unlike queryScene and startScene, no room is sent.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "combination_control_manager");
            json.put(command, delete);
            json.put("control_name", control_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 添加单键与猫眼的绑定
     *
     * @param device_name 门锁名称
     * @param room_name
     * @param ingredient
     * @return
     */
    public JSONObject addLockLinkage(String device_name, String room_name, LockLinkIngredient ingredient) {
        // Serializes ingredient with gson, parses it back and wraps it as the single element of
        // keys, then sends the message and also returns it. Any exception, a parse failure
        // included, is printed and stops before the send.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "panel_device_key_bind");
            json.put(command, add);
            json.put("device_name", device_name);
            json.put("room_name", room_name);
            String value = gson.toJson(ingredient);
            JSONArray ja = new JSONArray();
            JSONObject j = new JSONObject(value);
            ja.put(j);
            json.put("keys", ja);
            DataSendToServer.sendToZigbeeCoordin(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 修改单键与猫眼的绑定
     *
     * @return
     */
    public JSONObject modifyLockLinkage(String device_name,String room_name,LockLinkIngredient ingredient) {
        // Same construction and immediate send as addLockLinkage, with the modify command.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "panel_device_key_bind");
            json.put(command, modify);
            json.put("device_name", device_name);
            json.put("room_name",room_name);
            String value = gson.toJson(ingredient);
            JSONArray ja = new JSONArray();
            JSONObject j = new JSONObject(value);
            ja.put(j);
            json.put("keys", ja);
            DataSendToServer.sendToZigbeeCoordin(json);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return json;
    }

    /**
     * 复制
     *
     * @param comb_control_id
     * @param room_name       room_id为-1时不传房间
     * @param control_name
     * @param room_id
     * @return
     */
    public JSONObject copyScene(int comb_control_id, String room_name, String control_name, int room_id) {
        // A room_id of -1 discards room_name, and a null name then becomes an empty string, so
        // copyScene(5, "x", "y", -1) sends room_name "" while any other room_id keeps "x".
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "combination_control_manager");
            json.put(command, "copy");
            json.put("control_name", control_name);
            json.put("comb_control_id", comb_control_id);
            if (room_id == -1) {
                room_name = null;
            }
            json.put("room_name", room_name == null ? "" : room_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 外网设置网关的panId
     *
     * @param to_username
     * @param pan_id
     * @param channel
     * @return
     */
    public JSONObject setPanIdToServer(String to_username, String pan_id, String channel) {
        // Wraps setPanId, tagged by getRoleAndAccount, as a string in a send_msg envelope with
        // subject control; setPanId alone is the local form.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "send_msg");
            json.put("to_username", to_username);
            json.put("msg", getRoleAndAccount(setPanId(pan_id, channel)).toString());
            json.put("subject", "control");
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 设置网关的panId
     *
     * @param pan_id
     * @param channel
     * @return
     */
    public JSONObject setPanId(String pan_id, String channel) {
        // pan_id and channel are strings put as given; no range or format check is made here.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "zigbee_panid_info");
            json.put(command, modify);
            json.put("pan_id", pan_id);
            json.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 外网设置网关是否允许加入
     *
     * @param to_username
     * @param allow
     * @return
     */
    public JSONObject setNetWorkToServer(String to_username, String allow) {
        // Wraps accessNet, tagged by getRoleAndAccount, as a string in a send_msg envelope, the
        // same way setPanIdToServer wraps setPanId.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "send_msg");
            json.put("to_username", to_username);
            json.put("msg", getRoleAndAccount(accessNet(allow)).toString());
            json.put("subject", "control");
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 设置网关是否允许加入
     *
     * @param allow
     * @return 只作用本地网络
     */
    public JSONObject accessNet(String allow) {
        // allow is written unchanged into allow_network under the modify command.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "device_allow_network");
            json.put(command, modify);
            json.put("allow_network", allow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 修改好友别名
     *
     * @param name
     * @param jid
     * @return
     */
    public JSONObject modifyFriendName(String name, String jid) {
        // Unlike delFriend there is no null check; name goes in as friend_name and jid as the
        // addressee.
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put("cmd", "modify_friend");
            jsonO.put("to_username", jid);
            jsonO.put("friend_name", name);
        } catch (Exception e) {
        }
        return jsonO;
    }

    /**
     * 设备重新上线
     *
     * @return
     */
    public JSONObject deviceUpAgain() {
        // Carries only the type and the request command, with no device fields.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "device_up_again");
            json.put(command, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 同步网关时间
     *
     * @param later
     * @param before
     * @return
     */
    public JSONObject synctime(long later, long before) {
        // Sends the difference of the two arguments divided by 1000 in long division, which
        // truncates toward zero: later 10999 and before 5000 give 5, and a later value below
        // before gives zero or a negative number.
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put(msgType, "gateway_manager");
            jsonO.put(command, "synctime");
            jsonO.put("localtime", (later - before) / 1000);
        } catch (Exception e) {
        }
        return jsonO;
    }

    /**
     * 添加组合
     *
     * @return
     */
    @Deprecated
    public JSONObject bindManyCantroll(List<SuperDevice> list, String m_c_name, int m_c_id) {
        // Every listed device must be a Devices; its MAC, uptype, network address and key make one
        // keys entry, in list order.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "more_control_device");
            json.put(command, add);
            json.put("m_c_name", m_c_name);
            json.put("m_c_id", 0);
            JSONArray array = new JSONArray();
            for (SuperDevice d : list) {
                Devices dev = (Devices) d;
                JSONObject temp = new JSONObject();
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
     * 解除关系
     */
    public JSONObject releaseBind(SuperMC smc) {
        // The group is identified by both m_c_id and from_id taken from smc.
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
     * 删除设备
     *
     * @param devices
     * @return
     */
    public JSONObject deleteDevices(Devices devices) {
        // The command is written first and shared by both branches. A device with no room name
        // (null or empty) is deleted through device_new_manager by MAC, key, network address and
        // uptype, while a device in a room goes through the device manager by room, name, MAC,
        // key, uptype and class type.
        JSONObject json = new JSONObject();
        try {
            json.put(command, delete);
            if (TextUtils.isEmpty(devices.getRoom_name())) {
                json.put(msgType, "device_new_manager");
                json.put(devMacAdd, devices.getDev_mac_addr());
                json.put(devKey, devices.getDev_key());
                json.put(devNetAddr, devices.getDev_net_addr());
                json.put(devUpType, devices.getDev_uptype());
            } else {
                json.put(msgType, deviceManager);
                json.put(roomName, devices.getRoom_name());
                json.put(deviceName, devices.getDevice_name());
                json.put(devMacAdd, devices.getDev_mac_addr());
                json.put(devKey, devices.getDev_key());
                json.put(devUpType, devices.getDev_uptype());
                json.put(devClassType, devices.getDevClassType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 发送语音
     *
     * @param text
     * @param user
     * @return
     */
    public JSONObject sendVoiceToServer(String text, String user, String classType) {
        // pid and vid depend on classType: classes EquipmentUtils.isZB accepts take wpid and wvid,
        // mirror and gateway_voice take fixed pairs, and any other class gets spid and svid. isZB
        // is tested before the literal names, so it decides first.
        JSONObject json = new JSONObject();
        try {
            json.put(cmd, "voice_recognize");
            json.put("text", text);
            json.put("to_username", user);
            if (EquipmentUtils.isZB(classType)) {
                json.put("pid", wpid);
                json.put("vid", wvid);
            } else if ("mirror".equals(classType)) {
                json.put("pid", "0008");
                json.put("vid", "0000");
            } else if ("gateway_voice".equals(classType)) {
                json.put("pid", "0009");
                json.put("vid", "0000");
            } else {
                json.put("pid", spid);
                json.put("vid", svid);
            }
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 锁的绑定关系
     *
     * @return
     */
    public JSONObject lockMatchCode(Devices device) {
        // Adds a device_bind_code entry built from all four identifiers of device; errors are
        // dropped.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "device_bind_code");
            json.put(command, add);
            json.put("dev_net_addr", device.getDev_net_addr());
            json.put("dev_mac_addr", device.getDev_mac_addr());
            json.put("dev_uptype", device.getDev_uptype());
            json.put("dev_key", device.getDev_key());
        } catch (Exception e) {
        }
        return json;
    }


    /**
     * 绑定单键情景
     *
     * @return
     */
    public JSONObject bindPanel(Devices panelDevice, List<MatchScenePanel> listMspb) {
        // Writes one keys entry for each panel key that has a scene, pairing panel_key with the
        // scene's control name; keys without a scene are skipped, so a list with no scenes sends
        // an empty keys array.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "panel_device_key_bind");
            json.put(command, modify);
            json.put(devMacAdd, panelDevice.getDev_mac_addr());
            json.put(devUpType, panelDevice.getDev_uptype());
            JSONArray array = new JSONArray();
            for (MatchScenePanel msp : listMspb) {
                if (msp.getScene() != null) {
                    JSONObject tempJson = new JSONObject();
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
     * 绑定门锁
     *
     * @param panelDevice
     * @param lockDevice
     * @return
     */
    public JSONObject bindPanel(Devices panelDevice, Devices lockDevice) {
        // Binds a single key: panel_key 1 on the panel is set to open_lock for the lock device,
        // addressed by the lock's MAC, uptype and key, with control_type single.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "panel_device_key_bind");
            json.put(command, modify);
            json.put(devMacAdd, panelDevice.getDev_mac_addr());
            json.put(devUpType, panelDevice.getDev_uptype());
            JSONArray array = new JSONArray();
            JSONObject objectTemp = new JSONObject();
            objectTemp.put("panel_key", 1);
            objectTemp.put(devMacAdd, lockDevice.getDev_mac_addr());
            objectTemp.put(devUpType, lockDevice.getDev_uptype());
            objectTemp.put(devKey, lockDevice.getDev_key());
            objectTemp.put("control_type", "single");
            objectTemp.put("func_command", "open_lock");
            array.put(objectTemp);
            json.put("keys", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the scene binding with bindPanel, then adds start_time and stop_time to the first
     * keys entry only; an empty keys array gets no times. If keys is missing, getJSONArray throws
     * and the message is returned without times.
     */
    public JSONObject bindLock(Devices devices, List<MatchScenePanel> listMspb, int start, int stop) {
        JSONObject json = bindPanel(devices, listMspb);
        try {
            JSONArray array = json.getJSONArray("keys");
            for (int i = 0; i < array.length(); i++) {
                if (i == 0) {
                    JSONObject jobj = array.getJSONObject(i);
                    jobj.put("start_time", start);
                    jobj.put("stop_time", stop);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Extends the base modifyDevice message with a sensor object keyed by state, so state "s"
     * yields sensor {"s": {voice_type, security_mode}}, with security_mode sent as an integer.
     */
    public JSONObject modifyDevice(Rooms room, Devices device, String voice_type, int security_mode, String state) {
        JSONObject json = modifyDevice(room, device);
        try {
            JSONObject json1 = new JSONObject();
            json1.put("voice_type", voice_type);
            json1.put("security_mode", security_mode);
            JSONObject jj = new JSONObject();
            jj.put(state, json1);
            json.put("sensor", jj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 查询单键情景
     *
     * @param devices
     * @return
     */
    public JSONObject queryPanel(Devices devices) {
        // Identifies the panel the same way bindPanel does, by MAC and uptype.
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

    /**
     * 非安防控制
     *
     * @param device
     * @param fun_command
     * @param function_value
     * @return
     */
    public JSONObject controllDevice(Devices device, String fun_command, int function_value) {
        // Addresses the device by class type, MAC, uptype, network address and key, rather than by
        // name and room as controlDevice does; func_value is wrapped the same way.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, deviceControl);
            json.put(command, control);
            json.put(devClassType, device.getDevClassType());
            json.put(devMacAdd, device.getDev_mac_addr());
            json.put(devUpType, device.getDev_uptype());
            json.put(devNetAddr, device.getDev_net_addr());
            json.put(devKey, device.getDev_key());
            json.put("func_command", fun_command);
            JSONObject func_value = new JSONObject();
            func_value.put(value, function_value);
            json.put("func_value", func_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 添加空调
     *
     * @param room
     * @param device
     * @return
     */
    public JSONObject addAirconditions(Rooms room, Devices device) {
        // Starts from modifyDevice and overwrites its type and command, since JSONObject.put
        // replaces existing keys; dev_key is forced to 1, the uptype is put again, and the base
        // type and inside address are added.
        JSONObject json = modifyDevice(room, device);
        try {
            json.put(msgType, "aircondition_manager");
            json.put(command, add);
            json.put("dev_base_type", device.getDev_base_type());
            json.put("inside_addr", device.getInside_addr());
            json.put(devKey, 1);
            json.put(devUpType, device.getDev_uptype());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 修改空调
     *
     * @param room
     * @param device
     * @return
     */
    public JSONObject modifyAirconditions(Rooms room, Devices device, String room_name_old, String device_name_old) {
        // Same as addAirconditions with the modify command, plus room_name_old and device_name_old
        // so the previous room and name travel with the new ones.
        JSONObject json = modifyDevice(room, device);
        try {
            json.put(msgType, "aircondition_manager");
            json.put(command, modify);
            json.put("dev_base_type", device.getDev_base_type());
            json.put("inside_addr", device.getInside_addr());
            json.put("room_name_old", room_name_old);
            json.put("device_name_old", device_name_old);
            json.put(devKey, 1);
            json.put(devUpType, device.getDev_uptype());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 启用环境联动
     *
     * @return
     */
    public JSONObject enableEnvirment(String enable, int envir_control_id) {
        // Returns the message; enable becomes the command and the environment linkage is chosen by
        // envir_control_id.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "environment_control_manager");
            json.put(command, enable);
            json.put("envir_control_id", envir_control_id);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 启用环境联动
     *
     * @param enable
     * @param control_name
     */
    public static void enableEnvirment(String enable, String control_name) {
        // Static name-based variant that sends the message itself instead of returning it.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "environment_control_manager");
            json.put(command, enable);
            json.put("control_name", control_name);
        } catch (Exception e) {
        }
        DataSendToServer.sendToZigbeeCoordin(json);
    }

    /**
     * 启用防撤联动
     *
     * @param enable
     * @param control_name
     */
    public static void enableDefend(String enable, String control_name) {
        // Static name-based security variant that sends the message itself, like enableEnvirment
        // by name.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "security_control_manager");
            json.put(command, enable);
            json.put("control_name", control_name);
        } catch (Exception e) {
        }
        DataSendToServer.sendToZigbeeCoordin(json);
    }

    /**
     * 启用防撤联动
     *
     * @param enable
     * @param security_control_id
     * @return
     */
    public JSONObject enableDefend(String enable, int security_control_id) {
        // Returns the message; enable becomes the command and the security linkage is chosen by
        // security_control_id.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "security_control_manager");
            json.put(command, enable);
            json.put("security_control_id", security_control_id);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 强制添加好友
     *
     * @param to_username
     * @param friend_name
     * @param gw_username
     * @param type
     * @return
     */
    public static JSONObject forceAddFriend(String to_username, String friend_name, String gw_username, String type) {
        // Static, but unlike the static linkage methods it only returns the message; all four
        // values are put as given under the add_friend_force cmd.
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "add_friend_force");
            json.put("to_username", to_username);
            json.put("friend_name", friend_name);
            json.put("gw_username", gw_username);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


}
