package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.shineiji.ui.SNHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The unit home's microphone opens the voice panel: it shows that it listens, then lists what the
 * recogniser made of the speech (its stand-in hears nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceControlTest {

    @Test
    public void microphoneListensThenTellsWhatItHeard() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.findViewById(R.id.iv_yuyin).performClick();
        ShineijiTesting.runUntil(() -> home.getFragmentManager().findFragmentByTag("") != null);
        DialogFragment panel = (DialogFragment) home.getFragmentManager().findFragmentByTag("");
        TextView state = panel.getDialog().findViewById(R.id.tv_voice_ctrl);
        panel.getDialog().findViewById(R.id.iv_voice_ctrl_start).performClick();
        assertEquals(home.getString(R.string.check_now), state.getText().toString());
        assertTrue(state.isShown());

        ListView said = panel.getDialog().findViewById(R.id.lv_voice_ctrl);
        ShineijiTesting.runUntil(() -> said.getChildCount() > 0);
        assertTrue(said.isShown());
        assertEquals(home.getString(R.string.you_not_speak), ((TextView) said.getChildAt(said.getChildCount() - 1)).getText().toString());
        assertEquals(home.getString(R.string.press_to_speak), state.getText().toString());
        assertTrue(state.isShown());
    }
}
