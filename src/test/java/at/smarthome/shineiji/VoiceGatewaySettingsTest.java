package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.voicegateway.VoiceGetWaySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ZigbeeCoordinator;

/** The voice gateway's settings, from the gear of its home: its wake-up words shown, refused unless four words, then changed. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGatewaySettingsTest {

    @Test
    public void wakeUpWordsChanged() throws Exception {
        ShineijiTesting.chosen("VG0001A2B3C4", "gateway_voice", "Voice gateway");
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway_voice")).setup().get();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.iv_set) != null);
        home.findViewById(R.id.iv_set).performClick();
        VoiceGetWaySettingActivity settings = Robolectric.buildActivity(VoiceGetWaySettingActivity.class,
                ShineijiTesting.nextActivity(VoiceGetWaySettingActivity.class)).setup().get();

        settings.findViewById(R.id.bt_huan_xin).performClick();
        ShineijiTesting.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog words = ShadowDialog.getLatestDialog();
        EditText input = words.findViewById(R.id.et_inputname);
        ShineijiTesting.runUntil(() -> "hello my home".equals(input.getText().toString()));
        input.setText("hello home");
        words.findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals(settings.getString(R.string.data_format_error), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.bt_huan_xin).performClick();
        input.setText("hi there my home");
        words.findViewById(R.id.tv_dialog_sure).performClick();
        ShineijiTesting.runUntil(() -> "hi there my home".equals(wakeUpWords()));
    }

    /** The voice gateway's wake-up words, as the stand-in keeps them. */
    private static String wakeUpWords() {
        try {
            return ZigbeeCoordinator.state("VG0001A2B3C4").getJSONObject("wake_up").getString("words");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
