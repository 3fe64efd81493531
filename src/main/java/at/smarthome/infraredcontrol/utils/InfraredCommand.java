/*
 * Builds the JSON request bodies for the hwjl commands (add, delete, list, modify, test and send),
 * each tagged by its cmd value. The test and send requests also carry from_account, read from the
 * BaseApplication user account when the request is built. Each method catches any exception from
 * put, prints it and returns the object as filled so far.
 */
package at.smarthome.infraredcontrol.utils;

import at.smarthome.base.BaseApplication;

import org.json.JSONObject;

public class InfraredCommand {
    /**
     * Stores bid as a number here, while getIrTestInfraredJson takes it as a String, so the two
     * requests carry it as different JSON types.
     */
    public static JSONObject getAddInfraredJson(String dev_class_type, String hwjl, String name, String room, int bid, String rmodel) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "hwjl_add");
            // JSONObject.put with a null value removes the key, so any null String argument is
            // simply absent from the request.
            json.put("dev_class_type", dev_class_type);
            json.put("hwjl", hwjl);
            json.put("name", name);
            json.put("room", room);
            json.put("bid", bid);
            json.put("rmodel", rmodel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getDelInfraredJson(String dev_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "hwjl_del");
            json.put("dev_id", dev_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getListInfraredJson(String hwjl) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "hwjl_list");
            json.put("hwjl", hwjl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getModifyInfraredJson(String dev_id, String name, String room) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "hwjl_modify");
            json.put("name", name);
            json.put("room", room);
            json.put("dev_id", dev_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    public static JSONObject getIrTestInfraredJson(String hwjl, String bid, String rmodel, int t) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "hwjl_test");
            json.put("hwjl", hwjl);
            // A null account leaves from_account out of the request, for the same reason.
            json.put("from_account", BaseApplication.getInstance().getUserAccount());
            json.put("bid", bid);
            json.put("rmodel", rmodel);
            json.put("t", t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getIrSendInfraredJson(String dev_id, String func_command, String func_value) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "hwjl_ir_send");
            json.put("dev_id", dev_id);
            json.put("from_account", BaseApplication.getInstance().getUserAccount());
            json.put("func_command", func_command);
            json.put("func_value", func_value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


}
