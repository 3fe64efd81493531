package at.smarthome.shineiji;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.shineiji.ui.SNHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unit home's microphone opens the voice panel, which lists what the recogniser made of the speech (its stand-in hears nothing). */
@RunWith(RobolectricTestRunner.class)
public class VoiceControlTest {

    @Test
    public void microphoneAsksTheRecogniser() throws Exception {
        ShineijiTesting.unitChosen();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway")).setup().get();
        home.findViewById(R.id.iv_yuyin).performClick();
        ShineijiTesting.runUntil(() -> home.getFragmentManager().findFragmentByTag("") != null);
        DialogFragment panel = (DialogFragment) home.getFragmentManager().findFragmentByTag("");
        panel.getDialog().findViewById(R.id.iv_voice_ctrl_start).performClick();
        ListView said = panel.getDialog().findViewById(R.id.lv_voice_ctrl);
        String heard = home.getString(R.string.you_not_speak);
        ShineijiTesting.runUntil(() -> said.getAdapter().getCount() > 0 && heard.equals(String.valueOf(
                ((TextView) said.getAdapter().getView(said.getAdapter().getCount() - 1, null, said)).getText())));
    }
}
