/*
 * Exercises the voice gateway's settings screen, reached from the gear of its home. Each change
 * made in the UI is checked against the state that ZigbeeCoordinator keeps for serial
 * VG0001A2B3C4, read through the setting helper. Both tests first register that serial as a
 * gateway_voice device through ShineijiTesting.chosen and open its home directly with a
 * devClassType extra. Only after that do they follow the gear into the settings.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.voicegateway.DeviceInfoActivity;
import at.smarthome.shineiji.ui.voicegateway.VoiceGetWaySettingActivity;
import at.smarthome.shineiji.ui.voicegateway.WorkModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ZigbeeCoordinator;

/** The voice gateway's settings, from the gear of its home: Smart linkage hides and shows its linkage rows; its wake-up words shown, refused unless four words, then changed; its work mode, further down the list, changed, and left by Back; its time set on its information page. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGatewaySettingsTest {

    /**
     * Toggles Smart linkage, then changes the wake-up words: a two-word entry is rejected and a
     * four-word entry is accepted. It then changes the work mode and leaves that screen by its
     * back arrow.
     */
    @Test
    public void wakeUpWordsAndWorkModeChanged() throws Exception {
        ShineijiTesting.chosen("VG0001A2B3C4", "gateway_voice", "Voice gateway");
        // The home is built directly with the devClassType extra instead of from a main-screen
        // tile.
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway_voice")).setup().get();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.iv_set) != null);
        home.findViewById(R.id.iv_set).performClick();
        VoiceGetWaySettingActivity settings = Robolectric.buildActivity(VoiceGetWaySettingActivity.class,
                ShineijiTesting.nextActivity(VoiceGetWaySettingActivity.class)).setup().get();
        // isShown also checks the ancestors' visibility, so it reports whether the linkage rows
        // can actually be seen after each tap.
        ShineijiTesting.tap(settings.findViewById(R.id.bt_smart_liandong));
        assertFalse(settings.findViewById(R.id.bt_time_linkage).isShown());
        ShineijiTesting.tap(settings.findViewById(R.id.bt_smart_liandong));
        assertTrue(settings.findViewById(R.id.bt_time_linkage).isShown());

        settings.findViewById(R.id.bt_huan_xin).performClick();
        ShineijiTesting.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog words = ShadowDialog.getLatestDialog();
        EditText input = words.findViewById(R.id.et_inputname);
        // The input is edited only after the gateway's current words have arrived in it.
        ShineijiTesting.runUntil(() -> "hello my home".equals(input.getText().toString()));
        input.setText("hello home");
        words.findViewById(R.id.tv_dialog_sure).performClick();
        // "hello home" has two words, so sure is refused and the toast shows the format error.
        assertEquals(settings.getString(R.string.data_format_error), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.bt_huan_xin).performClick();
        // The test keeps using the first dialog's views. It relies on the same Dialog being shown
        // again by the second click.
        input.setText("hi there my home");
        words.findViewById(R.id.tv_dialog_sure).performClick();
        // Four words are accepted and end up under wake_up.words in the coordinator's state.
        ShineijiTesting.runUntil(() -> "hi there my home".equals(setting("wake_up", "words")));

        ShineijiTesting.tap(settings.findViewById(R.id.bt_work_mode));
        WorkModeActivity mode = Robolectric.buildActivity(WorkModeActivity.class, ShineijiTesting.nextActivity(WorkModeActivity.class)).setup().get();
        RadioGroup modes = mode.findViewById(R.id.rg_work_mode);
        // The test waits for the radio button with id 1 to be checked, the mode already stored,
        // before tapping id 2, which must store no_disturb.
        ShineijiTesting.runUntil(() -> ((RadioButton) modes.findViewById(1)).isChecked());
        ShineijiTesting.tap(modes.findViewById(2));
        ShineijiTesting.runUntil(() -> "no_disturb".equals(setting("system", "work_mode")));
        ShineijiTesting.tap(mode.findViewById(R.id.img_back));
        // Finishing is reported right after the tap, so no waiting is needed.
        assertTrue(mode.isFinishing());
    }

    /** Its date and time, confirmed on its information page as the dialog shows them, is the time it keeps (all zeros would set it automatically). */
    @Test
    public void timeSetAsItsDialogShows() throws Exception {
        ShineijiTesting.chosen("VG0001A2B3C4", "gateway_voice", "Voice gateway");
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway_voice")).setup().get();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.iv_set) != null);
        home.findViewById(R.id.iv_set).performClick();
        VoiceGetWaySettingActivity settings = Robolectric.buildActivity(VoiceGetWaySettingActivity.class,
                ShineijiTesting.nextActivity(VoiceGetWaySettingActivity.class)).setup().get();
        ShineijiTesting.tap(settings.findViewById(R.id.bt_edit_info));
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, ShineijiTesting.nextActivity(DeviceInfoActivity.class)).setup().get();
        TextView time = info.findViewById(R.id.tv_time);
        // The page first shows the time the gateway keeps.
        ShineijiTesting.runUntil(() -> "2024/05/01 08:00".contentEquals(time.getText()));
        ShineijiTesting.tap(time);
        ShineijiTesting.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure));
        // the pickers show 2018, 07, 16, 12 and 30 until turned
        ShineijiTesting.runUntil(() -> "30".equals(setting("system", "minute")), () -> "shown " + time.getText());
        // The page shows zero-padded fields: month 7 appears as "07".
        assertEquals("2018/07/16 12:30", time.getText().toString());
        // The stored fields have no padding, so the stored month is "7" where the page shows "07".
        assertEquals("2018 7 16 12", setting("system", "year") + " " + setting("system", "month") + " "
                + setting("system", "day") + " " + setting("system", "hour"));
    }

    /** A setting of the voice gateway, as the stand-in keeps it ("" when it has none). */
    private static String setting(String group, String key) {
        // optString gives "" for a missing key. A missing group makes getJSONObject throw, and
        // that is rethrown unchecked so the lambdas can call this.
        try {
            return ZigbeeCoordinator.state("VG0001A2B3C4").getJSONObject(group).optString(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
