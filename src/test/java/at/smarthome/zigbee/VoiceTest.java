package at.smarthome.zigbee;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.view.View;

import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Z10: the microphone of the coordinator's home opens the voice panel; what the recogniser makes
 * of the speech is shown (the recogniser stand-in hears nothing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceTest extends ZigbeeTest {

    @Test
    public void microphoneAsksTheRecogniser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ZBHomePageActivity home = home();
        home.findViewById(R.id.iv_yuyin).performClick();
        idle(300);
        View panel = ((DialogFragment) home.getFragmentManager().findFragmentByTag("")).getDialog().getWindow().getDecorView();
        panel.findViewById(R.id.iv_voice_ctrl_start).performClick();
        String heard = home.getString(R.string.you_not_speak);
        waitUntil("the recogniser's answer", () -> texts(panel).contains(heard));
    }
}
