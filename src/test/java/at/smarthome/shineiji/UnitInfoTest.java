/*
 * Two tests reach the settings tab through unitHome. The first waits for the unit to answer before
 * opening the information screen, then checks the serial, software version and Wi-Fi SSID, then
 * the help text. The second opens security settings and the password screen. It draws three
 * patterns per attempt: old, new and the new one again. A wrong old pattern must bring
 * syspasswrong and then the system-password prompt. The accepted one must leave MD5 of the new
 * pattern as the unit's system_password. The disarm password is then set the same way, and must
 * leave system_password unchanged.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.views.GestureLockView;
import at.smarthome.shineiji.ui.HelpActivity;
import at.smarthome.shineiji.ui.ModifyPasswordActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.shineiji.ShiNeiJiDeviceInfoActivity;
import at.smarthome.shineiji.ui.voicegateway.SecuritySettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ZigbeeCoordinator;

/** The unit's information, from the settings tab: what its system_info reports; then the unit's help; its passwords. */
@RunWith(RobolectricTestRunner.class)
public class UnitInfoTest {
    @After
    public void closeMainScreen() {
        ShineijiTesting.closeMainScreen();
    }

    @Test
    public void unitReportsItsSerialVersionsAndWifiAndHelpShows() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        home.findViewById(R.id.ll_setting).performClick();
        // The settings tab's views appear only after the looper runs, so the info button is polled
        // for.
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.tv_edit_info) != null);
        // the information screen asks the unit once, as it opens
        ShineijiTesting.answers();
        home.findViewById(R.id.tv_edit_info).performClick();
        ShiNeiJiDeviceInfoActivity info = Robolectric.buildActivity(ShiNeiJiDeviceInfoActivity.class,
                ShineijiTesting.nextActivity(ShiNeiJiDeviceInfoActivity.class)).setup().get();
        TextView sn = info.findViewById(R.id.tv_sn);
        // The serial is the value awaited; on timeout the message shows what the field held.
        ShineijiTesting.runUntil(() -> "SN7-0101".equals(sn.getText().toString()), () -> "serial \"" + sn.getText() + "\"");
        // Read without a further wait, once the serial has arrived from the same system_info
        // answer.
        assertEquals("3.2.0", ((TextView) info.findViewById(R.id.tv_software_version)).getText().toString());
        assertEquals("Home-WiFi", ((TextView) info.findViewById(R.id.tv_wifi_ssid)).getText().toString());

        // bt_help sits on the home's settings tab; the help screen is built from the intent it
        // started.
        home.findViewById(R.id.bt_help).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, ShineijiTesting.nextActivity(HelpActivity.class)).setup().get();
        assertTrue(((TextView) help.findViewById(R.id.tv)).getText().toString().startsWith("Indoor unit help"));
    }

    /** Security settings: a wrong old system pattern is refused and another try taken; the disarm password is kept apart. */
    @Test
    public void systemPasswordRetriedAndKeptApartFromTheDisarmPassword() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        ShineijiTesting.tap(home.findViewById(R.id.ll_setting));
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.bt_edit_security) != null);
        ShineijiTesting.tap(home.findViewById(R.id.bt_edit_security));
        SecuritySettingActivity security = Robolectric.buildActivity(SecuritySettingActivity.class,
                ShineijiTesting.nextActivity(SecuritySettingActivity.class)).setup().get();
        ShineijiTesting.tap(security.findViewById(R.id.rl_security_password));
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
                ShineijiTesting.nextActivity(ModifyPasswordActivity.class)).setup().get();
        TextView warn = modify.findViewById(R.id.tv_warn);
        // All three are drawn without waiting between them; 1235 is not the unit's old system
        // pattern.
        for (String pattern : new String[]{"1235", "3578", "3578"}) {
            draw(modify.findViewById(R.id.gv), pattern);
        }
        ShineijiTesting.runUntil(() -> warn.getText().toString().equals(modify.getString(R.string.syspasswrong)), warn::getText);
        // The prompt for the system pattern coming back shows that another try is taken.
        ShineijiTesting.runUntil(() -> warn.getText().toString().equals(modify.getString(R.string.intput_systempass)), warn::getText);
        // Second try: 14789 as the old pattern, then 3578 twice as the new one.
        for (String pattern : new String[]{"14789", "3578", "3578"}) {
            draw(modify.findViewById(R.id.gv), pattern);
        }
        // The unit keeps the MD5 of the pattern's digit string, so success is system_password
        // equalling MD5("3578").
        ShineijiTesting.runUntil(() -> MD5Util.MD5("3578").equals(password("system")), warn::getText);

        ShineijiTesting.tap(security.findViewById(R.id.rl_defend_password));
        ModifyPasswordActivity disarm = Robolectric.buildActivity(ModifyPasswordActivity.class,
                ShineijiTesting.nextActivity(ModifyPasswordActivity.class)).setup().get();
        // The disarm screen still takes 14789 as its old pattern after the system pattern became
        // 3578.
        for (String pattern : new String[]{"14789", "159", "159"}) {
            draw(disarm.findViewById(R.id.gv), pattern);
        }
        ShineijiTesting.runUntil(() -> MD5Util.MD5("159").equals(password("security")));
        // Checked after the disarm change, to show that change left the system password alone.
        assertEquals(MD5Util.MD5("3578"), password("system"));
    }

    /** The unit's password of this type, as the stand-in keeps it. */
    private static String password(String type) {
        try {
            // The same account that unitChosen links to.
            return ZigbeeCoordinator.state("c_1001_s1u1r0101_i").optString(type + "_password");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the pattern on the pad as a finger does: down on its first dot, through each, up on its last. */
    private static void draw(GestureLockView pad, String pattern) throws Exception {
        ShineijiTesting.runUntil(() -> pad.isShown() && pad.getWidth() > 0);
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        // The pad is split into a 3 by 3 grid of cells from its shorter side. The digits 1 to 9
        // run row by row: dot is the digit minus 1, the column is dot % 3, the row is dot / 3. For
        // '6', dot 5 gives column 2, row 1, so the touch lands at at[0] + 2.5 cells across and
        // at[1] + 1.5 cells down.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        long now = SystemClock.uptimeMillis();
        // Runs length + 1 times, 50 ms apart. For "159" that is DOWN on 1, MOVE on 5, MOVE on 9,
        // then UP on 9, because the index is clamped to the last digit.
        for (int i = 0; i <= pattern.length(); i++) {
            int dot = pattern.charAt(Math.min(i, pattern.length() - 1)) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < pattern.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            pad.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, action,
                    at[0] + cell * (dot % 3 + .5f), at[1] + cell * (dot / 3 + .5f), 0));
        }
        // Lets the pad handle the whole gesture before the next pattern is drawn.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
