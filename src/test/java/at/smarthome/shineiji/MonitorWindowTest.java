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
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The unit's camera in a floating window, after the gesture password, over the SIP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MonitorWindowTest {

    @Test
    public void monitorOpensInAFloatingWindowOnceConnected() throws Exception {
        ShineijiTesting.unitChosen();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(SipService.class, new Intent(RuntimeEnvironment.getApplication(), SipService.class)).create().startCommand(0, 1);
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway")).setup().get();
        home.findViewById(R.id.ll_menjin).performClick();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.iv_monitor) != null);
        home.findViewById(R.id.iv_monitor).performClick();

        Intent gesture = ShineijiTesting.nextActivity(GestureLockActivity.class);
        assertEquals(5, gesture.getIntExtra("flag", 0));
        shadowOf(home).receiveResult(gesture, Activity.RESULT_OK, new Intent().putExtra("pass", "14789"));
        ShineijiTesting.runUntil(() -> ShiNeiJiCameraMonitorWindow.getIntstance().isShowing());
        View progress = null;
        for (View v : ((ShadowWindowManagerImpl) shadowOf(home.getWindowManager())).getViews()) {
            progress = progress != null ? progress : v.findViewById(R.id.progress_bar);
        }
        View connecting = progress;
        ShineijiTesting.runUntil(() -> connecting.getVisibility() == View.GONE);
    }
}
