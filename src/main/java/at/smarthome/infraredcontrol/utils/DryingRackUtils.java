/*
 * Builds the full function-value JSON for a drying rack from its current SuperState. Each on/off
 * field takes an off default when the state holds an empty or null string, and motor defaults to
 * rise. The second overload builds the same object but takes the three timer values from its
 * arguments instead of the state. A null device or a null state raises NullPointerException before
 * any key is written.
 */
package at.smarthome.infraredcontrol.utils;

import android.text.TextUtils;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;

import org.json.JSONException;
import org.json.JSONObject;

public class DryingRackUtils {
    public static JSONObject getFuncValue(SuperDevice device) {
        JSONObject json = new JSONObject();
        SuperState state = device.getMyState();
        try {
            // TextUtils.isEmpty treats null and "" alike, so either one becomes the default.
            json.put("motor", TextUtils.isEmpty(state.getMotor()) ? "rise" : state.getMotor());
            json.put("voice", TextUtils.isEmpty(state.getVoice()) ? "voice_off" : state.getVoice());
            json.put("light", TextUtils.isEmpty(state.getLight()) ? "light_off" : state.getLight());
            json.put("dis", TextUtils.isEmpty(state.getDis()) ? "dis_off" : state.getDis());
            json.put("dist", state.getDist() == 0 ? 0 : state.getDist());
            json.put("winddry", TextUtils.isEmpty(state.getWinddry()) ? "winddry_off" : state.getWinddry());
            json.put("winddryt", state.getWinddryt() == 0 ? 0 : state.getWinddryt());
            json.put("anion", TextUtils.isEmpty(state.getAnion()) ? "anion_off" : state.getAnion());
            json.put("bakedry", TextUtils.isEmpty(state.getBakedry()) ? "bakedry_off" : state.getBakedry());
            json.put("bakedryt", state.getBakedryt() == 0 ? 0 : state.getBakedryt());
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return json;
    }

    public static JSONObject getFuncValue(SuperDevice device, int shaJunTime, int fengGanTime, int hongGanTime) {
        JSONObject json = new JSONObject();
        SuperState state = device.getMyState();
        try {
            json.put("motor", TextUtils.isEmpty(state.getMotor()) ? "rise" : state.getMotor());
            json.put("voice", TextUtils.isEmpty(state.getVoice()) ? "voice_off" : state.getVoice());
            json.put("light", TextUtils.isEmpty(state.getLight()) ? "light_off" : state.getLight());
            json.put("dis", TextUtils.isEmpty(state.getDis()) ? "dis_off" : state.getDis());
            // shaJunTime, fengGanTime and hongGanTime go into dist, winddryt and bakedryt as
            // given; the state's stored timers are ignored.
            json.put("dist", shaJunTime == 0 ? 0 : shaJunTime);
            json.put("winddry", TextUtils.isEmpty(state.getWinddry()) ? "winddry_off" : state.getWinddry());
            json.put("winddryt", fengGanTime == 0 ? 0 : fengGanTime);
            json.put("anion", TextUtils.isEmpty(state.getAnion()) ? "anion_off" : state.getAnion());
            json.put("bakedry", TextUtils.isEmpty(state.getBakedry()) ? "bakedry_off" : state.getBakedry());
            json.put("bakedryt", hongGanTime == 0 ? 0 : hongGanTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
