/*
 * Builds the JSON control payload for a device command, choosing whether the given value or 0 is
 * sent according to device type or function command.
 */
package at.smarthome;

import org.json.JSONObject;

/**
 * 设备控制时，根据设备类型返回控制值
 */
public class AT_FuncValueByDevClass {

	public static JSONObject getFuncValue(String dev_class_type, int value) {

		JSONObject jsonO = new JSONObject();

		try {

			// Only dimmer and the three air-conditioning types pass the value through; light and
			// any other or null type send 0.
			if ("light".equals(dev_class_type)) {
				jsonO.put("value", 0);
			} else if ("dimmer".equals(dev_class_type)
					|| "aircondition".equals(dev_class_type)
					|| "icool".equals(dev_class_type)
					|| "central_air".equals(dev_class_type)) {
				jsonO.put("value", value);
			} else {
				jsonO.put("value", 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonO;

	}

	public static JSONObject getFuncValue(String dev_class_type,
			String func_command, int value) {

		JSONObject jsonO = new JSONObject();

		try {

			// temperature, brightness and volume get a second key holding the same value, e.g.
			// ("x", "volume", 30) gives {"volume":30,"value":30}. Any other command gives only
			// "value".
			if ("temperature".equals(func_command)) {

				jsonO.put(func_command, value);

			} else if ("brightness".equals(func_command)) {

				jsonO.put(func_command, value);

			} else if ("volume".equals(func_command)) {

				jsonO.put(func_command, value);

			}
			jsonO.put("value", value);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonO;

	}

}
