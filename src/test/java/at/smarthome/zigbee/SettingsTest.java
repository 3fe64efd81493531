/*
 * Drives the coordinator's settings screen: each test reaches it through settings(), then taps a
 * view and takes the screen it started with next(). After each tap, waitUntil polls the
 * coordinator's state or the account's bound devices until the effect shows. So the checks confirm
 * what reached the coordinator or the cloud, not only what the screen shows. The main looper runs
 * only inside the shared helpers' waits, so every step that expects a reply goes through one of
 * them.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import at.smarthome.base.utils.MD5Util;
import at.smarthome.zigbee.ui.main.EditCoordinActivity;
import at.smarthome.zigbee.ui.main.FirmwareUpdateActivity;
import at.smarthome.zigbee.ui.main.GestureLockActivity;
import at.smarthome.zigbee.ui.main.HelpActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;
import at.smarthome.zigbee.ui.main.ZigbeeFriendManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** Z3: the coordinator's settings, reached from its home's settings icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest extends ZigbeeTest {

    /**
     * Waiting for the coordinator's name, which the shared setup gives it, makes sure the settings
     * screen has drawn the coordinator before a test taps on it.
     */
    private static ZBSettingActivity settings() throws Exception {
        ZBHomePageActivity home = home();
        home.findViewById(R.id.iv_set).performClick();
        ZBSettingActivity settings = next(home);
        waitFor(settings, "Home coordinator");
        return settings;
    }

    @Test
    public void detailsShowThePanIdAllowJoiningAndRename() throws Exception {
        ZBSettingActivity settings = settings();
        settings.findViewById(R.id.rl_coordin_info).performClick();
        EditCoordinActivity details = next(settings);
        // The details must have shown this text before the PAN id field is read.
        waitFor(details, "15");
        assertEquals("1A2B", ((EditText) details.findViewById(R.id.etpanid)).getText().toString());

        details.findViewById(R.id.ib_toggle).performClick();
        // The toggle's effect is checked at the coordinator's module state rather than at the
        // button, so the test passes only once the allow_network change has reached the
        // coordinator.
        waitUntil("joining allowed", () -> "enable".equals(coordinator().optJSONObject("module").optString("allow_network")));

        // The right button is pressed before and after the new name is typed.
        details.findViewById(R.id.bt_right).performClick();
        ((EditText) details.findViewById(R.id.etcoordinname)).setText("Villa coordinator");
        // Lets the looper take the typed text before the second press.
        idle(600);
        details.findViewById(R.id.bt_right).performClick();
        // Checked at the cloud's list of bound devices, so the rename has to reach the account and
        // not only the screen.
        waitUntil("renamed", () -> boundDevices().contains("Villa coordinator"));
    }

    /** The update server (HTTPS) knows a newer firmware; the coordinator takes it once it has checked the image. */
    @Test
    public void firmwareUpdate() throws Exception {
        ZBSettingActivity settings = settings();
        settings.findViewById(R.id.bt_firmware_update).performClick();
        FirmwareUpdateActivity update = next(settings);
        // The update button may not exist or be shown until the check against the update server
        // returns, so both are tested and a null view does not throw.
        waitUntil("the newer firmware offered", () -> update.findViewById(R.id.bt_update) != null && update.findViewById(R.id.bt_update).isShown());
        update.findViewById(R.id.bt_update).performClick();
        waitFor(update, update.getString(R.string.updateing));
        // Read straight after the updating text appears, with no further wait, so the coordinator
        // must already hold the new version by then.
        assertEquals("2.2.0", coordinator().optJSONObject("module").optString("version"));
    }

    @Test
    public void gesturePasswordUsersHelpAndUnbind() throws Exception {
        ZBSettingActivity settings = settings();
        settings.findViewById(R.id.rl_coordin_info).performClick();
        EditCoordinActivity details = next(settings);
        details.findViewById(R.id.btnconfirm).performClick();
        GestureLockActivity gesture = next(details);
        // The current password is entered first, then the new one twice.
        gesture.OnGestureFinish(GESTURE);
        gesture.OnGestureFinish("1235");
        gesture.OnGestureFinish("1235");
        // The coordinator keeps the MD5 of the password, so the expected value is hashed the same
        // way before comparing.
        waitUntil("the gesture password changed", () -> MD5Util.MD5("1235").equals(coordinator().optString("system_password")));

        settings.findViewById(R.id.bt_friend_manager).performClick();
        ZigbeeFriendManagerActivity users = next(settings);
        waitFor(users, "13800000002");
        // Calls the list's click callback directly for row 1 with the edit button's id, which
        // opens the confirm dialog taken below.
        users.onClick(null, 1, R.id.device_manage_edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // Reads the screen's texts, so the number must disappear from the shown list.
        waitUntil("the user removed", () -> !texts(users).contains("13800000002"));

        settings.findViewById(R.id.bt_help).performClick();
        HelpActivity help = next(settings);
        // Only checks that the help text is not empty.
        assertFalse(((android.widget.TextView) help.findViewById(R.id.tv)).getText().toString().isEmpty());

        settings.findViewById(R.id.bt_release_bind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // Confirming the unbind finishes the settings screen; the cloud list is then checked so
        // the coordinator is really gone from the account.
        waitUntil("unbound", () -> settings.isFinishing());
        assertFalse(boundDevices().contains(COORDINATOR));
    }
}
