/*
 * Builds the JSON request objects the app sends for infrared remote code matching and key
 * learning, device control, state queries, TV channel favourites, door-lock passwords, system
 * passwords and friend requests. Each builder creates a fresh JSONObject, sets a message type and
 * a command using key names inherited from BaseJsonCommand, then copies identity and address
 * fields from a SuperDevice or from loose string arguments. Exceptions raised while filling are
 * caught inside the method, and whatever was put before the failure is still returned. Nothing is
 * sent from here. No builder reads or changes shared state, so the calls need no particular order.
 */
package at.smarthome.infraredcontrol.utils;

import at.smarthome.AT_DeviceNumber;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.BaseJsonCommand;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.bean.TvChannelBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCommand extends BaseJsonCommand{

    /**
     * Single shared instance, built when the class is initialised; the private constructor stops
     * other code from making more.
     */
    private static JsonCommand jsonCommand = new JsonCommand();
    private JsonCommand (){}

    /**
     * Returns the shared instance, creating it only if the static field is null.
     */
    public static JsonCommand getInstance(){
        if (jsonCommand == null) {
            jsonCommand = new JsonCommand();
        }
        return jsonCommand;
    }

    /**匹配红外遥控码库*/
    public JSONObject codeMatchEnsure(String country,SuperDevice devices,int dev_code) {
        // Confirms a remote code-library match. dev_number is not passed in but looked up through
        // AT_DeviceNumber from the country and the device class type, and dev_code is the numeric
        // library code.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "infrared_code_control");
            json.put(command, "ensure");
            json.put("dev_code", dev_code);
            json.put("dev_number", AT_DeviceNumber.getDeviceNumberByCountryAndDevClaType(country,devices.getDevClassType()));
            json.put(devMacAdd, devices.getDev_mac_addr());
            json.put(devUpType, devices.getDev_uptype());
            json.put(devKey, devices.getDev_key());
            json.put(devClassType, devices.getDevClassType());
            json.put(devNetAddr, devices.getDev_net_addr());
            json.put("dev_id",devices.getDev_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**测试码库*/
    public JSONObject codeMatchTest(String dev_code,SuperDevice devices,int funcValue,String func_command,int zip) {
        // Sends one test key press for a library code given as a string. dev_number is fixed at -1
        // and zip is passed through, while the country-based overload looks the number up and
        // sends no zip.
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
            // The key value is wrapped in its own object, so funcValue 3 gives func_value
            // {"value":3}.
            JSONObject value = new JSONObject();
            value.put("value", funcValue);
            json.put("func_value", value);
            json.put("func_value", value);
            json.put("dev_id",devices.getDev_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**匹配红外码库*/
    public JSONObject codeMatchEnsure(SuperDevice devices,String dev_code,int zip,int bid, int v) {
        // Confirms a match for a string library code. Besides zip it carries bid and v, and unlike
        // the country-based ensure it also sends the device and room names.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "infrared_code_control");
            json.put(command, "ensure");
            json.put("dev_code", dev_code);
            // -1 is sent where the country-based ensure sends a looked-up device number.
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
            json.put("dev_id",devices.getDev_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**测试码库*/
    public JSONObject codeMatchTest(int dev_code,SuperDevice devices,String country,int funcValue,String func_command) {
        // Test press for a numeric library code. dev_number comes from the country and device
        // class type, and no zip field is sent.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "infrared_code_control");
            json.put(command, "control");
            json.put("dev_code", dev_code);
            json.put("dev_number", AT_DeviceNumber.getDeviceNumberByCountryAndDevClaType(country, devices.getDevClassType()));
            json.put(devMacAdd, devices.getDev_mac_addr());
            json.put(devUpType, devices.getDev_uptype());
            json.put(devKey, devices.getDev_key());
            json.put(devClassType, devices.getDevClassType());
            json.put(devNetAddr, devices.getDev_net_addr());
            json.put("func_command", func_command);
            JSONObject value = new JSONObject();
            value.put("value", funcValue);
            json.put("func_value", value);
            json.put("dev_id",devices.getDev_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*按钮学习查询*/
    public JSONObject buttonStudyQuery(SuperDevice devices) {
        // Asks the infrared device about key learning. Only the MAC address, key, uptype and
        // dev_id identify the device, with no class type or net address.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "infrared_code_control");
            json.put(command, "query");
            json.put(devMacAdd, devices.getDev_mac_addr());
            json.put(devKey, devices.getDev_key());
            json.put(devUpType, devices.getDev_uptype());
            json.put("dev_id",devices.getDev_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*按钮学习*/
    public JSONObject buttonStudy(int studyCode,SuperDevice devices,String funcCommand,int funcValue) {
        // Starts learning one key, named by funcCommand, with funcValue wrapped as {"value": n} in
        // the same way as the test commands.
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
            json.put("dev_id",devices.getDev_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*删除按键*/
    public JSONObject delButton(int studyCode,SuperDevice devices) {
        // Deletes a learned key identified by study_code. The command value comes from the
        // inherited delete constant, not from a string literal.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "infrared_code_control");
            json.put(command, delete);
            json.put("study_code",studyCode);
            json.put(devMacAdd, devices.getDev_mac_addr());
            json.put(devUpType, devices.getDev_uptype());
            json.put(devKey, devices.getDev_key());
            json.put(devClassType, devices.getDevClassType());
            json.put("dev_id",devices.getDev_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*控制室内机-设备 */
    public JSONObject controlShiNeiJiDevices(SuperDevice devices,String funCommand,int value) {
        // Controls a device addressed by device name, room name and MAC address. The int is
        // wrapped under the inherited value key, so value 1 gives func_value {"value":1}.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"device_control");
            json.put(command,"control");
            json.put("device_name", devices.getDevicesName());
            json.put("room_name", devices.getRoomName());
            json.put("func_command",funCommand);
            json.put(devMacAdd,devices.getDev_mac_addr());
            // The class type is sent for every device except class "coordin_at_speaker", which
            // gets no class type field.
            if(!"coordin_at_speaker".equals(devices.getDevClassType())){
                json.put(devClassType, devices.getDevClassType());
            }else if("curtain_sf".equals(devices.getDevClassType())){
                json.put("fixbug","");
            }
            JSONObject jsonState = new JSONObject();
            jsonState.put(JsonCommand.value, value);
            json.put("func_value",jsonState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*控制室内机-设备 */
    public JSONObject controlShiNeiJiDevices(SuperDevice devices,String funCommand,String value) {
        // Same request as the int overload, but the value is placed in func_value as a string.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"device_control");
            json.put(command,"control");
            json.put("device_name", devices.getDevicesName());
            json.put("room_name", devices.getRoomName());
            json.put("func_command",funCommand);
            json.put(devMacAdd,devices.getDev_mac_addr());
            if(!"coordin_at_speaker".equals(devices.getDevClassType())){
                json.put(devClassType, devices.getDevClassType());
            }else if("curtain_sf".equals(devices.getDevClassType())){
                json.put("fixbug","");
            }
            JSONObject jsonState = new JSONObject();
            jsonState.put(JsonCommand.value, value);
            json.put("func_value",jsonState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**查询设备的信息*/
    public JSONObject getDeviceStateInfo(SuperDevice device){
        // Queries a device's state, identified by its names plus net address, MAC, key, uptype and
        // class type. Every exception, including one from a null device, is swallowed silently and
        // the partly filled object is returned.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"device_state_info");
            json.put(command,query);
            json.put(deviceName,device.getDevicesName());
            json.put(roomName,device.getRoomName());
            json.put(devNetAddr,device.getDev_net_addr());
            json.put(devMacAdd,device.getDev_mac_addr());
            json.put(devKey,device.getDev_key());
            json.put(devUpType,device.getDev_uptype());
            json.put(devClassType, device.getDevClassType());
        } catch (Exception e) {
        }
        return json;
    }

    /**查询电视机收藏*/
    public JSONObject queryTvCollection(SuperDevice dev){
        // Lists a TV's saved channels. The TV is identified only by its device and room names.
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put(msgType,"tv_channel_collect");
            jsonO.put(command,query);
            jsonO.put(deviceName,dev.getDevicesName());
            jsonO.put(roomName,dev.getRoomName());
        } catch (Exception e) {
        }
        return jsonO;
    }

    /**查询音乐面板*/
    public JSONObject queryMusicPannel(SuperDevice device){
        // Queries the music manager for a device, sending dev_id along with the names.
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put(msgType,"music_manager");
            jsonO.put(command,query);
            jsonO.put("dev_id",device.getDev_id());
            jsonO.put(deviceName,device.getDevicesName());
            jsonO.put(roomName,device.getRoomName());
        } catch (Exception e) {
        }
        return jsonO;
    }

    /**控制设备的方法*/
    public JSONObject controlDevice(SuperDevice devices,String funCommand,int value) {
        // Plain control by device and room name only, with no MAC or class type. The int is
        // wrapped as {"value": n}; openLock builds on this form.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"device_control");
            json.put(command,"control");
            json.put("device_name",devices.getDevicesName());
            json.put("room_name",devices.getRoomName());
            json.put("func_command",funCommand);
            JSONObject func_value = new JSONObject();
            func_value.put(JsonCommand.value, value);
            json.put("func_value",func_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**控制设备的方法*/
    public JSONObject controlDevice(SuperDevice devices,String funCommand,JSONObject value) {
        // The caller's JSONObject becomes func_value as is, so its shape is entirely up to the
        // caller.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"device_control");
            json.put(command,"control");
            json.put("device_name",devices.getDevicesName());
            json.put("room_name",devices.getRoomName());
            json.put("func_command",funCommand);
            json.put("func_value",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*控制室内机-设备 */
    public JSONObject controlShiNeiJiDevices(SuperDevice devices,String funCommand,JSONObject value) {
        // Object-valued form of the control-by-name request, used by controllTv. Unlike the int
        // and string forms, it sends no MAC address.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"device_control");
            json.put(command,"control");
            json.put("device_name", devices.getDevicesName());
            json.put("room_name", devices.getRoomName());
            json.put("func_command",funCommand);
            if(!"coordin_at_speaker".equals(devices.getDevClassType())){
                json.put(devClassType, devices.getDevClassType());
            }
            json.put("func_value",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The finished request is logged through Logger.json before being returned.
        Logger.json(json.toString());
        return json;
    }

    /**获取锁的状态*/
    public JSONObject getLockDoorState(String devName, String rName,String netAdd,
                                        String mac,String dKey,String dClassType,String upType){
        // Same state query as getDeviceStateInfo, but built from loose strings so that a caller
        // without a SuperDevice can ask for a lock's state.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"device_state_info");
            json.put(command,query);
                json.put(deviceName,devName);
                json.put(roomName,rName);
                json.put(devNetAddr,netAdd);
                json.put(devMacAdd,mac);
                json.put(devKey,dKey);
                json.put(devUpType,upType);
                json.put(devClassType, dClassType);
        } catch (Exception e) {
        }
        return json;
    }

    /**查询锁的密码*/
    public JSONObject queryLockDoorPass(String devName, String rName,String netAdd,
                                        String mac,String dKey,String dClassType,String upType,String pass){
        // Lists lock passwords. perm_check carries pass exactly as given, without going through
        // MD5Util.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"lock_password_manager");
            json.put(command,query);
            json.put(deviceName,devName);
            json.put(roomName,rName);
            json.put(devNetAddr,netAdd);
            json.put(devMacAdd,mac);
            json.put(devKey,dKey);
            json.put(devUpType,upType);
            json.put(devClassType, dClassType);
            json.put("perm_check",pass);
        } catch (Exception e) {
        }
        return json;
    }

    /**修改RGB灯颜色和亮度*/
    public JSONObject changeLedRGB(int r, int g, int b,int brightness){
        // Builds only a payload, with no msgType or command, so it is not a full request by
        // itself. It fits the JSONObject parameter of controlDevice and controlShiNeiJiDevices,
        // carrying r, g, b and brightness as given and value fixed at 0.
        JSONObject json = new JSONObject();
        try {
            json.put("r",r);
            json.put("g",g);
            json.put("b",b);
            json.put("brightness",brightness);
            json.put("value",0);
        } catch (Exception e) {
        }
        return json;
    }

    /**修改RGB灯模式和速度*/
    public JSONObject changeLedRGBMode(String mode,int speed){
        // Mode and speed payload only; it has no value field, unlike the colour and brightness
        // payloads.
        JSONObject json = new JSONObject();
        try {
            json.put("rgb_mode",mode);
            json.put("speed",speed);
        } catch (Exception e) {
        }
        return json;
    }


    /**只修改灯亮度*/
    public JSONObject changeLedBrightess(int brightess){
        // Brightness-only payload, with value fixed at 0 as in changeLedRGB.
        JSONObject json = new JSONObject();
        try {
            json.put("brightness",brightess);
            json.put("value",0);
        } catch (Exception e) {
        }
        return json;
    }


    /**发送确认密码*/
    public JSONObject sendConfirmPass(String pass) {
        // The password is sent as the result of MD5Util.MD5 on the plain text, never as the text
        // itself.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "system_password_manager");
            json.put(command, request);
            json.put("password",MD5Util.MD5(pass));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**修改系统密码*/
    public JSONObject modifyCoordinPass(String oldPass,String newPass){
        // Both the old and the new password go through MD5Util.MD5 before being put.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, "system_password_manager");
            json.put(command, modify);
            json.put("password",MD5Util.MD5(oldPass));
            json.put("new_password",MD5Util.MD5(newPass));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**电视直接调台*/
    public JSONObject controllTv(SuperDevice dev ,int channel){
        // Tunes the TV straight to a channel by wrapping the number and sending it with
        // func_command "channel". For example, channel 5 gives func_value {"channel_num":5}.
        JSONObject jsonValue = new JSONObject();
        try {
            jsonValue.put("channel_num",channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return controlShiNeiJiDevices(dev, "channel", jsonValue);
    }

    /**删除频道*/
    public JSONObject delTvCollection(SuperDevice dev ,int channel_num){
        // Removes a saved channel, identified by its number together with the TV's device and room
        // names.
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put(msgType,"tv_channel_collect");
            jsonO.put(command,delete);
            jsonO.put(deviceName,dev.getDevicesName());
            jsonO.put(roomName,dev.getRoomName());
            jsonO.put("channel_num",channel_num);
        } catch (Exception e) {
        }
        return jsonO;
    }

    /**修改频道*/
    public JSONObject modifyTvCollection(SuperDevice dev , TvChannelBean tvBean,int channel_num_old){
        // Edits a saved channel. channel_num_old names the entry to change, so the number itself
        // can change too; for example, old 5 with a tvBean number of 7 moves the entry to 7.
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put(msgType,"tv_channel_collect");
            jsonO.put(command,modify);
            jsonO.put(deviceName,dev.getDevicesName());
            jsonO.put(roomName,dev.getRoomName());
            jsonO.put("channel_name",tvBean.getChannel_name());
            jsonO.put("channel_num",tvBean.getChannel_num());
            jsonO.put("channel_image",tvBean.getChannel_image());
            jsonO.put("channel_num_old",channel_num_old);
        } catch (Exception e) {
        }
        return jsonO;
    }

    /**添加电视收藏*/
    public JSONObject addTvCollection(SuperDevice dev, TvChannelBean tvBean){
        // Adds a channel favourite, taking its name, number and image from tvBean.
        JSONObject jsonO = new JSONObject();
        try {
            jsonO.put(msgType,"tv_channel_collect");
            jsonO.put(command,add);
            jsonO.put(deviceName,dev.getDevicesName());
            jsonO.put(roomName,dev.getRoomName());
            jsonO.put("channel_name",tvBean.getChannel_name());
            jsonO.put("channel_num",tvBean.getChannel_num());
            jsonO.put("channel_image",tvBean.getChannel_image());
        } catch (Exception e) {
        }
        return jsonO;
    }

    /**设置锁的密码*/
    public JSONObject setLockDoorPass(int countNumber,int countTime,String password,int length,String rName,
                                      String devName,String netAdd,String mac,String dKey,String dClassType,String upType,String checkPass){
        // Adds a lock password. Here rName comes before devName, the reverse of the other lock
        // builders, so arguments must follow this order. The password is sent as given, unlike the
        // MD5-hashed system passwords, and checkPass goes into perm_check as in queryLockDoorPass.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"lock_password_manager");
            json.put(command,add);
            json.put("count_number",countNumber);
            json.put("count_times",countTime);
            json.put("pwd_length",length);
            json.put("password",password);
            json.put("perm_check",checkPass);

            json.put(deviceName,devName);
            json.put(roomName,rName);
            json.put(devNetAddr,netAdd);
            json.put(devMacAdd,mac);
            json.put(devKey,dKey);
            json.put(devUpType,upType);
            json.put(devClassType, dClassType);
        } catch (Exception e) {
        }
        return json;
    }

    /**清除锁的密码*/
    public JSONObject clearLockDoorPass(String devName, String rName,String netAdd,
                                        String mac,String dKey,String dClassType,String upType){
        // Deletes lock passwords. Unlike setting or querying them, no perm_check is sent.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType,"lock_password_manager");
            json.put(command,delete);
            json.put(deviceName,devName);
            json.put(roomName,rName);
            json.put(devNetAddr,netAdd);
            json.put(devMacAdd,mac);
            json.put(devKey,dKey);
            json.put(devUpType,upType);
            json.put(devClassType, dClassType);
        } catch (Exception e) {
        }
        return json;
    }


    /**开锁*/
    public JSONObject openLock(SuperDevice devices, String funCommand , String pass) {
        JSONObject json = null;
        try {
             // Builds the control-by-name request with value 0, then adds the password at the top
             // level rather than inside func_value.
             json = controlDevice(devices, funCommand, 0);
            // Logged before the password is added, so the log never holds it.
            Logger.json(json.toString());
            json.put("password",pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**操作子设备通用方法*/
    public JSONObject controllDevice(Devices deivce,String action,JSONObject value) {
        // Generic sub-device control from a Devices object. It identifies the device by class
        // type, MAC, uptype, net address and key instead of by names, and takes msgType and
        // command from the inherited deviceControl and control constants.
        JSONObject json = new JSONObject();
        try {
            json.put(msgType, deviceControl);
            json.put(command, control);
            json.put(devClassType,deivce.getDevClassType());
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

    /**强制添加好友*/
    public static JSONObject forceAddFriend(String friend,String friend_name,String gw_username,String type){
        // Static, unlike the other builders, and uses a "cmd" key in place of msgType and command;
        // all four strings are copied as given.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd","add_friend_force");
            jsonObject.put("to_username",friend);
            jsonObject.put("friend_name",friend_name);
            jsonObject.put("gw_username",gw_username);
            jsonObject.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
