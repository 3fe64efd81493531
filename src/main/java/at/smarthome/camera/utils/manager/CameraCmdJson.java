/*
 * Builds the JSON request bodies that the app sends to an IP camera and to the Zigbee sensors and
 * door locks reached through it. Each static builder creates a new JSONObject, stores MSG_TYPE
 * under "msg_type", stores the caller's device password under "passwd", and names the operation
 * under "monitor", adding any operation parameters as extra keys. Some builders also add the
 * logged-in user's account from BaseApplication, and others leave it out. No state is kept between
 * calls apart from the shared Gson used by setDetectAlarm, so the builders can be called in any
 * order. Each builder catches and logs any exception and returns what was built up to that point;
 * setDetectAlarm returns null instead.
 */
package at.smarthome.camera.utils.manager;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.camera.bean.CamAlarmBean;
import at.smarthome.camera.bean.CamSensorDevice;

import com.google.gson.Gson;

import org.json.JSONObject;

public class CameraCmdJson {

    /**
     * Stored under "msg_type" by every builder in this class, so changing it changes the type of
     * every request built here.
     */
    public static final String MSG_TYPE = "ipcam_monitor";

    /**
     * Shared converter used only by setDetectAlarm. It is public and non-final, so code elsewhere
     * that reassigns it changes how alarm settings are serialized.
     */
    public static Gson gson = new Gson();


    /**
     * Requests the camera configuration. It is the only builder that adds "timezone", which is
     * sent as the fixed String "8" rather than as a number or a value read from the phone's clock.
     */
    public static JSONObject getCamConfigJson(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            // The account is read from the application singleton each time a request is built, so
            // a request always carries the account that is current at that moment.
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "getconfig");
            sendJson.put("timezone", "8");
        } catch (Exception e) {
            // Catching Exception also absorbs a NullPointerException if
            // BaseApplication.getInstance() returns null. In that case only "msg_type" has been
            // put, and that partial object is returned. The same logging-only catch appears in
            // every builder below.
            Logger.e(e.getMessage());
        }

        return sendJson;
    }

    /**
     * The four PTZ builders differ only in their "monitor" value. None of them carries a step
     * size, speed or duration.
     */
    public static JSONObject getPtzLeftJson(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "ptz_left");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return sendJson;
    }

    /**
     * The ratio is sent unchanged as an integer under "vmode", with no range check here. For
     * example, ratio 2 yields "vmode":2, so the caller must pass a value the camera accepts.
     */
    public static JSONObject getRatioJson(String password, int  ratio) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "set_vmode");
            sendJson.put("vmode", ratio);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return sendJson;
    }

    /**
     * Same keys as getPtzLeftJson, with "ptz_right" as the operation.
     */
    public static JSONObject getPtzRightJson(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "ptz_right");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return sendJson;
    }

    /**
     * Same keys as getPtzLeftJson, with "ptz_up" as the operation.
     */
    public static JSONObject getPtzUPJson(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "ptz_up");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return sendJson;
    }

    /**
     * Same keys as getPtzLeftJson, with "ptz_down" as the operation.
     */
    public static JSONObject getPtzDownJson(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "ptz_down");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return sendJson;
    }

    /**
     * Carries no direction or amount, only "move_vertical". getMoveStopJson builds the "move_stop"
     * request with the same keys.
     */
    public static JSONObject getMoveUpDownJson(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "move_vertical");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return sendJson;
    }

    /**
     * Horizontal counterpart of getMoveUpDownJson, with identical keys apart from the "monitor"
     * value.
     */
    public static JSONObject getMoveLeftRightJson(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "move_horizontal");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return sendJson;
    }

    /**
     * Sends "move_stop" with the same account and password keys as the two move builders above.
     */
    public static JSONObject getMoveStopJson(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "move_stop");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return sendJson;
    }

    /**
     * The old password goes under the same "passwd" key that every other builder fills, and the
     * new one under "new_passwd". Because each builder takes the password as an argument on every
     * call, callers must pass newPass to later builders once the change succeeds.
     */
    public static JSONObject getModifyPassword(String oldPass, String newPass) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", oldPass);
            sendJson.put("monitor", "modify_video_passwd");
            sendJson.put("new_passwd", newPass);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return sendJson;
    }

    /**
     * Asks for the state of the account's friends, with no extra parameters.
     */
    public static JSONObject getFriends(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "get_friends_state");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * The friend to remove is passed as firend and sent unchanged under "friend_account"; no other
     * field identifies the friend.
     */
    public static JSONObject deleteFriend(String password, String firend) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "delete_friend");
            sendJson.put("friend_account", firend);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * From this builder on, many requests omit "account" and carry only "msg_type", "passwd",
     * "monitor" and their own parameters.
     */
    public static JSONObject getDetectAlarm(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "get_detect_alarm");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Read-only counterpart of setBabyAlarm, with no parameters.
     */
    public static JSONObject getBabyAlarm(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "get_baby_alarm");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * on_off is passed through unchecked as a String under "babyalarm", so the caller chooses the
     * exact token the camera expects.
     */
    public static JSONObject setBabyAlarm(String password, String on_off) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "set_baby_alarm");
            sendJson.put("babyalarm", on_off);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Unlike the other builders, this one starts from the bean itself. Gson serializes
     * camAlarmBean to text, which is parsed back into a JSONObject, so each serialized field
     * becomes a top-level key. The three common keys are put afterwards and overwrite any bean
     * field that has the same name.
     */
    public static JSONObject setDetectAlarm(String password, CamAlarmBean camAlarmBean) {
        String string = gson.toJson(camAlarmBean);
        // The object starts as null. If camAlarmBean is null, Gson produces the text "null", the
        // JSONObject constructor throws, and this method returns null, so callers must check the
        // result.
        JSONObject sendJson = null;

        try {
            sendJson = new JSONObject(string);
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "set_detect_alarm");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Sends the Zigbee join operation, with on_off passed unchecked under "join". No account is
     * included.
     */
    public static JSONObject enableNetwork(String password, String on_off) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "zigbee_join");
            sendJson.put("join", on_off);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }


    /**
     * Lists the Zigbee devices and needs only the password.
     */
    public static JSONObject getZigbeeList(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "zigbee_list");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Copies five fields from the CamSensorDevice. If device is null, the resulting
     * NullPointerException is caught and the returned object holds only "msg_type", "passwd" and
     * "monitor".
     */
    public static JSONObject getZigbeeAdd(String password, CamSensorDevice device) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "zigbee_add");
            sendJson.put("dev_type", device.getDev_type());
            sendJson.put("dev_addr", device.getDev_addr());
            sendJson.put("dev_name", device.getDev_name());
            sendJson.put("disarm", device.getDisarm());
            sendJson.put("normalopen", device.getNormalopen());

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Sends exactly the same key set as getZigbeeAdd, with "zigbee_modify" as the operation, so
     * the device is identified by the same type and address values.
     */
    public static JSONObject getZigbeeModify(String password, CamSensorDevice device) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "zigbee_modify");
            sendJson.put("dev_type", device.getDev_type());
            sendJson.put("dev_addr", device.getDev_addr());
            sendJson.put("dev_name", device.getDev_name());
            sendJson.put("disarm", device.getDisarm());
            sendJson.put("normalopen", device.getNormalopen());

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Overload for an IpcamAlarmBean. Whatever the bean holds, it always sends "disarm" as "on",
     * and it sends no "normalopen" key.
     */
    public static JSONObject getZigbeeModify(String password, IpcamAlarmBean device) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "zigbee_modify");
            sendJson.put("dev_type", device.getDev_type());
            sendJson.put("dev_addr", device.getDev_addr());
            sendJson.put("dev_name", device.getDev_name());
            sendJson.put("disarm", "on");

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Overload with no device. It sends empty strings for type, address and name, sets both
     * "disarm" and "normalopen" to "off", and is the only builder that adds "handled" with the
     * value "on".
     */
    public static JSONObject getZigbeeModify(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "zigbee_modify");
            sendJson.put("dev_type", "");
            sendJson.put("dev_addr", "");
            sendJson.put("dev_name", "");
            sendJson.put("disarm", "off");
            sendJson.put("normalopen", "off");
            sendJson.put("handled", "on");

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Only the type and the address are sent; the name and the flags that add and modify carry are
     * left out.
     */
    public static JSONObject getZigbeeDel(String password, CamSensorDevice device) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "zigbee_del");
            sendJson.put("dev_type", device.getDev_type());
            sendJson.put("dev_addr", device.getDev_addr());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Queries the TF card storage using the account and password keys.
     */
    public static JSONObject getTfStorage(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "get_tf_storage");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Has the same keys as getTfStorage and differs only in its "monitor" value,
     * "tf_storage_format".
     */
    public static JSONObject getFormatStorage(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "tf_storage_format");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * The operation sent is "get_record_alarm", and no other parameters are added.
     */
    public static JSONObject getRecordStatus(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            sendJson.put("monitor", "get_record_alarm");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * The boolean selects between two operation names rather than adding a flag key: true gives
     * "set_record_on" and false gives "set_record_off".
     */
    public static JSONObject getEnableRecord(String password, boolean enable) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("passwd", password);
            if (enable)
                sendJson.put("monitor", "set_record_on");
            else
                sendJson.put("monitor", "set_record_off");

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Asks for the network state, with only the password.
     */
    public static JSONObject getNetworkStatus(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "net_state");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * All five addressing values, dhcp included, are sent as Strings exactly as given. The static
     * addresses are included even when dhcp selects automatic addressing, because nothing here
     * checks them.
     */
    public static JSONObject getEthernetConfig(String password, String dhcp, String ip, String netmask, String dns,
                                               String gateway) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "eth0_config");
            sendJson.put("dhcp", dhcp);
            sendJson.put("ip", ip);
            sendJson.put("netmask", netmask);
            sendJson.put("dns", dns);
            sendJson.put("gateway", gateway);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Shares "wifi_config" with getWifiConfig and configureAP, but sends only "wifi_en", so the
     * stored SSID and password are not touched by this request.
     */
    public static JSONObject getEnableWifi(String password, String on_off) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "wifi_config");
            sendJson.put("wifi_en", on_off);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Sends the SSID and passphrase and always forces "wifi_en" to "on" and "wifi_type" to "sta",
     * whatever the current switch state.
     */
    public static JSONObject getWifiConfig(String password, String wifi_ssid, String wifi_pass) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "wifi_config");
            sendJson.put("wifi_ssid", wifi_ssid);
            sendJson.put("wifi_passwd", wifi_pass);
            sendJson.put("wifi_en", "on");
            sendJson.put("wifi_type", "sta");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }


    /**
     * Reads the firmware version, with only the password.
     */
    public static JSONObject getFirmwareVersion(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "get_firmware_version");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * The URL and checksum are passed through as given. Nothing is computed or checked here, so
     * the caller must supply the md5 of the file at url.
     */
    public static JSONObject getUpdateFirmware(String password, String url, String md5) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "update_firmware");
            sendJson.put("version_url", url);
            sendJson.put("md5_sum", md5);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Includes "account" even though it is put after "monitor"; the order of puts does not change
     * which keys are present.
     */
    public static JSONObject getRecordSum(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "get_record_sum");
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * pos is sent as an integer under "startpos". For example, pos 0 gives "startpos":0.
     */
    public static JSONObject getRecordStartTime(String password, int pos) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("account", BaseApplication.getInstance().getUserAccount());
            sendJson.put("monitor", "get_record_blocktime");
            sendJson.put("startpos", pos);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Starts recording, with only the password and the operation.
     */
    public static JSONObject getRecordStart(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "record_start");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Counterpart of getRecordStart, with "record_end" as the operation.
     */
    public static JSONObject getRecordEnd(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "record_end");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Reads the timer settings that setSleepTime writes.
     */
    public static JSONObject getSleepTime(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "get_timer");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * The enable flag and both times are Strings passed without any format check, under
     * "timer_en", "timer_start" and "timer_end".
     */
    public static JSONObject setSleepTime(String password, String timer_en, String startTime, String endTime) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "set_timer");
            sendJson.put("timer_en", timer_en);
            sendJson.put("timer_start", startTime);
            sendJson.put("timer_end", endTime);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * mirror and flip go as two separate integers under their own keys. For example, mirror 1 and
     * flip 0 give "mirror":1,"flip":0.
     */
    public static JSONObject setPicDirect(String password, int mirror, int flip) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "set_pic_direct");
            sendJson.put("mirror", mirror);
            sendJson.put("flip", flip);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Uses the same "wifi_config" operation as getWifiConfig, but omits "wifi_en". The password
     * argument is written twice, once under "passwd" and once under "wifi_ap_passwd".
     */
    public static JSONObject configureAP(String password, String wifi_ssid, String wifi_passwd) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "wifi_config");
            sendJson.put("wifi_passwd", wifi_passwd);
            sendJson.put("wifi_ssid", wifi_ssid);
            sendJson.put("wifi_type", "sta");
            sendJson.put("wifi_ap_passwd", password);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Reads the colour settings that setRGB writes.
     */
    public static JSONObject getRGB(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "get_rgb");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * The colour components are sent unchecked as integers. For example, 255, 0, 0 gives
     * "r":255,"g":0,"b":0, together with the given "rgb_power" String.
     */
    public static JSONObject setRGB(String password, int r, int g, int b, String rgb_power) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "set_rgb");
            sendJson.put("r", r);
            sendJson.put("g", g);
            sendJson.put("b", b);
            sendJson.put("rgb_power", rgb_power);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }


    /**
     * Uses the same "set_rgb" operation as setRGB but sends no colour keys, only "rgb_power".
     */
    public static JSONObject setRGBPower(String password, String rgb_power) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "set_rgb");
            sendJson.put("rgb_power", rgb_power);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * mode_type is passed through as a String with no check.
     */
    public static JSONObject setMode(String password, String mode_type) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "set_mode");
            sendJson.put("mode_type", mode_type);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * Reads the mode that setMode writes.
     */
    public static JSONObject getMode(String password) {
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "get_mode");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }


    /**
     * 查询门锁的状态
     */
    public static JSONObject queryLock(String dev_addr, String password, int offset, int total) {
        // The first argument is the lock's address and the second is the password. offset and
        // total are sent as integers; for example, 0 and 10 give "offset":0,"total":10.
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("dev_addr", dev_addr);
            sendJson.put("monitor", "door_status");
            sendJson.put("offset", offset);
            sendJson.put("total", total);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * 远程开锁
     */
    public static JSONObject openLock(String dev_addr, String password) {
        // Also takes dev_addr before password and adds no other parameters.
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("dev_addr", dev_addr);
            sendJson.put("monitor", "door_open");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * 设置门锁的临时密码
     */
    public static JSONObject setTempPwd(String dev_addr, String password, String door_passwd, int validTime, int count) {
        // door_passwd is a separate key from "passwd", which holds the camera password. validTime
        // goes under "time" and count under "count", both as integers unchanged.
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("door_passwd", door_passwd);
            sendJson.put("dev_addr", dev_addr);
            sendJson.put("time", validTime);
            sendJson.put("count", count);
            sendJson.put("monitor", "door_temp_passwd");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * 一键报警
     */
    public static JSONObject oneKeyAlarmSet(String password) {
        // Sends "zigbee_alarm_set" with no device address or other parameters.
        JSONObject sendJson = new JSONObject();
        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "zigbee_alarm_set");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * 关闭一键报警
     */
    public static JSONObject oneKeyAlarmCls(String password) {
        // Has the same keys as oneKeyAlarmSet and differs only in "zigbee_alarm_cls".
        JSONObject sendJson = new JSONObject();
        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "zigbee_alarm_cls");
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }


    /**
     * 查询临时密码的状态
     */
    public static JSONObject getTempPasswordStauts(String password, String dev_addr) {
        // The argument order is password, then dev_addr, which is the reverse of queryLock,
        // openLock and setTempPwd. Both are Strings, so swapped arguments still compile.
        JSONObject sendJson = new JSONObject();

        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "door_temppasswd_query");
            sendJson.put("dev_addr", dev_addr);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }

    /**
     * 清除锁的临时密码
     */
    public static JSONObject clearTempPassword(String password, String dev_addr) {
        // Uses the same password-then-address order as getTempPasswordStauts, with
        // "door_temppasswd_cancel" as the operation.
        JSONObject sendJson = new JSONObject();
        try {
            sendJson.put("msg_type", MSG_TYPE);
            sendJson.put("passwd", password);
            sendJson.put("monitor", "door_temppasswd_cancel");
            sendJson.put("dev_addr", dev_addr);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return sendJson;
    }
}
