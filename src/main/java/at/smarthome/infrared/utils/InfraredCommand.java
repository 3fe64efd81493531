/*
 * Builds JSON request objects for infrared actions: listing the keys of a given hwjl, and sending
 * one remote-control function and value to a device. Each method returns a new object.
 */
package at.smarthome.infrared.utils;

import at.smarthome.base.BaseApplication;

import org.json.JSONObject;

public class InfraredCommand {
    /**
     * 列出红外键
     *
     * @param hwjl
     * @return
     */
    public static JSONObject getListInfraredJson(String hwjl) {
        JSONObject object = new JSONObject();
        // If a put throws, the error is printed and the partly filled object is still returned.
        try {
            object.put("cmd", "hwjl_list");
            object.put("hwjl", hwjl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     *发送红外遥控指令
     *          {
     *              "cmd" : "hwjl_ir_send",
     *              "dev_id" : "...",
     *              "from_account" : "...",
     *              "func_command" : "power",
     *              "func_value" : "on"
     *          }
     *@param  dev_id
     * @return
     */
    public static JSONObject getIrSendInfraredJson(String dev_id,String  func_command,String func_value) {
        // For example, func_command "power" with func_value "on" sends the power-on code, as the
        // Javadoc shows.
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "hwjl_ir_send");
            object.put("dev_id", dev_id);
            // The sender is always the account of the user currently logged into the application,
            // not a parameter.
            object.put("from_account", BaseApplication.getInstance().getUserAccount());
            object.put("func_command", func_command);
            object.put("func_value", func_value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

}
