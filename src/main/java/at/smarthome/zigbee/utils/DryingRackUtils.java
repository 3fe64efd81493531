/*
 * Builds a JSON object of a drying rack's current state with ten keys, putting in a fixed default
 * wherever a text field is empty. Numeric fields go in as read.
 */
package at.smarthome.zigbee.utils;

import android.text.TextUtils;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;

import org.json.JSONException;
import org.json.JSONObject;

public class DryingRackUtils {

    public static JSONObject getFuncValue(SuperDevice superDevice) {
        JSONObject json = new JSONObject();
        // superDevice and its state must be non-null, because both are used without a check.
        SuperState superState = superDevice.getMyState();
        try {
            // A null or empty text value falls back to a default. Motor falls back to rise, and
            // each switch field falls back to its off value.
            json.put("motor", TextUtils.isEmpty(superState.getMotor()) ? "rise" : superState.getMotor());// "rise":上升，"stop":停止，"drop":下降,
            json.put("voice", TextUtils.isEmpty(superState.getVoice()) ? "voice_off" : superState.getVoice());// :"voice_on":打开，"voice_off":关闭
            json.put("light", TextUtils.isEmpty(superState.getLight()) ? "light_off" : superState.getLight());// :"light_on":打开，"light_off":关闭
            json.put("dis", TextUtils.isEmpty(superState.getDis()) ? "dis_off" : superState.getDis());// "dis_on":打开，"dis_off":关闭
            // The zero check returns the same number either way, so 0 stays 0 and any other value
            // is copied as it is.
            json.put("dist", superState.getDist() == 0 ? 0 : superState.getDist());// :"*":停止的时间，
            json.put("winddry", TextUtils.isEmpty(superState.getWinddry()) ? "winddry_off" : superState.getWinddry());// "winddry_on":打开，"winddry_off":关闭
            json.put("winddryt", superState.getWinddryt() == 0 ? 0 : superState.getWinddryt());//":"*":6档的值。
            json.put("anion", TextUtils.isEmpty(superState.getAnion()) ? "anion_off" : superState.getAnion());// :"anion_on":打开，"anion_off":关闭
            json.put("bakedry", TextUtils.isEmpty(superState.getBakedry()) ? "bakedry_off" : superState.getBakedry());// :"bakedry_on":打开，"bakedry_off":关闭
            json.put("bakedryt", superState.getBakedryt() == 0 ? 0 : superState.getBakedryt());// :"*":6档的值。
        } catch (JSONException e) {
            // A JSONException is only printed, and the object built up to that point is still
            // returned.
            e.printStackTrace();
        }
        return json;
    }
}
