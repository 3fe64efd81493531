/*
 * Drives the unit home's voice panel end to end and checks the outcome in two places: the panel's
 * own views and the device state that ZigbeeCoordinator holds for the chosen unit. The test opens
 * the panel from the microphone, gives the recognizer a phrase, starts listening, and then waits
 * on the coordinator's state through the power helper. Only after that does it check that the
 * panel lists success and offers to listen again.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ZigbeeCoordinator;

/**
 * The unit home's microphone opens the voice panel: it shows that it listens; a spoken command goes
 * to the unit, which switches the device named, and the panel lists that it was done.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceControlTest {

    @Test
    public void spokenCommandSwitchesTheUnitsLight() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.findViewById(R.id.iv_yuyin).performClick();
        // Fragment transactions are committed later, not during the click, so the panel is looked
        // up only after the test has waited for it to be added.
        ShineijiTesting.runUntil(() -> home.getFragmentManager().findFragmentByTag("") != null);
        DialogFragment panel = (DialogFragment) home.getFragmentManager().findFragmentByTag("");
        TextView state = panel.getDialog().findViewById(R.id.tv_voice_ctrl);
        // The phrase is handed to the recognizer before the start button is pressed.
        SpeechRecognizer.speak("Turn on the ceiling light");
        panel.getDialog().findViewById(R.id.iv_voice_ctrl_start).performClick();
        // Checked at once after the click, before any waiting, while the panel still shows its
        // listening text.
        assertEquals(home.getString(R.string.check_now), state.getText().toString());
        assertTrue(state.isShown());

        // The second lambda builds the message used while waiting, showing the power the
        // coordinator currently reports.
        ShineijiTesting.runUntil(() -> "on".equals(power("Ceiling light")), () -> "the light's power " + power("Ceiling light"));
        ListView said = panel.getDialog().findViewById(R.id.lv_voice_ctrl);
        String done = home.getString(R.string.control_success);
        // The child count is checked first so that getChildAt never gets the index -1.
        // contentEquals compares against the CharSequence that getText returns.
        ShineijiTesting.runUntil(() -> said.getChildCount() > 0 && done.contentEquals(((TextView) said.getChildAt(said.getChildCount() - 1)).getText()));
        assertTrue(said.isShown());
        // Once the command is done, the label goes back to the press-to-speak text.
        assertEquals(home.getString(R.string.press_to_speak), state.getText().toString());
    }

    /** The power of the unit's device of this name, as the unit keeps it. */
    private static String power(String name) {
        // Any JSON error is rethrown unchecked, so the lambdas that call this need no exception
        // handling.
        try {
            // The coordinator's state is keyed by the friend of the device the application
            // currently has chosen, so this must run after the unit home has been opened.
            JSONArray devices = ZigbeeCoordinator.state(BaseApplication.getInstance().getNowDeviceFriend().friend).getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                // The first device whose device_name matches wins. optString yields "" for a
                // device with no name, so that device never matches.
                if (name.equals(devices.getJSONObject(i).optString("device_name"))) {
                    return devices.getJSONObject(i).getJSONObject("dev_state").optString("power");
                }
            }
            // With no such device the result is null. "on".equals(null) is false, so the caller
            // simply keeps waiting.
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
