/*
 * Drives the door-entry tab of the unit's home into the camera monitor, twice on the same home
 * activity. The overlay permission is granted and SipService started before the tab is opened.
 * monitor() then taps the icon and answers the gesture screen with a pattern. A wrong pattern must
 * raise the pass_wrong toast and leave the singleton ShiNeiJiCameraMonitorWindow hidden. The
 * unit's pattern must show the window, whose progress bar must then become GONE.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import at.smarthome.shineiji.services.SipService;
import at.smarthome.shineiji.ui.GestureLockActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.views.ShiNeiJiCameraMonitorWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The unit's camera in a floating window, over the SIP stand-in: refused with a wrong gesture password, shown with the unit's. */
@RunWith(RobolectricTestRunner.class)
public class MonitorWindowTest {

    @Test
    public void monitorOpensOnlyWithTheUnitsGesturePassword() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        // The monitor window is drawn over other apps, so this permission has to be set before
        // either attempt.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(SipService.class, new Intent(RuntimeEnvironment.getApplication(), SipService.class)).create().startCommand(0, 1);
        home.findViewById(R.id.ll_menjin).performClick();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.iv_monitor) != null);

        monitor(home, "25836");
        // If this times out, the message gives both the latest toast and the window's showing
        // flag, which separates "no toast" from "window shown anyway".
        ShineijiTesting.runUntil(() -> ShadowToast.showedToast(home.getString(R.string.pass_wrong)),
                () -> "toast \"" + ShadowToast.getTextOfLatestToast() + "\", window shown " + ShiNeiJiCameraMonitorWindow.getIntstance().isShowing());
        ShineijiTesting.runUntil(() -> !ShiNeiJiCameraMonitorWindow.getIntstance().isShowing());

        monitor(home, "14789");
        ShineijiTesting.runUntil(() -> ShiNeiJiCameraMonitorWindow.getIntstance().isShowing());
        View progress = null;
        // The window is added through the window manager, not the activity's view tree, so the
        // progress bar is searched across every view the shadow window manager holds; the first
        // match found is kept.
        for (View v : ((ShadowWindowManagerImpl) shadowOf(home.getWindowManager())).getViews()) {
            progress = progress != null ? progress : v.findViewById(R.id.progress_bar);
        }
        // An effectively final copy, so the lambda below can read it.
        View connecting = progress;
        ShineijiTesting.runUntil(() -> connecting.getVisibility() == View.GONE);
    }

    /** The monitor icon, then the gesture screen's answer. */
    private static void monitor(SNHomePageActivity home, String gesture) throws Exception {
        home.findViewById(R.id.iv_monitor).performClick();
        Intent lock = ShineijiTesting.nextActivity(GestureLockActivity.class);
        // The gesture screen must carry the extra flag equal to 5; a missing extra reads as 0 and
        // fails.
        assertEquals(5, lock.getIntExtra("flag", 0));
        // Hands home the gesture screen's result as if it had finished with RESULT_OK and the
        // pattern under "pass"; the gesture screen itself is never built.
        shadowOf(home).receiveResult(lock, Activity.RESULT_OK, new Intent().putExtra("pass", gesture));
    }
}
