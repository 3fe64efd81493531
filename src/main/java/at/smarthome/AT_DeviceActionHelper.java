/*
 * Describes the numeric parameter of a device command. hasParam says whether a command takes a
 * value, getParamRange gives the allowed min and max for a class and command pair, and getParams
 * reads the current value out of a command's JSON. The class names come from
 * AT_DevUpTypeFinalManager.getDevClass. The command names, such as "brightness" and "temperature",
 * are shared across all three methods.
 */
package at.smarthome;

import org.json.JSONException;
import org.json.JSONObject;

public class AT_DeviceActionHelper {
    /**
     * Depends only on the command name, since dev_class_type is never read. For example, "volume"
     * counts as having a parameter for every device class.
     */
    public static boolean hasParam(String dev_class_type, String func_command) {
        if ("brightness".equals(func_command) || "color_brightness".equals(func_command) || "temperature".equals(func_command) || "bathtub_water".equals(func_command) || "volume".equals(func_command) || "child_lock".equals(func_command) || "work_time_gear".equals(func_command) || "work_temp_gear".equals(func_command)) {
            return true;
        }
        return false;
    }

    /**
     * Branches are tried in order, with the dimmer-type class checks before the command checks, so
     * an earlier branch wins. For a "dimmer" asked about "volume", the dimmer branch matches first
     * and no range is set. An unmatched pair returns an empty object, never null. Example:
     * "gas_heater" with "temperature" passes the dimmer and volume tests and lands on 30 to 65.
     */
    public static JSONObject getParamRange(String dev_class_type, String func_command) {
        JSONObject range = new JSONObject();
        try {
            if ("dimmer".equals(dev_class_type) || "rgb_light".equals(dev_class_type)) {
                if ("brightness".equals(func_command)) {
                    range.put("max", 100);
                    range.put("min", 1);
                }
            } else if ("color_dimmer".equals(dev_class_type)) {
                if ("brightness".equals(func_command)) {
                    range.put("max", 100);
                    range.put("min", 1);
                } else if ("color_brightness".equals(func_command)) {
                    range.put("max", 100);
                    range.put("min", 1);
                }
            } else if ("volume".equals(func_command)) {
                range.put("max", 15);
                range.put("min", 1);
            } else if ("temperature".equals(func_command)) {
                if ("gas_heater".equals(dev_class_type)) {
                    range.put("max", 65);
                    range.put("min", 30);
                } else if ("electric_heater".equals(dev_class_type)) {
                    range.put("max", 75);
                    range.put("min", 30);
                } else {
                    // Fallback temperature range for any class not matched above, for instance
                    // "thermostat", giving 17 to 31.
                    range.put("max", 31);
                    range.put("min", 17);
                }
            } else if ("child_lock".equals(func_command)) {
                if ("gas_stove".equals(dev_class_type)) {
                    range.put("max", 3);
                    range.put("min", 0);
                } else {
                    range.put("max", 1);
                    range.put("min", 0);
                }
            } else if ("gas_heater".equals(dev_class_type)) {
                if ("bathtub_water".equals(func_command)) {
                    range.put("max", 500);
                    range.put("min", 50);
                }
            } else if ("steam_oven".equals(dev_class_type)) {
                if ("work_time_gear".equals(func_command)) {
                    range.put("max", 36);
                    range.put("min", 1);
                } else if ("work_temp_gear".equals(func_command)) {
                    range.put("max", 22);
                    range.put("min", 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return range;
    }

    /**
     * Keys are checked in a fixed priority: volume, brightness, temperature, then value. The first
     * one present is returned as a decimal string, so {"brightness":40,"value":1} gives "40". A
     * null object, no matching key, or a value getInt cannot convert all yield an empty string.
     */
    public static String getParams(JSONObject func_value) {
        if (func_value != null) {
            try {
                if (func_value.has("volume")) {
                    return String.valueOf(func_value.getInt("volume"));
                }
                if (func_value.has("brightness")) {
                    return String.valueOf(func_value.getInt("brightness"));
                }
                if (func_value.has("temperature")) {
                    return String.valueOf(func_value.getInt("temperature"));
                }
                if (func_value.has("value")) {
                    return String.valueOf(func_value.getInt("value"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
