/*
 * Checks voice control from the coordinator's home. With the record permission granted, the
 * microphone icon opens a dialog fragment. The recognizer is given its phrase, and the panel's
 * start button sends the command on. The result is read both from the ceiling light's power in the
 * coordinator's state and from the success text in the panel.
 */
package at.smarthome.zigbee;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.view.View;

import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Z10: the microphone of the coordinator's home opens the voice panel; a spoken command goes to
 * the cloud, which switches the device named, and the panel shows that it was done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceTest extends ZigbeeTest {

    @Test
    public void spokenCommandSwitchesTheLight() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ZBHomePageActivity home = home();
        home.findViewById(R.id.iv_yuyin).performClick();
        idle(300);
        // The dialog fragment is found under the empty tag. Its window's decor view is the panel
        // searched for the start button and for the answer.
        View panel = ((DialogFragment) home.getFragmentManager().findFragmentByTag("")).getDialog().getWindow().getDecorView();
        // Gives the recognizer the phrase before listening starts.
        SpeechRecognizer.speak("Turn off the ceiling light");
        panel.findViewById(R.id.iv_voice_ctrl_start).performClick();
        waitUntil("the light switched off", () -> "off".equals(light().optJSONObject("dev_state").optString("power")));
        // Read once before the wait so the condition compares against a fixed text.
        String done = home.getString(R.string.control_success);
        waitUntil("the panel's answer", () -> texts(panel).contains(done));
    }

    /**
     * Finds the device by its name in the coordinator's device list; a missing device fails the
     * test with a clear message.
     */
    private static org.json.JSONObject light() {
        JSONArray devices = coordinator().optJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if ("Ceiling light".equals(devices.optJSONObject(i).optString("device_name"))) {
                return devices.optJSONObject(i);
            }
        }
        throw new AssertionError("no ceiling light");
    }
}
